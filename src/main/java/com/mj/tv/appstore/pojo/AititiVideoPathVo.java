/*
 * Keeps a lesson's video paths as one array, null when never filled.
 */
package com.mj.tv.appstore.pojo;

/** Video paths of a lesson (findAititiVideo). */
public class AititiVideoPathVo {
    private String[] videos;

    public String[] getVideos() {
        return videos;
    }
}

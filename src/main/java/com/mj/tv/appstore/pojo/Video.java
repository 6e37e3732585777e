/*
 * Carries the two play addresses of one video, read through getters; the class itself picks
 * neither.
 */
package com.mj.tv.appstore.pojo;

/** A video's play addresses (findVideo); _05 is preferred. */
public class Video {
    private String qcloud_video_url_05;
    private String qcloud_video_url_01;

    public String getQcloud_video_url_05() {
        return qcloud_video_url_05;
    }

    public String getQcloud_video_url_01() {
        return qcloud_video_url_01;
    }
}

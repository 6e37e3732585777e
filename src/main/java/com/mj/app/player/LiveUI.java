package com.mj.app.player;

/** Player line 3 ("播放器三", play_video_line_type 2): plays and ends as PlayerActivity. */
public class LiveUI extends PlayerActivity {
}

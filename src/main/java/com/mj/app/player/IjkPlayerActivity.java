package com.mj.app.player;

/** Player line 1 ("播放器一", play_video_line_type 0, the default): plays and ends as PlayerActivity. */
public class IjkPlayerActivity extends PlayerActivity {
}

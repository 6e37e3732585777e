/*
 * Starts the VideoView on the intent's URL in onCreate and sends all three exits (completion,
 * error and back) through endPlay. endPlay stops playback, sets the result code and finishes.
 */
package com.mj.app.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;
import android.widget.VideoView;

import com.mj.sdk.config.RequestCodes;
import com.mj.tv.appstore.R;

/**
 * Player line 2 ("播放器二", play_video_line_type 1): plays "playerURL" full screen with the
 * system's VideoView. Played out, failed or left with back, it ends with result code
 * RequestCodes.PLAYER_REQUEST, on which the caller reports the play time.
 */
public class PlayerActivity extends Activity {
    private static final String TAG = "PlayerActivity";
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.video_view);
        String url = getIntent().getStringExtra("playerURL");
        Log.i(TAG, "playerURL=" + url);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                endPlay();
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(PlayerActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                endPlay();
                return true;
            }
        });
        // A missing extra is parsed as an empty Uri instead of passing null to Uri.parse.
        videoView.setVideoURI(Uri.parse(url == null ? "" : url));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes with RESULT_CANCELED; it goes through
        // endPlay like the other exits.
        endPlay();
    }

    private void endPlay() {
        videoView.stopPlayback();
        // The player's request code doubles as its result code here, in place of RESULT_OK.
        setResult(RequestCodes.PLAYER_REQUEST);
        finish();
    }
}

/*
 * Shows the word list for one unit. The first time LazyFragment finds the fragment visible, it
 * reads the arguments and fetches unit content on a background thread. The JSON comes back to the
 * main thread through ResultHandler, which builds the RecyclerView adapter. WordAdapter calls back
 * into speak, which fetches a pronunciation URL the same way; the handler hands it to playAudio on
 * one shared MediaPlayer. Message code 200 selects the content parser and 300 the pronunciation
 * parser. onDestroy drops pending messages and releases the player.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.mj.payment.util.JsonUtils;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.WordAdapter;
import com.mj.tv.appstore.pojo.EngWordBean;
import com.mj.tv.appstore.pojo.EnglishSententsBean;
import com.mj.tv.appstore.util.AudioUtils;
import com.mj.tv.appstore.view.CenterLayoutManagerForTextbook;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("InflateParams")
public class EnglishWordFragment extends LazyFragment implements WordAdapter.WordCallback{

    private String unit_name;
    private ResultHandler handler;
    private MediaPlayer mediaPlayer;
    private RecyclerView wordList;
    private List<EnglishSententsBean.ResultBean> results;
    /**
     * Starting item index, read from the "num" argument with a default of 0 and passed to
     * WordAdapter.
     */
    private int position;
    private WordAdapter adapter;
    private CenterLayoutManagerForTextbook layoutManager;
    private String path;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_english_word;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            unit_name = getArguments().getString("unit_name");
            position = getArguments().getInt("num", 0);
            path = getArguments().getString("path");
        }
        // The no-argument Handler constructor binds to the calling thread's looper. initView runs
        // from lifecycle callbacks, so handleMessage runs where views may be touched.
        handler = new ResultHandler(mActivity.get());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs as a network call off the main thread; the result may be empty, which
                // parseSentenceResult ignores.
                String strSentenceResult = ApiClient.getUnitContent(unit_name,"yy_ch", path);
                handler.obtainMessage(200, strSentenceResult).sendToTarget();
            }
        }).start();
        // A single player is reused for every pronunciation and released in onDestroy.
        mediaPlayer = new MediaPlayer();

        Toast toast = Toast.makeText(mActivity.get(), "按返回键回到顶部，连续按两次返回键退出当前页面",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void speak(final String text) {
        // Null or empty text only shows a toast; no request is made.
        if (TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(mActivity.get(),"抱歉，这个暂时没有读音", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String speechReply = AudioUtils.getSpeechUrl(1,text);
                // Code 300 routes the reply to parseWordResult on the main thread.
                handler.obtainMessage(300, speechReply).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void scrollToPosition(int position){
        // Requires parseSentenceResult to have already set wordList and layoutManager; each call
        // passes a fresh empty RecyclerView.State.
        layoutManager.smoothScrollToPosition(wordList,new RecyclerView.State(),position);
    }

    /**
     * Declared as an inner class so it can call the fragment's parse methods. It holds the
     * activity only weakly and drops any message once that activity has been collected.
     */
    private class ResultHandler extends Handler {

        private final WeakReference<Activity> mActivity;
        public ResultHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivity.get();
            if (activity != null) {
                String strResult = (String) msg.obj;
                // Any code other than 200 or 300 is ignored.
                switch (msg.what) {
                    case 200:
                        //解析课文数据结果
                        parseSentenceResult(strResult);
                        break;
                    case 300:
                        //解析单词发音结果
                        parseWordResult(strResult);
                        break;
                }
            }
        }
    }

    /**
     * 解析单词发音
     */
    private void parseWordResult(String result){
        if (!TextUtils.isEmpty(result)) {
            try {
                EngWordBean engWordBean = JsonUtils.fromJson(result, EngWordBean.class);
                if(engWordBean != null){
                    // Plays audio only when errorCode is "0" and a US speech URL is present;
                    // otherwise nothing happens.
                    if(engWordBean.getErrorCode().equals("0")){
                        if(engWordBean.getBasic() != null && engWordBean.getBasic().getUsspeech() != null) {
                            playAudio(engWordBean.getBasic().getUsspeech());
                        }
                    }
                }
            } catch (Exception e) {
                // Parse failures are printed and swallowed, leaving the UI unchanged.
                e.printStackTrace();
            }
        }

    }

    /**
     * 解析课文结果
     */
    private void parseSentenceResult(String result){
        if (!TextUtils.isEmpty(result)) {
            try {
                EnglishSententsBean englishSententsBean = JsonUtils.fromJson(result, EnglishSententsBean.class);
                if(englishSententsBean != null){
                    results = englishSententsBean.getResult();
                    // The list view is looked up here, on a successful parse, not in initView.
                    wordList = findViewById(R.id.rey_word_list);

                    // Passes this fragment as the WordCallback, so the adapter's speak and
                    // scrollToPosition calls reach it.
                    adapter = new WordAdapter(mActivity.get(),results,this,position);
                    wordList.setAdapter(adapter);
                    layoutManager = new CenterLayoutManagerForTextbook(mActivity.get());
                    wordList.setLayoutManager(layoutManager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 释放handler和阅读音频
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // Passing null removes every pending message, so network replies that arrive late are
            // not parsed after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    private void playAudio(String url){
        try {
            if (mediaPlayer != null) {
                // stop and reset return the player to the idle state, where setDataSource is
                // accepted even while a previous clip is playing.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                // Prepares asynchronously so that streaming the URL does not block the main
                // thread; playback starts in the listener.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Rewinds to the start before playback begins.
                        mp.seekTo(0);
                        startPlayback();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(){
        // Skips start when the player is already playing.
        if(!mediaPlayer.isPlaying()){
            mediaPlayer.start();
        }
    }
}

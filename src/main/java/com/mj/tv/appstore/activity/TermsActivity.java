/*
 * Shows a dictionary-style explanation for the word passed in the "word" intent extra. A
 * background thread fetches the entry with HttpUtil.fetchTerms and hands the JSON to the
 * main-thread handler as message 200. showTerms then parses it into TermsBean and fills the
 * pinyin, basic, detailed and synonym/antonym sections. The top row shows the word one character
 * at a time through WordAdapter2, and selecting a character opens a dialog that keeps replaying
 * its stroke-order GIF while gifLoading is true. Tapping a synonym or antonym swaps the top row to
 * that word and reloads the content. Focusing a section icon scrolls to offsets built from the
 * measured section heights.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.mj.payment.util.JsonUtils;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.WordAdapter2;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.util.HttpUtil;
import com.mj.tv.appstore.util.ImageLoader;
import com.mj.tv.appstore.pojo.TermsBean;
import com.mj.tv.appstore.view.MyTextView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 术语解释
 */

public class TermsActivity extends BaseActivity implements WordAdapter2.WordClickListener {

    /**
     * Set from the intent extra in onCreate before initViews splits it into characters.
     */
    private String word = "";
    private WordAdapter2 wordAdapter;
    /**
     * This same list instance is handed to wordAdapter. Clearing and refilling it, then calling
     * notifyDataSetChanged, redraws the top row without building a new adapter.
     */
    private List<String> wordChars = new ArrayList<>();

    private RecyclerView wordList;
    private LinearLayout nearBackLayout;
    private FlexboxLayout nearFlex;
    private FlexboxLayout backFlex;
    private ImageView backButton;
    private MyTextView pinyinText;//拼音
    private LinearLayout baseLayout;//基本释义layout
    private TextView baseText;//基本释义
    private LinearLayout detailLayout;//详细释义layout
    private TextView detailText;//详细释义
    private ImageView baseIcon;//基图标
    private ImageView detailIcon;//详图标
    private ImageView nearIcon;//近图标
    private TextView nearBackText;//近反义
    private ScrollView scrollView;
    /**
     * These are refreshed after each load and used as scroll targets. The base section is at 0,
     * synonyms/antonyms at baseHeight, and the detail section at baseHeight + nearBackHeight.
     */
    private int baseHeight = 0;
    private int nearBackHeight = 0;
    private int detailHeight = 0;
    private boolean autoScroll = true;
    /**
     * Holds the most recently created stroke dialog so the close button can check and dismiss it.
     */
    private AlertDialog gifDialog;
    /**
     * While true, each finished load of the stroke GIF starts another, replaying it. Closing the
     * dialog in any way, or leaving the page, sets it back to false.
     */
    private boolean gifLoading;

    /*******************************初始化数据，并显示********************************/
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The handler is created with the activity on the main thread, so the views can be updated
        // here. Only message 200 is acted on.
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            switch (msg.what) {
                case 200:
                    showTerms(json);
                    break;
            }
        }
    };

    //显示
    private void showTerms(String json) {
        try {
            // A null or empty response skips everything, including re-measuring the section
            // heights, so the previous content and scroll offsets stay.
            if (!TextUtils.isEmpty(json)) {
                TermsBean termsBean = JsonUtils.fromJson(json, TermsBean.class);
                if (termsBean != null) {
                    if (termsBean.getResult() != null) {
                        TermsBean.ResultBean resultBean = termsBean.getResult();
                        //拼音
                        pinyinText.setText(Html.fromHtml(TextUtils.isEmpty(resultBean.getPinyin()) ? "" : resultBean.getPinyin()));
                        //基本释义
                        String baseContent = "";
                        if (!TextUtils.isEmpty(resultBean.getBasiccontent())) {
                            baseContent = resultBean.getBasiccontent();
                        }
                        // Paragraph tags become line breaks. For example, "<p>a</p><p>b</p>"
                        // becomes "a<br>b<br>" after the yellow heading and a two em-space indent.
                        String baseExplain = "<font color=\"#ffff00\">基本释义：</font>" + "<br>&emsp;&emsp;" + baseContent.replace("<p>", "").replace("</p>", "<br>");
                        baseText.setText(Html.fromHtml(baseExplain));
                        //详细释义
                        String comefrom = "";
                        if (!TextUtils.isEmpty(resultBean.getComefrom())) {
                            comefrom += resultBean.getComefrom();
                        }
                        String content = "";
                        if (!TextUtils.isEmpty(resultBean.getContent())) {
                            content += resultBean.getContent();
                        }
                        // Missing fields become empty strings, so the 例子, 英文 and 出自 labels still
                        // appear with nothing after them.
                        String detailContent = "<font color=\"#ffff00\">详细释义：</font>" + "<br>&emsp;&emsp;" + content + "例子：" + (TextUtils.isEmpty(resultBean.getExample()) ? "" : resultBean.getExample()) + "英文：" + (TextUtils.isEmpty(resultBean.getEnglish()) ? "" : resultBean.getEnglish()) + "<br>出自：" + comefrom;
                        detailText.setText(Html.fromHtml(detailContent));
                        //近反义词
                        String nearBackContent = "<font color=\"#ffff00\">近反义词：</font>";
                        nearBackText.setText(Html.fromHtml(nearBackContent));
                        // Old word buttons must be removed first, or reloading for a new word
                        // would append to the previous synonyms and antonyms.
                        backFlex.removeAllViews();
                        nearFlex.removeAllViews();
                        //近义
                        addWordButtons(resultBean.getJin(), 0);
                        //反义
                        addWordButtons(resultBean.getFan(), 1);
                    }
                }
                // The heights are read in posted runnables so they are taken after the new text
                // has gone through layout. Reading them immediately would give the previous
                // content's sizes.
                baseText.post(new Runnable() {
                    @Override
                    public void run() {
                        baseHeight = baseText.getMeasuredHeight();
                    }
                });
                nearBackText.post(new Runnable() {
                    @Override
                    public void run() {
                        nearBackHeight = nearBackText.getMeasuredHeight();
                    }
                });
                detailText.post(new Runnable() {
                    @Override
                    public void run() {
                        detailHeight = detailText.getMeasuredHeight();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //添加近义词或反义词按钮
    private void addWordButtons(String words, final int type) {
        if (!TextUtils.isEmpty(words)) {
            // Splits on single spaces, so "高兴 快乐" gives two buttons. Two spaces in a row yield an
            // empty entry, which becomes an empty button.
            String[] wordStrings = words.split(" ");
            if (wordStrings != null)
                for (int i = 0; i < wordStrings.length; i++) {
                    final TextView wordView = new TextView(this);
                    wordView.setText(wordStrings[i]);
                    wordView.setTextColor(getResources().getColor(R.color.white));
                    wordView.setClickable(true);
                    wordView.setFocusable(true);
                    // Text size is in sp, while the padding and margins below are raw pixels.
                    wordView.setTextSize(26);
                    wordView.setPadding(15, 5, 15, 5);
                    wordView.setFocusableInTouchMode(true);
                    wordView.setBackgroundResource(R.drawable.btn_selector);
                    wordView.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    params.setMargins(5, 5, 5, 5);
                    wordView.setLayoutParams(params);
                    wordView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replaces the top row with the tapped word's characters. For example,
                            // "快乐" gives ["快", "乐"]. The word field itself is not changed.
                            if (wordChars != null) {
                                wordChars.clear();
                            }
                            for (int j = 0; j < wordView.getText().toString().length(); j++) {
                                wordChars.add(String.valueOf(wordView.getText().toString().charAt(j)));
                            }
                            wordAdapter.notifyDataSetChanged();
                            /*********************加载数据********************/
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String json = HttpUtil.fetchTerms(wordView.getText().toString());
                                    handler.obtainMessage(200, json).sendToTarget();
                                }
                            }).start();
                        }
                    });
                    // Type 0 places the button in the synonym row, and type 1 places it in the
                    // antonym row. Any other value creates a button that is never added.
                    if (type == 0) {
                        nearFlex.addView(wordView);
                    } else if (type == 1) {
                        backFlex.addView(wordView);
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ActivityStack.getInstance().push(new SoftReference<Activity>(this));
        word = getIntent().getStringExtra("word");
        // initViews reads word, so the extra must be read first.
        initViews();
        /*******************加载数据********************/
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtil.fetchTerms(word);
                handler.obtainMessage(200, json).sendToTarget();
            }
        }).start();
    }

    //初始化控件
    private void initViews() {
        // Produces one entry per UTF-16 char, so a four-character word gives four cells in the top
        // row.
        for (int i = 0; i < word.length(); i++) {
            wordChars.add(String.valueOf(word.charAt(i)));
        }
        wordList = findViewById(R.id.ry_terms);
        nearFlex = findViewById(R.id.lin_near);
        backFlex = findViewById(R.id.lin_back);
        //顶部词语图标
        wordAdapter = new WordAdapter2(this, wordChars, this);
        wordList.setAdapter(wordAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        wordList.setLayoutManager(layoutManager);
        //返回图标
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //拼音
        pinyinText = findViewById(R.id.tv_pinyin);
        //基本释义
        baseLayout = findViewById(R.id.lin_base_explanation);
        baseText = findViewById(R.id.tv_base);
        //详细释义
        detailLayout = findViewById(R.id.lin_detail_explanation);
        detailText = findViewById(R.id.tv_detail);
        //近反义词
        nearBackLayout = findViewById(R.id.lin_near_back_explanation);
        //基详近图标
        baseIcon = findViewById(R.id.iv_base);
        detailIcon = findViewById(R.id.iv_detail);
        nearIcon = findViewById(R.id.iv_near);
        //近反义词
        nearBackText = findViewById(R.id.tv_near_back);
        scrollView = findViewById(R.id.scrollview_term);
        baseIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoScroll = false;
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
        detailIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoScroll = false;
                    // Skips past the base and synonym/antonym sections. For example, baseHeight
                    // 300 and nearBackHeight 120 give y = 420.
                    scrollView.smoothScrollTo(0, baseHeight + nearBackHeight);
                }
            }
        });
        nearIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoScroll = false;
                    scrollView.smoothScrollTo(0, baseHeight);
                }
            }
        });
        // Clicking repeats the focus scroll, so the section can be reached again after the user
        // has scrolled away while the icon kept focus.
        nearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, baseHeight);
            }
        });
        baseLayout.setVisibility(View.VISIBLE);
        baseIcon.requestFocus();
        // Focus moving into the scroll area turns autoScroll back on, while focusing any icon
        // turns it off.
        scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoScroll = true;
                }
            }
        });
    }

    //加载笔顺GIF图
    private void loadStrokeGif(final String word, final ImageView iv) {
        // The word is URL-encoded as UTF-8 and ".gif" is appended to this base path to form the
        // image address.
        String url = "http://img.appstore-images.example/upload/pics/word/bishun_gif/";
        try {
            // Each finished load starts another while gifLoading is true. This replays the stroke
            // animation until the flag is cleared.
            ImageLoader.load(this, url + URLEncoder.encode(word, "utf-8") + ".gif", iv, 1, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded() {
                    if (gifLoading) {
                        loadStrokeGif(word, iv);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //点击词语弹出对话框
    @Override
    public void onWordSelected(final String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // The flag must be set before the first load, or its completion callback would not
        // continue the replay loop.
        gifLoading = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = View.inflate(this, R.layout.dialog_load_gif, null);
        final ImageView iv = layout.findViewById(R.id.iv_word);
        loadStrokeGif(word, iv);
        Button closeBtn = layout.findViewById(R.id.btn_back);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifDialog != null && gifDialog.isShowing()) {
                    gifLoading = false;
                    gifDialog.dismiss();
                }
            }
        });
        gifDialog = builder.create();
        // This runs for every kind of dismissal, including the back key, so the replay loop stops
        // even when the close button is not used.
        gifDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                gifLoading = false;
            }
        });
        // The window is configured after show(). setContentView on the window then replaces the
        // dialog's default content with the inflated layout.
        gifDialog.show();
        Window window = gifDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is sized from the screen. A 1920x1080 screen gives a dialog 960 wide and 864
        // high.
        layoutParams.height = (int) (DeviceUtils.getScreenHeight(this) * 0.8);
        layoutParams.width = (int) (DeviceUtils.getScreenWidth(this) * 0.5);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        window.setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so a GIF load that finishes after the page closes does not start another
        // one.
        gifLoading = false;
    }
}

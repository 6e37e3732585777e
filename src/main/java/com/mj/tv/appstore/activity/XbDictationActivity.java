/*
 * Lets the user pick which of three word lists (sz, xz, cy) to dictate and whether to dictate them
 * in random order, then starts BeginDictationActivity with the chosen words. onCreate wires the
 * views and toggle listeners and starts a background thread that fetches the word list for the
 * title and grade passed in the launching intent. The JSON comes back as message 200 to
 * ResultHandler on the main thread. There classifyWords splits the entries into the three lists
 * and populateWordViews renders each list, hiding empty ones. The three checked flags and the
 * random flag are plain fields: the focus listeners read them to choose drawables, and the begin
 * button reads them to build the selection.
 */
package com.mj.tv.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.mj.payment.util.JsonUtils;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.pojo.FontBean;
import com.mj.tv.appstore.pojo.MeWordBean;
import com.mj.tv.appstore.view.FontViewForWordList;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XbDictationActivity extends BaseActivity {
    private TextView tvTitle;
    private Button btnBegin;
    private Button btnType;
    private FlexboxLayout flexSz, flexCy, flexXz;
    private LinearLayout linSz, linCy, linXz;
    private Button btnSz, btnXz, btnCy;
    /**
     * Checked state of the three list toggles; each starts unchecked, so nothing is selected until
     * the user clicks a toggle.
     */
    private boolean szChecked = false;
    private boolean xzChecked = false;
    private boolean cyChecked = false;
    /**
     * szWords, xzWords and cyWords stay null until a server result is classified; selectedWords is
     * created here and reused, being cleared and refilled on every begin click.
     */
    private List<MeWordBean.ResultBean> szWords, xzWords, cyWords, resultList, selectedWords = new ArrayList<>();
    private Handler resultHandler;
    /**
     * True selects random order; it is sent to the dictation screen as the "suiji" extra and shown
     * by btnType's sj or sx drawables.
     */
    private boolean random = true;
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xb_dictation);
        ActivityStack.getInstance().add(new SoftReference<>(this));
        tvTitle = findViewById(R.id.tv_title);
        btnType = findViewById(R.id.btn_type);
        btnBegin = findViewById(R.id.btn_begin);
        flexSz = findViewById(R.id.flex_szb);
        flexCy = findViewById(R.id.flex_cyb);
        flexXz = findViewById(R.id.flex_xzb);
        linSz = findViewById(R.id.lin_szb);
        linCy = findViewById(R.id.lin_cyb);
        linXz = findViewById(R.id.lin_xzb);
        btnSz = findViewById(R.id.btn_szb);
        btnCy = findViewById(R.id.btn_cyb);
        btnXz = findViewById(R.id.btn_xzb);

        // On a TV the buttons must take focus so a remote's D-pad can reach them; elsewhere focus
        // is switched off so that, in touch mode, the first tap fires the click instead of only
        // moving focus to the button.
        if ("TV".equals(DeviceUtils.getDeviceType(XbDictationActivity.this))) {
            btnType.setFocusable(true);
            btnType.setFocusableInTouchMode(true);
            btnSz.setFocusableInTouchMode(true);
            btnSz.setFocusable(true);
            btnCy.setFocusable(true);
            btnCy.setFocusableInTouchMode(true);
            btnXz.setFocusableInTouchMode(true);
            btnXz.setFocusable(true);
            btnBegin.setFocusable(true);
            btnBegin.setFocusableInTouchMode(true);
        } else {
            btnType.setFocusable(false);
            btnType.setFocusableInTouchMode(false);
            btnSz.setFocusableInTouchMode(false);
            btnSz.setFocusable(false);
            btnCy.setFocusable(false);
            btnCy.setFocusableInTouchMode(false);
            btnXz.setFocusableInTouchMode(false);
            btnXz.setFocusable(false);
            btnBegin.setFocusable(false);
            btnBegin.setFocusableInTouchMode(false);
        }

        // Each toggle has four looks, checked or not and focused or not; this listener picks the
        // plain or focused variant as focus moves, reading szChecked so the check mark survives
        // focus changes.
        btnSz.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (szChecked) {
                        btnSz.setBackgroundResource(R.drawable.icon_xb_gou_focus);
                    } else {
                        btnSz.setBackgroundResource(R.drawable.icon_xb_no_gou_focus);
                    }
                } else {
                    if (szChecked) {
                        btnSz.setBackgroundResource(R.drawable.icon_xb_gou);
                    } else {
                        btnSz.setBackgroundResource(R.drawable.icon_xb_no_gou);
                    }
                }
            }
        });

        // Same four-way drawable choice as btnSz, driven by xzChecked.
        btnXz.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (xzChecked) {
                        btnXz.setBackgroundResource(R.drawable.icon_xb_gou_focus);
                    } else {
                        btnXz.setBackgroundResource(R.drawable.icon_xb_no_gou_focus);
                    }
                } else {
                    if (xzChecked) {
                        btnXz.setBackgroundResource(R.drawable.icon_xb_gou);
                    } else {
                        btnXz.setBackgroundResource(R.drawable.icon_xb_no_gou);
                    }
                }
            }
        });

        // Same four-way choice again, driven by cyChecked.
        btnCy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (cyChecked) {
                        btnCy.setBackgroundResource(R.drawable.icon_xb_gou_focus);
                    } else {
                        btnCy.setBackgroundResource(R.drawable.icon_xb_no_gou_focus);
                    }
                } else {
                    if (cyChecked) {
                        btnCy.setBackgroundResource(R.drawable.icon_xb_gou);
                    } else {
                        btnCy.setBackgroundResource(R.drawable.icon_xb_no_gou);
                    }
                }
            }
        });

        // A click flips the flag and sets the focused drawable directly, because the clicked
        // button is the one holding focus; the focus listener keeps the new state when focus
        // leaves.
        btnXz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!xzChecked) {
                    btnXz.setBackgroundResource(R.drawable.icon_xb_gou_focus);
                    xzChecked = true;
                } else {
                    btnXz.setBackgroundResource(R.drawable.icon_xb_no_gou_focus);
                    xzChecked = false;
                }
            }
        });

        btnCy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cyChecked) {
                    btnCy.setBackgroundResource(R.drawable.icon_xb_gou_focus);
                    cyChecked = true;
                } else {
                    btnCy.setBackgroundResource(R.drawable.icon_xb_no_gou_focus);
                    cyChecked = false;
                }
            }
        });

        btnSz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!szChecked) {
                    btnSz.setBackgroundResource(R.drawable.icon_xb_gou_focus);
                    szChecked = true;
                } else {
                    btnSz.setBackgroundResource(R.drawable.icon_xb_no_gou_focus);
                    szChecked = false;
                }
            }
        });

        btnBegin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnBegin.setBackgroundResource(R.drawable.icon_xb_kstx_focus);
                } else {
                    btnBegin.setBackgroundResource(R.drawable.icon_xb_kstx_no_focus);
                }
            }
        });

        // Shows sj drawables while random is true and sx drawables otherwise, each in a focused
        // and an unfocused variant.
        btnType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (random) {
                        btnType.setBackgroundResource(R.drawable.icon_xb_sj_focus);
                    } else {
                        btnType.setBackgroundResource(R.drawable.icon_xb_sx_focus);
                    }
                } else {
                    if (random) {
                        btnType.setBackgroundResource(R.drawable.icon_xb_sj_no_focus);
                    } else {
                        btnType.setBackgroundResource(R.drawable.icon_xb_sx_no_focus);
                    }
                }
            }
        });

        // Flips random and swaps to the other focused drawable, so the button always shows the
        // mode that will be sent.
        btnType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (random) {
                    btnType.setBackgroundResource(R.drawable.icon_xb_sx_focus);
                    random = false;
                } else {
                    btnType.setBackgroundResource(R.drawable.icon_xb_sj_focus);
                    random = true;
                }
            }
        });

        // Created on the main thread in onCreate, so the fetch thread's message is handled on the
        // UI thread, where the views may be changed.
        resultHandler = new ResultHandler(XbDictationActivity.this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both request values come from the launching intent: the "title" extra is the
                // list type, and the int "data" extra becomes a string grade, e.g. 3 gives "3" and
                // a missing extra gives "0".
                String type = getIntent().getStringExtra("title");
                String gradeType = getIntent().getIntExtra("data", 0) + "";
                final String json = ApiClient.fetchWordList(type, gradeType);
                // Hands the raw JSON, possibly empty, to ResultHandler as message 200; all parsing
                // happens on the main thread.
                resultHandler.obtainMessage(200, json).sendToTarget();
            }
        }).start();
        tvTitle.requestFocus();
        btnBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the selection from scratch on each click, so repeated clicks don't pile
                // up duplicate words.
                if (selectedWords != null) {
                    selectedWords.clear();
                }

                // the word lists stay null until the server result has arrived
                if (szChecked && szWords != null) {
                    selectedWords.addAll(szWords);
                }

                if (xzChecked && xzWords != null) {
                    selectedWords.addAll(xzWords);
                }

                if (cyChecked && cyWords != null) {
                    selectedWords.addAll(cyWords);
                }

                // The order follows the checks above: sz, then xz, then cy. For example, sz
                // checked with 3 words, xz unchecked and cy checked with 2 gives 5 entries, the 3
                // sz words first. An empty selection, including a click before the result has
                // arrived, shows a centered toast instead.
                if (selectedWords != null && selectedWords.size() > 0) {
                    Intent intent = new Intent(XbDictationActivity.this, BeginDictationActivity.class);
                    // The selection goes under "data" as a Serializable extra, with the random
                    // flag under "suiji".
                    intent.putExtra("data", (Serializable) selectedWords);
                    intent.putExtra("suiji", random);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(XbDictationActivity.this, "请选择识字表，写字表或者词语表", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Requested after tvTitle, so on a TV btnSz ends up focused; on other devices btnSz is not
        // focusable and the request has no effect.
        btnSz.requestFocus();
        // The title shown is the same "title" extra used as the fetch type.
        tvTitle.setText(getIntent().getStringExtra("title"));
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone. A non-empty result for
     * message 200 is parsed into MeWordBean, and the lists are rebuilt and redrawn only when the
     * bean and its result list are non-null. Any exception from parsing, classifying or building
     * views is printed, and the message is otherwise dropped.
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
                String result = (String) msg.obj;
                switch (msg.what) {
                    case 200:
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                MeWordBean bean = JsonUtils.parseObject(result, MeWordBean.class);
                                if (bean != null && bean.getResult() != null) {
                                    // classifyWords fills the three lists that populateWordViews
                                    // reads, so these two calls must stay in this order.
                                    resultList = bean.getResult();
                                    classifyWords(resultList);
                                    populateWordViews();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 更新显示界面，字表等
     */
    private void populateWordViews() {
        // One params object with 20px horizontal and 10px vertical margins is used for every word
        // view in all three lists.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lps.setMargins(20, 10, 20, 10);
        // Clearing first means a second result replaces the shown words instead of being appended
        // to them.
        flexSz.removeAllViews();
        flexCy.removeAllViews();
        flexXz.removeAllViews();
        // A list is shown only when it has at least one word; a null or empty list hides both its
        // LinearLayout and its flex container.
        if (szWords != null && szWords.size() > 0) {
            linSz.setVisibility(View.VISIBLE);
            flexSz.setVisibility(View.VISIBLE);
            for (MeWordBean.ResultBean b : szWords) {
                String match = b.getWord_match();
                // word_match is split on single spaces, e.g. "a b" gives ["a", "b"], and "a  b"
                // gives ["a", "", "b"] with an empty middle entry.
                List<String> matchLists = Arrays.asList(match.split(" "));
                FontBean fbean = new FontBean(b.getWord(), matchLists);
                FontViewForWordList fontView = new FontViewForWordList(XbDictationActivity.this);
                fontView.setFont(fbean);
                flexSz.addView(fontView, lps);
            }
        } else {
            linSz.setVisibility(View.GONE);
            flexSz.setVisibility(View.GONE);
        }

        if (xzWords != null && xzWords.size() > 0) {
            linXz.setVisibility(View.VISIBLE);
            flexXz.setVisibility(View.VISIBLE);
            // Same rendering as the sz list, into flexXz.
            for (MeWordBean.ResultBean b : xzWords) {
                String match = b.getWord_match();
                List<String> matchLists = Arrays.asList(match.split(" "));
                FontBean fbean = new FontBean(b.getWord(), matchLists);
                FontViewForWordList fontView = new FontViewForWordList(XbDictationActivity.this);
                fontView.setFont(fbean);
                flexXz.addView(fontView, lps);
            }

        } else {
            linXz.setVisibility(View.GONE);
            flexXz.setVisibility(View.GONE);
        }

        if (cyWords != null && cyWords.size() > 0) {
            linCy.setVisibility(View.VISIBLE);
            flexCy.setVisibility(View.VISIBLE);
            // Same rendering again, into flexCy.
            for (MeWordBean.ResultBean b : cyWords) {
                String match = b.getWord_match();
                List<String> matchLists = Arrays.asList(match.split(" "));
                FontBean fbean = new FontBean(b.getWord(), matchLists);
                FontViewForWordList fontView = new FontViewForWordList(XbDictationActivity.this);
                fontView.setFont(fbean);
                flexCy.addView(fontView, lps);
            }
        } else {
            linCy.setVisibility(View.GONE);
            flexCy.setVisibility(View.GONE);
        }
    }

    /**
     * 分类字表、写字表和词语表
     */
    private void classifyWords(List<MeWordBean.ResultBean> resultList) {
        // Fresh lists on each call, so classifying replaces any earlier result; entries whose type
        // is none of "yw_sz", "yw_xz" or "yw_cy" are dropped.
        szWords = new ArrayList<>();
        xzWords = new ArrayList<>();
        cyWords = new ArrayList<>();
        if (resultList != null) {
            for (MeWordBean.ResultBean b : resultList) {
                if (b.getType().equals("yw_sz")) {
                    szWords.add(b);
                } else if (b.getType().equals("yw_xz")) {
                    xzWords.add(b);
                } else if (b.getType().equals("yw_cy")) {
                    cyWords.add(b);
                }
            }

        }
        // Points btnType's up focus at the toggle of the first non-empty list, checked in the
        // order cy, xz, sz; e.g. with only sz and xz words it goes to btn_xzb. When all three are
        // empty, the previous target is left unchanged.
        if (cyWords != null && cyWords.size() > 0) {
            btnType.setNextFocusUpId(R.id.btn_cyb);
        } else if (xzWords != null && xzWords.size() > 0) {
            btnType.setNextFocusUpId(R.id.btn_xzb);
        } else if (szWords != null && szWords.size() > 0) {
            btnType.setNextFocusUpId(R.id.btn_szb);
        }
    }
}

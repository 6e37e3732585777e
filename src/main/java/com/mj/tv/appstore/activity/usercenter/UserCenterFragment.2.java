package com.mj.tv.appstore.activity.usercenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.mj.payment.utils.JsonUtils;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.utils.ActivityHelper;
import com.mj.tv.appstore.utils.DeviceUtils;
import com.mj.tv.appstore.utils.WxSignUtils;
import com.mj.tv.appstore.pojo.WechatQRCodeLoginToken;
import com.mj.tv.appstore.pojo.WechatQRCodeTicket;
import java.util.UUID;

/**
 * Subscription page of the user center. Grade tabs, price cards, login and service images are
 * wired in initView. Every network request runs on its own new thread and hands its raw result to
 * handler under a numeric code (900, 10088, 10089, 10091, 10092), so view updates are left to the
 * handler.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, com.f.a.a.d.d_2 {
    private ImageView priceCardSix;
    private ImageView priceCardSeven;
    private RadioButton grade2Button;
    private RadioButton grade4Button;
    private LinearLayout mainLayout;
    private String channelType;
    public com.funshion.sdk.a.a_2 funLoginHelper;
    private String sessionId;
    private String apkType;
    private ImageView funLoginImage;
    private ImageView customerServiceImage;
    private ImageView changeCodeImage;
    private ActivityHelper activityHelper;
    private int position;
    private int focusUpId;
    private ImageView firstGradeImage;
    private ImageView priceCardTwo;
    private com.funshion.sdk.a.e funAccount;
    private RadioButton grade1Button;
    private RadioButton grade3Button;
    private RadioButton grade5Button;
    private RadioButton grade6Button;
    /**
     * Stays 0 when the arguments carry no "days"; any positive value hides the grade title row in
     * the xx_kb_zs layout.
     */
    private Integer days = 0;
    public boolean funInitDone = false;
    private com.f.a.a.d.b_2 videoPlayer = null;
    private String companyName = "";
    /**
     * Repeatedly queries the code callback and posts each result as message 900. The loop's only
     * exit condition is pollThread no longer being the running thread.
     */
    public class CodePoller implements Runnable {
        /**
         * Clearing pollThread ends the loop once the query in progress returns. The thread is not
         * interrupted, so a blocked query still finishes and its result is still posted.
         */
        public void stop() {
            pollThread = null;
        }
        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            // Comparing against the current thread lets a newer poller replace this one by
            // reassigning pollThread; the old loop then exits on its next check.
            while (pollThread == thisThread) {
                String result = ApiClient.queryCodeCallback(codeCallBackId);
                handler.obtainMessage(900, result).sendToTarget();
            }
        }
    }
    /**
     * The raw response comes back as message 10091.
     */
    private void requestInBackground(final String code, final String apkType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.fetchAccessToken(code,apkType);
                handler.sendMessage(handler.obtainMessage(10091,result));
            }
        }).start();
    }

    /**
     * Acts only on a non-empty, parseable ticket with errcode 0 and errmsg "ok"; anything else is
     * dropped silently and no auth request is sent.
     */
    private void handleWechatTicket(String result) {
        if (!TextUtils.isEmpty(result)) {

            WechatQRCodeTicket ticket = JsonUtils.fromJson(result, WechatQRCodeTicket.class);
            if (ticket != null) {
                if (ticket.getErrcode() == 0 && ticket.getErrmsg().equals("ok")) {
                    // A dash-free UUID has 32 hex characters; the first 12 become the nonce.
                    String nonceStr = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                    // Whole seconds, zero-padded to ten digits: 1700000000123 ms gives
                    // "1700000000".
                    String timestamp = String.format("%010d", System.currentTimeMillis() / 1000);
                    // Keys stay in alphabetical order. The app id, nonce and timestamp signed here
                    // must be the exact values passed to sendWechatAuth, or the signature will not
                    // match them.
                    String signature = WxSignUtils.sign(
                            String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", "YOUR_WECHAT_APP_ID", nonceStr, ticket.getTicket(), timestamp));
                    sendWechatAuth(nonceStr, timestamp, signature);
                }

            }

        }
    }

    /**
     * videoPlayer is assigned only at the end of initView, so this must not run before initView
     * has finished. This fragment is passed as the callback through its d_2 interface.
     */
    private void sendWechatAuth(String nonceStr, String timestamp, String signature) {
        videoPlayer.a("YOUR_WECHAT_APP_ID", "snsapi_userinfo", nonceStr, timestamp, signature, this);
    }

    /**
     * Empty or unparseable responses are ignored; the access token is forwarded as is, even when
     * null.
     */
    private void handleLoginToken(String result) {
        if (!TextUtils.isEmpty(result)) {

            WechatQRCodeLoginToken loginToken = JsonUtils.fromJson(result, WechatQRCodeLoginToken.class);
            if (loginToken != null) {
                fetchWechatUserInfo(loginToken.getAccess_token());
            }
        }
    }

    /**
     * The result returns as message 10089.
     */
    private void fetchWechatUserInfo(String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.getWechatUserInfo(token);
                Log.e("aaaaaaaaaaaa", result);
                handler.sendMessage(handler.obtainMessage(10089, result));
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center_v3;
    }

    @Override
    protected void initView(View view) {
        // Without arguments apkType and channelType stay null, and both are dereferenced further
        // down, so callers must supply them. Missing "days" and "position" read as 0.
        if (getArguments() != null) {
            sessionId = getArguments().getString("JSESSIONID");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
            days = getArguments().getInt("days");
            position = getArguments().getInt("position");
        }
        mainLayout = view.findViewById(R.id.user_center_v3_main_llayout);
        firstGradeImage = (ImageView) view.findViewById(R.id.user_center_v3_product_01_iv);
        firstGradeImage.setNextFocusRightId(R.id.user_center_v3_product_02_iv);
        priceCardTwo = (ImageView) view.findViewById(R.id.user_center_v3_product_02_iv);
        priceCardTwo.setNextFocusLeftId(R.id.user_center_v3_product_01_iv);
        priceCardTwo.setNextFocusRightId(R.id.user_center_v3_imgBtn_kf);
        funLoginImage = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_fun_login);
        customerServiceImage = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_kf);
        changeCodeImage = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_change_code);
        priceCardSix = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_safety);
        priceCardSeven = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_setting);
        activityHelper = new ActivityHelper(mActivity);
        funLoginImage.setOnClickListener(this);
        customerServiceImage.setOnClickListener(this);
        changeCodeImage.setOnClickListener(this);
        priceCardSix.setOnClickListener(this);
        priceCardSeven.setOnClickListener(this);

        grade1Button = (RadioButton) findViewById(R.id.iv_first_grade);
        grade2Button = (RadioButton) findViewById(R.id.iv_second_grade);
        grade3Button = (RadioButton) findViewById(R.id.iv_third_grade);
        grade4Button = (RadioButton) findViewById(R.id.iv_fourth_grade);
        grade5Button = (RadioButton) findViewById(R.id.iv_fifth_grade);
        grade6Button = (RadioButton) findViewById(R.id.iv_sixth_grade);
        grade1Button.setOnClickListener(this);
        grade2Button.setOnClickListener(this);
        grade3Button.setOnClickListener(this);
        grade4Button.setOnClickListener(this);
        grade5Button.setOnClickListener(this);
        grade6Button.setOnClickListener(this);

        LinearLayout gradeTitle = (LinearLayout) findViewById(R.id.lin_grade);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rb_grade);
        // focus moving up goes to the tab whose view id is position + 69905
        if (apkType.contains("xx_kb_zs")) {
            gradeTitle.setBackgroundResource(R.drawable.price_bg);
            radioGroup.setVisibility(View.VISIBLE);
            if (days > 0) {
                gradeTitle.setVisibility(View.GONE);
            } else {
                gradeTitle.setVisibility(View.VISIBLE);
            }
        } else {
            // In the xx_kb_zs layout the radio tabs sit above the product cards, so only the other
            // layouts link the cards straight up to the tab. With position 2 the target id is
            // 69907.
            firstGradeImage.setNextFocusUpId(position + 69905);
            priceCardTwo.setNextFocusUpId(position + 69905);
            gradeTitle.setBackgroundResource(0);
            radioGroup.setVisibility(View.GONE);
        }
        // The grade buttons get the link even when their group is hidden.
        grade1Button.setNextFocusUpId(position + 69905);
        grade2Button.setNextFocusUpId(position + 69905);
        grade3Button.setNextFocusUpId(position + 69905);
        grade4Button.setNextFocusUpId(position + 69905);
        grade5Button.setNextFocusUpId(position + 69905);
        grade6Button.setNextFocusUpId(position + 69905);


        // A StateListDrawable uses the first entry whose states match, so order matters. Focused
        // shows the focus image whether checked or not; checked without focus shows the "now"
        // image.
        StateListDrawable drawable1 = new StateListDrawable();
        drawable1.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.first_grade_focus));
        drawable1.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.first_grade_focus));
        drawable1.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.first_grade_now));
        drawable1.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.first_grade_focus));
        // The empty state set matches everything and has to stay last, or it would shadow every
        // entry after it.
        drawable1.addState(new int[]{}, getResources().getDrawable(R.drawable.first_grade_no_focus));

        StateListDrawable drawable2 = new StateListDrawable();
        drawable2.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.second_grade_focus));
        drawable2.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.second_grade_focus));
        drawable2.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.second_grade_now));
        drawable2.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.second_grade_focus));
        drawable2.addState(new int[]{}, getResources().getDrawable(R.drawable.second_grade_no_focus));

        StateListDrawable drawable3 = new StateListDrawable();
        drawable3.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.thrid_grade_focus));
        drawable3.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.thrid_grade_focus));
        drawable3.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.third_grade_now));
        drawable3.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.thrid_grade_focus));
        drawable3.addState(new int[]{}, getResources().getDrawable(R.drawable.third_grade_no_focus));

        StateListDrawable drawable4 = new StateListDrawable();
        drawable4.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.fourth_grade_focus));
        drawable4.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.fourth_grade_focus));
        drawable4.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.fourth_grade_now));
        drawable4.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.fourth_grade_focus));
        drawable4.addState(new int[]{}, getResources().getDrawable(R.drawable.fourth_grade_no_focus));

        StateListDrawable drawable5 = new StateListDrawable();
        drawable5.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.fifth_grade_focus));
        drawable5.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.fifth_grade_focus));
        drawable5.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.fif_grade_now));
        drawable5.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.fifth_grade_focus));
        drawable5.addState(new int[]{}, getResources().getDrawable(R.drawable.fifth_grade_no_focus));

        StateListDrawable drawable6 = new StateListDrawable();
        drawable6.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.sixth_focus));
        drawable6.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.sixth_focus));
        drawable6.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.six_grade_now));
        drawable6.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.sixth_focus));
        drawable6.addState(new int[]{}, getResources().getDrawable(R.drawable.sixth_no_focus));

        // An empty bitmap removes the radio circle so the background image alone draws the button.
        grade1Button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        grade2Button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        grade3Button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        grade4Button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        grade5Button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        grade6Button.setButtonDrawable(new BitmapDrawable((Bitmap) null));

        grade1Button.setBackgroundDrawable(drawable1);
        grade2Button.setBackgroundDrawable(drawable2);
        grade3Button.setBackgroundDrawable(drawable3);
        grade4Button.setBackgroundDrawable(drawable4);
        grade5Button.setBackgroundDrawable(drawable5);
        grade6Button.setBackgroundDrawable(drawable6);

        // Focus, not a click, selects a grade, so D-pad movement across the tabs reloads the
        // prices each time. Each listener stores its button id and grade code, rebinds the price
        // items, then leaves only its own button checked.
        grade1Button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusUpId = R.id.iv_first_grade;
                    gradeCode = getDicCodeByGrade(1);
                    bindPriceItems();
                    grade1Button.requestFocus();
                    grade1Button.setChecked(true);
                    grade2Button.setChecked(false);
                    grade3Button.setChecked(false);
                    grade4Button.setChecked(false);
                    grade5Button.setChecked(false);
                    grade6Button.setChecked(false);
                }
            }
        });

        grade2Button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusUpId = R.id.iv_second_grade;
                    gradeCode = getDicCodeByGrade(2);
                    bindPriceItems();
                    grade2Button.requestFocus();
                    grade1Button.setChecked(false);
                    grade2Button.setChecked(true);
                    grade3Button.setChecked(false);
                    grade4Button.setChecked(false);
                    grade5Button.setChecked(false);
                    grade6Button.setChecked(false);
                }
            }
        });

        grade6Button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusUpId = R.id.iv_sixth_grade;
                    gradeCode = getDicCodeByGrade(6);
                    bindPriceItems();
                    grade6Button.requestFocus();
                    grade1Button.setChecked(false);
                    grade2Button.setChecked(false);
                    grade3Button.setChecked(false);
                    grade4Button.setChecked(false);
                    grade5Button.setChecked(false);
                    grade6Button.setChecked(true);
                }
            }
        });

        grade3Button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusUpId = R.id.iv_third_grade;
                    gradeCode = getDicCodeByGrade(3);
                    bindPriceItems();
                    grade3Button.requestFocus();
                    grade1Button.setChecked(false);
                    grade2Button.setChecked(false);
                    grade3Button.setChecked(true);
                    grade4Button.setChecked(false);
                    grade5Button.setChecked(false);
                    grade6Button.setChecked(false);
                }
            }
        });

        grade4Button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusUpId = R.id.iv_fourth_grade;
                    gradeCode = getDicCodeByGrade(4);
                    bindPriceItems();
                    grade4Button.requestFocus();
                    grade1Button.setChecked(false);
                    grade2Button.setChecked(false);
                    grade3Button.setChecked(false);
                    grade4Button.setChecked(true);
                    grade5Button.setChecked(false);
                    grade6Button.setChecked(false);
                }
            }
        });

        grade5Button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusUpId = R.id.iv_fifth_grade;
                    gradeCode = getDicCodeByGrade(5);
                    bindPriceItems();
                    grade5Button.requestFocus();
                    grade1Button.setChecked(false);
                    grade2Button.setChecked(false);
                    grade3Button.setChecked(false);
                    grade4Button.setChecked(false);
                    grade5Button.setChecked(true);
                    grade6Button.setChecked(false);
                }
            }
        });

        // Touch devices get fixed pixel heights for the side images.
        if (!DeviceUtils.getDeviceType(getActivity()).contains("TV")) {

            LinearLayout.LayoutParams centreParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250);
            customerServiceImage.setLayoutParams(centreParam);
            LinearLayout.LayoutParams buttomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180);
            LinearLayout.LayoutParams changeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
            priceCardSix.setLayoutParams(buttomParams);
            changeCodeImage.setLayoutParams(changeParams);

            // With focusable-in-touch-mode off, a single tap clicks the card instead of first only
            // taking focus.
            firstGradeImage.setFocusableInTouchMode(false);
            priceCardTwo.setFocusableInTouchMode(false);
            funLoginImage.setFocusableInTouchMode(false);
            customerServiceImage.setFocusableInTouchMode(false);
            changeCodeImage.setFocusableInTouchMode(false);
            priceCardSix.setFocusableInTouchMode(false);
            priceCardSeven.setFocusableInTouchMode(false);
        }
        // The first three types need exact matches. Any type containing "kb_zs", including
        // "xx_kb_zs", gets the kb_zs background. Other types keep the layout's background.
        if (apkType.equals("yey_yy")) {
            mainLayout.setBackgroundResource(R.drawable.bg_yey);
        } else if (apkType.equals("xx_tb_zw")) {
            mainLayout.setBackgroundResource(R.drawable.user_center_v3_bg_zw);
        } else if (apkType.equals("xx_sw_as")) {
            mainLayout.setBackgroundResource(R.drawable.user_center_v3_bg_as);
        } else if (apkType.contains("kb_zs")) {
            mainLayout.setBackgroundResource(R.drawable.user_center_v3_kbzs);
        }

        // Any channel containing "BH" selects the first name; every other channel, including an
        // empty one, selects the second.
        if (channelType.contains("BH")) {
            companyName = "Example Company A";
        } else {
            companyName = "Example Company B";
        }

        // Only channels containing "Fun" touch the SDK, and funInitDone keeps initFunSdk from
        // running twice. A null funAccount shows the login image; any account hides it.
        if (channelType.contains("Fun")) {
            if (!funInitDone) {
                initFunSdk();
            }
            funAccount = funLoginHelper.is();

            if (funAccount == null) {
                funLoginImage.setVisibility(View.VISIBLE);
            } else {
                funLoginImage.setVisibility(View.GONE);
            }
        }

        // The topmost visible side image takes the up link to the tab. When the login image is
        // hidden, the service image takes it instead.
        if (funLoginImage.getVisibility() == View.VISIBLE) {
            funLoginImage.setNextFocusUpId(position + 69905);
        } else {
            customerServiceImage.setNextFocusUpId(position + 69905);
        }

        // xx_kb_zs types load their grades first; the others fetch user center data directly.
        startUserInfoPolling();
        if (apkType.contains("xx_kb_zs")) {
            loadPriceGrade();
        } else {
            fetchUserCenterData();
        }
        // Assigned last, so nothing earlier in initView may reach sendWechatAuth.
        videoPlayer = com.f.a.a.d.a_2.EP();
    }

    private String gradeCode = "";

    /**
     * The parameter shadows the gradeCode field, and the empty strings leave the remaining filters
     * unset. The result returns as message 10092.
     */
    private void requestProductInfo(final String gradeCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.getSetPriceV2(apkType, channelType, "", gradeCode, "");
                handler.sendMessage(handler.obtainMessage(10092, result));
            }
        }).start();
    }

    /**
     * The result returns as message 10088.
     */
    private void requestQrCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.getQrCodeTicket();
                handler.sendMessage(handler.obtainMessage(10088, result));
            }
        }).start();
    }


}

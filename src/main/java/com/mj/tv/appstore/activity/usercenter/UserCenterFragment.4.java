package com.mj.tv.appstore.activity.usercenter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.app.util.DateUtil;
import com.mj.payment.util.JsonUtils;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.SelectLoginActivity;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.manager.prefs.PreferenceHelper;
import com.mj.tv.appstore.pojo.User;
import com.remote.sdk.core.callback.CallbackRequest;
import com.remote.sdk.core.callback.ResultCallback;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener, ResultCallback {

    private String userIdLabel = "";

    private String boundPhone = "";

    private Integer days = 0;

    private String expireDate = "";

    private String productName = "";

    private String bindPhoneImageUrl = "";

    private Timer codeTimer;

    private TimerTask codeTimerTask;

    private static Thread pollThread;

    private Integer pollCount = 0;

    private ResultPoller resultPoller = new ResultPoller();

    private String userId = "";

    private String codeCallBackId;

    private String oldObjId;

    private String apkType;

    private String channelType;

    private ImageView firstGradeImage;

    private ImageView bindPhoneImageView;

    private ImageView bindPhoneImageViewAlt;

    private ImageView priceCardTwo;

    @Override
    public void onDataReceived(CallbackRequest request, String result) {
        // The request runs off the main thread, and its result reaches the handler as code 10090.
        new Thread(new Runnable(){
            @Override
            public void run() {
                final String returnInfo = ApiClient.requestByCallbackResult(result);
                Log.e("aaaaaaaaaaaaa",returnInfo);
                handler.sendMessage(handler.obtainMessage(10090,returnInfo));
            }
        }).start();
    }

    /**
     * Requests the user info over and over while pollThread is the running thread.
     */
    public class ResultPoller implements Runnable {

        public void stop() {
            pollThread = null;
        }

        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            // pollThread is static and shared with CodePoller. This loop ends once pollThread
            // holds any other thread or null, so starting either poller or calling stop() on
            // either ends it. Requests follow each other with no delay, and each response is
            // posted as code 200.
            while (pollThread == thisThread) {
                final String returnInfo = ApiClient.queryUserInfo(apkType, channelType, pollCount + "", sessionId);
                handler.obtainMessage(200, returnInfo).sendToTarget();
            }
        }
    }

    /**
     * Requests the code callback over and over while pollThread is the running thread.
     */
    public class CodePoller implements Runnable {

        public void stop() {
            pollThread = null;
        }

        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            // The same shared-thread rule as ResultPoller applies here, and responses are posted
            // as code 900.
            while (pollThread == thisThread) {
                final String returnInfo = ApiClient.queryCodeCallback(codeCallBackId);
                handler.obtainMessage(900, returnInfo).sendToTarget();
            }
        }
    }

    @TargetApi(17)
    private void handleUserInfo(String info) {

        try {
            if (!TextUtils.isEmpty(info)) {
                JSONObject jsonObjec = new JSONObject(info);
                // An "unlogined" response restarts polling and returns before pollCount is
                // incremented.
                if (jsonObjec.has("unlogined")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG", "unlogined");
                            startUserInfoPolling();
                        }
                    }).start();
                    return;
                }

                //构建User对象
                User user = (User) JsonUtils.fromJson(info, User.class);
                if (user != null) {
                    // Only TV, PHONE and PAD devices record an update time, in epoch milliseconds
                    // under a key for each type.
                    String deviceType = DeviceUtils.getDeviceType(mActivity);
                    PreferenceHelper.put(mActivity, "ID", user.getUserId());
                    if (TextUtils.equals("TV", deviceType)) {
                        PreferenceHelper.put(mActivity, "UPDATETIMETV", (new Date()).getTime());
                    } else if (TextUtils.equals("PHONE", deviceType)) {
                        PreferenceHelper.put(mActivity, "UPDATETIMEPHONE", (new Date()).getTime());
                    } else if (TextUtils.equals("PAD", deviceType)) {
                        PreferenceHelper.put(mActivity, "UPDATETIMEPAD", (new Date()).getTime());
                    }
                    if (!TextUtils.isEmpty(user.getuPhoneNum())) {
                        PreferenceHelper.put(mActivity, "PHONE", user.getuPhoneNum());
                    }
                    bindPhoneImageUrl = user.getBindPhoneImageUrl();
                    codeCallBackId = user.getCodeCallBackId();
                    userId = user.getuCode();
                    if (bindPhoneImageView != null && bindPhoneImageViewAlt != null && !TextUtils.isEmpty(bindPhoneImageUrl)) {
                        loadImage(bindPhoneImageView, bindPhoneImageUrl);
                        loadImage(bindPhoneImageViewAlt, bindPhoneImageUrl);
                    }

                    oldObjId = user.getpGrade();

                    // An empty grade clears "userGrade" but leaves "historyPage" as it was.
                    if (!TextUtils.isEmpty(oldObjId)) {
                        PreferenceHelper.put(mActivity, "userGrade", oldObjId);
                        PreferenceHelper.put(mActivity, "historyPage", getGradeByCode(oldObjId));
                    } else {
                        PreferenceHelper.put(mActivity, "userGrade", "");
                    }

                    if (!TextUtils.isEmpty(user.getpName())) {
                        PreferenceHelper.put(mActivity, "setPriceApkName", user.getpName());
                    } else {
                        PreferenceHelper.put(mActivity, "setPriceApkName", "");
                    }
                }

                // The ID label is built only from the first response that gets through parsing.
                // pollCount counts such responses and is also sent with every poll request.
                if (pollCount == 0 && user != null) {
                    String uCode = user.getuCode();
                    if (!TextUtils.isEmpty(uCode)) {
                        String translateValue = getString(R.string.user_center_userId_tv_name_01);
                        if (channelType.equals("BH_PHONE_DLS")) {
                            // The prefix is stripped and the rest parsed as an int, so "YH000123"
                            // shows as 123. A remainder that is not a number throws into the outer
                            // catch, which restarts user info polling.
                            translateValue += "<font color=\"#ffff00\">" + Integer.parseInt(uCode.replace("AGENT", "")) + "</font>";
                        } else if (uCode.contains("YH")) {
                            translateValue += "<font color=\"#ffff00\">" + Integer.parseInt(uCode.replace("YH", "")) + "</font>";
                        } else {
                            translateValue += "<font color=\"#ffff00\">" + Integer.parseInt(uCode.replace("MJ", "")) + "</font>";
                        }

                        translateValue += getString(R.string.user_center_userId_tv_name_02);
                        userIdLabel = translateValue;
                    } else {
                        String translateValue = getString(R.string.user_center_userId_tv_name_01) + "    " + getString(R.string.user_center_userId_tv_name_02);
                        userIdLabel = translateValue;
                    }
                }

                // These locals shadow the fields. The fields change only through the this.
                // assignments, and only when a user was parsed.
                String expireDate = "";
                String productName = "";
                String phone = "";
                if (user != null) {
                    productName = user.getpName();
                    expireDate = user.getpEndTime();
                    this.expireDate = expireDate;
                    this.productName = productName;
                    phone = user.getuPhoneNum();
                    boundPhone = phone;
                }
                // The day count is stored only when the end date parses. A bad date leaves days
                // and the stored "days" value unchanged, and an empty end time resets both to 0.
                if (!TextUtils.isEmpty(expireDate)) {
                    try {
                        Date endDate = DateUtil.parseDate(expireDate);
                        days = DateUtil.daysBetween(new Date(), endDate);
                        PreferenceHelper.put(mActivity, "days", days);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    days = 0;
                    PreferenceHelper.put(mActivity, "days", days);
                }
                boundPhone = phone;
                // The bind-phone image URL is kept only while no phone number is bound.
                if (TextUtils.isEmpty(boundPhone)) {
                    bindPhoneImageUrl = user.getBindPhoneImageUrl();
                } else {
                    bindPhoneImageUrl = "";
                }

                pollCount++;
            }
        } catch (Exception e) {
            // Any exception while parsing or storing restarts polling on a new thread. Fields and
            // preferences written before the exception keep their new values.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "error");
                    startUserInfoPolling();
                }
            }).start();
        }
    }

    public void startUserPolling() {
        // codeTimerTask is shared with startCodePolling, so starting either one cancels the
        // other's task.
        if (null != codeTimerTask) {
            codeTimerTask.cancel();
        }
        codeTimer = new Timer();
        codeTimer.purge();

        codeTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 300;
                handler.sendMessage(msg);
            }
        };

        // The first tick comes after 10 s and then every 10 s, each posting code 300.
        codeTimer.schedule(codeTimerTask, 10 * 1000, 10 * 1000);
    }

    public void startCodePolling() {
        // codeTimerTask is shared with startUserPolling, so starting either one cancels the
        // other's task.
        if (null != codeTimerTask) {
            codeTimerTask.cancel();
        }
        codeTimer = new Timer();
        codeTimer.purge();

        codeTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 800;
                handler.sendMessage(msg);
            }
        };

        // The first tick comes after 3 s and then every 3 s, each posting code 800.
        codeTimer.schedule(codeTimerTask, 3 * 1000, 3 * 1000);
    }

    /**
     * Lets the user info poller run for half a second, then stops it.
     */
    public void startUserInfoPolling() {
        // This replaces the shared pollThread, which also ends a running CodePoller loop. The
        // sleep blocks the caller for 500 ms, and handleUserInfo calls this only from a fresh
        // thread.
        pollThread = new Thread(resultPoller);
        pollThread.start();
        try {
            Thread.sleep(500);
            resultPoller.stop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否初始化成功
     */
    public boolean funInitDone = false;

    /**
     * 账号配置
     */
    public com.funshion.sdk.a.a_2 funLoginHelper;

    private boolean funSdkEnabled = false;

    public void initFunSdk(){
        try{
            funLoginHelper = com.funshion.sdk.a.a_2.ip();
            funLoginHelper.D(funSdkEnabled);
            funLoginHelper.a(mActivity, new com.funshion.sdk.a.a.a_2() {
                @Override
                public void bx(String s) {
                    funInitDone = true;
                }

                @Override
                public void g(int i, String s) {
                    funInitDone = false;
                    Log.e("funsdkhelper",i + " " + s);
                }
            });
        }catch (Exception e){
            Log.e("aaaaaaaaaaaaa",e.getMessage());
        }
    }

    private String lastCallbackText = "";

    @Override
    public void onTextReceived(String textData, byte[] binaryData) {
        // Null text is ignored, so the last non-null text stays.
        if (textData != null) {
            lastCallbackText = textData;
        }
    }

    private void fetchUserCenterData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String returnInfo = ApiClient.getSetPrice(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(100, returnInfo));
            }
        }).start();
    }

    @TargetApi(17)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_center_v3_imgBtn_fun_login) {
            // Clicks do nothing until the init callback has set funInitDone, and a failed init
            // leaves it false.
            if(funInitDone){
                com.funshion.sdk.a.e log = funLoginHelper.is();
                if(log == null){
                    funLoginHelper.a(mActivity,loginListener);
                } else {
                    if (log.getType() == 1) {
                        funLoginHelper.a(log, loginListener, true);
                    } else {
                        funLoginHelper.b(loginListener);
                    }
                }
            }
        } else if (v.getId() == R.id.user_center_v3_imgBtn_kf) {
            showUserCenterDialog(1, R.layout.user_center_v3_kf_dialog);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_change_code) {
            showUserCenterDialog(2, R.layout.user_center_v3_activity_dialog);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_safety) {
            // On the channels matched here, the login page does not open when the stored login
            // flag is 1 or a phone number is stored. Other channels always open it.
            if (channelType.contains("PHONE_huawei")){
                Integer huaweiloginFlag = (Integer) PreferenceHelper.get(getActivity(), "huaweiloginFlag", 0);
                if (huaweiloginFlag == 1) {
                    Toast.makeText(mActivity,"你已登录华为账号",Toast.LENGTH_SHORT).show();
                    return;
                }
                String ph = (String) PreferenceHelper.get(getActivity(), "PHONE", "");
                if (!TextUtils.isEmpty(ph)) {
                    Toast.makeText(mActivity,"你已使用了手机账号进行登录",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Intent intent = new Intent(getActivity(), SelectLoginActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_setting) {
            showUserCenterDialog(4, R.layout.user_center_v3_setting_dialog);
        } else if (v.getId() == R.id.iv_first_grade || v.getId() == R.id.iv_second_grade
                || v.getId() == R.id.iv_third_grade || v.getId() == R.id.iv_fourth_grade
                || v.getId() == R.id.iv_fifth_grade || v.getId() == R.id.iv_sixth_grade) {
            // grade buttons are not handled here
        }
    }

    public void showUserCenterDialog(Integer dialogId, int layoutId) {
        // Id 3 and unknown ids inflate the layout but show nothing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View convertView = View.inflate(mActivity, layoutId, null);
        if (dialogId == 1) {
            showKefuDialog(convertView, builder);
        } else if (dialogId == 2) {
            showActivityDialog(convertView, builder);
        } else if (dialogId == 3) {
            // type 3 shows no dialog
        } else if (dialogId == 4) {
            showSettingDialog(convertView, builder);
        } else if(dialogId == 5){
            showPolicy(convertView,builder);
        } else if(dialogId == 6){
            showAgreement(convertView,builder);
        }
    }

    private void showSetPriceImages(final String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            SetPriceRes setPriceRes = (SetPriceRes) JsonUtils.fromJson(info, SetPriceRes.class);
            // A missing result list throws into the catch, and no card is bound.
            for (int i = 0; i < setPriceRes.getResult().size(); i++) {
                final SetPriceApk setPriceApk = setPriceRes.getResult().get(i);
                boolean needShowPadLayout = false;
                // On the "XiaoMi" channel, up to 31 days left shows every entry and 32 to 365 days
                // hides entries whose deadline is "365". More than 365 days hides all entries. For
                // example days = 200 skips a "365" entry but shows a "30" one.
                if (TextUtils.equals("XiaoMi", channelType)) {
                    if (days <= 31) {
                        needShowPadLayout = true;
                    } else if (31 < days && days <= 365) {
                        if (TextUtils.equals("365", setPriceApk.getDeadline())) {
                            needShowPadLayout = false;
                        } else {
                            needShowPadLayout = true;
                        }
                    }
                } else {
                    needShowPadLayout = true;
                }
                if (!needShowPadLayout) continue;
                // Only the first two entries are bound. If entry 0 is skipped, firstGradeImage
                // stays unbound, while entry 1 still binds priceCardTwo and pays with index 1.
                if (i == 0) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // Disk and memory caching are off, so every bind and every focus change
                        // fetches the picture again. Glide refuses loads for a destroyed activity,
                        // hence the finishing check.
                        RequestBuilder<Drawable> request = Glide.with(mActivity)
                                .load(setPriceApk.getV3_setprice_apk_user_center_picture())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                ;
                        request.into(firstGradeImage);
                    }
                    // Gaining focus shows the focus picture and losing it restores the normal one.
                    firstGradeImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                RequestBuilder<Drawable> request = Glide.with(mActivity)
                                        .load(setPriceApk.getV3_setprice_apk_user_center_picture_focus())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        ;
                                request.into(firstGradeImage);
                            } else {
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                RequestBuilder<Drawable> request = Glide.with(mActivity)
                                        .load(setPriceApk.getV3_setprice_apk_user_center_picture())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        ;
                                request.into(firstGradeImage);
                            }
                        }
                    });
                    firstGradeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPayment(0);
                        }
                    });
                } else if (i == 1) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        RequestBuilder<Drawable> request = Glide.with(mActivity)
                                .load(setPriceApk.getV3_setprice_apk_user_center_picture())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                ;
                        request.into(priceCardTwo);
                    }
                    // Gaining focus shows the focus picture and losing it restores the normal one.
                    priceCardTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                RequestBuilder<Drawable> request = Glide.with(mActivity)
                                        .load(setPriceApk.getV3_setprice_apk_user_center_picture_focus())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        ;
                                request.into(priceCardTwo);
                            } else {
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                RequestBuilder<Drawable> request = Glide.with(mActivity)
                                        .load(setPriceApk.getV3_setprice_apk_user_center_picture())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        ;
                                request.into(priceCardTwo);
                            }
                        }
                    });
                    priceCardTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPayment(1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.mj.tv.appstore.activity.usercenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.funshion.sdk.account.FunAccount;
import com.funshion.sdk.account.FunLoginHelper;
import com.funshion.sdk.account.FunUserInfo;
import com.funshion.sdk.account.callback.FunLoginListener;
import com.mj.payment.pojo.SetPriceApkV2;
import com.mj.payment.pojo.SetPriceResV2;
import com.mj.payment.util.JsonUtils;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.manager.prefs.PreferenceHelper;
import com.mj.tv.appstore.pojo.CodeCallBackBean;
import com.mj.tv.appstore.pojo.Dictionary;
import com.mj.tv.appstore.pojo.DictionaryRes;
import com.mj.tv.appstore.pojo.WeChatQrCodeAuth2;
import com.mj.tv.appstore.pojo.WechatQrCodeUserInfo;
import com.mj.tv.appstore.util.ActivityHelper;
import com.qrlogin.sdk.auth.wechat.WechatApi;
import com.qrlogin.sdk.auth.wechat.WechatAuthResult;
import com.qrlogin.sdk.auth.wechat.WechatCallback;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

// User centre screen: grade and price cards, WeChat QR login and scan polling.
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, WechatCallback {

    private String sessionId;
    private String userId = "";
    private String oldObjId;

    private String channelType;
    private String apkType;
    private Integer days = 0;

    private DictionaryRes dictionaryRes;

    private ImageView firstGradeImage;
    private ImageView priceCardTwo;
    private ImageView priceCardSix;
    private ImageView priceCardSeven;

    private ImageView bindPhoneImageView;
    private ImageView bindPhoneImageViewAlt;
    private ImageView wechatQrImage;

    private static Thread pollThread;
    private Integer pollCount = 0;

    private String userIdLabel = "";
    private String boundPhone = "";
    private String expireDate = "";
    private String productName = "";
    private String codeCallBackId;

    private ResultPoller resultPoller = new ResultPoller();
    private CodePoller codePoller = new CodePoller();

    private TimerTask codeTimerTask;
    private Timer codeTimer;

    private String bindPhoneImageUrl = "";
    private int selectedGrade = 0;
    private Bitmap bitmap;

    private WechatApi wechatApi;
    private RadioButton grade1Button;
    private RadioButton grade2Button;
    private RadioButton grade3Button;
    private RadioButton grade4Button;
    private RadioButton grade5Button;
    private RadioButton grade6Button;

    public FunLoginHelper funLoginHelper;

    private TextView tipBackView;
    private TextView tipBackView2;

    public boolean funInitDone = false;
    private boolean funSdkEnabled = false;

    final String[] saveMenuItems = {
            "保存图片"
    };

    private SetPriceResV2 priceResponse;
    private int focusUpId;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private LinearLayout mainLayout;
    private Dialog mDialog;
    private int position;
    private ImageView changeCodeImage;
    private ImageView customerServiceImage;
    private ActivityHelper activityHelper;
    private ImageView funLoginImage;
    private LinearLayout buttonLayout;

    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String lastCallbackText = "";
    private FunAccount funAccount;

    ImageView saveImageView = null;

    private WechatApi qrAuthApi = null;

    private boolean canScan = true;

    private String companyName = "";
    private String loginFlag = "false";

    private final static String timeFormat = "yyyyMMddHHmmss";

    private String power_stage = "";
    private String power_grade = "";
    private String power_subject = "";
    private String gradeCode = "";

    private boolean gradeChangePending = false;

    /**
     * Shares the static pollThread with CodePoller, so only one poller loop runs at a time.
     * Starting either poller replaces pollThread, and the older loop exits after its current
     * request returns.
     */
    public class ResultPoller implements Runnable {

        /**
         * Clears the shared handle, which also stops a running CodePoller, since both loops check
         * the same field.
         */
        public void stop() {
            pollThread = null;
        }

        /**
         * Keeps querying for as long as this thread is still the registered pollThread. Each reply
         * is posted to the handler as what=200, so parsing and UI work happen on the handler's
         * thread.
         */
        public void run() {
            final Thread currentThread = Thread.currentThread();
            while (pollThread == currentThread) {
                // pollCount is sent as its decimal text, e.g. 0 becomes "0".
                String userInfoResult = ApiClient.queryUserInfo(apkType, channelType, "" + pollCount, sessionId);
                handler.obtainMessage(200, userInfoResult).sendToTarget();
            }
        }
    }

    /**
     * Uses the same stop rule as ResultPoller. Replies are posted as what=900 and read by
     * handleCodeCallBack.
     */
    public class CodePoller implements Runnable {
        public void stop() {
            pollThread = null;
        }

        /**
         * There is no delay between requests, so the number of queries depends only on how long
         * the thread stays registered.
         */
        public void run() {
            final Thread currentThread = Thread.currentThread();
            while (pollThread == currentThread) {
                String codeResult = ApiClient.queryCodeCallback(codeCallBackId);
                handler.obtainMessage(900, codeResult).sendToTarget();
            }
        }
    }

    /**
     * Every network reply from a worker thread ends up here as a what code, so the handle* methods
     * can touch views. Unknown codes are dropped silently.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message message) {
            String result;
            switch (message.what) {
                case 9999:
                    result = (String) message.obj;
                    handleActivityData(result);
                    break;
                case 10096:
                    result = (String) message.obj;
                    logPayload(result);
                    break;
                case 100:
                    result = (String) message.obj;
                    showSetPriceImages(result);
                    break;
                case 200:
                    result = (String) message.obj;
                    handleUserInfo(result);
                    break;
                case 400:
                    result = (String) message.obj;
                    showKefuPics(result);
                    break;
                // Restarts user-info polling, which swaps pollThread and ends any code poller
                // still looping.
                case 300:
                    Log.i("TAG", "10秒刷新一次!");
                    startUserInfoPolling();
                    break;
                //检测桌面端扫码结果
                case 900:
                    result = (String) message.obj;
                    handleCodeCallBack(result);
                    break;
                // Starts a short code-callback poll. See startCodePolling2 for how long it lasts.
                case 800:
                    Log.i("TAG", "3秒刷新一次!");
                    startCodePolling2();
                    break;
                case 10086:
                    result = (String) message.obj;
                    showResultMessage(result);
                    break;
                case 10087:
                    result = (String) message.obj;
                    handleBindResult(result);
                    break;
                case 10088:
                    result = (String) message.obj;
                    handleLoginToken(result);
                    break;
                case 10089:
                    result = (String) message.obj;
                    handleWechatTicket(result);
                    break;
                // 10090 goes to handleWeChatAuth (bean parsing), while 10095 goes to
                // handleWechatAuth (raw JSON). The names differ only in letter case.
                case 10090:
                    result = (String) message.obj;
                    handleWeChatAuth(result);
                    break;
                case 10091:
                    result = (String) message.obj;
                    handleUserInfo2(result);
                    break;
                //处理价格数据
                case 10092:
                    result = (String) message.obj;
                    handleSetPriceResponse(result);
                    break;
                case 10093:
                    result = (String) message.obj;
                    handleDictionaryResponse(result);
                    break;
                case 10094:
                    result = (String) message.obj;
                    startWechatQrScan(result);
                    break;
                case 10095:
                    result = (String) message.obj;
                    handleWechatAuth(result);
                    break;
            }
        }
    };

    /**
     * The SDK callbacks may arrive off the UI thread. The toast is posted to the UI thread, and
     * the network report runs on its own thread.
     */
    private FunLoginListener loginListener = new FunLoginListener() {
        @Override
        public void onLoginSuccess(final FunUserInfo funUserInfo) {
            String temp = "funUserName=" + funUserInfo.getFunUserName()
                    + ", funUserType=" + funUserInfo.getFunUserType() + ", gameLoginId="
                    + funUserInfo.getGameLoginId() + ", gamePwd=" + funUserInfo.getGamePwd();

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The account id, password and name are reported together with appConfig's
                    // authority. The result is not read.
                    ApiClient.reportFunLogin(funUserInfo.getGameLoginId(), funUserInfo.getGamePwd(),
                            funUserInfo.getFunUserName(), appConfig.getAuthority());
                }
            }).start();
        }

        @Override
        public void onLoginFailed(int resultCode, String reason) {
            Log.e("funsdkhelper", resultCode + " " + reason);
        }

        @Override
        public void onLogout(int resultCode) {
        }
    };

    private void logPayload(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                Log.e("aaaaaaaaaaaaa", result);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles the what=10095 reply from checkQrCodeAuth. If "openid" or "access_token" is missing,
     * getString throws, the exception is swallowed, and no bind request is made.
     */
    private void handleWechatAuth(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                requestUserInfo(openId, accessToken);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Binds the WeChat identity to the stored "u_code" preference ("" when it was never saved).
     * The reply goes to what=10096, which only logs it.
     */
    private void requestUserInfo(final String openId, final String accessToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String code = (String) PreferenceHelper.get(getActivity(), "u_code", "");
                    String result = ApiClient.bindWechatUser(openId, accessToken, code);
                    handler.obtainMessage(10096, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Handles what=10094. All five keys (appid, scope, noncestr, timestamp, signature) must be
     * present, or nothing happens. It also does nothing while wechatApi is still null.
     */
    private void startWechatQrScan(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String appId = jsonObject.getString("appid");
                String scope = jsonObject.getString("scope");
                String nonceStr = jsonObject.getString("noncestr");
                String timeStamp = jsonObject.getString("timestamp");
                String signature = jsonObject.getString("signature");
                if (wechatApi == null) {
                    return;
                }
                wechatApi.requestQrCode(appId, scope, nonceStr, timeStamp, signature, new WechatCallback() {
                    @Override
                    public void onQrCodeReady(String url, byte[] data) {
                        Log.i("TAG", "=+++++++++++++++++++++++++++++++++++++++++++++=");
                        // Raw image bytes take priority. The url is used only when no bytes
                        // arrive, and it is read as a local file path, not a web address.
                        if (data != null) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (wechatQrImage != null) {
                                wechatQrImage.setVisibility(View.VISIBLE);
                                wechatQrImage.setImageBitmap(bmp);
                            }
                            Log.e("aaaaaaaaaaa", "wechat byte != null");
                        } else if (!TextUtils.isEmpty(url)) {
                            if (wechatQrImage != null) {
                                wechatQrImage.setVisibility(View.VISIBLE);
                                wechatQrImage.setImageURI(Uri.fromFile(new File(url)));
                            }
                        }
                    }

                    @Override
                    public void onQrCodeScanned() {
                        Toast.makeText(mActivity, "已扫描二维码", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onQrCodeResult(WechatAuthResult status, String code) {
                        Log.i("TAG", "--------------------------------------");
                        checkQrCodeAuth(code);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Exchanges the scan code for an access token off the UI thread. The reply comes back as
     * what=10095, which leads to handleWechatAuth and then requestUserInfo.
     */
    private void checkQrCodeAuth(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = ApiClient.getWechatAccessToken(code, apkType);
                    handler.obtainMessage(10095, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Maps a dictionary code to a grade number 1..6 by its Chinese grade name. It returns 0 when
     * the dictionary is not loaded, the code is not found, or the name is not one of the six
     * grades. Unlike the two lookups below, it does not filter by apkType.
     */
    private int getGradeByCode(String code) {
        if (dictionaryRes == null || dictionaryRes.getResult() == null) return 0;
        for (int k = 0; k < dictionaryRes.getResult().size(); k++) {
            if (dictionaryRes.getResult().get(k).getDiccode().equals(code)) {
                if (dictionaryRes.getResult().get(k).getDicname().equals("一年级")) {
                    return 1;
                } else if (dictionaryRes.getResult().get(k).getDicname().equals("二年级")) {
                    return 2;
                } else if (dictionaryRes.getResult().get(k).getDicname().equals("三年级")) {
                    return 3;
                } else if (dictionaryRes.getResult().get(k).getDicname().equals("四年级")) {
                    return 4;
                } else if (dictionaryRes.getResult().get(k).getDicname().equals("五年级")) {
                    return 5;
                } else if (dictionaryRes.getResult().get(k).getDicname().equals("六年级")) {
                    return 6;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the special rule of the first entry that belongs to this apkType and whose name
     * matches the grade. Entries with a null apk_type are skipped. A grade outside 1..6, or no
     * match, gives "". For example, grade 3 picks the first "三年级" entry for this apkType.
     */
    private String getSpecialRuleByGrade(int power_grade) {
        if (dictionaryRes == null || dictionaryRes.getResult() == null) return "";
        for (int k = 0; k < dictionaryRes.getResult().size(); k++) {
            if (dictionaryRes.getResult().get(k).getApk_type() != null) {
                if (dictionaryRes.getResult().get(k).getApk_type().equals(apkType)) {
                    if (power_grade == 1) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("一年级")) {
                            return dictionaryRes.getResult().get(k).getSpecialrule();
                        }
                    } else if (power_grade == 2) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("二年级")) {
                            return dictionaryRes.getResult().get(k).getSpecialrule();
                        }
                    } else if (power_grade == 3) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("三年级")) {
                            return dictionaryRes.getResult().get(k).getSpecialrule();
                        }
                    } else if (power_grade == 4) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("四年级")) {
                            return dictionaryRes.getResult().get(k).getSpecialrule();
                        }
                    } else if (power_grade == 5) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("五年级")) {
                            return dictionaryRes.getResult().get(k).getSpecialrule();
                        }
                    } else if (power_grade == 6) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("六年级")) {
                            return dictionaryRes.getResult().get(k).getSpecialrule();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Uses the same matching as getSpecialRuleByGrade but returns the entry's diccode. The
     * fallback is "" as well.
     */
    private String getDicCodeByGrade(int power_grade) {
        if (dictionaryRes == null || dictionaryRes.getResult() == null) return "";
        for (int k = 0; k < dictionaryRes.getResult().size(); k++) {
            if (dictionaryRes.getResult().get(k).getApk_type() != null) {
                if (dictionaryRes.getResult().get(k).getApk_type().equals(apkType)) {
                    if (power_grade == 1) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("一年级")) {
                            return dictionaryRes.getResult().get(k).getDiccode();
                        }
                    } else if (power_grade == 2) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("二年级")) {
                            return dictionaryRes.getResult().get(k).getDiccode();
                        }
                    } else if (power_grade == 3) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("三年级")) {
                            return dictionaryRes.getResult().get(k).getDiccode();
                        }
                    } else if (power_grade == 4) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("四年级")) {
                            return dictionaryRes.getResult().get(k).getDiccode();
                        }
                    } else if (power_grade == 5) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("五年级")) {
                            return dictionaryRes.getResult().get(k).getDiccode();
                        }
                    } else if (power_grade == 6) {
                        if (dictionaryRes.getResult().get(k).getDicname().equals("六年级")) {
                            return dictionaryRes.getResult().get(k).getDiccode();
                        }
                    }
                }
            }
        }
        return "";
    }


    /**
     * Handles what=10093. After the dictionary loads, grade 1 is chosen by default and its prices
     * are requested. If this apkType has no grade-1 entry, the request is made with gradeCode "".
     */
    private void handleDictionaryResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                dictionaryRes = (DictionaryRes) JsonUtils.fromJson(result, DictionaryRes.class);
                //选择第一个年级
                gradeCode = getDicCodeByGrade(1);
                requestProductInfo(gradeCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the two cards firstGradeImage and priceCardTwo are filled. The first item matching
     * gradeCode goes to firstGradeImage. Every later match rebinds priceCardTwo, so the last one
     * wins. Any exception, including a null priceResponse, is printed and ends the binding partway
     * through.
     */
    private void bindPriceItems() {
        try {
            int block = -1;
            for (int i = 0; i < priceResponse.getResult().size(); i++) {
                final SetPriceApkV2 byF = priceResponse.getResult().get(i);
                // On the XiaoMi channel, items are hidden once days exceeds 31. For example,
                // days=100 hides only items with a "365" deadline, days=400 hides every item, and
                // days=20 hides none.
                if (TextUtils.equals("XiaoMi", channelType)) {
                    if (days > 31 && (days > 365 || TextUtils.equals("365", byF.getDeadline()))) {
                        continue;
                    }
                }
                // Items for grades other than the selected gradeCode never reach a card.
                if (!byF.getPower_grade().equals(gradeCode)) continue;

                if (block == -1) {
                    firstGradeImage.setNextFocusUpId(focusUpId);
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // Caching is skipped in both memory and disk, so each load fetches the
                        // picture again, and a changed image at the same URL shows up.
                        Glide.with(mActivity).load(byF.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(firstGradeImage);
                    }
                    // Focus swaps between the normal and focused pictures. Gaining focus also
                    // records that item's power_grade, power_stage and power_subject as the
                    // current selection.
                    firstGradeImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b) {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    Glide.with(mActivity).load(byF.getV3_setprice_apk_user_center_picture_focus()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(firstGradeImage);
                                }
                                power_grade = byF.getPower_grade();
                                power_stage = byF.getPower_stage();
                                power_subject = byF.getPower_subject();
                            } else {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    Glide.with(mActivity).load(byF.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(firstGradeImage);
                                }
                            }
                        }
                    });
                    // The click sets the selection again before paying, because the power_* fields
                    // may still hold another card's values. Card 0 pays through index 0.
                    firstGradeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            power_grade = byF.getPower_grade();
                            power_stage = byF.getPower_stage();
                            power_subject = byF.getPower_subject();
                            startPayment(0);
                        }
                    });
                    // From here on, block is no longer -1, so all later matches fall to the else
                    // branch.
                    block = i;
                } else {
                    priceCardTwo.setNextFocusUpId(focusUpId);
                    if (mActivity != null && !mActivity.isFinishing()) {
                        Glide.with(mActivity).load(byF.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(priceCardTwo);
                    }
                    priceCardTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b) {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    Glide.with(mActivity).load(byF.getV3_setprice_apk_user_center_picture_focus()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(priceCardTwo);
                                }
                                power_grade = byF.getPower_grade();
                                power_stage = byF.getPower_stage();
                                power_subject = byF.getPower_subject();
                            } else {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    Glide.with(mActivity).load(byF.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(priceCardTwo);
                                }
                            }
                        }
                    });

                    priceCardTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            power_grade = byF.getPower_grade();
                            power_stage = byF.getPower_stage();
                            power_subject = byF.getPower_subject();
                            // Card two always pays through index 1, whichever later item was bound
                            // last.
                            startPayment(1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles what=10092. The parsed response is kept in priceResponse, because bindPriceItems
     * reads it from the field.
     */
    private void handleSetPriceResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                priceResponse = (SetPriceResV2) JsonUtils.fromJson(result, SetPriceResV2.class);
                bindPriceItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles what=900. State 1 shows the "scanned" toast only once, because canScan blocks
     * repeats until a state 2 arrives. Other states are ignored, and parse errors are swallowed.
     */
    private void handleCodeCallBack(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                CodeCallBackBean codeCallBackBean = (CodeCallBackBean) JsonUtils.fromJson(result, CodeCallBackBean.class);
                if (codeCallBackBean != null) {
                    if (codeCallBackBean.getState() == 1 && canScan) {
                        canScan = false;
                        Toast.makeText(mActivity, "扫码成功，请在手机端进行操作", Toast.LENGTH_LONG).show();
                    } else if (codeCallBackBean.getState() == 2) {
                        canScan = true;
                        startUserInfoPolling();
                        Toast.makeText(mActivity, codeCallBackBean.getResult_msg(), Toast.LENGTH_LONG).show();
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        if (codeTimerTask != null) codeTimerTask.cancel();
                        // The timer is nulled after cancel because a cancelled Timer cannot be
                        // scheduled again. A later code flow needs a new one.
                        if (codeTimer != null) {
                            codeTimer.purge();
                            codeTimer.cancel();
                            codeTimer = null;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs on the handler's thread. The sleep blocks that thread for about 500 ms, while
     * CodePoller keeps querying. stop() then ends the loop, along with any ResultPoller still
     * registered.
     */
    private void startCodePolling2() {
        pollThread = new Thread(codePoller);
        pollThread.start();
        try {
            Thread.sleep(500);
            codePoller.stop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles what=10091. The parsed user info is not used further.
     */
    private void handleUserInfo2(String result) {
        if (!TextUtils.isEmpty(result)) {
            WechatQrCodeUserInfo wechatQrCodeUserInfo = (WechatQrCodeUserInfo) JsonUtils.fromJson(result, WechatQrCodeUserInfo.class);
        }
    }

    /**
     * Handles what=10090. A null parse result is skipped. Otherwise the openid and access token go
     * to requestInBackground.
     */
    private void handleWeChatAuth(String result) {
        if (!TextUtils.isEmpty(result)) {
            WeChatQrCodeAuth2 weChatQrCodeAuth = (WeChatQrCodeAuth2) JsonUtils.fromJson(result, WeChatQrCodeAuth2.class);
            if (weChatQrCodeAuth != null) {
                requestInBackground(weChatQrCodeAuth.getOpenid(), weChatQrCodeAuth.getAccess_token());
            }
        }
    }
}

/*
 * Drives a user-centre screen that shows subscription prices, account details and several dialogs,
 * taking session, app type and channel from the fragment arguments. Each network request runs on a
 * fresh worker thread and posts its raw string reply to handler under a numeric code, and handler
 * passes each code to a method that parses the reply and updates views on the main thread.
 * User-info and code-callback queries come from two Runnable pollers that share the static
 * pollThread. The shared codeTimer re-triggers them through messages 300 and 800. For xx_kb_zs app
 * types, the grade dictionary (10093) must arrive before grade-filtered prices (10092) can be
 * bound to the two price cards. onPause and onDestroy cancel the timer and reset pollCount, and
 * onResume starts a new user-info poll.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.funshion.sdk.account.FunAccount;
import com.funshion.sdk.account.FunLoginHelper;
import com.funshion.sdk.account.FunUserInfo;
import com.funshion.sdk.account.callback.FunLoginListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.mj.app.util.DateUtil;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceApkV2;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.pojo.SetPriceResV2;
import com.mj.payment.util.JsonUtils;
import com.mj.sdk.api.ApiClient;
import com.mj.sdk.config.RequestCodes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.ChangeCodeActivity;
import com.mj.tv.appstore.activity.ChangeGradeActivity;
import com.mj.tv.appstore.activity.MainActivity;
import com.mj.tv.appstore.activity.SelectLoginActivity;
import com.mj.tv.appstore.activity.TurnActivity;
import com.mj.tv.appstore.activity.YongUserAgreementActivity;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.pojo.ActivityDataBean;
import com.mj.tv.appstore.pojo.CodeCallBackBean;
import com.mj.tv.appstore.pojo.Dictionary;
import com.mj.tv.appstore.pojo.DictionaryRes;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.pojo.WeChatQrCodeAuth2;
import com.mj.tv.appstore.pojo.WechatQRCodeLoginToken;
import com.mj.tv.appstore.pojo.WechatQRCodeTicket;
import com.mj.tv.appstore.pojo.WechatQrCodeUserInfo;
import com.mj.tv.appstore.util.ActivityHelper;
import com.mj.tv.appstore.util.BackgroundTask;
import com.mj.tv.appstore.util.CodeCountDownTimer;
import com.mj.tv.appstore.util.CodecUtils;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.util.PermissionUtils;
import com.mj.tv.appstore.util.WxSignUtils;
import com.qrlogin.sdk.auth.wechat.WechatApi;
import com.qrlogin.sdk.auth.wechat.WechatAuthResult;
import com.qrlogin.sdk.auth.wechat.WechatCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

// User centre screen: grade and price cards, WeChat QR login and scan polling.
/**
 * Subscription page of the user center. Grade tabs, price cards, login and service images are
 * wired in initView. Every network request runs on its own new thread and hands its raw result to
 * handler under a numeric code (900, 10088, 10089, 10091, 10092), so view updates are left to the
 * handler.
 *
 * User center screen. It shows the phone binding dialog with register, login and forgot-password
 * tabs. Network calls run on worker threads, and each result is posted to handler under its own
 * message code.
 *
 * This class handles clicks itself and receives async results through WechatCallback. Poll
 * replies arrive separately, through the handler, as message 900.
 *
 * User center fragment that builds the customer service, activity and safety dialogs. Network
 * lookups run on plain worker threads and hand their results to the handler as messages 400, 900
 * and 10093.
 *
 * User center screen. It holds the settings dialog, payment entry, permission handling for saving
 * a bitmap, and background pollers. The pollers share one static pollThread.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, WechatCallback {

    /**
     * Taken from the "JSESSIONID" argument. It is sent with every user-info poll and
     * activity-status query, and is passed on to the payment and grade-change activities.
     */
    private String sessionId;
    /**
     * Starts empty and is replaced by the user's uCode on each parsed user-info reply. It is sent
     * as "userId" with verify-code and phone-auth requests, so a request made before the first
     * reply carries the empty string.
     */
    private String userId = "";
    /**
     * The user's current grade code (pGrade) from the latest user-info reply. It is stored under
     * the "userGrade" preference and passed to ChangeGradeActivity as "oldObjId".
     */
    private String oldObjId;

    /**
     * Both values come from the fragment arguments and are dereferenced in initView with contains
     * and equals without a null check, so the arguments must supply them. channelType selects the
     * company name, the Fun login flow, the Huawei payment path and several per-channel layout
     * rules.
     */
    private String channelType;
    /**
     * A value containing "xx_kb_zs" enables the grade tabs and the dictionary-driven price flow.
     * Any other value uses the plain price list from fetchUserCenterData. The exact value also
     * picks the page background and is sent with most requests.
     */
    private String apkType;
    /**
     * Stays 0 when the arguments carry no "days"; any positive value hides the grade title row in
     * the xx_kb_zs layout.
     * When days is above 0 and boundPhone is empty, the bind dialog offers only the register tab.
     */
    private Integer days = 0;

    /**
     * Grade dictionary parsed from message 10093. While it is null, the three grade lookups return
     * 0 or "", so grade codes and names resolve only after that reply has been handled.
     */
    private DictionaryRes dictionaryRes;

    /**
     * The two price cards. Their pictures, focus and click listeners are replaced by
     * bindPriceItems or showSetPriceImages each time price data or the selected grade changes.
     * Leftover listeners from an earlier binding stay in place when a later binding skips a card.
     */
    private ImageView priceCardOne;
    private ImageView priceCardTwo;
    private ImageView safetyImage;
    private ImageView settingImage;

    /**
     * Both QR image views belong to the bind dialog and stay null until showBindDialog runs.
     * handleUserInfo reloads them only when both are non-null and the URL is not empty.
     */
    private ImageView bindPhoneImageView;
    private ImageView bindPhoneImageViewAlt;
    /**
     * Assigned when the activity dialog is inflated. The QR callback in startWechatQrScan checks
     * it for null before making it visible and setting the image.
     */
    private ImageView wechatQrImage;

    /**
     * Static, so it is shared by every instance of this class. A poller loop keeps running only
     * while this field points at its own thread. Assigning a new thread or null is therefore the
     * only stop signal, and no interrupt is used.
     */
    private static Thread pollThread;
    /**
     * Number of user-info replies parsed in the current cycle, sent as a string with each poll.
     * The user-id label is built only while it is 0. onPause, onDestroy and the safety dialog's
     * back button reset it.
     */
    private Integer pollCount = 0;

    /**
     * HTML text for the customer-service dialog. It is built on the first reply of a cycle, with
     * the numeric user id wrapped in a yellow font tag. It stays "" until such a reply arrives.
     */
    private String userIdLabel = "";
    /**
     * Phone number from the latest user-info reply, where empty means no phone is bound.
     * showKefuDialog writes a masked form back into it, so it can hold the masked value until the
     * next reply overwrites it.
     */
    private String boundPhone = "";
    /**
     * Raw pEndTime string from the latest reply. showKefuDialog rewrites it in place from
     * "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" when it parses.
     */
    private String expireDate = "";
    private String productName = "";
    /**
     * Id queried by CodePoller on every pass. It comes from the user-info reply, so a code poll
     * started before that reply sends null.
     */
    private String codeCallBackId;

    /**
     * Single Runnable instances, reused each time a new pollThread is created. Their stop() only
     * clears the static field, so calling it also ends whichever loop currently owns that field.
     */
    private UserInfoPoller userInfoPoller = new UserInfoPoller();
    private CodePoller codePoller = new CodePoller();

    /**
     * One shared slot for the periodic trigger. startUserPolling (message 300 every 10 s) and
     * startCodePolling (message 800 every 3 s) both cancel and replace it, so at most one of the
     * two schedules is active.
     */
    private TimerTask codeTimerTask;
    private Timer codeTimer;

    /**
     * URL of the phone-binding QR image. handleUserInfo keeps it only while no phone is bound and
     * sets it to "" otherwise. When it is empty, the bind dialog hides its scan hints.
     */
    private String bindPhoneImageUrl = "";
    /**
     * Bind-dialog mode: 0 before any tab is chosen, 1 register, 2 login, 3 forgot password. It
     * decides which fields confirm validates, which operate type is sent and which tip line shows
     * server messages.
     */
    private int selectedTab = 0;
    /**
     * Bitmap taken from a long-pressed service image. It is kept in a field so the save can finish
     * in onRequestPermissionsResult after the storage permission is granted. onDestroy sets it to
     * null.
     */
    private Bitmap bitmap;

    /**
     * Assigned at the end of initView, and used by both QR sign-in paths (startWechatQrScan and
     * sendWechatAuth). onDestroyView removes its listeners and detaches it.
     */
    private WechatApi wechatApi;
    /**
     * Six grade tabs. When tab n gains focus, its listener sets gradeCode to getDicCodeByGrade(n)
     * for n from 1 to 6 and rebinds the price cards.
     */
    private RadioButton grade1Button;
    private RadioButton grade2Button;
    private RadioButton grade3Button;
    private RadioButton grade4Button;
    private RadioButton grade5Button;
    private RadioButton grade6Button;

    /**
     * 账号配置
     */
    public FunLoginHelper funLoginHelper;

    /**
     * Message lines in the bind dialog. While selectedTab is 2 server messages go to tipBackView2,
     * and otherwise to tipBackView. Both stay null until showBindDialog has run.
     */
    private TextView tipBackView;
    private TextView tipBackView2;

    /**
     * 是否初始化成功
     */
    public boolean funInitDone = false;
    /**
     * Passed unchanged to funLoginHelper.D in initFunSdk.
     */
    private boolean funSdkEnabled = false;

    /**
     * Menu for the long-press dialog on service images. Index 0 is the save entry that its click
     * handler checks.
     */
    final String[] saveMenuItems = {
            "保存图片"
    };

    /**
     * Latest grade-aware price list from message 10092. bindPriceItems reads it again whenever a
     * grade tab gains focus, so switching tabs needs no new request.
     */
    private SetPriceResV2 priceResponse;
    /**
     * Id of the grade tab that most recently gained focus. bindPriceItems makes it the cards'
     * up-focus target, so pressing up from a card returns to that tab.
     */
    private int focusUpId;
    /**
     * Dismissed and set to null by handleBindResult's delayed step if it is showing.
     */
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    /**
     * Root layout whose background initView picks from apkType.
     */
    private LinearLayout mainLayout;
    /**
     * The bind-phone dialog. Each path that dismisses it also sets it to null, so a non-null value
     * means a bind dialog is open.
     */
    private Dialog mDialog;
    /**
     * Tab index from the arguments. Added to MainActivity.TAB_ID, it forms the view id that
     * up-focus leaves to.
     */
    private int position;
    private ImageView changeCodeImage;
    private ImageView customerServiceImage;
    private ActivityHelper activityHelper;
    private ImageView funLoginImage;
    /**
     * Service-image container inside the customer-service dialog. It is null until showKefuDialog
     * inflates it, and showKefuPics adds or hides children in it.
     */
    private LinearLayout buttonLayout;

    /**
     * Requested with request code 100. onRequestPermissionsResult matches that same code to resume
     * the pending save.
     */
    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Last non-null text passed to this class's own onQrCodeReady.
     */
    private String lastCallbackText = "";
    private FunAccount funAccount;

    ImageView saveImageView = null;

    private WechatApi qrAuthApi = null;

    /**
     * Limits the "scanned" toast for code-callback state 1 to one per scan. It becomes true again
     * on state 2, on the bind dialog's back button and in handleBindResult's delayed step.
     */
    private boolean canScan = true;

    /**
     * Chosen from channelType in initView and inserted at the start of the privacy-policy text.
     */
    private String companyName = "";
    /**
     * Sent as it is with each activity-status query.
     */
    private String loginFlag = "false";

    private final static String timeFormat = "yyyyMMddHHmmss";

    /**
     * Stage, grade and subject of the card that was last focused or clicked in bindPriceItems.
     * They are passed to the payment activity. Cards bound by showSetPriceImages never set them,
     * so there they remain "".
     */
    private String power_stage = "";
    private String power_grade = "";
    private String power_subject = "";
    /**
     * Dictionary code of the selected grade. bindPriceItems shows only price items whose
     * power_grade equals it. It is "" until the dictionary reply or a tab focus sets it.
     */
    private String gradeCode = "";

    /**
     * Set by the change-grade button in settings. After a successful login reply while it is set,
     * handleBindResult opens ChangeGradeActivity and clears it.
     */
    private boolean gradeChangePending = false;

    /**
     * Requests the user info over and over while pollThread is the running thread.
     * Same stop rule as CodePoller: the loop lives only while pollThread is this thread. Results
     * arrive as message 200.
     * Shares the static pollThread with CodePoller, so only one poller loop runs at a time.
     * Starting either poller replaces pollThread, and the older loop exits after its current
     * request returns.
     */
    public class UserInfoPoller implements Runnable {

        public void stop() {
            pollThread = null;
        }

        public void run() {
            final Thread currentThread = Thread.currentThread();
            while (pollThread == currentThread) {
                // pollCount is sent as a string on each pass, so the server receives the count as
                // of that request. Requests follow one another with no pause, so a single 500 ms
                // window can issue several of them.
                String userInfoResult = ApiClient.queryUserInfo(apkType, channelType, "" + pollCount, sessionId);
                // The reply may be null or empty. It is still posted, and handleUserInfo skips
                // empty replies.
                handler.obtainMessage(200, userInfoResult).sendToTarget();
            }
        }
    }

    /**
     * 功能描述：轮询机制
     * Repeatedly queries the code callback and posts each result as message 900. The loop's only
     * exit condition is pollThread no longer being the running thread.
     * Uses the same stop rule as UserInfoPoller. Replies are posted as what=900 and read by
     * handleCodeCallBack.
     */
    public class CodePoller implements Runnable {
        public void stop() {
            pollThread = null;
        }

        public void run() {
            final Thread currentThread = Thread.currentThread();
            while (pollThread == currentThread) {
                // codeCallBackId is read again on each pass, so a new id from a user-info reply
                // applies to the next request. As with UserInfoPoller, requests follow one another
                // with no pause.
                String codeResult = ApiClient.queryCodeCallback(codeCallBackId);
                // 900: polling result message
                handler.obtainMessage(900, codeResult).sendToTarget();
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, and every
     * case runs there. Each case casts obj to String, so senders must post a String or null.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message message) {
            String result;
            // Codes that are not listed are ignored. 300 and 800 come from codeTimer, and every
            // other code carries a worker thread's raw reply.
            switch (message.what) {
                // Activity-status reply from requestActivityData, triggered by the activity
                // dialog's second option.
                case 9999:
                    result = (String) message.obj;
                    handleActivityData(result);
                    break;
                // Reply to the WeChat user bind, which is only logged.
                case 10096:
                    result = (String) message.obj;
                    logPayload(result);
                    break;
                // Plain price list, requested by fetchUserCenterData for app types without
                // xx_kb_zs.
                case 100:
                    result = (String) message.obj;
                    showSetPriceImages(result);
                    break;
                // User-info reply from UserInfoPoller. This is the main source of account state on
                // this screen.
                case 200:
                    result = (String) message.obj;
                    handleUserInfo(result);
                    break;
                // Service-image dictionary requested by loadKefuQq when the customer-service
                // dialog opens.
                case 400:
                    result = (String) message.obj;
                    showKefuPics(result);
                    break;
                // Fired every 10 s by startUserPolling. Each one starts a 500 ms user-info poll.
                case 300:
                    Log.i("TAG", "10秒刷新一次!");
                    startUserInfoPolling();
                    break;
                //检测桌面端扫码结果
                case 900:
                    result = (String) message.obj;
                    handleCodeCallBack(result);
                    break;
                // Starts a short code-callback poll. See startCodeCallbackPolling for how long it lasts.
                case 800:
                    Log.i("TAG", "3秒刷新一次!");
                    startCodeCallbackPolling();
                    break;
                // Verify-code reply from the bind dialog's get-code button.
                case 10086:
                    result = (String) message.obj;
                    showResultMessage(result);
                    break;
                // Register, login or reset reply from the bind dialog's confirm button.
                case 10087:
                    result = (String) message.obj;
                    handleBindResult(result);
                    break;
                // The next four codes form a chain: app token (10088), ticket (10089), auth result
                // (10090) and profile (10091). Each step's handler starts the next request.
                case 10088:
                    result = (String) message.obj;
                    handleLoginToken(result);
                    break;
                case 10089:
                    result = (String) message.obj;
                    handleWechatTicket(result);
                    break;
                case 10090:
                    result = (String) message.obj;
                    handleQrCodeAuth(result);
                    break;
                case 10091:
                    result = (String) message.obj;
                    handleWechatUserInfo(result);
                    break;
                //处理价格数据
                case 10092:
                    result = (String) message.obj;
                    handleSetPriceResponse(result);
                    break;
                // Grade dictionary from loadPriceGrade. Handling it starts the first price
                // request.
                case 10093:
                    result = (String) message.obj;
                    handleDictionaryResponse(result);
                    break;
                // QR sign-in parameters from loadWechatQrParams, followed by the access token
                // (10095) once the scan code has been exchanged.
                case 10094:
                    result = (String) message.obj;
                    startWechatQrScan(result);
                    break;
                case 10095:
                    result = (String) message.obj;
                    handleWechatAccessToken(result);
                    break;
            }
        }
    };

    /**
     * Passed to the login calls made by the Fun login button in onClick. On success it shows a
     * toast through the activity and reports the account on a worker thread.
     */
    private FunLoginListener loginListener = new FunLoginListener() {
        @Override
        public void onLoginSuccess(final FunUserInfo funUserInfo) {
            // The toast goes through runOnUiThread, so it shows whichever thread delivers the
            // callback.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The account id, password and name are reported together with manager's
                    // authority. The result is not read.
                    ApiClient.reportFunLogin(funUserInfo.getGameLoginId(), funUserInfo.getGamePwd(),
                            funUserInfo.getFunUserName(), manager.getAuthority());
                }
            }).start();
        }

        @Override
        public void onLoginFailed(int resultCode, String reason) {
            // Failures are only logged, with nothing shown to the user.
            Log.e("funsdkhelper", resultCode + " " + reason);
        }

        @Override
        public void onLogout(int resultCode) {
        }
    };

    /**
     * Handles message 10096. The bind reply is logged only when it is not empty, and nothing on
     * screen changes.
     */
    private void logPayload(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                Log.e("aaaaaaaaaaaaa", result);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles message 10095. A reply that lacks "openid" or "access_token" makes getString throw,
     * and the empty catch then skips binding without any message.
     */
    private void handleWechatAccessToken(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                bindWechatUser(openId, accessToken);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Binds the WeChat openid and token to the stored "u_code" preference, which is "" when it is
     * absent. The server reply is posted as 10096.
     */
    private void bindWechatUser(final String openId, final String accessToken) {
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
     * Handles message 10094. All five fields must be present, because a missing one throws into
     * the empty catch and no QR is requested. If wechatApi has not been assigned yet, the reply is
     * dropped.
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
                // This request uses its own anonymous callback rather than this class. Its results
                // therefore go to checkQrCodeAuth, not to this class's onQrCodeResult.
                wechatApi.requestQrCode(appId, scope, nonceStr, timeStamp, signature, new WechatCallback() {
                    @Override
                    public void onQrCodeReady(String url, byte[] data) {
                        Log.i("TAG", "=+++++++++++++++++++++++++++++++++++++++++++++=");
                        // Byte data takes priority over the URL. The URL branch treats the string
                        // as a local file path through Uri.fromFile, not as a web address.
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
                        // Shown on every scan event. This path has no canScan check.
                        Toast.makeText(mActivity, "已扫描二维码", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onQrCodeResult(WechatAuthResult status, String code) {
                        Log.i("TAG", "--------------------------------------");
                        // The status value is not inspected, so the code is exchanged whatever
                        // status came with it.
                        checkQrCodeAuth(code);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Exchanges the scan code for an access token off the UI thread. The reply comes back as
     * what=10095, which leads to handleWechatAccessToken and then bindWechatUser.
     */
    private void checkQrCodeAuth(final String code) {
        // The token request runs off the main thread. If it throws, nothing is posted and the flow
        // stops.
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
     * Maps a dictionary code to a grade number from 1 to 6 by matching the entry's dicname against
     * the six Chinese grade names. It returns 0 with no dictionary, no entry with that code, or an
     * unmatched name. It does not filter by apkType, so the first entry with that code decides.
     * Example: a code whose entry is named 三年级 gives 3.
     */
    private int getGradeByCode(String code) {
        // A dictionary that has not arrived yet, or one without a result list, gives 0 rather than
        // throwing.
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
     * Returns the specialrule of the first entry for the current apkType whose dicname matches
     * grade n. Entries with a null apk_type are skipped. Grades outside 1 to 6, or no match, give
     * "". Used for the name1 to name6 extras.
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
     * Same scan as getSpecialRuleByGrade, but it returns the dictionary code. Example: grade 1
     * returns the code of the current apkType's entry named 一年级. An unmatched grade gives "", and
     * bindPriceItems then keeps only items whose power_grade is also "".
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
     * Handles message 10093, which only the xx_kb_zs path requests. Grade 1 is preselected and its
     * prices requested. A parse failure is printed, gradeCode keeps its value, and no price
     * request is made.
     */
    private void handleDictionaryResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                dictionaryRes = JsonUtils.fromJson(result, DictionaryRes.class);
                //选择第一个年级
                gradeCode = getDicCodeByGrade(1);
                requestProductInfo(gradeCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the two cards priceCardOne and priceCardTwo are filled. The first item matching
     * gradeCode goes to priceCardOne. Every later match rebinds priceCardTwo, so the last one
     * wins. Any exception, including a null priceResponse, is printed and ends the binding partway
     * through.
     */
    private void bindPriceItems() {
        try {
            // Stays -1 until the first matching item has been bound to priceCardOne. After that it
            // only marks that the first card is taken.
            int block = -1;
            for (int i = 0; i < priceResponse.getResult().size(); i++) {
                final SetPriceApkV2 setPriceApk = priceResponse.getResult().get(i);
                // On the "XiaoMi" channel with more than 31 days left, items are dropped if days
                // exceed 365 or the item's deadline is "365". Example: days 100 drops only items
                // with deadline "365", days 400 drops every item, and days 20 keeps all of them.
                if (TextUtils.equals("XiaoMi", channelType)) {
                    if (days > 31 && (days > 365 || TextUtils.equals("365", setPriceApk.getDeadline()))) {
                        continue;
                    }
                }
                // Items for other grades are skipped, so switching tabs changes which items reach
                // the cards without a new request.
                if (!setPriceApk.getPower_grade().equals(gradeCode)) continue;

                if (block == -1) {
                    // Up-focus from the card returns to the grade tab whose focus caused this
                    // binding.
                    priceCardOne.setNextFocusUpId(focusUpId);
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // Caching is off in both Glide layers, so every bind and focus change
                        // downloads the picture again from its URL.
                        Glide.with(mActivity).load(setPriceApk.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(priceCardOne);
                    }
                    priceCardOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    Glide.with(mActivity).load(setPriceApk.getV3_setprice_apk_user_center_picture_focus()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(priceCardOne);
                                }
                                // Gaining focus already sets the payment fields, so they follow
                                // whichever card was last focused even if it is never clicked.
                                power_grade = setPriceApk.getPower_grade();
                                power_stage = setPriceApk.getPower_stage();
                                power_subject = setPriceApk.getPower_subject();
                            } else {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    Glide.with(mActivity).load(setPriceApk.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(priceCardOne);
                                }
                            }
                        }
                    });
                    priceCardOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            power_grade = setPriceApk.getPower_grade();
                            power_stage = setPriceApk.getPower_stage();
                            power_subject = setPriceApk.getPower_subject();
                            // Index 0 is passed to the payment activity as the "number" extra and
                            // identifies the first card.
                            startPayment(0);
                        }
                    });
                    block = i;
                } else {
                    priceCardTwo.setNextFocusUpId(focusUpId);
                    if (mActivity != null && !mActivity.isFinishing()) {
                        Glide.with(mActivity).load(setPriceApk.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(priceCardTwo);
                    }
                    priceCardTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    Glide.with(mActivity).load(setPriceApk.getV3_setprice_apk_user_center_picture_focus()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(priceCardTwo);
                                }
                                power_grade = setPriceApk.getPower_grade();
                                power_stage = setPriceApk.getPower_stage();
                                power_subject = setPriceApk.getPower_subject();
                            } else {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    Glide.with(mActivity).load(setPriceApk.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(priceCardTwo);
                                }
                            }
                        }
                    });

                    priceCardTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            power_grade = setPriceApk.getPower_grade();
                            power_stage = setPriceApk.getPower_stage();
                            power_subject = setPriceApk.getPower_subject();
                            // Index 1 identifies the second card, whichever matching item was
                            // bound to it last.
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
     * Handles message 10092. The parsed list is kept in priceResponse so later tab focus changes
     * can rebind from it. A parse failure leaves the previous list in place.
     */
    private void handleSetPriceResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                priceResponse = JsonUtils.fromJson(result, SetPriceResV2.class);
                bindPriceItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles message 900, the scan state of the bind QR. State 1 shows the "scanned" toast once
     * until canScan is reset. State 2 refreshes user info, shows the server message, closes the
     * bind dialog and stops the timer. Any other state, and any reply that cannot be parsed, is
     * ignored.
     */
    private void handleCodeCallBack(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                CodeCallBackBean codeCallBackBean = JsonUtils.fromJson(result, CodeCallBackBean.class);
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
                        // Cancelling the timer stops the 3-second 800 messages, so no further code
                        // polls start once the binding is done.
                        if (codeTimerTask != null) codeTimerTask.cancel();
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
     * Runs on the handler's thread and returns at once. A helper thread waits about 500 ms, while
     * CodePoller keeps querying, then stop() ends the loop unless another poller has been
     * registered since.
     */
    private void startCodeCallbackPolling() {
        // Replacing the shared field also ends any loop still running, including a UserInfoPoller.
        pollThread = new Thread(codePoller);
        final Thread started = pollThread;
        pollThread.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    // A poller started in the meantime keeps running.
                    if (pollThread == started) {
                        codePoller.stop();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void handleWechatUserInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            WechatQrCodeUserInfo wechatQrCodeUserInfo = JsonUtils.fromJson(result, WechatQrCodeUserInfo.class);
        }
    }

    /**
     * Handles what=10090. A null parse result is skipped. Otherwise the openid and access token go
     * to requestWechatUserInfo.
     */
    private void handleQrCodeAuth(String result) {
        if (!TextUtils.isEmpty(result)) {
            WeChatQrCodeAuth2 weChatQrCodeAuth = JsonUtils.fromJson(result, WeChatQrCodeAuth2.class);
            if (weChatQrCodeAuth != null) {
                requestWechatUserInfo(weChatQrCodeAuth.getOpenid(), weChatQrCodeAuth.getAccess_token());
            }
        }
    }

    /**
     * Fetches the WeChat profile for this openid and token, and posts the reply as 10091.
     */
    private void requestWechatUserInfo(final String openId, final String accessToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.getWechatProfile(openId,accessToken);
                handler.sendMessage(handler.obtainMessage(10091,result));
            }
        }).start();
    }

    /**
     * Handles message 10089. Only a ticket with errcode 0 and errmsg "ok" goes further. The string
     * to sign lists appid, noncestr, sdk_ticket and timestamp in alphabetical key order and is
     * signed with WxSignUtils. A reply without errmsg throws, because this method has no catch.
     */
    private void handleWechatTicket(String result) {
        if (!TextUtils.isEmpty(result)) {

            WechatQRCodeTicket ticket = JsonUtils.fromJson(result, WechatQRCodeTicket.class);
            if (ticket != null) {
                if (ticket.getErrcode() == 0 && ticket.getErrmsg().equals("ok")) {
                    // A UUID without its dashes has 32 hex characters, and the first 12 are used
                    // as the nonce.
                    String nonceStr = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                    // Unix time in seconds, zero-padded to at least 10 digits by the format.
                    String timestamp = String.format("%010d", System.currentTimeMillis() / 1000);
                    String signature = WxSignUtils.sign(
                            String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", "YOUR_WECHAT_APP_ID", nonceStr, ticket.getTicket(), timestamp));
                    sendWechatAuth(nonceStr, timestamp, signature);
                }

            }

        }
    }

    /**
     * wechatApi is assigned only at the end of initView, so this must not run before initView
     * has finished. This fragment is passed as the callback through its WechatCallback interface.
     */
    private void sendWechatAuth(String nonceStr, String timestamp, String signature) {
        wechatApi.requestQrCode("YOUR_WECHAT_APP_ID", "snsapi_userinfo", nonceStr, timestamp, signature, this);
    }

    /**
     * Handles message 10088. A parsed token starts the ticket fetch, and a reply that parses to
     * null stops the chain.
     */
    private void handleLoginToken(String result) {
        if (!TextUtils.isEmpty(result)) {

            WechatQRCodeLoginToken loginToken = JsonUtils.fromJson(result, WechatQRCodeLoginToken.class);
            if (loginToken != null) {
                fetchWechatTicket(loginToken.getAccess_token());
            }
        }
    }

    /**
     * Requests the SDK ticket for this access token off the main thread and posts the reply as
     * 10089 for handleWechatTicket.
     */
    private void fetchWechatTicket(String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.getWechatTicket(token);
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
        if (getArguments() != null) {
            sessionId = getArguments().getString("JSESSIONID");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
            // getInt returns 0 for a missing key, so absent "days" or "position" values become 0.
            days = getArguments().getInt("days");
            position = getArguments().getInt("position");
        }
        mainLayout = view.findViewById(R.id.user_center_v3_main_llayout);
        priceCardOne = view.findViewById(R.id.user_center_v3_product_01_iv);
        priceCardOne.setNextFocusRightId(R.id.user_center_v3_product_02_iv);
        priceCardTwo = (ImageView) view.findViewById(R.id.user_center_v3_product_02_iv);
        priceCardTwo.setNextFocusLeftId(R.id.user_center_v3_product_01_iv);
        priceCardTwo.setNextFocusRightId(R.id.user_center_v3_imgBtn_kf);
        funLoginImage = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_fun_login);
        customerServiceImage = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_kf);
        changeCodeImage = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_change_code);
        safetyImage = view.findViewById(R.id.user_center_v3_imgBtn_safety);
        settingImage = view.findViewById(R.id.user_center_v3_imgBtn_setting);
        activityHelper = new ActivityHelper(mActivity);
        funLoginImage.setOnClickListener(this);
        customerServiceImage.setOnClickListener(this);
        changeCodeImage.setOnClickListener(this);
        safetyImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);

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
            // Only xx_kb_zs shows the grade radio group. Its cards get their up-focus later from
            // bindPriceItems through focusUpId, while other app types point the cards at the main
            // tab here.
            gradeTitle.setBackgroundResource(R.drawable.price_bg);
            radioGroup.setVisibility(View.VISIBLE);
            if (days > 0) {
                gradeTitle.setVisibility(View.GONE);
            } else {
                gradeTitle.setVisibility(View.VISIBLE);
            }
        } else {
            priceCardOne.setNextFocusUpId(position + MainActivity.TAB_ID);
            priceCardTwo.setNextFocusUpId(position + MainActivity.TAB_ID);
            gradeTitle.setBackgroundResource(0);
            radioGroup.setVisibility(View.GONE);
        }
        // Every grade tab leads up to the main tab, including when the group is hidden.
        grade1Button.setNextFocusUpId(position + MainActivity.TAB_ID);
        grade2Button.setNextFocusUpId(position + MainActivity.TAB_ID);
        grade3Button.setNextFocusUpId(position + MainActivity.TAB_ID);
        grade4Button.setNextFocusUpId(position + MainActivity.TAB_ID);
        grade5Button.setNextFocusUpId(position + MainActivity.TAB_ID);
        grade6Button.setNextFocusUpId(position + MainActivity.TAB_ID);


        // A StateListDrawable uses the first entry whose states match, so order matters. A focused
        // tab shows its focus image, a checked tab without focus shows its "now" image, and the
        // empty set is the fallback.
        StateListDrawable drawable1 = new StateListDrawable();
        drawable1.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.first_grade_focus));
        drawable1.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.first_grade_focus));
        drawable1.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, getResources().getDrawable(R.drawable.first_grade_now));
        drawable1.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.first_grade_focus));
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

        // An empty BitmapDrawable replaces the radio indicator, so only the state background
        // images show.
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

        // Focus, not a click, selects a grade. Gaining focus sets gradeCode, rebinds the cards
        // from the cached priceResponse and leaves only this tab checked.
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

        // Devices whose type does not contain "TV" get fixed heights of 250, 180 and 200 px for
        // the side images. Their clickable images also stop taking focus in touch mode, so a
        // single tap fires the click.
        if (!DeviceUtils.getDeviceType(getActivity()).contains("TV")) {

            LinearLayout.LayoutParams centreParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250);
            customerServiceImage.setLayoutParams(centreParam);
            LinearLayout.LayoutParams buttomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180);
            LinearLayout.LayoutParams changeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
            safetyImage.setLayoutParams(buttomParams);
            changeCodeImage.setLayoutParams(changeParams);

            priceCardOne.setFocusableInTouchMode(false);
            priceCardTwo.setFocusableInTouchMode(false);
            funLoginImage.setFocusableInTouchMode(false);
            customerServiceImage.setFocusableInTouchMode(false);
            changeCodeImage.setFocusableInTouchMode(false);
            safetyImage.setFocusableInTouchMode(false);
            settingImage.setFocusableInTouchMode(false);
        }
        // Background per app type. Types matching none of these keep the layout's default
        // background.
        if (apkType.equals("yey_yy")) {
            mainLayout.setBackgroundResource(R.drawable.bg_yey);
        } else if (apkType.equals("xx_tb_zw")) {
            mainLayout.setBackgroundResource(R.drawable.user_center_v3_bg_zw);
        } else if (apkType.equals("xx_sw_as")) {
            mainLayout.setBackgroundResource(R.drawable.user_center_v3_bg_as);
        } else if (apkType.contains("kb_zs")) {
            mainLayout.setBackgroundResource(R.drawable.user_center_v3_kbzs);
        }

        if (channelType.contains("BH")) {
            companyName = "Example Company A";
        } else {
            companyName = "Example Company B";
        }

        // On channels containing "Fun", initFunSdk runs only while funInitDone is false. The login
        // image is shown only when funLoginHelper.is() returns null.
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

        // Whichever of the two images is visible becomes the up-focus exit to the main tab.
        if (funLoginImage.getVisibility() == View.VISIBLE) {
            funLoginImage.setNextFocusUpId(position + MainActivity.TAB_ID);
        } else {
            customerServiceImage.setNextFocusUpId(position + MainActivity.TAB_ID);
        }

        // User-info polling starts before any price request. For xx_kb_zs the price request waits
        // until the dictionary reply (10093) has been handled.
        startUserInfoPolling();
        if (apkType.contains("xx_kb_zs")) {
            loadPriceGrade();
        } else {
            fetchUserCenterData();
        }
        wechatApi = com.f.a.a.d.a_2.EP();
    }

    /**
     * Requests prices filtered by grade code, with the other filters passed empty, and posts the
     * reply as 10092.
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
     * First step of the token chain. The app token reply is posted as 10088 for handleLoginToken.
     */
    private void requestLoginToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.getWechatAppToken();
                handler.sendMessage(handler.obtainMessage(10088, result));
            }
        }).start();
    }

    /**
     * Builds the phone dialog with register (1), login (2) and forgot-password (3) tabs, where
     * type chooses the starting tab. It also replaces the shared timer with the 3-second code
     * polling. That polling is stopped by the back button or a state-2 scan reply, not by the
     * dialog closing for other reasons.
     */
    private void showBindDialog(int type) {
        // The dialog's QR can bind the phone too: poll its scan state while the dialog is up.
        startCodePolling();
        View view = View.inflate(mActivity, R.layout.bind_phone_dialog, null);
        mDialog = new Dialog(mActivity, R.style.user_center_v3_dialog_no_bg);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mDialog.getWindow()
                .getAttributes();
        // The dialog is 60 percent of the display width, so a 1920 px display gives a width of
        // 1152 px.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.6);
        mDialog.getWindow().setAttributes(attributes);
        mDialog.getWindow().setContentView(view);

        final TextView regTab = (TextView) view.findViewById(R.id.tv_reg);
        final TextView loginTab = (TextView) view.findViewById(R.id.tv_login);
        final TextView forgetTab = (TextView) view.findViewById(R.id.tv_forget_pwd);
        if (days > 0 && TextUtils.isEmpty(boundPhone)) {
            loginTab.setVisibility(View.GONE);
            forgetTab.setVisibility(View.GONE);
        }

        final RadioButton rbTip = (RadioButton) view.findViewById(R.id.rb_tip);
        // The tip radio button is hidden every time the dialog is built.
        rbTip.setVisibility(View.GONE);

        tipBackView = (TextView) view.findViewById(R.id.tv_tip_back);
        tipBackView2 = (TextView) view.findViewById(R.id.tv_tip_back_2);

        final TextView tipsText = (TextView) view.findViewById(R.id.tv_tips);
        final LinearLayout regPwdLayout = (LinearLayout) view.findViewById(R.id.lin_reg_pwd);
        final LinearLayout loginLayout = (LinearLayout) view.findViewById(R.id.lin_login);

        bindPhoneImageView = (ImageView) view.findViewById(R.id.iv_code);
        final Button getCodeButton = (Button) view.findViewById(R.id.btn_get_code);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final Button backButton = (Button) view.findViewById(R.id.btn_back);

        final EditText phoneEdit = (EditText) view.findViewById(R.id.edt_phone);
        final EditText pwdEdit = (EditText) view.findViewById(R.id.edt_pwd);
        final EditText confirmPwdEdit = (EditText) view.findViewById(R.id.edt_confirm_pwd);
        final EditText codeEdit = (EditText) view.findViewById(R.id.edt_code);

        final EditText loginPhoneEdit = (EditText) view.findViewById(R.id.edt_login_phone);
        final EditText loginPwdEdit = (EditText) view.findViewById(R.id.edt_login_pwd);
        bindPhoneImageViewAlt = (ImageView) view.findViewById(R.id.iv_code_login);

        final TextView forgetText = (TextView) view.findViewById(R.id.tv_forget);

        // Both QR views get the URL known at this moment, which may be empty. handleUserInfo loads
        // them again if a non-empty URL arrives while the dialog is open.
        loadImage(bindPhoneImageView, bindPhoneImageUrl);
        loadImage(bindPhoneImageViewAlt, bindPhoneImageUrl);

        TextView scanTipText = (TextView) view.findViewById(R.id.tv_saomao);
        TextView scanTipText2 = (TextView) view.findViewById(R.id.tv_saomao2);
        // The scan hints are shown only when there is a QR URL, which handleUserInfo keeps only
        // for users with no bound phone.
        if (TextUtils.isEmpty(bindPhoneImageUrl)) {
            scanTipText.setVisibility(View.GONE);
            scanTipText2.setVisibility(View.GONE);
        } else {
            scanTipText.setVisibility(View.VISIBLE);
            scanTipText2.setVisibility(View.VISIBLE);
        }

        // Any input field that gains focus asks the input method to show the keyboard, so moving
        // focus with a remote brings the keyboard up as well.
        View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(v, 0);
                }
            }
        };
        phoneEdit.setOnFocusChangeListener(focusChange);
        pwdEdit.setOnFocusChangeListener(focusChange);
        confirmPwdEdit.setOnFocusChangeListener(focusChange);
        codeEdit.setOnFocusChangeListener(focusChange);
        loginPhoneEdit.setOnFocusChangeListener(focusChange);
        loginPwdEdit.setOnFocusChangeListener(focusChange);
        forgetText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    forgetText.setTextColor(Color.RED);
                } else {
                    forgetText.setTextColor(Color.WHITE);
                }
            }
        });
        // Switches to forgot-password mode the same way the forgot tab's click does, without
        // clearing the entered fields.
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsText.setText("忘记密码");
                regPwdLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                selectedTab = 3;
            }
        });
        // On PAD and PHONE devices the tabs also switch on click. The focus listeners below switch
        // tabs on every device type.
        if (DeviceUtils.getDeviceType(mActivity).contains("PAD") || DeviceUtils.getDeviceType(mActivity).contains("PHONE")) {
            regTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsText.setText("请绑定手机以免VIP权限丢失");
                    regPwdLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    selectedTab = 1;
                }
            });
            loginTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regPwdLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    selectedTab = 2;
                }
            });
            forgetTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsText.setText("忘记密码");
                    regPwdLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    selectedTab = 3;
                }
            });
        }
        // Focus alone changes the mode, so moving across the tabs with a remote updates
        // selectedTab without any click.
        regTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tipsText.setText("请绑定手机以免VIP权限丢失");
                    regPwdLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    selectedTab = 1;
                }
            }
        });
        loginTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    regPwdLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    selectedTab = 2;
                }
            }
        });
        forgetTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tipsText.setText("忘记密码");
                    regPwdLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    selectedTab = 3;

                    // Only the forgot-password tab clears the shared register fields, and it does
                    // so each time it gains focus.
                    phoneEdit.setText("");
                    pwdEdit.setText("");
                    confirmPwdEdit.setText("");
                    codeEdit.setText("");
                }
            }
        });
        // Touch devices switch tabs directly; remote-controlled devices move focus instead
        if (DeviceUtils.getDeviceType(mActivity).contains("PAD") || DeviceUtils.getDeviceType(mActivity).contains("PHONE")) {
            // Only on touch devices does type pick the tab directly. Type 4 matches no branch
            // here, so no tab is set up and selectedTab keeps its previous value.
            if (type == 1) {
                tipsText.setText("请绑定手机以免VIP权限丢失");
                regPwdLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                selectedTab = 1;
            } else if (type == 2) {
                regPwdLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                selectedTab = 2;
            } else if (type == 3) {
                tipsText.setText("忘记密码");
                regPwdLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                selectedTab = 3;
            }
        } else {
            // Type 4 is treated like 1 here: focus moves to the register tab, and its focus
            // listener sets selectedTab.
            if (type == 4 || type == 1) {
                regTab.requestFocus();
            } else if (type == 2) {
                loginTab.requestFocus();
            } else if (type == 3) {
                forgetTab.requestFocus();
            }
        }

        getCodeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getCodeButton.setBackgroundResource(R.drawable.dialog_bind_phone_code_focus_bg);
                } else {
                    getCodeButton.setBackgroundResource(R.drawable.dialog_bind_phone_code_bg);
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, and the number format is left to the server.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    codeEdit.requestFocus();

                    // Register sends operate type "0" and forgot password sends "1". For any other
                    // selectedTab it stays "".
                    String operateTypeCopy = "";
                    if (selectedTab == 1) {
                        operateTypeCopy = "0";
                    } else if (selectedTab == 3) {
                        operateTypeCopy = "1";
                    }
                    final String operateType = operateTypeCopy;
                    // The phone text is read again on the worker thread when the request is built.
                    // The reply is posted as 10086 for showResultMessage.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String rest = ApiClient.sendVerifyCode(userId,
                                    operateType, phoneEdit.getText().toString());
                            handler.obtainMessage(10086, rest).sendToTarget();
                        }
                    }).start();

                    // The countdown starts as soon as the request is launched, whatever the
                    // request's outcome, with a total of 60000 ms and a step of 1000 ms.
                    new CodeCountDownTimer(getCodeButton, 60000, 1000).start();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register and forgot password share one form and one validation order: password,
                // then confirmation, then both 6 to 20 characters, then equal, then code present.
                // Example: "abc12" stops at the length toast. With selectedTab still 0 the click
                // does nothing.
                if (selectedTab == 1 || selectedTab == 3) {
                    if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(confirmPwdEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请确认密码", Toast.LENGTH_SHORT).show();
                    } else if (pwdEdit.getText().toString().length() < 6
                            || pwdEdit.getText().toString().length() > 20
                            || confirmPwdEdit.getText().toString().length() < 6
                            || confirmPwdEdit.getText().toString().length() > 20) {
                        Toast.makeText(mActivity, "密码在6位~20位", Toast.LENGTH_SHORT).show();
                    } else if (!confirmPwdEdit.getText().toString().equals(pwdEdit.getText().toString())) {
                        Toast.makeText(mActivity, "密码不一致", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        final Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("mobilephone", phoneEdit.getText().toString());
                        params.put("password", pwdEdit.getText().toString());
                        params.put("verifyCode", codeEdit.getText().toString());
                        if (selectedTab == 3) {
                            params.put("operatetype", "1");
                        } else {
                            params.put("operatetype", "0");
                        }
                        params.put("apkType", apkType);
                        params.put("channelType", channelType);
                        // authType "signup" is sent for both register and forgot password, so only
                        // operatetype "0" or "1" tells them apart.
                        params.put("authType", "signup");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String rest = ApiClient.phoneAuth(params);
                                // Every confirm path posts its reply as 10087 for
                                // handleBindResult.
                                handler.obtainMessage(10087, rest).sendToTarget();
                            }
                        }).start();
                    }
                } else if (selectedTab == 2) {
                    if (TextUtils.isEmpty(loginPhoneEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(loginPwdEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else {
                        final Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("mobilephone", loginPhoneEdit.getText().toString());
                        params.put("password", loginPwdEdit.getText().toString());
                        params.put("verifyCode", "");
                        params.put("operatetype", "0");
                        params.put("apkType", apkType);
                        params.put("channelType", channelType);
                        params.put("authType", "signin");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String rest = ApiClient.phoneAuth(params);
                                handler.obtainMessage(10087, rest).sendToTarget();
                            }
                        }).start();
                    }
                }
            }
        });

        // The back listener is attached after show() within the same main-thread call, so it is in
        // place before any click can be dispatched.
        mDialog.show();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //后退
                canScan = true;
                // Back closes the dialog and stops the 3-second code timer started at the top of
                // this method.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (codeTimerTask != null) {
                    codeTimerTask.cancel();
                }
                if (codeTimer != null) {
                    codeTimer.purge();
                    codeTimer.cancel();
                    codeTimer = null;
                }
            }
        });
    }

    /**
     * Fetches the WeChat QR sign-in parameters on a worker thread and posts them as message 10094.
     * If the call throws, the stack trace is printed and nothing is posted.
     */
    private void loadWechatQrParams() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String rest = ApiClient.getWechatQrParams(apkType);
                    handler.obtainMessage(10094, rest).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Handles message 10087. It shows resultMsg as a toast and in the active tab's tip line and
     * refreshes user info. After 1.5 s it closes the dialogs and may continue the grade-change
     * flow. A reply without resultMsg still gets the first refresh, then throws into the empty
     * catch.
     */
    private void handleBindResult(String rest) {
        try {
            if (!TextUtils.isEmpty(rest)) {
                final JSONObject jsonObject = new JSONObject(rest);
                startUserInfoPolling();
                Toast.makeText(mActivity, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                if (selectedTab == 2) {
                    tipBackView2.setText(jsonObject.getString("resultMsg"));
                } else {
                    tipBackView.setText(jsonObject.getString("resultMsg"));
                }
                startUserInfoPolling();
                // This Handler is created on the thread running handleMessage, so its delayed task
                // runs on that looper. runOnUiThread therefore runs its body at once when that is
                // the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                canScan = true;
                                if (null != alertDialog && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                    alertDialog = null;
                                }
                                if (null != mDialog && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                                try {
                                    // The success test is a substring match for 成功 in the server
                                    // message. From mode 0 it opens the login dialog, and from
                                    // mode 2 it opens the grade page.
                                    if (selectedTab == 0 && gradeChangePending &&
                                            jsonObject.getString("resultMsg").contains("成功")) {
                                        showBindDialog(2);
                                    }
                                    // Order matters: on touch devices, showBindDialog(2) above
                                    // sets selectedTab to 2 straight away, so this check can
                                    // also pass in the same run.
                                    if (selectedTab == 2 && gradeChangePending &&
                                            jsonObject.getString("resultMsg").contains("成功")) {
                                        gradeChangePending = false;

                                        Intent intent = new Intent(mActivity, ChangeGradeActivity.class);

                                        intent.putExtra("apkType", apkType);
                                        intent.putExtra("oldObjId", oldObjId);

                                        // Grade codes and display names for grades 1 to 6 go as
                                        // grade1 to grade6 and name1 to name6. Grades with no
                                        // dictionary entry are sent as "".
                                        intent.putExtra("grade1", getDicCodeByGrade(1));
                                        intent.putExtra("grade2", getDicCodeByGrade(2));
                                        intent.putExtra("grade3", getDicCodeByGrade(3));
                                        intent.putExtra("grade4", getDicCodeByGrade(4));
                                        intent.putExtra("grade5", getDicCodeByGrade(5));
                                        intent.putExtra("grade6", getDicCodeByGrade(6));
                                        intent.putExtra("name1", getSpecialRuleByGrade(1));
                                        intent.putExtra("name2", getSpecialRuleByGrade(2));
                                        intent.putExtra("name3", getSpecialRuleByGrade(3));
                                        intent.putExtra("name4", getSpecialRuleByGrade(4));
                                        intent.putExtra("name5", getSpecialRuleByGrade(5));
                                        intent.putExtra("name6", getSpecialRuleByGrade(6));

                                        intent.putExtra("JSESSIONID", sessionId);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }, 1500);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles message 10086, the verify-code reply. It shows a toast and the active tab's tip
     * line, and starts nothing else. A reply without resultMsg is ignored through the empty catch.
     */
    private void showResultMessage(String rest) {
        try {
            if (!TextUtils.isEmpty(rest)) {
                JSONObject jsonObject = new JSONObject(rest);
                Toast.makeText(mActivity, jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                if (selectedTab == 2) {
                    tipBackView2.setText(jsonObject.getString("resultMsg"));
                } else {
                    tipBackView.setText(jsonObject.getString("resultMsg"));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Callback that this class registers through sendWechatAuth. The status argument is not used.
     * The result string is sent to the server on a worker thread and the reply is posted as 10090
     * for handleQrCodeAuth.
     */
    @Override
    public void onQrCodeResult(WechatAuthResult request, String result) {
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
     * Handles message 200. An "unlogined" reply starts another short poll and returns. Otherwise
     * it stores user fields in preferences, refreshes the QR views, builds the id label on the
     * first reply and recomputes days, then increments pollCount. Any exception also starts
     * another poll straight away.
     */
    @TargetApi(17)
    private void handleUserInfo(String info) {

        try {
            if (!TextUtils.isEmpty(info)) {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("unlogined")) {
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
                User user = JsonUtils.fromJson(info, User.class);
                if (user != null) {
                    // The refresh time is stored under a key for each device type (TV, PHONE,
                    // PAD), and other device types store none.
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

                    // An empty grade clears "userGrade", which hides the change-grade button in
                    // settings. A present grade also stores its grade number as "historyPage", for
                    // example 3 for a code named 三年级, or 0 when the dictionary cannot map it.
                    oldObjId = user.getpGrade();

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

                // The label is built only on the first parsed reply of a cycle, while pollCount is
                // still 0.
                if (pollCount == 0 && user != null) {
                    String uCode = user.getuCode();
                    if (!TextUtils.isEmpty(uCode)) {
                        String translateValue = getString(R.string.user_center_userId_tv_name_01);
                        // The id shown is uCode with its prefix removed, parsed as an int, so
                        // leading zeros drop: "MJ000123" shows 123. BH_PHONE_DLS removes "AGENT",
                        // codes containing "YH" remove that, and all others remove "MJ". A code
                        // that does not parse throws into the outer catch, which polls again.
                        if (channelType.equals("BH_PHONE_DLS")) {
                            translateValue += "<font color=\"#ffff00\">" + Integer.parseInt(uCode.replace("AGENT", "")) + "</font>";
                        } else if (uCode.contains("YH")) {
                            translateValue += "<font color=\"#ffff00\">" + Integer.parseInt(uCode.replace("YH", "")) + "</font>";
                        } else {
                            translateValue += "<font color=\"#ffff00\">" + Integer.parseInt(uCode.replace("MJ", "")) + "</font>";
                        }

                        translateValue += getString(R.string.user_center_userId_tv_name_02);
                        userIdLabel = translateValue;
                    } else {
                        userIdLabel = getString(R.string.user_center_userId_tv_name_01) + "    " + getString(R.string.user_center_userId_tv_name_02);
                    }
                }

                // These locals shadow the fields of the same names, and both are updated together
                // only when a user was parsed.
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
                // days becomes DateUtil.daysBetween from now to the parsed end time and is stored
                // as "days". It later affects price filtering, the bind tabs, the change-grade
                // button and the payment extra. A missing end time sets 0, while a date that fails
                // to parse leaves the previous value.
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
                // The QR URL is kept only while no phone is bound, so a user with a bound phone
                // sees no QR in later dialogs.
                boundPhone = phone;
                if (TextUtils.isEmpty(boundPhone) && user != null) {
                    bindPhoneImageUrl = user.getBindPhoneImageUrl();
                } else {
                    bindPhoneImageUrl = "";
                }

                // Incremented only on this success path. The unlogined branch and errors leave it
                // unchanged.
                pollCount++;
            }
        } catch (Exception e) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "error");
                    startUserInfoPolling();
                }
            }).start();
        }
    }

    /**
     * Schedules message 300 every 10 s, starting after 10 s. Each message starts a 500 ms
     * user-info poll.
     */
    public void startUserPolling() {
        // codeTimerTask is shared with startCodePolling, so starting either one cancels the
        // other's task, and the previous timer is cancelled with it.
        if (null != codeTimerTask) {
            codeTimerTask.cancel();
        }
        if (codeTimer != null) {
            codeTimer.cancel();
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

        codeTimer.schedule(codeTimerTask, 10 * 1000, 10 * 1000);
    }

    /**
     * Schedules message 800 every 3 s, starting after 3 s. Each message starts a 500 ms
     * code-callback poll.
     */
    public void startCodePolling() {
        // codeTimerTask is shared with startUserPolling, so starting either one cancels the
        // other's task, and the previous timer is cancelled with it.
        if (null != codeTimerTask) {
            codeTimerTask.cancel();
        }
        if (codeTimer != null) {
            codeTimer.cancel();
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

        codeTimer.schedule(codeTimerTask, 3 * 1000, 3 * 1000);
    }

    /**
     * Lets the user info poller run for half a second, then stops it.
     */
    public void startUserInfoPolling() {
        // This replaces the shared pollThread, which also ends a running CodePoller loop. The
        // 500 ms wait runs on a helper thread, so the caller (often the handler's thread) is not
        // blocked.
        pollThread = new Thread(userInfoPoller);
        final Thread started = pollThread;
        pollThread.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    // A poller started in the meantime keeps running.
                    if (pollThread == started) {
                        userInfoPoller.stop();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Creates the SDK helper and registers an init callback with the activity. The callback's bx
     * method sets funInitDone, and g clears it and logs the code. The Fun login button stays inert
     * until funInitDone is true. An exception is only logged by its message.
     */
    public void initFunSdk(){
        try{
            funLoginHelper = FunLoginHelper.ip();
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

    /**
     * Callback for the sendWechatAuth flow. It only records the text, and the byte data is not
     * displayed.
     */
    @Override
    public void onQrCodeReady(String textData, byte[] binaryData) {
        if (textData != null) {
            lastCallbackText = textData;
        }
    }

    /**
     * Plain price list for app types without xx_kb_zs. The reply is posted as 100 for
     * showSetPriceImages.
     */
    private void fetchUserCenterData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String returnInfo = ApiClient.getSetPrice(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(100, returnInfo));
            }
        }).start();
    }

    /**
     * Handles clicks on the side images. The grade tabs are registered here too, but they act
     * through their focus listeners.
     */
    @TargetApi(17)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_center_v3_imgBtn_fun_login) {
            // Clicks before SDK init finishes are ignored. When is() returns null a login is
            // started. Otherwise account type 1 takes one call and other types another, and all of
            // them report to loginListener.
            if(funInitDone){
                FunAccount account = funLoginHelper.is();
                if(account == null){
                    funLoginHelper.a(mActivity,loginListener);
                } else {
                    if (account.getType() == 1) {
                        funLoginHelper.a(account, loginListener, true);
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
            // On Huawei phone channels, a user who is signed in (flag 1) or has a stored phone
            // gets a toast instead of the login chooser.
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

    /**
     * Dispatches by id: 1 customer service, 2 activity, 4 settings, 5 privacy policy, 6 agreement.
     * Id 3 and any other value show nothing.
     */
    public void showUserCenterDialog(Integer dialogId, int layoutId) {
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
            showPrivacyPolicyDialog(convertView,builder);
        } else if(dialogId == 6){
            showAgreement(convertView,builder);
        }
    }

    /**
     * Handles message 100, the plain price list. On the "XiaoMi" channel an item shows when days
     * is at most 31, or when days is 32 to 365 and its deadline is not "365". Above 365 no item
     * shows. Other channels show every item. The power_* fields are not set here.
     */
    private void showSetPriceImages(final String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            SetPriceRes setPriceRes = JsonUtils.fromJson(info, SetPriceRes.class);
            for (int i = 0; i < setPriceRes.getResult().size(); i++) {
                final SetPriceApk setPriceApk = setPriceRes.getResult().get(i);
                boolean needShowPadLayout = false;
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
                // Only the first two entries are bound. If entry 0 is skipped, priceCardOne
                // stays unbound, while entry 1 still binds priceCardTwo and pays with index 1.
                if (i == 0) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        RequestBuilder<Drawable> request = Glide.with(mActivity)
                                .load(setPriceApk.getV3_setprice_apk_user_center_picture())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                ;
                        request.into(priceCardOne);
                    }
                    priceCardOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
                                request.into(priceCardOne);
                            } else {
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                RequestBuilder<Drawable> request = Glide.with(mActivity)
                                        .load(setPriceApk.getV3_setprice_apk_user_center_picture())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        ;
                                request.into(priceCardOne);
                            }
                        }
                    });
                    priceCardOne.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Sets the title and an HTML policy text that starts with companyName, then shows an
     * AlertDialog built from the passed builder and view.
     */
    private void showPrivacyPolicyDialog(View view, AlertDialog.Builder builder) {
        TextView userCenterTextView = (TextView) view.findViewById(R.id.user_center_textView);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText("隐私政策");
        userCenterTextView.setText(Html.fromHtml("<p>尊敬的用户：<br>" + companyName + "及其关联公司（以下简称“星河学堂”）及其运营合作单位（以下简称“合作单位”）之间关于星河学堂网站（简称本网站)与星河学堂产品、程序及服务（包括但不限于APP与100YX）所订立的协议。（下文简称“星河学堂”“我们”和“我们的”）深知隐私对您的重要性，并会尽全力保护您的隐私。请在向星河学堂提交个人或隐私数据之前，阅读、了解并同意本《隐私政策》（下文简称“本政策”）。<br>我们制定本政策的目的在于帮助您了解以下内容： </p>"
                + "<p>1) 星河学堂会如何使用您的个人数据</p>"
                + " <p>2) 星河学堂会如何使用 Cookie 和同类技术</p> "
                + "<p>3) 星河学堂会如何披露您的个人数据</p> "
                + "<p>4) 如何访问或修改您的个人数据</p> "
                + "<p>5) 星河学堂会如何保护您的个人数据</p> "
                + "<p>6) 星河学堂会如何处理儿童的个人数据</p> "
                + "<p>7) 星河学堂的第三方提供商及其服务</p> "
                + "<p>8) 您的个人数据如何在全球范围转移</p> "
                + "<p>9) 本政策如何更新</p> "
                + "<p>10) 海外用户</p> "
                + "<p>11) 如何联系星河学堂</p> "
                + "<p>请注意，本政策仅适用于星河学堂的消费类电子产品，包括显示或提及本政策的功能手机、智能手机、平板电脑、家用设备、数据卡、计算机应用程序、工具、软件、网站以及服务。"
                + "<br>本政策阐述了星河学堂如何处理您的个人和隐私数据，并申明了星河学堂对保护隐私的承诺。本政策不涉及所有可能的数据处理情境。有关收集产品或服务特定数据的信息由星河学堂在补充政策中发布。建议您阅读本政策和任何补充政策，充分了解星河学堂特定产品或服务的隐私政策。 </p>"
                + "<p><strong>1. 星河学堂会如何使用您的个人数据</strong></p> "
                + "<p>个人数据是指在单独使用或结合其他信息使用时能够确定个人身份的信息。此类数据会在您使用星河学堂产品或服务时被收集，包括姓名、出生日期、地址、身份证号码、电话号码、帐号、照片以及访问产品或服务的位置和日期。星河学堂仅会出于本政策所述目的收集和使用您的个人数据。下文举例说明了我们可能收集的个人数据以及我们如何使用此类数据："
                + "<br>1) 星河学堂收集的个人数据"
                + "<br>我们会收集某些个人数据，包括姓名、个人资料照片、电话号码、电子邮件地址、年龄和位置。下文举例说明了我们会收集的个人数据类型。<br>a. 您直接提交的数据：星河学堂的很多服务"
                + "会让您创建帐户或个人资料。您可能需要提供帐户信息，例如电子邮件地址、收货地址、电话号码、产品信息、购买时间和付款方式。如果您使用星河学堂服务与朋友共享内容，我们可能需要您提供朋友的联系信息，包括姓名、个人资料照片、电话号码和电子邮件地址。星河学堂的某些服务可让您与他人通信并共享信息。所有此类通信都是安全的。如果您在使用星河学堂设备或应用程序时遇到任何错误，可选择向星河学堂发送错误详情。"
                + "<br>b. 服务使用数据：我们会从您的设备收集系统和应用程序数据，包括设备名称、系统和应用程序版本、地区和语言设置、设备版本、设备识别码（IMEI、ESN、MEID 和 SN）、地理位置（例如设备定位所在区域 ID）、服务提供商网络 ID (PLMN)、使用习惯和 IP 地址。我们还会记录服务访问时间、搜索查询词条以及设备上的 Cookie 所保存的数据。<br>c. 第三方数据：在法律允许的情况下，我们还会从公用和商用来源获取有关您的数据。我们还会从第三方社交网络服务获取有关您的数据，例如您何时使用微信、QQ、 Facebook 或 Twitter 等帐户登录我们的网站。<br>2) 星河学堂会如何使用您的个人数据<br>我们会将您的个人数据用于以下目的：<br>a. 履行订单；交付、激活或验证产品或服务；应您的要求进行变更；以及提供技术支持。<br>b. 在您明确同意的情况下，与您联系；向您发送有关您可能感兴趣的产品和服务的信息；邀请您参与星河学堂促销活动和市场调查；或向您发送营销信息。如果您不想接收此类信息，则可以随时退订。<br>c. 向您发送操作系统或应用程序更新和安装的通知。<br>d. 为您提供个性化用户体验和个性化内容，并激活售后服务。<br>e. 开展内部审计、数据分析和研究，改善我们的产品和服务。<br>f. 分析业务运营效率并衡量市场份额。<br>g. 改善客户通信并确保为客户提供安全优质的服务。<br>h. 在您选择向我们发送错误详情的情况下排查错误。<br>i. 同步、共享和存储您上传或下载的数据以及执行上传和下载所需的数据。<br>j. 改善我们的防损和反欺诈计划。<br>3) 基于位置的服务<br>在访问某些基于位置的服务时（例如执行搜索、使用导航软件或查看某个位置的天气），星河学堂会收集、使用并处理您设备的准确位置或模糊位置。星河学堂需要这些位置信息才能提供上述服务。星河学堂会收集您设备的识别码（IMEI、ESN、MEID 和 SN）、设备类型、型号和实时位置数据（通过 GPS、WLAN 和服务提供商的网络 ID 获取）。星河学堂收集位置数据的目的在于提供和改善基于位置的产品和服务。<br>我们会询问您要为哪些应用程序启用基于位置的服务。您可选择关闭设备上基于位置的服务，拒绝共享您的位置数据。如需详细了解如何禁用基于位置的服务，请联系您的网络运营商。<br>4) 收集和使用非识别性数据<br>非识别性数据是指无法用于确定个人身份的数据。例如，星河学堂会收集汇总的统计数据，例如网站访问量。星河学堂收集此数据的目的在于了解用户如何使用自己的网站、产品和服务。借此，星河学堂可以改善自己的服务，更好地满足客户需求。星河学堂可能会自行决定出于其他目的收集、使用、处理、转移或披露非识别性数据。<br>我们会尽力隔离您的个人数据和非识别性数据，并单独使用这两种数据。如果个人数据掺杂了非识别性数据，依旧会被视作个人数据处理。 </p><p><strong>2. 星河学堂会如何使用 Cookie 和同类技术</strong></p> "
                + "<p>1) Cookie<br>为确保网站正常运转，我们有时会在计算机或移动设备上存储名为 Cookie 的小数据文件。Cookie 是一种网络服务器存储在计算机或移动设备上的纯文本文件。Cookie 的内容只能由创建它的服务器检索或读取。每个 Cookie 对您的网络浏览器或移动应用程序都是唯一的。Cookie 通常包含标识符、站点名称以及一些号码和字符。借助于 Cookie，网站能够存储用户偏好或购物篮内的商品等数据。<br>大多数大型网站或互联网服务提供商启用 Cookie 的目的在于改善用户体验。借助于 Cookie，网站能够记住用户的单次访问（使用会话 Cookie）或多次访问（使用永久 Cookie）。借助于 Cookie，网站能够保存设置，例如计算机或移动设备的语言、字体大小和其他浏览偏好。这意味着，用户无需在每次访问时重新配置用户偏好设置。如果某个网站不使用 Cookie，那么在用户每一次打开网页时，该网站都会将其视为新访客。例如，如果您登录某个网站后转到另一个网页，该网站就不会识别出您，而您会被再次注销。<br>星河学堂不会将 Cookie 用于本政策所述目的之外的任何用途。您可根据自己的偏好管理或删除 Cookie。有关详情，请参见 AboutCookies.org。您可以清除计算机上保存的所有 Cookie，大部分网络浏览器都设有阻止 Cookie 的功能。但如果您这么做，则需要在每一次访问我们的网站时亲自更改用户设置。如需详细了解如何更改浏览器设置，请访问以下链接：<internet explorer=\"\\&quot;\\&quot;\">、<google chrome=\"\\&quot;\\&quot;\">、<mozilla firefox=\"\\&quot;\\&quot;\">、<safari> 和 <opera>。<br>2) 网站信标和像素标签<br>除 Cookie 外，我们还会在网站上使用网站信标和像素标签等其他同类技术。例如，星河学堂向您发送的电子邮件可能含有链接至星河学堂网站内容的点击 URL。如果您点击该链接，星河学堂则会跟踪此次点击，帮助我们了解您的产品和服务偏好并改善客户服务。网站信标通常是一种嵌入到网站或电子邮件中的透明图像。借助于电子邮件中的像素标签，我们能够获知电子邮件是否被打开。如果您不希望自己的活动以这种方式被追踪，则可以随时从星河学堂的寄信名单中退订。<br>3) Do Not Track（请勿追踪）<br>很多网络浏览器均设有 Do Not Track 功能，该功能可向网站发布 Do Not Track 请求。目前，主要互联网标准组织尚未设立相关政策来规定网站应如何应对此类请求。但如果您的浏览器启用了 Do Not Track，那么星河学堂的所有网站都会尊重您的选择。 </opera></safari></mozilla></google></internet></p>"
                + "<p><strong>3. 星河学堂会如何披露您的个人数据</strong></p> "
                + "<p>星河学堂不会将您的个人数据出售给第三方。但是，星河学堂会在以下情况下披露您的个人数据：<br>1) 在获取明确同意的情况下披露：获得您的明确同意后，星河学堂会与其他方共享您的个人数据。<br>2) 披露给星河学堂的附属公司：您的个人数据可能会与星河学堂的附属公司共享。作为一项政策，我们只会披露必要的数据。<br>3) 披露给授权合作伙伴（下文简称“我们的合作伙伴”）：星河学堂的某些服务由我们的合作伙伴提供。星河学堂可能会与合作伙伴共享您的某些个人数据，以提供更好的客户服务和用户体验。例如，在您上网购买星河学堂产品时，星河学堂必须与物流服务提供商共享您的个人数据才能安排送货，或者安排合作伙伴提供服务。我们仅会出于特定、明确而合法的目的处理您的个人数据，并且只会披露提供服务所必要的数据。星河学堂的子公司或合作伙伴无权将共享的个人数据用于任何其他用途。<br>4) 基于法律或合理依据的披露：在法律、法律程序、诉讼或公共和政府主管部门有要求的情况下，星河学堂可能会披露您的个人数据。在某些管辖区，如果星河学堂牵涉到重组、合并或破产和清理诉讼，那么您的个人数据还会披露给交易方。星河学堂还会在存在合理需求的情况下披露您的数据，例如出于执行条款与条件以及保护客户的目的。 </p>"
                + "<p><strong>4. 如何访问或修改您的个人数据</strong></p> "
                + "<p>根据星河学堂的条款与条件，您可以随时管理自己的个人数据，例如您的帐户信息。您应确保提交的所有个人数据都准确无误。星河学堂会尽力维护个人数据的准确和完整，并及时更新这些数据。<br>您有权访问自己的个人数据，某些法律例外情况除外。如果某些管辖区的隐私和信息法有所不同，我们则会遵守这些法律。如果您想行使数据访问权，请联系客服 通知我们。为保障安全，您可能需要提供书面请求。<br>您还有权删除或修改我们保管的关于您的任何个人信息。星河学堂会应您的要求删除或修改此类信息。要提出此类请求，请联系客服与我们联系。如果我们有合理依据认为这些请求存在欺骗性、无法实行或者如果当地法律未规定访问权，我们则会拒绝处理请求。 </p>"
                + "<p><strong>5. 星河学堂会如何保护您的个人数据</strong></p> "
                + "<p>星河学堂重视个人数据的安全。我们采取业内标准做法来保护您的个人数据，防止数据遭到未经授权访问、披露、使用、修改、损坏或丢失。我们会采取一切合理可行的措施，保护您的个人数据。例如，我们会使用加密技术确保数据的机密性；我们会使用受信赖的保护机制防止数据遭到恶意攻击；我们会部署访问控制机制，确保只有授权人员才可访问个人数据；以及我们会举办安全和隐私保护培训课程，加强员工对于保护个人数据重要性的认识。<br>我们会采取一切合理可行的措施，确保未收集无关的个人数据。我们只会在达成本政策所述目的所需的期限内保留您的个人数据，除非需要延长保留期或受到法律的允许。我们会尽力保护您的个人数据，但是请注意任何安全措施都无法做到无懈可击。 </p>"
                + "<p><strong>6. 星河学堂会如何处理儿童的个人数据</strong></p> "
                + "<p>我们的产品、网站和服务主要面向成人。如果没有父母或监护人的同意，儿童不得创建自己的用户帐户。对于经父母同意而收集儿童个人数据的情况，我们只会在受到法律允许、父母或监护人明确同意或者保护儿童所必要的情况下使用或披露此数据。尽管当地法律和习俗对儿童的定义不同，但我们将不满 13 周岁的任何人均视为儿童。<br>如果星河学堂发现自己在未事先获得可证实的父母同意的情况下收集了儿童的个人数据，则会设法尽快删除相关数据。 </p>"
                + "<p><strong>7. 第三方提供商及其服务</strong></p> "
                + "<p>为确保流畅的浏览体验，您可能会收到来自星河学堂及其合作伙伴外部的第三方（下文简称“第三方”）提供的内容或网络链接。星河学堂对此类第三方无控制权。您可选择是否访问第三方提供的链接、内容、产品和服务。<br>星河学堂无法控制第三方的隐私和数据保护政策，此类第三方不受到本政策的约束。在向第三方提交个人信息之前，请参见这些第三方的隐私保护政策。 </p>"
                + "<p><strong>8. 您的个人数据如何在全球范围转移</strong></p> "
                + "<p>星河学堂通过遍布全球的资源和服务器提供产品和服务。这意味着，您的个人数据可能会被转移到您使用产品或服务所在国家/地区境外的其他管辖区，或者受到来自这些管辖区的访问。此类管辖区可能设有不同的数据保护法，甚至未设立相关法律。在此类情况下，星河学堂会确保您的数据得到所有适用法律和法规要求的足够同等保护。例如，星河学堂会请求您对跨境转移个人数据的同意，或者在跨境数据转移之前实施数据匿名等安全举措。</p> "
                + "<p><strong>9. 本政策如何更新</strong></p> "
                + "<p>星河学堂保留不时更新或修改本政策的权利。星河学堂会通过不同渠道向您发送变更通知。对于隐私政策变更，我们会将最新版隐私政策发布在我们的网站上 。我们还会向您发布单独的通知（如电子通知），提醒您隐私政策的任何变更。</p> "
                + "<p><strong>11. 如何联系星河学堂</strong></p> "
                + "<p>如果您有任何疑问、意见或建议，请通过应用内的客服信息与我们联系。</p>"
                + "<p><strong>12. 关于APP调用第三方SDK的说明</strong></p>"
                + "<p>在某些特定业务场景下，为提升业务处理能力，我们可能会接入由第三方提供的软件开发包（SDK）来为您提供服务。我们接入的部分第三方SDK可能会收集使用您的个人信息，我们会在您授权同意后获取。如您不同意授权将可能无法使用该功能服务。这些SDK包括：<br>（1）. 小米统计服务SDK：为了更好地分析产品功能等数据，结合AB测试快速开展APP迭代优化相关工作，以便提供更好的体验给用户，为此需要获取您的设备MAC地址、唯一设备标识。<br>（2）. 友盟SDK：为了更好统计APP使用情况，以便更好地优化APP，我们使用了友盟SDK，并且需要获取您的设备MAC地址和唯一设备标识。<br>（3）. 微信SDK：为便于您在APP内使用微信支付，我们使用了微信SDK，在取得您授权同意后会调起微信的收银台完成支付跳转，但不会收集您的个人信息。<br>（4）. 支付宝SDK：为便于您在APP内使用支付宝支付，我们使用了支付宝SDK，在取得您授权同意后会调起支付宝的收银台完成支付跳转，但不会收集您的个人信息。<br>（5）. 腾讯移动分析Bugly：为了优化APP各项服务功能，我们使用了Bugly以统计APP的报错信息（如APP闪退日志、卡顿日志等），为此需要获取您的唯一设备标识。<br><br><br>重要提示：鉴于当地法律和语言差异，当地语言版本的《星河学堂隐私政策》可能与本版本有所不同。如果出现任何差异，请以当地语言版本为准。 </p>"
                + "<p>最近更新日期：2019 年 7 月</p> "
                + "<p> 版权所有 © 星河学堂科技有限公司 2019。保留一切权利。</p>"));

        // setView after create still takes effect because it runs before show().
        final AlertDialog dialog = builder.create();
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Opens the user agreement page, YongUserAgreementActivity. The view and builder passed by
     * showUserCenterDialog are not used.
     */
    private void showAgreement(View view, AlertDialog.Builder builder) {
        startActivity(new Intent(mActivity, YongUserAgreementActivity.class));
    }

    /**
     * Looks up the dictionary key "kf_qq_v2". App types containing "Le" use the per-app lookup
     * with apkType and channelType. The reply is posted as 400 to fill the customer-service
     * images.
     */
    public void loadKefuQq() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String kfQq = "";
                if (apkType.contains("Le")) {
                    kfQq = ApiClient.getDictionaryForApk("kf_qq_v2", apkType, channelType);
                } else {
                    kfQq = ApiClient.getDictionary("kf_qq_v2");
                }
                handler.obtainMessage(400, kfQq).sendToTarget();
            }
        }).start();
    }

    /**
     * Handles message 400. It adds one non-focusable, non-clickable image per entry whose apk_type
     * equals apkType, and entries for other types leave their array slot null. An empty reply
     * hides the container, and a non-empty list shows it.
     */
    public void showKefuPics(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                DictionaryRes dictionaryres = JsonUtils.fromJson(data, DictionaryRes.class);
                ImageView[] arrayImv = new ImageView[dictionaryres.getResult().size()];
                if (dictionaryres.getResult().size() > 0) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < dictionaryres.getResult().size(); i++) {
                    if (dictionaryres.getResult().get(i).getApk_type() != null && dictionaryres.getResult().get(i).getApk_type().equals(apkType)) {
                        arrayImv[i] = new ImageView(mActivity);
                        arrayImv[i].setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) getResources()
                                .getDimension(R.dimen.w_250), (int) getResources().getDimension(R.dimen.h_270));
                        arrayImv[i].setLayoutParams(lp);
                        arrayImv[i].setPadding((int) getResources().getDimension(R.dimen.w_20), 0, 0, 0);
                        arrayImv[i].setFocusable(false);
                        arrayImv[i].setClickable(false);
                        arrayImv[i].setFocusableInTouchMode(false);
                        // Channels containing "jmgo" load the entry's specialrule appended to a
                        // fixed URL prefix, and all others load the entry's icon URL.
                        if (channelType.contains("jmgo")) {
                            Glide.with(getActivity()).asDrawable().load("http://images.example" + dictionaryres.getResult().get(i).getSpecialrule()).diskCacheStrategy(
                                    DiskCacheStrategy.RESOURCE).skipMemoryCache(true).into(arrayImv[i]);
                        } else {
                            Glide.with(getActivity()).asDrawable().load(dictionaryres.getResult().get(i).getIcon()).diskCacheStrategy(
                                    DiskCacheStrategy.RESOURCE).skipMemoryCache(true).into(arrayImv[i]);
                        }
                        buttonLayout.addView(arrayImv[i]);
                        final ImageView picView = arrayImv[i];
                        //给图片添加长按监听事件
                        if ("PHONE".equals(DeviceUtils.getDeviceType(getActivity()))) {
                            arrayImv[i].setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // Only a BitmapDrawable yields a bitmap. Anything else leaves
                                    // bitmap null, and the save step only logs.
                                    bitmap = picView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) picView.getDrawable()).getBitmap() : null;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setItems(saveMenuItems, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 0) {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    if (PermissionUtils.lacksPermissions(getActivity(), storagePermissions)) {// 缺少存储权限时先申请
                                                        // The save resumes in onRequestPermissionsResult,
                                                        // which reads the same bitmap field.
                                                        requestPermissions(storagePermissions, 100);
                                                    } else {
                                                        if (bitmap != null) {
                                                            saveBitmapToGallery(getActivity(), bitmap);
                                                        } else {
                                                            Log.e("Tag", "bitmap为空");
                                                        }
                                                    }
                                                } else if (bitmap != null) {
                                                    // Below API 23 storage is granted at install.
                                                    saveBitmapToGallery(getActivity(), bitmap);
                                                }
                                            }
                                        }
                                    });
                                    builder.show();
                                    return true;
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the "setprice_apk_grade" dictionary for the grade tabs and posts it as 10093.
     */
    public void loadPriceGrade() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dictionary = ApiClient.getDictionary("setprice_apk_grade");
                handler.obtainMessage(10093, dictionary).sendToTarget();
            }
        }).start();
    }

    /**
     * Writes the bitmap as a JPEG into a folder named after the app at the external storage root.
     * It then registers the file with MediaStore and broadcasts a media scan for it. A failed write
     * is reported as such and nothing is registered.
     */
    public void saveBitmapToGallery(Context context, Bitmap bmp) {
        // mkdir creates only the final folder under the external storage root. The file name is
        // the app name followed by the current millisecond count and ".jpg".
        File appDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = getString(R.string.app_name) + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. A write failure shows "保存失败" and returns
            // before any media registration.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            Log.e("111", e.getMessage());
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String absolutePath = file.getAbsolutePath();
        try {
            // A FileNotFoundException here is only logged, and the scan broadcast and success
            // toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), absolutePath, fileName, null);
        } catch (FileNotFoundException e) {
            Log.e("333", e.getMessage());
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the customer-service dialog from cached fields: id label, masked phone, product and
     * end date, and a system-info line. It then requests the service images (400) into
     * buttonLayout.
     */
    public void showKefuDialog(View view, AlertDialog.Builder builder) {
        View contentView = View.inflate(mActivity, R.layout.user_center_v3_kf_dialog, null);
        final Dialog builderBack = new Dialog(mActivity, R.style.user_center_v3_dialog_no_bg);
        builderBack.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builderBack.getWindow().setGravity(Gravity.CENTER);
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = builderBack.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.6);
        builderBack.getWindow().setAttributes(p);
        builderBack.getWindow().setContentView(contentView);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.user_center_kf_dialog_v3_llayout_kf_pic);
        TextView tv_user = (TextView) contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_user);
        TextView tv_bind_phone = (TextView) contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_bind_phone);
        TextView tv_productName = contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_productName);
        TextView tv_myTime = contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_mytime);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_msg);
        ImageView content_dialog_tv_back = (ImageView) contentView.findViewById(R.id.user_center_v3_kf_dialog_tv_back);
        TextView tv_kf_phone_tip = contentView.findViewById(R.id.tv_kf_phone_tip);
        if ("PHONE".equals(DeviceUtils.getDeviceType(getActivity()))) {
            tv_kf_phone_tip.setVisibility(View.VISIBLE);
        }
        tv_user.setText(Html.fromHtml(userIdLabel));
        if (!TextUtils.isEmpty(boundPhone)) {
            tv_bind_phone.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(boundPhone)) {
                boundPhone = (String) PreferenceHelper.get(getActivity(), "PHONE", "");
            }
            // Numbers of 4 to 11 characters keep their first 3 and last 4 characters around
            // "****". An 11-digit number thus becomes 3 digits, ****, 4 digits, and that masked
            // form is written back to boundPhone. Other lengths hide the line.
            if (boundPhone.length() > 3 && boundPhone.length() <= 11) {
                boundPhone = boundPhone.substring(0, 3) + "****" + boundPhone.substring(boundPhone.length() - 4);
                tv_bind_phone.setText("手机号：" + boundPhone);
            } else {
                tv_bind_phone.setText("");
                tv_bind_phone.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(expireDate)) {
            try {
                // The end time is shortened only if it parses as "yyyy-MM-dd HH:mm:ss", and
                // otherwise the raw string is shown. The field keeps the short form, so a later
                // open fails to parse it and shows it unchanged.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(expireDate);
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                expireDate = simpleDateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_productName.setVisibility(View.VISIBLE);
            tv_myTime.setVisibility(View.VISIBLE);
            tv_productName.setText(getString(R.string.user_center_productName_tv) + productName);
            tv_myTime.setText(getString(R.string.user_center_mytime_tv_name) + expireDate);
        } else {
            tv_productName.setVisibility(View.GONE);
            tv_myTime.setVisibility(View.GONE);
        }
        // When the device id is not used, the identifier is the IMEI, or the stored "timestamp"
        // preference if READ_PHONE_STATE is missing, and the digest equals it. Otherwise the
        // identifier is the device id and the digest its MD5. A digest equal to the fixed constant
        // falls back to the stored timestamp for both.
        boolean useDeviceId = DeviceUtils.shouldUseDeviceId(getActivity());
        String channel = (String) PreferenceHelper.get(getActivity(), "channel_type", "");
        String identifierDigest;
        String deviceIdentifier;
        if (!useDeviceId) {
            if (PermissionUtils.lacksPermission(mActivity, android.Manifest.permission.READ_PHONE_STATE)) {
                //没有权限
                deviceIdentifier = (String) PreferenceHelper.get(mActivity, "timestamp", "");// 时间戳
            } else {
                deviceIdentifier = DeviceUtils.getIMEI(mActivity);
            }
            identifierDigest = deviceIdentifier;
        } else {
            if (channel.contains("Le")) {
                deviceIdentifier = DeviceUtils.getDeviceId(getActivity());
                identifierDigest = CodecUtils.md5(deviceIdentifier);
            } else {
                deviceIdentifier = DeviceUtils.getDeviceId(getActivity());
                identifierDigest = CodecUtils.md5(deviceIdentifier);
            }
            if (identifierDigest.equals("5bf960a0a31cdf577d7e2fafe46ed455")) {
                deviceIdentifier = (String) PreferenceHelper.get(getActivity(), "timestamp", "");// 时间戳
                identifierDigest = deviceIdentifier;
            }
        }
        // The info line joins app name, channel, app version, OS version, model, identifier and
        // digest with "/". MJ_oppo and BH_QR_oppo channels show a shorter line with app name, app
        // version, OS version and digest.
        String str = getString(R.string.app_name) + "/" + channelType + "/" + DeviceUtils.getAppVersionName(mActivity) + "/" + DeviceUtils.getOsVersion() + "/"
                + DeviceUtils.getDeviceModel() + "/" + deviceIdentifier + "/" + identifierDigest;
        if (channelType.contains("MJ_oppo") || channelType.contains("BH_QR_oppo")) {
            str = getString(R.string.app_name) + "/" + DeviceUtils
                    .getAppVersionName(mActivity) + "/" + DeviceUtils.getOsVersion() + "/" + identifierDigest;
        }
        tv_msg.setText("系统信息：" + str);
        builderBack.show();
        content_dialog_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builderBack.dismiss();
            }
        });
        loadKefuQq();
    }

    /**
     * Builds the activity dialog. Option 1 opens ChangeCodeActivity, and option 2 queries the
     * activity status, whose reply comes back as 9999.
     */
    public void showActivityDialog(View view, AlertDialog.Builder builder) {
        View contentView = View.inflate(mActivity, R.layout.user_center_v3_activity_dialog, null);
        final Dialog builderBack = new Dialog(mActivity, R.style.user_center_v3_dialog_no_bg);
        builderBack.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builderBack.getWindow().setGravity(Gravity.CENTER);
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = builderBack.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.6);
        builderBack.getWindow().setAttributes(p);
        builderBack.getWindow().setContentView(contentView);
        RadioGroup rg_activity = (RadioGroup) contentView.findViewById(R.id.user_center_v3_dialog_activity_rg);
        RadioButton rBtn01 = (RadioButton) contentView.findViewById(R.id.user_center_v3_dialog_activity_rBtn_01);
        RadioButton rBtn02 = (RadioButton) contentView.findViewById(R.id.user_center_v3_dialog_activity_rBtn_02);
        Button back = (Button) contentView.findViewById(R.id.user_center_v3_dialog_activity_tv_back);
        wechatQrImage = (ImageView) contentView.findViewById(R.id.iv_wechat_code);
        // The WeChat QR sign-in starts with this dialog, so its QR shows in iv_wechat_code.
        loadWechatQrParams();
        back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rBtn01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rBtn02.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rBtn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ChangeCodeActivity.class));
            }
        });
        rBtn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestActivityData();
            }
        });
        back.requestFocus();
        builderBack.show();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builderBack.dismiss();
            }
        });
    }

    /**
     * Loads the bind QR when no phone is bound or the image view has no drawable. Its back button
     * stops the shared timer and resets pollCount before dismissing.
     */
    public void showSafetyDialog(View v, AlertDialog.Builder builder) {
        ImageView bindPhoneIev = v.findViewById(R.id.user_center_v3_dialog_safety_bind_phone_iv);
        ImageButton ib_safety_back = v.findViewById(R.id.user_center_v3_safety_dialog_tv_back);
        if (TextUtils.isEmpty(boundPhone) || bindPhoneIev.getDrawable() == null) {
            Glide.with(getActivity()).load(bindPhoneImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bindPhoneIev);
        }
        ib_safety_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        ib_safety_back.requestFocus();
        AlertDialog alert = builder.create();
        alert.setView(v);
        alert.show();
        ib_safety_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeTimerTask != null)
                    codeTimerTask.cancel();
                if (codeTimer != null) {
                    codeTimer.purge();
                    codeTimer.cancel();
                    codeTimer = null;
                }
                pollCount = 0;
                alert.dismiss();
            }
        });
    }

    /**
     * Builds the settings dialog: Huawei sign-out, change grade, exit for BH_PHONE_DLS, the
     * privacy and agreement links, and a player line choice stored as "play_video_line_type" with
     * values 0 to 2.
     */
    public void showSettingDialog(View view, AlertDialog.Builder builder) {
        View dialog_view_s = View.inflate(mActivity, R.layout.user_center_v3_setting_dialog, null);

        final android.app.Dialog dialog = new android.app.Dialog(mActivity,R.style.user_center_v3_dialog_no_bg);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        //设置显示位置
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p2 = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        p2.width = (int) (d.getWidth() * 0.6);
        dialog.getWindow().setAttributes(p2); // 设置生效

        dialog.getWindow().setContentView(dialog_view_s);

        //视频回显ID
        final RadioGroup rg = (RadioGroup)dialog_view_s.findViewById(R.id.user_center_v3_dialog_setting_rg);
        final RadioButton rBtn01 = (RadioButton)dialog_view_s.findViewById(R.id.user_center_v3_dialog_setting_rBtn_01);
        final RadioButton rBtn02 = (RadioButton)dialog_view_s.findViewById(R.id.user_center_v3_dialog_setting_rBtn_02);
        final RadioButton rBtn03 = (RadioButton)dialog_view_s.findViewById(R.id.user_center_v3_dialog_setting_rBtn_03);
        final TextView tView01= (TextView)dialog_view_s.findViewById(R.id.tv_1);
        final TextView tView02= (TextView)dialog_view_s.findViewById(R.id.tv_2);
        final TextView tView03= (TextView)dialog_view_s.findViewById(R.id.tv_3);

        final Button btn_huawei_exit = (Button)dialog_view_s.findViewById(R.id.btn_huawei_exit);
        final int huaweiloginFlag = (Integer) PreferenceHelper.get(getActivity(), "huaweiloginFlag", 0);
        final String phone_number = (String) PreferenceHelper.get(getActivity(), "PHONE", "");
        if (channelType.contains("PHONE_huawei")&&huaweiloginFlag==1 ) {//0:未登录或退出登录；1：当前为登录状态
            btn_huawei_exit.setVisibility(View.VISIBLE);
        } else if (channelType.contains("PHONE_huawei")&&!TextUtils.isEmpty(phone_number)) {
            btn_huawei_exit.setVisibility(View.VISIBLE);
        }else{
            btn_huawei_exit.setVisibility(View.GONE);
        }
        btn_huawei_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //退出
                AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
                // The "huaweiloginFlag" preference is reset only when signOut completes, while the
                // stored phone and the button are cleared at once.
                Task<Void> task = AccountAuthManager.getService(getActivity(),authParams, 2).signOut();

                task.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.i("aaaaaaa", "signOut complete");
                        PreferenceHelper.put(getActivity(), "huaweiloginFlag", 0);// 0:未登录或退出登录；1：当前为登录状态
                    }
                });
                PreferenceHelper.put(getActivity(), "PHONE","");
                Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
                btn_huawei_exit.setVisibility(View.GONE);
            }
        });

        //返回
        final Button btnBack = (Button)dialog_view_s.findViewById(R.id.user_center_v3_setting_dialog_tv_back);

        final TextView privacyPolicy= (TextView)dialog_view_s.findViewById(R.id.tv_privacy_policy);
        final TextView userAgreement= (TextView)dialog_view_s.findViewById(R.id.tv_user_agreement);

        final Button btn_change_grade=(Button)dialog_view_s.findViewById(R.id.btn_change_grade);
        // Change grade shows only for xx_kb_zs with days above 0 and a non-empty stored
        // "userGrade".
        if(apkType.contains("xx_kb_zs")&&days>0){
            btn_change_grade.setVisibility(View.VISIBLE);
            String userGrade=(String) PreferenceHelper.get(mActivity,"userGrade","");
            if(TextUtils.isEmpty(userGrade)){
                btn_change_grade.setVisibility(View.GONE);
            }
        }
        String deviceName=DeviceUtils.getDeviceName(getActivity());
        if(!deviceName.contains("TV")){
            btn_change_grade.setFocusableInTouchMode(false);
        }
        btn_change_grade.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btn_change_grade.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    btn_change_grade.setBackgroundResource(R.color.qr_pay_yellow);
                }
            }
        });
        btn_change_grade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cases set gradeChangePending and open the bind dialog, with register (1)
                // when no phone is stored and login (2) when one is. handleBindResult opens
                // ChangeGradeActivity after a successful reply in login mode.
                String phone=(String) PreferenceHelper.get(mActivity,"PHONE","");//获取手机,判断是否登录了
                if(TextUtils.isEmpty(phone)){
                    //未登录,提示先登录
                    gradeChangePending=true;
                    Toast.makeText(mActivity,"请先注册登录，然后切换年级",Toast.LENGTH_SHORT).show();
                    showBindDialog(1);
                }else{
                    Toast.makeText(mActivity,"请先登录，然后切换年级",Toast.LENGTH_SHORT).show();
                    gradeChangePending=true;
                    showBindDialog(2);
                }

            }
        });
        final Button btnExit = (Button)dialog_view_s.findViewById(R.id.btn_exit);
        if (channelType.equals("BH_PHONE_DLS")) {
            btnExit.setVisibility(View.VISIBLE);
            btnExit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears the "autoLogin" preference, relaunches MainActivity with the current
                    // channel and app type, and finishes the current activity.
                    PreferenceHelper.put(getActivity(), "autoLogin", false);//自动登录
                    Intent intent = new Intent(getActivity(),MainActivity.class);
                    intent.putExtra("channelType", channelType);
                    intent.putExtra("apkType", apkType);
                    intent.putExtra("isFree", false);
                    intent.putExtra("packageName", getActivity().getPackageName());
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
        }else{
            btnExit.setVisibility(View.GONE);
        }

        // Only the label for the stored line is shown, in yellow. A stored value outside 0 to 2
        // leaves the three labels as laid out.
        int lineType = (Integer) PreferenceHelper.get(mActivity, "play_video_line_type", 0);
        if(lineType==0){
            tView01.setVisibility(View.VISIBLE);
            tView02.setVisibility(View.GONE);
            tView03.setVisibility(View.GONE);

            tView01.setTextColor(Color.YELLOW);
        }else if(lineType==1){
            tView02.setVisibility(View.VISIBLE);
            tView01.setVisibility(View.GONE);
            tView03.setVisibility(View.GONE);

            tView02.setTextColor(Color.YELLOW);
        }else if(lineType==2){
            tView03.setVisibility(View.VISIBLE);
            tView01.setVisibility(View.GONE);
            tView02.setVisibility(View.GONE);

            tView03.setTextColor(Color.YELLOW);
        }

        privacyPolicy.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        userAgreement.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        privacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer sourceId = 5;
                int layout_id = R.layout.user_center_v3_privacy_prolicy_dialog;
                showUserCenterDialog(sourceId, layout_id);
            }
        });
        userAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer sourceId = 6;
                int layout_id = R.layout.user_center_v3_privacy_prolicy_dialog;
                showUserCenterDialog(sourceId, layout_id);
            }
        });

        btnBack.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rBtn01.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        rBtn02.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        rBtn03.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        // A click that changes the choice fires both this listener and the button's click
        // listener, so the line is stored twice and two toasts appear.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //当前选择状态改变时触发的监听器
            @Override
            public void onCheckedChanged(RadioGroup group, int CheckedId){
                String msg = "";
                if(CheckedId==rBtn01.getId()){
                    msg = "播放器一";
                    PreferenceHelper.put(mActivity, "play_video_line_type", 0);
                }else if(CheckedId==rBtn02.getId()){
                    msg = "播放器二";
                    PreferenceHelper.put(mActivity, "play_video_line_type", 1);
                }else if(CheckedId==rBtn03.getId()){
                    msg = "播放器三";
                    PreferenceHelper.put(mActivity, "play_video_line_type", 2);
                }
                Toast.makeText(mActivity, "提醒！已切换为："+msg , Toast.LENGTH_LONG).show();

            }
        });

        btnBack.requestFocus();
        dialog.show();
        // The back listener is attached after show().
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rBtn01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.put(mActivity, "play_video_line_type", 0);
                tView01.setVisibility(View.VISIBLE);
                tView02.setVisibility(View.GONE);
                tView03.setVisibility(View.GONE);
                tView01.setTextColor(Color.YELLOW);

                rBtn01.setBackgroundResource(R.drawable.item_highlight_11);
                rBtn02.setBackgroundResource(0);
                rBtn03.setBackgroundResource(0);
                Toast.makeText(mActivity, "提醒！已切换为："+"播放器一", Toast.LENGTH_LONG).show();
            }
        });

        rBtn02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.put(mActivity, "play_video_line_type", 1);
                tView01.setVisibility(View.GONE);
                tView03.setVisibility(View.GONE);

                tView02.setVisibility(View.VISIBLE);
                tView02.setTextColor(Color.YELLOW);

                rBtn02.setBackgroundResource(R.drawable.item_highlight_11);
                rBtn01.setBackgroundResource(0);
                rBtn03.setBackgroundResource(0);
                Toast.makeText(mActivity, "提醒！已切换为："+"播放器二", Toast.LENGTH_LONG).show();
            }
        });

        rBtn03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.put(mActivity, "play_video_line_type", 2);
                tView01.setVisibility(View.GONE);
                tView02.setVisibility(View.GONE);

                tView03.setVisibility(View.VISIBLE);
                tView03.setTextColor(Color.YELLOW);

                rBtn03.setBackgroundResource(R.drawable.item_highlight_11);
                rBtn01.setBackgroundResource(0);
                rBtn02.setBackgroundResource(0);
                Toast.makeText(mActivity, "提醒！已切换为："+"播放器三", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Payment opens only on Huawei phone channels where the user is signed in (flag 1) or a phone
     * is stored. Every other channel goes to SelectLoginActivity.
     */
    public void startPayment(final Integer number){
        final int huaweiloginFlag = (Integer) PreferenceHelper.get(getActivity(), "huaweiloginFlag", 0);
        final String phone_number = (String) PreferenceHelper.get(getActivity(), "PHONE", "");
        if (channelType.contains("PHONE_huawei")&&huaweiloginFlag==1 || channelType.contains("PHONE_huawei")&&!TextUtils.isEmpty(phone_number)) {//0:未登录或退出登录；1：当前为登录状态
            //华为支付
            String uid= (String) PreferenceHelper.get(getActivity(), "ID", "");
            // Without a stored user "ID", it removes the key, reruns the background login and
            // shows a troubleshooting dialog instead of paying.
            if(TextUtils.isEmpty(uid)){
                BackgroundTask mBackgroundTask = new BackgroundTask(getActivity());
                PreferenceHelper.remove(getActivity(), "ID");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mBackgroundTask.login();
                    }
                }).start();

                AlertDialog.Builder alBuilder = new AlertDialog.Builder(getActivity());
                alBuilder.setTitle("提示").setMessage("您的支付环境有问题，请尝试以下方法解决：\n1、点击右边按钮【联系客服】，进入后查看是否正常显示：您是NNN位用户。\n2、如果不能正常显示，尝试退出重新进入，再次查看是否能正常显示；\n3、卸载应用，重新安装，再次查看是否能正常显示；\n\n以上方法都无法解决，请联系客服协调解决。")
                        .setPositiveButton("确定", null).show();
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The intent carries the card index as "number", days as a string, and the
                    // power_* fields from the last focused or clicked card. The result returns to
                    // onActivityResult under PAYMENT_REQUEST_CODE.
                    Intent intent=new Intent(getActivity(), Payment_V2_Activity.class);
                    intent.putExtra("apkType", apkType);
                    intent.putExtra("channelType", channelType);
                    intent.putExtra("JSESSIONID", sessionId);
                    intent.putExtra("number", number);
                    intent.putExtra("packageName", (String) PreferenceHelper.get(getActivity(),
                            "packageName",""));
                    intent.putExtra("days", ""+(days));
                    intent.putExtra("isOpenPayment", true);
                    intent.putExtra("orderFrom", "userCenterPage");//订单来源
                    intent.putExtra("entityId", "userCenterPageID");
                    intent.putExtra("power_stage", power_stage);
                    intent.putExtra("power_grade", power_grade);
                    intent.putExtra("power_subject", power_subject);
                    startActivityForResult(intent,RequestCodes.PAYMENT_REQUEST_CODE);
                    // Build.VERSION.SDK is the API level as a string, and any level above 5 gets
                    // the slide-in animation.
                    if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
                        mActivity.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                }
            }).start();
        }else{
            Intent intent = new Intent(getActivity(),SelectLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if ((requestCode == RequestCodes.PAYMENT_REQUEST_CODE && resultCode == 1866) || requestCode == 1000) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Integer flag = bundle.getInt("back");
            Log.i("TAG", "back:" + flag);
            if (flag == -1) {
                if(codeTimerTask!=null)codeTimerTask.cancel();
                if(codeTimer!=null){
                    codeTimer.purge();
                    codeTimer.cancel();
                    codeTimer = null;
                }
                Log.i("TAG", "onActivityResult");

                startUserInfoPolling();

            }
            return;
        }
    }

	/**
	 * Stops the shared timer so no 300 or 800 messages arrive while paused. Pollers that are
	 * already running still finish their 500 ms window.
	 */
	@Override
	public void onPause() {
		super.onPause();
        if(codeTimerTask!=null)codeTimerTask.cancel();
        if(codeTimer!=null){
            codeTimer.purge();
            codeTimer.cancel();
            codeTimer = null;
        }
        // pollCount is sent by UserInfoPoller on every request. Resetting it here means the next
        // polling run counts from 0.
        pollCount = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the messages already queued for this handler, so pending replies are not handled
		// after destruction.
		handler.removeCallbacksAndMessages(null);
        if(codeTimerTask!=null)codeTimerTask.cancel();
        if(codeTimer!=null){
            codeTimer.purge();
            codeTimer.cancel();
            codeTimer = null;
        }
        if(bitmap!=null){
            bitmap=null;
        }
        pollCount = 0;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //先判断有没有权限
                if ((grantResults[0] != PackageManager.PERMISSION_GRANTED)
                        && !Settings.System.canWrite(getActivity())) {
                    Toast.makeText(getActivity(), "您取消了授权！！！", Toast.LENGTH_SHORT).show();
                } else {
                    //这个是有权限时执行的代码
                    if(bitmap!=null){
                        saveBitmapToGallery(getActivity(),bitmap);
                    }else{
                        Log.e("Tag","bitmap为空");
                    }
                }
            }
        }
    }

    /**
     * Launches the WeChat app with a scanner-shortcut extra. When the package is not installed the
     * launch intent is null, putExtra throws, and the catch shows "没有安装微信".
     */
    @SuppressLint("WrongConstant")
    public static void openWeChat(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // The WeChat API's listeners are removed and the API detached before the view hierarchy
        // goes away.
        if (wechatApi!=null) {
            wechatApi.removeAllListeners();
            wechatApi.detach();
        }
        super.onDestroyView();
    }

    /**
     * Each resume starts one 500 ms user-info poll. The periodic timers are not restarted here.
     */
    @Override
    public void onResume() {
        startUserInfoPolling();
        super.onResume();
    }

    /**
     * Fetches the activity status on a worker thread and posts the raw response as message 9999.
     * Parsing happens on the handler side.
     */
    public void requestActivityData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info= ApiClient.getActivityStatus(apkType,channelType, loginFlag,sessionId);
                android.os.Message msg=handler.obtainMessage(9999,info);
                handler.sendMessage(msg);
            }
        }).start();
    }

	  /**
	   * Handles message 9999. Results 0001 to 0005 show a status toast, with 0001 and 0002 sharing
	   * one. Any other result opens TurnActivity. A null result field throws into the catch, which
	   * prints the stack trace.
	   */
	  public void handleActivityData(String result)
	    {
	        if(TextUtils.isEmpty(result)) return;
	        try
	        {
	            ActivityDataBean activityDataBean = JsonUtils.fromJson(result, ActivityDataBean.class);
	            if (activityDataBean != null) {
	                if(activityDataBean.getResult().equals("0001")||activityDataBean.getResult().equals("0002"))
	                {
	                    Toast.makeText(mActivity, "暂时无相关活动",  Toast.LENGTH_SHORT).show();
	                }else if(activityDataBean.getResult().equals("0003"))
	                {
	                    Toast.makeText(mActivity, "活动暂未发布",  Toast.LENGTH_SHORT).show();
	                }else if(activityDataBean.getResult().equals("0004"))
	                {
	                    Toast.makeText(mActivity, "活动暂未开始",  Toast.LENGTH_SHORT).show();
	                }else if(activityDataBean.getResult().equals("0005"))
	                {
	                    Toast.makeText(mActivity, "活动已结束",  Toast.LENGTH_SHORT).show();
	                }else
	                {
	                    Intent intent =new Intent(mActivity,TurnActivity.class);
	                    startActivity(intent);
	                }
	            }
	        }catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	/**
	 * Callback for the sendWechatAuth flow, where a scan gives no feedback, unlike the anonymous
	 * callback in startWechatQrScan.
	 */
	@Override
	public void onQrCodeScanned() {
	}
}

/*
 * Lets the user page through purchasable products, creates a server order for the product on
 * screen, and starts the payment flow chosen by the channelType extra: a QR image to scan, an
 * in-app WeChat or Alipay request, or a separate payment activity. Worker threads and timers call
 * ApiClient or a payment SDK and post the raw reply to handler under a numeric code. The reply is
 * parsed in handleMessage, so every view change happens on the main thread. The flow runs
 * onCreate, product fetch, display, requestPayOrder, handleOrderResult, then a 2-second order poll
 * until the server reports payment and the success view replaces the product layout.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pridelix.wspay.f;
import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.mj.payment.R;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.util.CodeCountDownTimer;
import com.mj.app.util.DateUtil;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.util.DialogUtils;
import com.mj.payment.util.JsonUtils;
import com.lenovo.stv.payment.d.QrCodeUtils;
import com.mj.payment.util.SystemUtils;
import com.mj.payment.pojo.AliPayResult;
import com.mj.tv.appstore.pojo.CodeCallBackBean;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceApkV2;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.pojo.SetPriceResV2;
import com.mj.payment.pojo.ToWxpay;
import com.mj.tv.appstore.pojo.User;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.activity.BaseActivity;
import com.xiaomi.mitv.client.MitvClient;
import com.xiaomi.mitv.entity.OrderInfoParam;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTException;

/**
 * 支付方式选择页面
 */
public class Payment_V2_Activity extends BaseActivity {

    /**
     * App type from the intent. A contains("xx_kb_zs") test anywhere in the class selects the V2
     * product API and the V2 fields setPriceResV2/setPriceApkV2 instead of the V1 ones. Code that
     * reads the current product must check the same condition to pick the right pair.
     */
    private String apkType = "";
    /**
     * Passed unchanged to ApiClient.createOrder on every order request.
     */
    private String orderFrom;
    private String productName;
    /**
     * Merchant order number, taken from "orderCode" of the create-order reply. It is sent as
     * out_trade_no for QR pay and signed parameters, set as the customer order id for MitvClient,
     * and forwarded as "orderCode" to payment activities.
     */
    private String outTradeNo;                            //商家订单号
    /**
     * Price string from the order reply, in whole currency units. Each payment call converts it to
     * cents with Math.round(parse * 100): "19.99" times 100 gives 1998.9999999999998 in double
     * arithmetic, and rounding turns that into 1999.
     */
    private String orderPrice;                            //订单价格
    /**
     * Server order id from the latest create-order reply. It keys QR requests, pay-info requests
     * and the payment poll. It changes whenever another product is shown, because each display
     * creates a new order.
     */
    private String orderId;
    /**
     * Set once in onCreate. showProductInfo uses it to choose between the payment-page controls
     * and the animated in-app pay buttons. handleOrderResult requests a single QR code only when
     * it is true.
     */
    private boolean isTabletDevice = false;

    /**
     * Starting product index from the "number" extra. It also picks the initial layout in
     * initViews: 0 inflates the year stub, anything else the month stub.
     */
    private int number = 0;
    /**
     * Application id passed, with the key from the order reply, to the init call in the "WangSu"
     * branch of handleOrderResult.
     */
    private Integer wangSuAppId = 1;
    /**
     * Channel string from the intent. Most branching is substring tests on it, evaluated in
     * if/else order, so the first matching branch wins. It must be non-null, because onCreate
     * calls contains on it directly.
     */
    private String channelType = "";
    /**
     * Session id from the "JSESSIONID" extra. It is sent with order creation, QR requests, order
     * queries and user-info queries, and forwarded to some payment activities.
     */
    private String jsessionId = "";
    private SetPriceRes setPriceRes;
    private SetPriceApk setPriceApk;
    private SetPriceResV2 setPriceResV2;
    private SetPriceApkV2 setPriceApkV2;
    private boolean payEnabled = false;
    /**
     * Remaining membership days. It comes from the "days" extra first and is later recomputed from
     * the user's end time in handleUserInfo. showTime moves the displayed end date forward by it,
     * and onKeyDown adds it to the product length for the 365-day check.
     */
    private Integer days = 0;
    /**
     * Cleared whenever the user moves between products by key or touch.
     */
    private boolean openPaymentFlag = false;

    private boolean firstLoad = true;

    /**
     * refreshProductPage flips this on every product change, so the year and month layouts
     * alternate whatever product is shown.
     */
    private int layoutMode = 0; //0年，1月

    /**
     * Stored from "logsID" only when the order reply contains that key.
     */
    private String logsId = "";
    /**
     * Privilege flag from the intent, "0" when absent. requestPayOrder overwrites it with "0" for
     * any product id other than "set_apk_1_1", and the field keeps that value for later orders.
     */
    private String privilege = "0";

    /**
     * Bound phone from preferences. An empty value together with days > 0 hides the login and
     * password tabs of the bind dialog.
     */
    private String phone = "";
    /**
     * User code, first read from preferences and then replaced by each user-info reply. It is sent
     * with verify-code and phone-auth requests.
     */
    private String userId = "";

    /**
     * Index of the product on screen. Key and touch handlers step it, and refreshProductPage
     * reduces it modulo the list size.
     */
    private Integer currentIndex = 0;
    private List<HashMap<String, Object>> productList = null;

    /**
     * X positions of the last ACTION_DOWN and ACTION_UP. onTouchEvent compares them to tell a
     * swipe of more than 50 pixels from a tap.
     */
    private float touchDownX;
    private float touchUpX;
    /**
     * Active tab of the bind dialog: 1 register, 2 login, 3 reset password. It selects the
     * verify-code type, the validation path on confirm, and which tip view shows the server
     * message.
     */
    private int dialogTab = 0;
    /**
     * True while no scan is in progress. handleScanCallback clears it on the first "scanned" state
     * so its toast appears once; it is set again when the dialog closes or the scan flow
     * completes.
     */
    private boolean dialogReady = true;

    /**
     * Product id of the latest order request. onPayResult reuses it to create a fresh order when a
     * payment activity returns without success.
     */
    private String productId;
    /**
     * False from the moment requestPayOrder starts until handleOrderResult runs for its reply.
     */
    private boolean orderPolled = false;
    /**
     * Length of the shown product in days, parsed from its deadline. onKeyDown adds it to days for
     * the 365-day check.
     */
    private int deadlineDays = 0;

    /**
     * These three extras go to the V2 product query; power_grade also filters the V2 result
     * locally.
     */
    private String power_stage = "";//学段
    private String power_grade = "";//年级，权限过滤
    private String power_subject = "";//科目

    /**
     * Main-thread dispatcher for every background result. Workers post a raw reply string under
     * one of these codes; 10001 carries an Integer and 10002 a Map. Each case parses the reply
     * here, so no view is touched off the main thread. A sender and its case must agree on both
     * the code and the object type.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //查询套餐信息请求返回
                case 1:
                    // V1 product list from priceRunnable; 10090 below is the V2 list.
                    handleSetPriceResult((String) msg.obj);
                    break;
                //新版查询套餐信息请求返回
                case 10090:
                    handleSetPriceV2((String) msg.obj);
                    break;
                //生成订单请求返回
                case 2:
                    // Reply of requestPayOrder's create-order call.
                    handleOrderResult((String) msg.obj);
                    break;
                //获取二维码返回
                case 4:
                    showOneQrCode((String) msg.obj);
                    break;
                //查询用户信息返回
                case 200:
                    String userInfoJson = (String) msg.obj;
                    handleUserInfo(userInfoJson);
                    break;
                //支付宝、微信二维码返回
                case 789:
                    // Reply of launchAliPay. For the two-QR channels handleOrderResult requests
                    // "alipay" and then "wxnative", so this case normally runs twice. Each success
                    // reveals jmgoLayout, schedules another poll task and draws a 250-pixel QR of
                    // code_url with the matching logo into its own view. A non-SUCCESS return_code
                    // only shows return_msg; a body without return_code is ignored.
                    String payQrJson = (String) msg.obj;
                    if (!TextUtils.isEmpty(payQrJson)) {
                        try {
                            JSONObject object = new JSONObject(payQrJson);

                            if (object.has("return_code")) {
                                String return_code = object.getString("return_code");
                                if (return_code.equals("SUCCESS")) {
                                    jmgoLayout.setVisibility(View.VISIBLE);
                                    startOrderPolling(orderId);
                                    String pay_str = object.getString("pay_str");
                                    if (pay_str.equals("alipay")) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_alipay);
                                        alipayIv.setImageBitmap(QrCodeUtils.createQrCodeWithLogo(object.getString("code_url"), 250, Color.BLACK, bitmap));
                                        // The logo bitmap is needed only while the QR bitmap is
                                        // composed, so it is released right after.
                                        bitmap.recycle();
                                    } else if (pay_str.equals("wxnative")) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wechat);
                                        wechatIv.setImageBitmap(QrCodeUtils.createQrCodeWithLogo(object.getString("code_url"), 250, Color.BLACK, bitmap));
                                        bitmap.recycle();
                                    }
                                } else {
                                    Toast.makeText(Payment_V2_Activity.this, object.getString("return_msg"), Toast.LENGTH_LONG).show();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                //轮询订单支付结果
                case 10000:
                    String orderPayResult = (String) msg.obj;
                    handleOrderPaid(orderPayResult);
                    break;
                //发起微信或支付宝支付
                case 10003:
                    // Reply of requestWxAliPay, routed by selectedTag.
                    dispatchPayRequest((String) msg.obj);
                    break;
                //查询微信支付结果
                case 10001:
                    // Value read by startPayResultTimer: the stored "WXPayErrorCode", or 100 when
                    // nothing is stored. The timer is cancelled on its first message, so the
                    // preference is read once per order reply.
                    Integer payResult = (Integer) msg.obj;
                    if (payResultTimer != null) {
                        payResultTimer.cancel();
                        payResultTimer = null;
                    }
                    // 100 means no code was recorded. 0 writes 0 back and starts the order poll.
                    // Any other value is ignored.
                    if (payResult != 100) {
                        if (payResult == 0) {
                            PreferenceHelper.put(Payment_V2_Activity.this, "WXPayErrorCode", 0);
                            startOrderPolling(orderId);
                        }
                    }
                    break;
                //支付宝支付结果
                case 10002:
                    // Result map of PayTask.payV2, produced on the worker thread in
                    // launchAliAppPay.
                    Map<String, String> aliResultMap = (Map<String, String>) msg.obj;
                    handleAliResult(aliResultMap);
                    break;
                //二维码支付
                case 10086:
                    // Pre-order reply of the "NewTV" branch in handleOrderResult.
                    handleQrCodeResponse((String) msg.obj);
                    break;
                // Short-key reply from MitvClient in the "XiaoMi" branch of handleOrderResult.
                case 10087:
                    handleShortkeyQr((String) msg.obj);
                    break;
                // Error texts from checkQrUrl: 1234 for an exception, 4321 for a non-200 status.
                case 1234:
                case 4321:
                    Toast.makeText(Payment_V2_Activity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                //绑定手机结果
                case 10089:
                    handleBindResult((String) msg.obj);
                    break;
                //定时查询扫码结果
                case 800:
                    // Sent every 3 seconds by startBindPhoneTimer while the bind dialog waits for
                    // a scan.
                    Log.i("TAG", "3秒刷新一次!");
                    startCodeCallbackThread();
                    break;
                //扫码结果返回
                case 900:
                    handleScanCallback((String) msg.obj);
                    break;
                //获取验证码返回
                case 10088:
                    handleBindError((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    //jmgo下二维码布局
    private LinearLayout jmgoLayout;
    //查询套餐信息
    Runnable priceRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread. Apk types containing "xx_kb_zs" use the V2 query with the
            // stage, grade and subject filters and reply with 10090; all others use the V1 query
            // and reply with 1. handleBindResult reruns it after a successful bind.
            String result = "";
            if (apkType.contains("xx_kb_zs")) {
                //新版查询套餐
                result = ApiClient.getSetPriceV2(apkType, channelType, power_stage, power_grade, power_subject);
                handler.sendMessage(handler.obtainMessage(10090, result));
            } else {
                //旧版查询套餐
                result = ApiClient.getSetPrice(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }
    };

    /**
     * 处理新版套餐请求结果，按年级过滤
     */
    private void handleSetPriceV2(String result) {
        // Parses the V2 list, keeps only entries whose power_grade equals the grade extra, then
        // shows entry number and creates its order. A missing grade extra matches nothing, so the
        // list becomes empty. An empty list, a null parse, or a number beyond the filtered size
        // makes get(number) throw, and the catch leaves the screen with no product and no order.
        Log.e("aaaaaaaa", "pay10" + power_grade + " " + power_stage + " " + power_subject + result + "" + power_grade + "==");
        Log.e("aaaaaaaaaaaaaaapay14", DeviceUtils.getDeviceType(Payment_V2_Activity.this) + "====");

        if (!TextUtils.isEmpty(result)) {
            try {
                setPriceResV2 = JsonUtils.fromJson(result, SetPriceResV2.class);
                List<SetPriceApkV2> setPriceList = new ArrayList<>();
                // The filtered list replaces the result in place, so shiftIndexByKey, onTouchEvent
                // and showProductAt later see only entries of the matching grade.
                if (setPriceResV2 != null && (setPriceResV2.getResult() != null) && (setPriceResV2.getResult().size() > 0)) {
                    Log.e("aaaaaaaaapay11", setPriceResV2.getResult().size() + "====");
                    for (int i = 0; i < setPriceResV2.getResult().size(); i++) {
                        if (setPriceResV2.getResult().get(i).getPower_grade().equals(power_grade)) {
                            setPriceList.add(setPriceResV2.getResult().get(i));
                        }
                    }
                    Log.e("aaaaaaaaaay13", setPriceList.size() + "===");
                    setPriceResV2.setResult(setPriceList);
                } else {
                    Log.e("aaaaaapay12", "setrocev2 is null");
                }
                setPriceApkV2 = setPriceResV2.getResult().get(number);
                loadImage(bgImage, setPriceApkV2.getSetprice_entity_picture());
                // The deadline is a day count in string form; a non-numeric value throws and skips
                // everything below.
                deadlineDays = Integer.parseInt(setPriceApkV2.getDeadline());
                loadImage(payTypeLogo, setPriceApkV2.getChannel_logo_prcture());
                // Picture choice, repeated in handleSetPriceResult and showProductAt. "xx_tb_rjb"
                // on a "XiaoMi" channel uses the long logo. Apk types that are neither "xx_tb_rjb"
                // nor "xx_tb_3in1" use the long logo on "XiaoMi"; the course picture on a PAD
                // device with a "PHONE" channel other than "BH_TV_lenovo"; and the big V2 picture
                // otherwise. The remaining types use the icon.
                if (apkType.contains("xx_tb_rjb") && (channelType.contains("XiaoMi"))) {
                    showProductInfo(setPriceApkV2.getApk_long_logo(), timeTv, setPriceApkV2.getDeadline());
                } else if (!apkType.contains("xx_tb_rjb") && !apkType.contains("xx_tb_3in1")) {
                    if (channelType.contains("XiaoMi")) {
                        showProductInfo(setPriceApkV2.getApk_long_logo(), timeTv, setPriceApkV2.getDeadline());
                    } else if (("PAD".equals(DeviceUtils.getDeviceType(Payment_V2_Activity.this)) && !"BH_TV_lenovo".equals(channelType) && channelType.contains("PHONE"))) {
                        showProductInfo(setPriceApkV2.getV3_setprice_apk_course_picture(), timeTv, setPriceApkV2.getDeadline());
                    } else {
                        showProductInfo(setPriceApkV2.getV2_setprice_apk_big_prcture(), timeTv, setPriceApkV2.getDeadline());
                    }
                } else {
                    showProductInfo(setPriceApkV2.getSetprice_icon(), timeTv, setPriceApkV2.getDeadline());
                }
                // Preview of the following product, wrapping to the start. With 3 products, number
                // 0 previews 1 and number 2 previews 0. With a single product no preview is
                // loaded.
                Integer nextProductPosition = 1;
                int size = setPriceResV2.getResult().size();
                if (size > 1) {
                    if (number + 1 == size) {
                        nextProductPosition = 0;
                    } else {
                        nextProductPosition = number + 1;
                    }
                    loadImage(nextProductIv, setPriceResV2.getResult().get(nextProductPosition).getSetprice_apk_small_prcture());
                }
                // Every product shown creates a server order; its reply arrives as message 2.
                requestPayOrder(setPriceApkV2.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 二维码返回处理
     */
    private void handleQrCodeResponse(String result) {
        // errorCode 0 means success. data holds a JSON string whose qrcode_url is an image URL,
        // loaded as an image rather than encoded here. Any other code or a malformed body leaves
        // the logo view unchanged and starts no poll.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.getInt("errorCode");
                if (code == 0) {
                    JSONObject dataObject = new JSONObject(object.getString("data"));
                    loadImage(logoIv, dataObject.getString("qrcode_url"));
                    startOrderPolling(orderId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 小米支付返回处理
     */
    private void handleShortkeyQr(String result) {
        // Only status 0 is used. The shortKey from data is appended to a fixed page address, that
        // address is encoded locally into a 300-pixel QR, and the order poll starts. A missing or
        // non-zero status shows nothing new.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                int status = 1;
                if (object.has("status")) {
                    status = object.getInt("status");
                    if (status == 0) {
                        String shortKey = object.getJSONObject("data").getString("shortKey");
                        String shortkeyUrl = "https://h5.tv.mi.com/store/thirdparty/pricetag/shortkey/" + shortKey + "";
                        Log.e("aaaaaaaaaaaaa", shortkeyUrl);
                        logoIv.setImageBitmap(QrCodeUtils.createQrCode(shortkeyUrl, 300));
                        startOrderPolling(orderId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //-------------------------------------------------------------------------------

    /**
     * 启动新TV扫码支付
     */
    private void startNewtvScanPay() {
        //设置Sdk需要的log信息
        NewtvSdk.getInstance().setDebugLevel(3);
        //金额单位分,转换double类型,防止出现科学计数法
        DecimalFormat df = new DecimalFormat("###################.###########");
        // Runs NewtvSdk scan pay synchronously on the calling thread and shows the returned
        // qrcode_url image. The fee is the price in cents: "20" parses to 20.0, becomes 2000.0 and
        // formats as "2000", with no exponent and no trailing ".0". Unlike buildNewtvParams,
        // user_id here comes from the "u_code" preference and no sign parameter is added.
        double fee = Double.parseDouble(orderPrice);
        fee = fee * 100;
        String feeString = df.format(fee);
        Map<String, String> map = new HashMap<>();
        //商家订单号
        map.put("out_trade_no", outTradeNo);
        //商品名称
        map.put("body", productName);
        //用户id
        map.put("user_id", (String) PreferenceHelper.get(this, "u_code", ""));
        //商品id
        map.put("product_id", productId);
        //价格,单位：分
        map.put("fee", feeString);
        //通知的url
        map.put("notify_url", newtvNotifyUrl);
        //业务参数
        map.put("attach", apkType);
        //支付接口调用
        try {
            // A null result shows nothing. SDK failures arrive as NTException and are only logged.
            StringBuffer result = NewtvSdk.getInstance().getPayObj().scanPay(2, map);
            if (result != null) {
                try {
                    JSONObject resObject = new JSONObject(result.toString());
                    JSONObject dataObject = new JSONObject(resObject.getString("data"));
                    loadImage(logoIv, dataObject.getString("qrcode_url"));
                    startOrderPolling(orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("aaaaaaaaaaaa", result.toString());
            }
        } catch (NTException ex) {
            Log.e("aaaaaaaaaaa", ex.getMsgDes() + "  " + ex.getRetCode());
        }
    }
    //-------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All extras are read before initViews, because initViews uses number to pick the stub.
        // Product loading starts last, on a worker thread, since its reply writes into the views
        // bound here.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_v2);

        apkType = getIntent().getStringExtra("apkType");
        channelType = getIntent().getStringExtra("channelType");
        jsessionId = getIntent().getStringExtra("JSESSIONID");
        number = getIntent().getIntExtra("number", 0);
        power_stage = getIntent().getStringExtra("power_stage");
        power_grade = getIntent().getStringExtra("power_grade");
        power_subject = getIntent().getStringExtra("power_subject");
        // currentIndex and layoutMode both start from the requested index; layoutMode 0 matches
        // the year stub inflated for number 0.
        currentIndex = number;
        layoutMode = number;
        packageName = getIntent().getStringExtra("packageName");
        openPaymentFlag = getIntent().getBooleanExtra("isOpenPayment", false);
        if (getIntent().hasExtra("days")) {
            // The "days" extra is a string and must be numeric; Integer.valueOf throws on anything
            // else.
            days = Integer.valueOf(getIntent().getStringExtra("days"));
        }
        orderFrom = getIntent().getStringExtra("orderFrom");
        entityId = getIntent().getStringExtra("entityId");
        privilege = getIntent().getStringExtra("privilege");
        if (TextUtils.isEmpty(privilege)) {
            privilege = "0";
        }
        card = getIntent().getStringExtra("card");

        width = getIntent().getIntExtra("tv_width", 0);
        height = getIntent().getIntExtra("tv_height", 0);

        isTabletDevice = SystemUtils.isTablet(Payment_V2_Activity.this);

        initViews();

        // On "XiaoMi" channels without "PHONE", a remaining membership of 32 to 365 days moves the
        // initial product to index 1. The layout was already inflated from the original number, so
        // only the product shown and layoutMode change; currentIndex keeps the original value.
        if (channelType.contains("XiaoMi") && !channelType.contains("PHONE")) {
            if (days > 31) {
                if (31 < days && days <= 365) {
                    number = 1;
                    layoutMode = number;
                }
            }
        }
        Log.e("aaaaaaaaaa", "pay5");
        phone = (String) PreferenceHelper.get(Payment_V2_Activity.this, "PHONE", "");
        userId = (String) PreferenceHelper.get(Payment_V2_Activity.this, "u_code", "");
        Log.e("aaaaaaaaaa", "pay6" + phone + "=" + userId + "=" + channelType);
        new Thread(priceRunnable).start();
        Log.e("aaaaaaaaaa", "pay7");
    }

    /**
     * View references rebound by initYearViews or initMonthViews. Every other method writes
     * through these fields, so whichever init ran last decides which layout receives updates.
     */
    private ImageView bgImage;
    private ImageView payTypeLogo;
    private ViewStub yearProductsStub;
    private ViewStub monthProductsStub;
    private ImageView currentProductIv;
    private ImageView nextProductIv;
    private ImageView logoIv;
    private TextView timeTv;
    private ImageView orderBtn01Iv;
    private ImageView orderBtn02Iv;
    private ImageView wechatIv;
    private ImageView alipayIv;
    private ImageView payHintIv;
    /**
     * Non-null only after a payment succeeded. Click, key and touch handlers check it so that the
     * next press closes the screen instead of paying again.
     */
    private ViewStub orderSuccessStub;
    private ImageView successIconIv;
    private TextView successTimeTv;
    private ImageView successBgIv;
    private Button huaweiPayBtn;

    /**
     * 初始化视图控件
     */
    public void initViews() {
        // Only the stub chosen by number is inflated here. The other one stays a ViewStub until
        // refreshProductPage makes it visible, which inflates it.
        yearProductsStub = findViewById(R.id.payment_payment_v2_vs_products_year);
        monthProductsStub = findViewById(R.id.payment_payment_v2_vs_products_month);
        if (number == 0) {
            yearProductsStub.inflate();
            initYearViews();
        } else {
            monthProductsStub.inflate();
            initMonthViews();
        }

        bgImage = findViewById(R.id.payment_payment_v2_iv_bg);
        payTypeLogo = findViewById(R.id.payment_payment_v2_iv_pay_type_logo);
    }

    /**
     * 初始化年产品视图控件
     */
    public void initYearViews() {
        // Binds the shared view fields to the year layout's ids. It must run after the year stub
        // is inflated; before that these lookups return null.
        currentProductIv = findViewById(R.id.view_stub_products_year_current_iv);
        jmgoLayout = findViewById(R.id.lin_jmgo);
        wechatIv = findViewById(R.id.iv_wechat);
        alipayIv = findViewById(R.id.iv_alipay);
        nextProductIv = findViewById(R.id.view_stub_products_year_next_iv);
        logoIv = findViewById(R.id.view_stub_products_year_logo_iv);
        timeTv = findViewById(R.id.view_stub_products_year_time_tv);
        orderBtn01Iv = findViewById(R.id.view_stub_products_year_order_btn_01_iv);
        huaweiPayBtn = findViewById(R.id.btn_huaweipay_year);
        // The pay button stays reachable by D-pad focus but is not focusable in touch mode, so a
        // single tap clicks it.
        huaweiPayBtn.setClickable(true);
        huaweiPayBtn.setFocusableInTouchMode(false);
        huaweiPayBtn.setFocusable(true);
        orderBtn02Iv = findViewById(R.id.view_stub_products_year_order_btn_02_iv);
        payHintIv = findViewById(R.id.view_stub_products_year_pay_hint);
        // On phones the order buttons also drop touch-mode focus, so the first tap clicks instead
        // of only taking focus.
        if ("PHONE".equals(DeviceUtils.getDeviceType(Payment_V2_Activity.this))) {
            orderBtn01Iv.setFocusableInTouchMode(false);
            orderBtn02Iv.setFocusableInTouchMode(false);
        }
    }

    /**
     * 初始化月产品视图控件
     */
    public void initMonthViews() {
        // Same bindings as initYearViews, for the month layout's ids.
        currentProductIv = findViewById(R.id.view_stub_products_month_current_iv);
        jmgoLayout = findViewById(R.id.lin_jmgo_m);
        wechatIv = findViewById(R.id.iv_wechat_m);
        alipayIv = findViewById(R.id.iv_alipay_m);
        nextProductIv = findViewById(R.id.view_stub_products_month_next_iv);
        logoIv = findViewById(R.id.view_stub_products_month_logo_iv);
        timeTv = findViewById(R.id.view_stub_products_month_time_tv);
        orderBtn01Iv = findViewById(R.id.view_stub_products_month_order_btn_01_iv);
        huaweiPayBtn = findViewById(R.id.btn_huaweipay_month);
        huaweiPayBtn.setClickable(true);
        huaweiPayBtn.setFocusableInTouchMode(false);
        huaweiPayBtn.setFocusable(true);
        orderBtn02Iv = findViewById(R.id.view_stub_products_month_order_btn_02_iv);
        payHintIv = findViewById(R.id.view_stub_products_month_pay_hint);
        if ("PHONE".equals(DeviceUtils.getDeviceType(Payment_V2_Activity.this))) {
            orderBtn01Iv.setFocusableInTouchMode(false);
            orderBtn02Iv.setFocusableInTouchMode(false);
        }
    }

    /**
     * 处理功能套餐请求结果
     */
    private void handleSetPriceResult(String result) {
        // V1 counterpart of handleSetPriceV2, without the grade filter. It shows entry number,
        // previews the next entry and creates the order. A null body, a list shorter than number +
        // 1, or a non-numeric deadline ends in the catch with nothing shown.
        if (!TextUtils.isEmpty(result)) {
            try {
                setPriceRes = JsonUtils.fromJson(result, SetPriceRes.class);
                setPriceApk = setPriceRes.getResult().get(number);
                loadImage(bgImage, setPriceApk.getSetprice_entity_picture());
                deadlineDays = Integer.parseInt(setPriceApk.getDeadline());
                loadImage(payTypeLogo, setPriceApk.getChannel_logo_prcture());
                if (apkType.contains("xx_tb_rjb") && (channelType.contains("XiaoMi"))) {
                    showProductInfo(setPriceApk.getApk_long_logo(), timeTv, setPriceApk.getDeadline());
                } else if (!apkType.contains("xx_tb_rjb") && !apkType.contains("xx_tb_3in1")) {
                    if (channelType.contains("XiaoMi")) {
                        showProductInfo(setPriceApk.getApk_long_logo(), timeTv, setPriceApk.getDeadline());
                    } else if (("PAD".equals(DeviceUtils.getDeviceType(Payment_V2_Activity.this)) && !"BH_TV_lenovo".equals(channelType) && channelType.contains("PHONE"))) {
                        showProductInfo(setPriceApk.getV3_setprice_apk_course_picture(), timeTv, setPriceApk.getDeadline());

                    } else {
                        showProductInfo(setPriceApk.getV2_setprice_apk_big_prcture(), timeTv, setPriceApk.getDeadline());
                    }
                } else {
                    showProductInfo(setPriceApk.getSetprice_icon(), timeTv, setPriceApk.getDeadline());
                }
                Integer nextProductPosition = 1;
                int size = setPriceRes.getResult().size();
                if (size > 1) {
                    if (number + 1 == size) {
                        nextProductPosition = 0;
                    } else {
                        nextProductPosition = number + 1;
                    }
                    loadImage(nextProductIv, setPriceRes.getResult().get(nextProductPosition).getSetprice_apk_small_prcture());
                }
                requestPayOrder(setPriceApk.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 显示产品开通时间
     */
    private void showTime(TextView textView, String days) {
        // The parameter days is the product length; this.days is the remaining membership. The end
        // date starts today and moves forward by the remaining days when they are positive. It is
        // then passed with the product length to DateUtil.formatAfterDays in yyyy-MM-dd form. A
        // non-numeric product length throws.
        Date startDate = new Date();
        Date endDate = startDate;
        if (this.days > 0) {
            endDate = DateUtil.addDays(new Date(), this.days);
        }
        textView.setText(getString(R.string.payment_v2_time) + DateUtil.formatAfterDays(endDate, Integer.valueOf(Integer.parseInt(days)), "yyyy-MM-dd"));
    }

    /**
     * 显示产品信息
     */
    private void showProductInfo(String productUrl, TextView textView, String days) {
        // Shows the product picture and wires the pay controls. It runs on every product change,
        // and each setOnClickListener replaces the previous listener on that view. The "MJ_jmgo"
        // and "BH_QR_jmgo" channels show the two-QR layout instead of the single logo view.
        loadImage(currentProductIv, productUrl);
        if (channelType.equals("MJ_jmgo") || channelType.equals("BH_QR_jmgo")) {
            jmgoLayout.setVisibility(View.VISIBLE);
            logoIv.setVisibility(View.GONE);
            payHintIv.setVisibility(View.GONE);
        } else {
            logoIv.setVisibility(View.VISIBLE);
            jmgoLayout.setVisibility(View.GONE);
        }

        //显示支付按钮
        if (isTabletDevice) {
            if ("BH_TV_lenovo".equals(channelType)) {
                orderBtn01Iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderSuccessStub != null) {
                            onBackPressed();
                        } else {
                            openPaymentPage();
                        }
                    }
                });
            } else {
                // isTabletDevice is already true in this branch, so the last condition reduces to
                // a "PHONE" channel. The pay button is made visible only for "BH_PHONE_huawei".
                if (channelType.contains("XiaoMi") || channelType.contains("MJ") || channelType.contains("QR") || channelType.contains("BH_TV_NewTV") || (channelType.contains("PHONE") && isTabletDevice)) {
                    payHintIv.setVisibility(View.VISIBLE);
                    if (channelType.contains("jmgo")) {
                        payHintIv.setVisibility(View.GONE);
                    }
                    huaweiPayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPaymentPage();
                        }
                    });
                    if (channelType.contains("BH_PHONE_huawei")) {
                        huaweiPayBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    orderBtn01Iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderSuccessStub != null) {
                                onBackPressed();
                            } else {
                                openPaymentPage();
                            }
                        }
                    });
                }
            }
        } else {
            // Non-tablets: both animated buttons are loaded and wired to the in-app pay request,
            // then hidden. The visible control is the pay button, which opens the payment page.
            orderBtn02Iv.setVisibility(View.VISIBLE);
            //显示加载GIF
            Glide.with(this).asGif().load(R.drawable.v2_products_wxpay_btn).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    applyDrawable(resource, transition);
                }

                public void applyDrawable(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    orderBtn01Iv.setImageDrawable(resource);
                }
            });
            Glide.with(this).asGif().load(R.drawable.v2_products_alipay_btn).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    applyDrawable(resource, transition);
                }

                public void applyDrawable(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    orderBtn02Iv.setImageDrawable(resource);
                }
            });
            // requestWxAliPay reads selectedTag on its worker thread. dispatchPayRequest reads it
            // again when the reply arrives, choosing the WeChat or Alipay path.
            orderBtn01Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestWxAliPay();
                    selectedTag = "wxPay";
                    v.setEnabled(true);
                }
            });
            orderBtn02Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestWxAliPay();
                    selectedTag = "aliPay";
                    v.setEnabled(true);
                }
            });
            orderBtn01Iv.setVisibility(View.GONE);
            orderBtn02Iv.setVisibility(View.GONE);
            huaweiPayBtn.setVisibility(View.VISIBLE);
            huaweiPayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPaymentPage();
                }
            });
            // For "BH_TV_huawei" the first order button is rewired as in the tablet case, though
            // it stays hidden here.
            if (channelType.equals("BH_TV_huawei")) {
                orderBtn01Iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderSuccessStub != null) {
                            onBackPressed();
                        } else {
                            openPaymentPage();
                        }
                    }
                });
            }
        }

    }

    /**
     * Starts an order for productCode on a worker thread and posts the reply as message 2. The
     * apk-type argument is "aoshu" for "xx_sw_as" on a "XiaoMi" channel, and "xx_kb_zs" types add
     * "newOttPay". All calls pass the "apk_type_product_center" preference.
     */
    private void requestPayOrder(final String productCode) {
        productId = productCode;
        orderPolled = false;
        // privilege is kept only for "set_apk_1_1"; any other product sends "0".
        if (!"set_apk_1_1".equals(productCode)) {
            privilege = "0";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                if (apkType.equals("xx_sw_as") && channelType.contains("XiaoMi")) {
                    result = ApiClient.createOrder(productCode, "aoshu", channelType, orderFrom, entityId, privilege, jsessionId, "", (String) PreferenceHelper.get(Payment_V2_Activity.this, "apk_type_product_center", ""));
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(2, result));
                    }
                } else if (apkType.contains("xx_kb_zs")) {
                    result = ApiClient.createOrder(productCode, apkType, channelType, orderFrom, entityId, privilege, jsessionId, "newOttPay", (String) PreferenceHelper.get(Payment_V2_Activity.this, "apk_type_product_center", ""));
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(2, result));
                    }
                } else {
                    result = ApiClient.createOrder(productCode, apkType, channelType, orderFrom, entityId, privilege, jsessionId, "", (String) PreferenceHelper.get(Payment_V2_Activity.this, "apk_type_product_center", ""));
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(2, result));
                    }
                }
            }
        }).start();
    }

    /**
     * 获取应用名称
     */
    public static synchronized String getAppName(Context context) {
        // Reads the application label through its resource id. When the label has no resource id,
        // or lookup fails, the exception is caught and null is returned, and the order description
        // built from it then starts with "null".
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 处理订单提交结果
     */
    private void handleOrderResult(String result) {
        // Handles message 2. It marks the order request as answered, stores the order fields when
        // code is "0000", and prepares the channel's payment. The channel tests run in this order
        // and the first match wins, so "BH_QR_jmgo" takes the two-QR branch before the generic
        // "QR" test. startPayResultTimer runs at the end, whatever the reply was.
        orderPolled = true;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resObject = new JSONObject(result);
                // An "unlogined" key in the reply only shows a tip; no order fields are stored and
                // no payment is prepared.
                if (resObject.has("unlogined")) {
                    DialogUtils.showTip(getApplication(), "订单异常!", true);
                } else {
                    if (TextUtils.equals("0000", resObject.getString("code"))) {
                        orderId = resObject.getString("orderId");
                        orderPrice = resObject.getString("orderPrice");
                        outTradeNo = resObject.getString("orderCode");
                        productName = resObject.getString("productName");
                        if (resObject.has("logsID")) {
                            logsId = resObject.getString("logsID");
                        }
                        // Channels that pay in a separate activity only store the values
                        // openPaymentPage forwards to it.
                        if (channelType.contains("ShaFa")) {
                            shaFaNotifyUrl = resObject.getString("shafa_notify_url");
                        } else if (channelType.contains("doMyBox")) {

                        } else if (channelType.contains("MJ_jmgo") || channelType.equals("BH_QR_jmgo")) {
                            // Two-QR channels request both codes. The second request is posted 500
                            // ms later on the main looper, and each reply arrives as message 789.
                            launchAliPay("alipay");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    launchAliPay("wxnative");
                                }
                            }, 500);
                        } else if (channelType.contains("lenovo")) {
                            lenovoNotifyUrl = resObject.getString("lenovo_notify_url");
                        } else if ("BH_TV_lenovo".equals(channelType)) {

                        } else if (channelType.contains("QR") || channelType.contains("MJ_") || channelType.contains("PHONE") && isTabletDevice) {
                            if (isTabletDevice) {
                                requestQrOrder(orderId);
                            }
                        } else if (channelType.contains("XiaoMi")) {
                            // Builds the order for MitvClient.createShortkey, which runs on a
                            // worker thread and replies with message 10087. The app id is set only
                            // when it is present and is not the literal string "null".
                            xiaoMiAppId = resObject.getString("appId");
                            final OrderInfoParam orderInfo = new OrderInfoParam();
                            orderInfo.setCountry("CN");
                            String deviceId = SystemUtils.toDeviceId(DeviceUtils.getMacAddress());
                            orderInfo.setDeviceID(deviceId);
                            orderInfo.setLanguage("zh");
                            orderInfo.setPlatform(12001);
                            orderInfo.setSdk_version("26");
                            orderInfo.setCodever("3");
                            orderInfo.setBiz(116);
                            orderInfo.setBizChannel("MI_TV");
                            orderInfo.setMac(DeviceUtils.getMacAddress());
                            if (!TextUtils.isEmpty(xiaoMiAppId) && !"null".equals(xiaoMiAppId)) {
                                orderInfo.setAppId(Long.parseLong(xiaoMiAppId));
                            }
                            orderInfo.setCustomerOrderId(outTradeNo);
                            // Amount in cents, rounded to absorb floating-point error: "19.99"
                            // times 100 is 1998.9999999999998 and rounds to 1999.
                            long fee = Math.round(Double.parseDouble(orderPrice) * 100);
                            orderInfo.setTrxAmount(Long.parseLong(fee + ""));
                            orderInfo.setOrderDesc(getAppName(Payment_V2_Activity.this) + "|" + productName);
                            orderInfo.setRid("1");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String result = MitvClient.createShortkey(orderInfo, 0, 0, false);
                                        Log.e("aaaaaaaaaaa", "result = " + result);
                                        handler.sendMessage(handler.obtainMessage(10087, result));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else if (channelType.contains("HuanW")) {
                            huanWAppPayKey = resObject.getString("huanW_appPayKey");
                            huanWNotifyUrl = resObject.getString("huanW_notify_url");
                        } else if (channelType.contains("Fun")) {

                        } else if (channelType.contains("Le")) {
                            LeIntermodalSdk.setDebug(false);
                            LeIntermodalSdk.init(Payment_V2_Activity.this);
                        } else if (channelType.contains("Ali")) {
                            aliTvNotifyUrl = resObject.getString("ali_tv_notify_url");
                            String appKey = resObject.getString("ali_tv_app_key");
                            String appSecret = resObject.getString("ali_tv_app_secret");
                            // The app key and secret from the order reply initialise AppPaySDK
                            // before the payment activity is opened.
                            initAliSdk(appKey, appSecret);
                        } else if (channelType.contains("WangSu")) {
                            wangSuAppKey = resObject.getString("ws_app_key");
                            wangSuNotifyUrl = resObject.getString("ws_notify_url");
                            f wsManager = f.gY();
                            wsManager.init(Payment_V2_Activity.this, wangSuAppId, wangSuAppKey);
                        } else if (TextUtils.equals("BesTV", channelType)) {

                        } else if (channelType.contains("NewTV")) {
                            // Stores the signing values. A worker thread then builds the
                            // parameters, signs them, and sends a POST with an empty body and the
                            // parameters in the URL. A successful body arrives as message 10086.
                            newtvKey = resObject.getString("newtv_key");
                            newtvSecret = resObject.getString("newtv_secret");
                            newtvNotifyUrl = resObject.getString("newtv_notify_url");
                            newtvChannelCode = resObject.getString("newtv_channelcode");
                            //启动
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Signing: the sorted query string without empty values,
                                    // followed by "&key=" and the secret, is hashed with SHA-1 and
                                    // upper-cased, then appended as sign. Renaming a parameter or
                                    // changing how the string is joined changes the signature.
                                    Map<String, String> map = buildNewtvParams();
                                    String str = buildQueryString(map, false);
                                    String signStr = str + "&key=" + newtvSecret;
                                    String sign = sha1(signStr).toUpperCase();
                                    String postJson = str + "&sign=" + sign;
                                    OkHttpClient client = new OkHttpClient().newBuilder().build();
                                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), "");
                                    Request request = new Request.Builder().url("https://pay.cloud.ottcn.com/redant/service/pay/components/native/pre?" + postJson).method("POST", body).build();
                                    try {
                                        Response response = client.newCall(request).execute();
                                        // A failed HTTP status or an IOException leaves the logo
                                        // unchanged; nothing is retried.
                                        if (response != null && response.isSuccessful()) {
                                            handler.sendMessage(handler.obtainMessage(10086, response.body().string()));
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        } else if (channelType.contains("BH_TV_huawei") || channelType.equals("huawei")) {

                        } else if (channelType.contains("coocaa")) {
                            coocaaAppCode = resObject.getString("coocaa_app_code");
                            coocaaNotifyUrl = resObject.getString("coocaa_notify_url");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every order reply, including empty or failed ones.
        startPayResultTimer();
    }


    /**
     * 获取SHA1
     */
    public String sha1(String str) {
        // Returns the SHA-1 digest of str as 40 lowercase hex characters; the bytes come from the
        // platform default charset.
        byte bs[];
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(str.getBytes());
            bs = sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            bs = null;
        }
        return toHex(bs);
    }

    /**
     * 二进制转十六进制
     */
    public String toHex(byte[] bytes) {
        // Two lowercase hex digits per byte. The & 0xFF maps negative bytes to 0..255, and single
        // digits get a leading zero, so 0x0A gives "0a" and -1 gives "ff".
        String hexString = "";
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            String hex = Integer.toHexString(value);
            if (hex.length() == 1) {
                hexString += "0" + hex;
            } else {
                hexString += hex;
            }
        }
        return hexString;
    }

    /**
     * 建立新TV支付参数
     */
    private Map<String, String> buildNewtvParams() {
        // Parameters signed for the pre-order request: timestamp in milliseconds, user_id from the
        // "ID" preference, and the fee in cents, e.g. "19.99" becomes "1999".
        Map<String, String> params = new HashMap<>();
        params.put("appid", newtvKey);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("out_trade_no", outTradeNo);
        params.put("body", productName);
        params.put("user_id", (String) PreferenceHelper.get(Payment_V2_Activity.this, "ID", ""));

        long price = Math.round(Double.parseDouble(orderPrice) * 100);
        params.put("fee", "" + price);
        params.put("path", "newtv,cbox");
        params.put("notify_url", newtvNotifyUrl);
        return params;
    }

    /**
     * 建立请求参数，按键名排序
     */
    private String buildQueryString(Map<String, String> params, boolean encode) {

        // Joins name=value pairs with & in ascending key order (String order, so uppercase sorts
        // before lowercase). With encode false, empty values are dropped: {fee=1999, body=,
        // appid=k} gives "appid=k&fee=1999". Values are never percent-encoded; the flag only
        // decides whether empty values stay.
        StringBuilder postData = new StringBuilder();
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        boolean firstItem = true;
        for (int i = 0; i < keys.size(); i++) {
            String name = keys.get(i);
            Object valueObj = params.get(name);
            String value = "";
            if (valueObj == null) {
                value = "";
            } else if (valueObj instanceof String) {
                value = (String) valueObj;
            } else {
                value = String.valueOf(valueObj);
            }

            if (encode || !TextUtils.isEmpty(value)) {
                postData.append(firstItem ? "" : "&").append(name).append("=").append(value);
                firstItem = false;
            }
        }

        return postData.toString();
    }

    /**
     * 调用微信支付宝二维码支付
     */
    private void launchAliPay(final String payStr) {
        // Requests a payment QR for payStr ("alipay" or "wxnative" in this class) with the fee in
        // cents; the reply is handled as message 789.
        final Map<String, String> payParams = new HashMap<>();
        //商家订单号,必填
        payParams.put("out_trade_no", outTradeNo);
        //支付金额,单位：分,必填
        long amount = Math.round(Double.parseDouble(orderPrice) * 100);
        payParams.put("total_fee", "" + amount);
        //支付方式
        payParams.put("pay_str", payStr);
        payParams.put("apkType", (String) PreferenceHelper.get(this, "apk_type_product_center", ""));

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.requestQrPay(payParams);
                //获取支付二维码
                handler.sendMessage(handler.obtainMessage(789, result));
            }
        }).start();
    }


    /**
     * 请求二维码订单
     */
    public void requestQrOrder(final String orderId) {
        // Fetches the single QR for an order on a worker thread; showOneQrCode shows the reply as
        // message 4.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.getOneQrCode(orderId, apkType, channelType, jsessionId);
                handler.sendMessage(handler.obtainMessage(4, result));
            }
        }).start();
    }

    /**
     * Written by checkQrUrl's thread and included in its error message.
     */
    int responseCode;
    String responseMessage = "";

    /**
     * 检查二维码地址是否可以访问
     */
    public void checkQrUrl(final String codeUrl) {
        // Probes codeUrl on a new thread with a GET and a 10-second connect timeout. A 200
        // response posts nothing. Any other status posts message 4321 with code and text. An
        // exception posts 1234 with its message and the last status fields.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(codeUrl).openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(10 * 1000);
                    responseCode = con.getResponseCode();
                    responseMessage = "" + con.getResponseMessage();
                    if (responseCode != 200) {
                        handler.sendMessage(handler.obtainMessage(4321, responseCode + "  " + responseMessage));
                    }
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(1234, e.getMessage() + "  " + responseMessage + "  " + responseCode));
                }
            }
        }.start();
    }

    /**
     * 显示一个二维码
     */
    public void showOneQrCode(String orderResult) {
        // Loads oneqr_code_url as an image, with an error drawable shown if the load fails, and
        // starts polling. For "MJ_kuyu" the URL is loaded again after one fixed host is swapped
        // for another, and the unmodified URL is probed with checkQrUrl. A parse failure shows its
        // message in a toast.
        if (!TextUtils.isEmpty(orderResult)) {
            try {
                JSONObject resObject = new JSONObject(orderResult);
                Glide.with(this).asDrawable().load(resObject.getString("oneqr_code_url")).error(R.drawable.turn_x).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(logoIv);
                startOrderPolling(orderId);
                if (channelType.equals("MJ_kuyu")) {
                    String codeUrl = resObject.getString("oneqr_code_url");
                    if (codeUrl.contains("203.0.113.21:8085")) {
                        codeUrl = codeUrl.replace("203.0.113.21:8085", "www.pay-qr.example");
                    }
                    Glide.with(this).asDrawable().load(codeUrl).error(R.drawable.turn_x).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(logoIv);
                    checkQrUrl(resObject.getString("oneqr_code_url"));
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 每2秒查询一次订单支付结果
     */
    public void startOrderPolling(final String orderId) {
        // Queries the order from the Timer thread immediately and then every 2 seconds, posting
        // each reply as 10000. Each call adds one more task to the same Timer, so two calls mean
        // two queries per period; cancelling pollTimer stops all of them.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String orderQueryResult = ApiClient.queryOrderResult(orderId, jsessionId);
                handler.sendMessage(handler.obtainMessage(10000, orderQueryResult));
            }
        }, 0, 2000);
    }

    /**
     * 获取订单支付结果
     */
    public void handleOrderPaid(String result) {
        // Only "result" equal to 1 counts as paid: polling stops, backType becomes -1, and the
        // success view is shown. Any other value leaves polling running.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultObject = new JSONObject(result);
                if (resultObject.has("result")) {
                    int payResult = resultObject.getInt("result");
                    if (payResult == 1) {
                        Log.i("TAG", "支付成功");
                        if (pollTimer != null) {
                            pollTimer.cancel();
                            pollTimer = null;
                        }
                        backType = -1;
                        onPayResult(-1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示支付成功页面或重新请求订单
     */
    public void onPayResult(Integer backType) {

        // -1 means paid. The user info is refreshed, both product stubs are hidden, and the
        // success stub is inflated with the product's big picture, the bind QR and the end date.
        // Other values come from a payment activity that returned without success; "XiaoMi", "Ali"
        // and "HuanW" channels then create a fresh order for the same product.
        if (backType == -1) {
            if (apkType.contains("xx_kb_zs")) {
                startUserInfoThread();
                // On a ViewStub that was already inflated, setVisibility applies to the inflated
                // layout; on one never inflated, GONE keeps it uninflated.
                if (yearProductsStub != null) {
                    yearProductsStub.setVisibility(View.GONE);
                }
                if (monthProductsStub != null) {
                    monthProductsStub.setVisibility(View.GONE);
                }
                // An inflated stub removes itself from the hierarchy, so on a second success this
                // lookup returns null and inflation is skipped.
                orderSuccessStub = findViewById(R.id.payment_payment_v2_vs_order_success);
                if (orderSuccessStub != null) {
                    orderSuccessStub.inflate();
                }
                successBgIv = findViewById(R.id.view_stub_success_bg);
                successIconIv = findViewById(R.id.view_stub_success_icon_iv);
                successTimeTv = findViewById(R.id.view_stub_success_time_tv);
                bgImage.setVisibility(View.GONE);
                payTypeLogo.setVisibility(View.GONE);
                loadImage(successBgIv, setPriceApkV2.getSetprice_apk_big_prcture());
                // bindPhoneImageUrl may still be empty here; handleUserInfo reloads the icon once
                // the user info arrives.
                loadImage(successIconIv, bindPhoneImageUrl);
                showTime(successTimeTv, setPriceApkV2.getDeadline());
            } else {
                startUserInfoThread();
                if (yearProductsStub != null) {
                    yearProductsStub.setVisibility(View.GONE);
                }
                if (monthProductsStub != null) {
                    monthProductsStub.setVisibility(View.GONE);
                }
                orderSuccessStub = findViewById(R.id.payment_payment_v2_vs_order_success);
                if (orderSuccessStub != null) {
                    orderSuccessStub.inflate();
                }
                successBgIv = findViewById(R.id.view_stub_success_bg);
                successIconIv = findViewById(R.id.view_stub_success_icon_iv);
                successTimeTv = findViewById(R.id.view_stub_success_time_tv);
                bgImage.setVisibility(View.GONE);
                payTypeLogo.setVisibility(View.GONE);
                loadImage(successBgIv, setPriceApk.getSetprice_apk_big_prcture());
                loadImage(successIconIv, bindPhoneImageUrl);
                showTime(successTimeTv, setPriceApk.getDeadline());
            }
        } else {
            if (channelType.contains("XiaoMi") || channelType.contains("Ali") || channelType.contains("HuanW")) {
                requestPayOrder(productId);
            }
        }
    }


    /**
     * Thread that the current polling loop belongs to. UserInfoTask and CodeCallbackTask share it:
     * starting one replaces the field, which ends the other's loop after its current request.
     */
    private static Thread pollThread;
    private UserInfoTask userInfoTask = new UserInfoTask();
    /**
     * Sent with each user-info query and incremented after each parsed reply; onDestroy resets it.
     */
    private Integer pollCount = 0;

    /**
     * Repeats the user-info query and posts each reply as message 200, for as long as pollThread
     * still points to the running thread. stop() ends the loop after the request in progress.
     */
    public class UserInfoTask implements Runnable {

        public void stop() {
            pollThread = null;
        }

        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            while (pollThread == thisThread) {
                String orderQueryResult = ApiClient.queryUserInfo(apkType, channelType, "" + String.valueOf(pollCount), jsessionId);
                handler.obtainMessage(200, orderQueryResult).sendToTarget();
            }
        }
    }

    /**
     * 启动用户信息查询线程，500毫秒后停止
     */
    public void startUserInfoThread() {
        // Starts a UserInfoTask thread, blocks the calling thread for 500 ms, then stops the loop.
        // Typically one or a few queries are made.
        pollThread = new Thread(userInfoTask);
        pollThread.start();
        try {
            Thread.sleep(500);
            userInfoTask.stop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bind-phone QR image URL from the user info; shown on the success view and in the bind
     * dialog.
     */
    private String bindPhoneImageUrl = "";

    /**
     * 查询用户信息
     */
    private void handleUserInfo(String result) {
        // Handles message 200. An "unlogined" reply, or any parse error, retries on a new thread
        // so that the 500 ms wait does not happen here. Otherwise days is recomputed from pEndTime
        // (0 when absent) and saved under "days".
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject resObject = new JSONObject(result);
                if (resObject.has("unlogined")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Log.i("TAG", "unlogined");
                            startUserInfoThread();
                        }
                    }).start();
                    return;
                }
                User user = JsonUtils.fromJson(result, User.class);

                if (user != null) {
                    bindPhoneImageUrl = user.getBindPhoneImageUrl();
                    if (successIconIv != null) loadImage(successIconIv, bindPhoneImageUrl);
                    String pEndTime = user.getpEndTime();
                    userId = user.getuCode();
                    if (!TextUtils.isEmpty(pEndTime)) {
                        try {
                            days = DateUtil.daysBetween(new Date(), DateUtil.parseDate(pEndTime));
                            PreferenceHelper.put(Payment_V2_Activity.this, "days", days);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        days = 0;
                        PreferenceHelper.put(Payment_V2_Activity.this, "days", days);
                    }
                }
                // Counts every reply that parsed, even when the user object is null.
                pollCount++;
            }
        } catch (Exception e) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "error");
                    startUserInfoThread();
                }
            }).start();
        }
    }


    /**
     * Center and Enter close the screen after a success, and otherwise open the payment page. A
     * "XiaoMi" channel without "PHONE" whose remaining days plus product days exceed 365 gets a
     * notice instead: 300 + 90 = 390 shows it, 200 + 90 = 290 does not. Back always closes. Every
     * other key goes to shiftIndexByKey and then to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (orderSuccessStub != null) {
                    onBackPressed();
                } else {
                    if (channelType.contains("XiaoMi") && !channelType.contains("PHONE") && (days + deadlineDays > 365)) {
                        new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogCustom)
                                .setTitle("提示")
                                .setMessage("你已是VIP会员，无需购买产品！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                    } else {
                        openPaymentPage();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;

            default:
                shiftIndexByKey(keyCode);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves to the neighbouring product and rebuilds the page. Left adds size after decrementing,
     * so the value stays non-negative before the modulo: with 3 products, index 0 becomes -1 + 3 =
     * 2. Other keys leave the index as is but still refresh, which flips the layout and creates a
     * new order. With a single product nothing happens.
     */
    public void shiftIndexByKey(Integer keyCode) {
        openPaymentFlag = false;
        int size;
        if (apkType.contains("xx_kb_zs")) {
            size = setPriceResV2.getResult().size();
            Log.e("aaaaaaaaaaa", "xx_kb_zs");
        } else {
            size = setPriceRes.getResult().size();
            Log.e("aaaaaaaaaaa", "!xx_kb_zs");
        }
        Log.e("aaaaaa", size + "==");
        if (size == 1) {
            return;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            currentIndex--;
            currentIndex += size;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            currentIndex++;
        }
        refreshProductPage(size);
    }

    private boolean isOrderPolled() {
        return orderPolled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a success, any touch on a phone or pad closes the screen; handling still continues
        // below.
        if (orderSuccessStub != null && (DeviceUtils.getDeviceType(Payment_V2_Activity.this).contains("PHONE") || DeviceUtils.getDeviceType(Payment_V2_Activity.this).contains("PAD"))) {
            onBackPressed();
        }

        // Touches before the product list arrives, or with only one product, are not handled and
        // return false.
        int size;
        if (apkType.contains("xx_kb_zs")) {
            if (setPriceResV2 == null || setPriceResV2.getResult().size() <= 0) {
                return false;
            }
            openPaymentFlag = false;
            size = setPriceResV2.getResult().size();
        } else {
            if (setPriceRes == null || setPriceRes.getResult().size() <= 0) {
                return false;
            }
            openPaymentFlag = false;
            size = setPriceRes.getResult().size();
        }
        if (size == 1) {
            return false;
        }
        switch (event.getAction()) {
            //按下
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            //离开
            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                // A move of more than 50 pixels to the right goes to the next product. More than
                // 50 to the left goes to the previous one, with the same +size guard as the keys.
                // A tap at the same x also advances. Smaller moves keep the index but still
                // refresh the page.
                if (touchUpX - touchDownX > 50) {
                    currentIndex++;
                } else if (touchDownX - touchUpX > 50) {
                    currentIndex--;
                    currentIndex += size;
                }
                if (touchUpX == touchDownX) {
                    currentIndex++;
                }
                refreshProductPage(size);
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Wraps currentIndex into the list, toggles between the year and month layouts, rebinds the
     * view fields, then previews and shows the product. A size of 0 throws in the modulo; the
     * catch shows the message and the method continues.
     */
    public void refreshProductPage(Integer size) {
        try {
            currentIndex = currentIndex % size;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Making a stub VISIBLE inflates it if needed, so the layout not chosen in initViews is
        // created on the first switch.
        if (layoutMode == 1) {
            if (yearProductsStub == null) {
                yearProductsStub.inflate();
            }
            yearProductsStub.setVisibility(View.VISIBLE);
            if (monthProductsStub != null) {
                monthProductsStub.setVisibility(View.GONE);
            }
            //显示年产品布局
            initYearViews();
            // layoutMode now records the layout being shown, so the next refresh switches back to
            // the month layout.
            layoutMode = 0;
        } else {
            if (yearProductsStub != null) {
                yearProductsStub.setVisibility(View.GONE);
            }
            if (monthProductsStub == null) {
                monthProductsStub = findViewById(R.id.payment_payment_v2_vs_products_month);
                monthProductsStub.inflate();
            }
            if (channelType.equals("MJ_jmgo") || channelType.equals("BH_QR_jmgo")) {
                jmgoLayout.setVisibility(View.VISIBLE);
                logoIv.setVisibility(View.GONE);
                payHintIv.setVisibility(View.GONE);
            }
            monthProductsStub.setVisibility(View.VISIBLE);
            //显示月产品布局
            initMonthViews();
            layoutMode = 1;
        }
        // The preview index wraps to 0 after the last product: with size 3 and currentIndex 2 the
        // preview is product 0.
        if (currentIndex + 1 >= size) {
            showSmallNextProduct(0);
        } else {
            showSmallNextProduct((currentIndex + 1));
        }
        showProductAt(currentIndex);
    }

    /**
     * Loads the small picture of the product at position into the preview view, from whichever
     * list the apk type selects.
     */
    private void showSmallNextProduct(int position) {
        if (apkType.contains("xx_kb_zs")) {
            loadImage(nextProductIv, setPriceResV2.getResult().get(position).getSetprice_apk_small_prcture());
        } else {
            loadImage(nextProductIv, setPriceRes.getResult().get(position).getSetprice_apk_small_prcture());
        }
    }

    /**
     * Makes the product at position current and shows it with the same picture rules as the first
     * display. Unlike the first display it does not reload the background or channel logo. It then
     * creates the product's order.
     */
    private void showProductAt(int position) {
        if (apkType.contains("xx_kb_zs")) {
            setPriceApkV2 = setPriceResV2.getResult().get(position);
            deadlineDays = Integer.parseInt(setPriceApkV2.getDeadline());
            if (apkType.contains("xx_tb_rjb") && (channelType.contains("XiaoMi"))) {
                showProductInfo(setPriceApkV2.getApk_long_logo(), timeTv, setPriceApkV2.getDeadline());
            } else if (!apkType.contains("xx_tb_rjb") && !apkType.contains("xx_tb_3in1")) {
                if (channelType.contains("XiaoMi")) {
                    showProductInfo(setPriceApkV2.getApk_long_logo(), timeTv, setPriceApkV2.getDeadline());
                } else if (("PAD".equals(DeviceUtils.getDeviceType(Payment_V2_Activity.this)) && !"BH_TV_lenovo".equals(channelType) && channelType.contains("PHONE"))) {
                    showProductInfo(setPriceApkV2.getV3_setprice_apk_course_picture(), timeTv, setPriceApkV2.getDeadline());
                } else {
                    showProductInfo(setPriceApkV2.getV2_setprice_apk_big_prcture(), timeTv, setPriceApkV2.getDeadline());
                }
            } else {
                showProductInfo(setPriceApkV2.getSetprice_icon(), timeTv, setPriceApkV2.getDeadline());
            }
            requestPayOrder(setPriceApkV2.getId());
        } else {
            setPriceApk = setPriceRes.getResult().get(position);
            deadlineDays = Integer.parseInt(setPriceApk.getDeadline());
            if (apkType.contains("xx_tb_rjb") && (channelType.contains("XiaoMi"))) {
                showProductInfo(setPriceApk.getApk_long_logo(), timeTv, setPriceApk.getDeadline());
            } else if (!apkType.contains("xx_tb_rjb") && !apkType.contains("xx_tb_3in1")) {
                if (channelType.contains("XiaoMi")) {
                    showProductInfo(setPriceApk.getApk_long_logo(), timeTv, setPriceApk.getDeadline());
                } else if (("PAD".equals(DeviceUtils.getDeviceType(Payment_V2_Activity.this)) && !"BH_TV_lenovo".equals(channelType) && channelType.contains("PHONE"))) {
                    showProductInfo(setPriceApk.getV3_setprice_apk_course_picture(), timeTv, setPriceApk.getDeadline());
                } else {
                    showProductInfo(setPriceApk.getV2_setprice_apk_big_prcture(), timeTv, setPriceApk.getDeadline());
                }
            } else {
                showProductInfo(setPriceApk.getSetprice_icon(), timeTv, setPriceApk.getDeadline());
            }
            requestPayOrder(setPriceApk.getId());
        }
    }

    /**
     * Chosen in-app method, "wxPay" or "aliPay", set by the animated order buttons.
     */
    private String selectedTag = "";

    /**
     * 请求微信或者支付宝支付信息
     */
    public void requestWxAliPay() {
        // Asks the server for the in-app payment parameters of the current order and method,
        // passing the "wxpayApkType" preference; the reply is message 10003.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String payInfo = ApiClient.getPayInfo(orderId, selectedTag, (String) PreferenceHelper.get(Payment_V2_Activity.this, "wxpayApkType", ""));
                handler.sendMessage(handler.obtainMessage(10003, payInfo));
            }
        }).start();
    }

    /**
     * Routes the pay-info reply by the method chosen at click time; an empty reply or an unknown
     * tag does nothing.
     */
    public void dispatchPayRequest(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            if (selectedTag.equals("wxPay")) {
                launchWxPay(jsonStr);
            } else if (selectedTag.equals("aliPay")) {
                launchAliAppPay(jsonStr);
            }
        }
    }

    /**
     * 请求微信支付
     */
    public void launchWxPay(String result) {
        // Reads the toWxpay object from the reply. Only when checkWxInstalled passes does it copy
        // the app id, partner id, prepay id, package, nonce, timestamp and sign into the request
        // and submit it through api. A missing toWxpay, or any exception, ends without a message.
        try {
            JSONObject resObject = new JSONObject(result);
            if (resObject.has("toWxpay")) {
                ToWxpay toWxpay = JsonUtils.fromJson(resObject.getString("toWxpay"), ToWxpay.class);
                com.f.a.a.i.a_2 api = com.f.a.a.i.d_2.aI(this, null);
                if (checkWxInstalled(api)) {
                    api.jc(toWxpay.getAppid());
                    com.f.a.a.h.a_2 req = new com.f.a.a.h.a_2();
                    req.appId = toWxpay.getAppid();
                    req.partnerId = toWxpay.getPartnerid();
                    req.ceY = toWxpay.getPrepayid();
                    req.ceZ = toWxpay.getPackages();
                    req.cdc = toWxpay.getNoncestr();
                    req.cdb = toWxpay.getTimestamp();
                    req.sign = toWxpay.getSign();
                    api.b(req);
                    Log.d("aoshu:", "正常发起微信支付");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both checks on api pass. Each failing check, and any exception, shows
     * its own toast and returns false.
     */
    public boolean checkWxInstalled(com.f.a.a.i.a_2 api) {
        try {
            if (!api.EU()) {
                Toast.makeText(getApplication(), "未检测到微信客户端，请安装微信客户端！", Toast.LENGTH_SHORT).show();
                return false;
            }
            //判断微信版本是否支持微信支付
            else if (!api.EV()) {
                Toast.makeText(getApplication(), "您安装的微信版本不支持支付!", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplication(), "请安装或升级微信客户端!", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 开始支付结果查询
     */
    public void startPayResultTimer() {
        // Reads the "WXPayErrorCode" preference from a Timer thread, at once and then every 3
        // seconds, and posts it as 10001. payResultTimer is separate from pollTimer, and the
        // handler cancels it on the first message.
        if (payResultTimer == null) {
            payResultTimer = new Timer();
        }

        payResultTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Integer resultCode = (Integer) PreferenceHelper.get(Payment_V2_Activity.this, "WXPayErrorCode", 100);
                handler.sendMessage(handler.obtainMessage(10001, resultCode));
            }
        }, 0, 3000);
    }

    /**
     * 调用支付宝支付
     */
    public void launchAliAppPay(String result) {
        // Runs PayTask.payV2 with the "aliPayInfo" string from the reply. The call blocks until
        // the payment screen finishes, so it runs on a worker thread and posts the result map as
        // 10002. A reply without aliPayInfo does nothing.
        try {
            JSONObject resObject = new JSONObject(result);
            if (resObject.has("aliPayInfo")) {
                final String payInfo = resObject.getString("aliPayInfo");
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> payResult = new PayTask(Payment_V2_Activity.this).payV2(payInfo, true);
                        Message msg = new Message();
                        msg.what = 10002;
                        msg.obj = payResult;
                        handler.sendMessage(msg);
                    }
                };
                new Thread(payRunnable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resultStatus "9000" is the only success: it shows a toast and starts the order poll, which
     * waits for the server to confirm before showing the success view. Anything else shows a
     * failure toast and leaves the order open.
     */
    public void handleAliResult(Map<String, String> result) {
        AliPayResult payResult = new AliPayResult(result);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            startOrderPolling(orderId);
        } else {
            Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Initialises AppPaySDK with the keys from the order reply; the boolean result is only logged.
     */
    public void initAliSdk(String appKey, String appSecret) {
        boolean inIt = AppPaySDK.init(getApplication(), appKey, appSecret);
        Log.i("TAG", "alipay inIt:" + inIt);
    }


    /**
     * Starts the channel's payment activity for the current order. The activity is chosen by the
     * first matching channel test, and some branches choose none. "XiaoMi", "jmgo" and
     * "MJ_PHONE_mi" channels never start one. The outcome returns through onActivityResult under
     * payRequestCode.
     */
    public void openPaymentPage() {
        Intent intent = new Intent();
        // For "doMyBox" the intent's apk type is forwarded; all other channels forward the
        // "apk_type_product_center" preference.
        if (channelType.contains("doMyBox")) {
            intent.putExtra("apkType", apkType);
        } else {
            intent.putExtra("apkType", (String) PreferenceHelper.get(Payment_V2_Activity.this, "apk_type_product_center", ""));
        }
        intent.putExtra("channelType", channelType);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("orderCode", outTradeNo);
        Class clazz = null;
        if (channelType.equals("DangBei") || channelType.contains("DangBei_dz") || channelType.contains("BH_TV_DangBei") || channelType.contains("DB_")) {
            intent.putExtra("JSESSIONID", jsessionId);
            intent.putExtra("card", card);
            intent.putExtra("privilege", privilege);
            clazz = DangBeiPaymentActivity.class;
        } else if (channelType.contains("doMyBox")) {
            clazz = DoMyBoxPaymentActivity.class;
            intent.putExtra("packageName", packageName);
        } else if (channelType.contains("ShaFa")) {
            clazz = ShaFaPaymentActivity.class;
            intent.putExtra("shaFaNotifyUrl", shaFaNotifyUrl);
        } else if (channelType.contains("DangBei_YunOS")) {

        } else if (channelType.contains("XiaoMi")) {
            clazz = XiaoMiPaymentActivity.class;
            intent.putExtra("xiaoMiAPPId", xiaoMiAppId);
        } else if (channelType.contains("HuanW")) {
            clazz = HuanWPaymentActivity.class;
            intent.putExtra("huanWAppPayKey", huanWAppPayKey);
            intent.putExtra("huanWNotifyUrl", huanWNotifyUrl);
        } else if (channelType.contains("Fun")) {
            clazz = FunPaymentActivity.class;
            intent.putExtra("packageName", packageName);
            intent.putExtra("JSESSIONID", jsessionId);
        } else if (channelType.contains("Le")) {
            clazz = LePaymentActivity.class;
        } else if (channelType.contains("Ali")) {
            clazz = AliPaymentActivity.class;
            intent.putExtra("ali_tv_notify_url", aliTvNotifyUrl);
        } else if (channelType.contains("WangSu")) {
            clazz = WangSuPayActivity.class;
            intent.putExtra("ws_notify_url", wangSuNotifyUrl);
        } else if (channelType.contains("BesTV")) {

        } else if (channelType.contains("BH_TV_NewTV")) {

        } else if (channelType.contains("BH_TV_huawei") || channelType.equals("huawei")) {
            intent.putExtra("userid", (String) PreferenceHelper.get(Payment_V2_Activity.this, "u_code", ""));
        } else if (channelType.contains("coocaa")) {
            clazz = CoocaaPaymentActivity.class;
            intent.putExtra("notifyUrl", coocaaNotifyUrl);
            intent.putExtra("appCode", coocaaAppCode);
        } else if (channelType.contains("lenovo")) {
            clazz = LenovostvPaymentActivity.class;
            intent.putExtra("notifyUrl", lenovoNotifyUrl);
        } else if (channelType.equals("BH_PHONE_huawei") || channelType.equals("MJ_PHONE_huawei")) {
            clazz = HuaweiPaymentActivity.class;
        }

        if (!channelType.contains("XiaoMi") && !channelType.contains("jmgo") && !channelType.contains("MJ_PHONE_mi")) {
            if (clazz != null) {
                intent.setClass(this, clazz);
                // Nothing is started when no branch chose a class.
                startActivityForResult(intent, payRequestCode.intValue());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The payment activity must also answer with payRequestCode as its result code. Its "back"
        // int (-1 on success) drives onPayResult.
        if (requestCode == payRequestCode.intValue() && resultCode == payRequestCode.intValue()) {
            Bundle bd = data.getExtras();
            backType = bd.getInt("back");
            onPayResult(backType);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports backType to the caller under "back", with payRequestCode as result code, the
        // same form this class expects from its own payment activities. It also stops the order
        // poll before finishing.
        Intent i = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("back", backType);
        i.putExtras(bd);
        setResult(payRequestCode.intValue(), i);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        finish();
    }

    @Override
    public void onPause() {
        // Stops the order poll whenever the screen is covered, including while a payment activity
        // is open; that activity's outcome comes back through onActivityResult.
        super.onPause();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the QR image, drops handler messages already queued so they are not handled
        // after destruction, and stops the poll timer.
        if (logoIv != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                logoIv.setBackground(null);
            logoIv.setImageBitmap(null);
            logoIv.setImageDrawable(null);
            logoIv = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);//清除全部Callback和Message
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        if (channelType.contains("ali")) {
            AppPaySDK.getInstance().destroy();
        }

        pollCount = 0;
    }

    /**
     * 小米逻辑
     */
    private String xiaoMiAppId;
    /**
     * Per-channel values from the intent or the order reply, forwarded by openPaymentPage to the
     * payment activity it starts.
     */
    private String packageName;
    private String card;
    private String entityId;

    private String shaFaNotifyUrl;
    private String lenovoNotifyUrl = "";
    private String huanWAppPayKey;
    private String huanWNotifyUrl;
    private String aliTvNotifyUrl;
    private String wangSuAppKey;
    private String wangSuNotifyUrl;
    private String newtvKey;
    private String newtvSecret;
    private String newtvNotifyUrl;
    private String newtvChannelCode;
    private String coocaaAppCode;
    private String coocaaNotifyUrl;

    /**
     * Dismissed by handleBindResult 1.5 seconds after a bind reply.
     */
    private AlertDialog bindDialog;
    private Dialog mDialog;
    /**
     * Timer for the order poll, also reassigned by startBindPhoneTimer; cancelling it stops
     * whatever tasks are scheduled on it.
     */
    private Timer pollTimer;
    private Timer payResultTimer;//支付结果查询用自己的定时器，取消它不停掉订单轮询
    /**
     * Id sent with each scan-callback query.
     */
    private String codeCallBackId;

    /**
     * Builds and shows the bind-phone dialog at 60% of screen width, with register, login and
     * reset tabs, and starts polling for a scan of the bind QR. position selects the initial tab:
     * 1 register, 2 login, 3 reset.
     */
    private void showBindPhoneDialog(int position) {
        startBindPhoneTimer();
        View bindView = View.inflate(this, R.layout.bind_phone_dialog, null);
        mDialog = new Dialog(this, R.style.user_center_v3_dialog_no_bg);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogLayoutParams = mDialog.getWindow().getAttributes();
        dialogLayoutParams.width = (int) (display.getWidth() * 0.6);
        mDialog.getWindow().setAttributes(dialogLayoutParams);
        mDialog.getWindow().setContentView(bindView);

        final TextView tvReg = bindView.findViewById(R.id.tv_reg);
        final TextView tvLogin = bindView.findViewById(R.id.tv_login);
        final TextView tvForgetPwd = bindView.findViewById(R.id.tv_forget_pwd);
        // A member without a bound phone can only use the register tab.
        if (days > 0 && TextUtils.isEmpty(phone)) {
            tvLogin.setVisibility(View.GONE);
            tvForgetPwd.setVisibility(View.GONE);
        }

        RadioButton rbTip = bindView.findViewById(R.id.rb_tip);
        rbTip.setVisibility(View.GONE);

        tipBackTv = bindView.findViewById(R.id.tv_tip_back);
        tipBackTv2 = bindView.findViewById(R.id.tv_tip_back_2);
        final TextView tips = bindView.findViewById(R.id.tv_tips);
        final LinearLayout layout_reg_pwd = bindView.findViewById(R.id.lin_reg_pwd);
        final LinearLayout layout_login = bindView.findViewById(R.id.lin_login);
        codeIv = bindView.findViewById(R.id.iv_code);
        final Button btn_getCode = bindView.findViewById(R.id.btn_get_code);
        Button btn_confirm = bindView.findViewById(R.id.btn_confirm);
        Button btn_back = bindView.findViewById(R.id.btn_back);
        final EditText edt_phone = bindView.findViewById(R.id.edt_phone);
        final EditText edt_pwd = bindView.findViewById(R.id.edt_pwd);
        final EditText edt_confirm_pwd = bindView.findViewById(R.id.edt_confirm_pwd);
        final EditText edt_code = bindView.findViewById(R.id.edt_code);
        final EditText edt_login_phone = bindView.findViewById(R.id.edt_login_phone);
        final EditText edt_login_pwd = bindView.findViewById(R.id.edt_login_pwd);
        codeLoginIv = bindView.findViewById(R.id.iv_code_login);
        final TextView tv_forget = bindView.findViewById(R.id.tv_forget);

        // Both tab layouts show the same bind QR; the scan hints appear only when its URL is
        // known.
        loadImage(codeIv, bindPhoneImageUrl);
        loadImage(codeLoginIv, bindPhoneImageUrl);

        TextView saomaoTv = bindView.findViewById(R.id.tv_saomao);
        TextView saomaoTv2 = bindView.findViewById(R.id.tv_saomao2);
        if (TextUtils.isEmpty(bindPhoneImageUrl)) {
            saomaoTv.setVisibility(View.GONE);
            saomaoTv2.setVisibility(View.GONE);
        } else {
            saomaoTv.setVisibility(View.VISIBLE);
            saomaoTv2.setVisibility(View.VISIBLE);
        }
        // Each input asks for the soft keyboard as soon as it gains focus.
        edt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        });
        edt_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        });
        edt_confirm_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        });
        edt_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        });
        edt_login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        });
        edt_login_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        });
        tv_forget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    tv_forget.setTextColor(Color.RED);
                } else {
                    tv_forget.setTextColor(Color.WHITE);
                }
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tips.setText("忘记密码");
                layout_reg_pwd.setVisibility(View.VISIBLE);
                layout_login.setVisibility(View.GONE);
                tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                dialogTab = 3;
            }
        });

        // Touch devices switch tabs by click. All devices also switch on focus, through the
        // listeners below, which is how D-pad navigation changes tabs.
        if (DeviceUtils.getDeviceType(this).contains("PAD") || DeviceUtils.getDeviceType(this).contains("PHONE")) {
            tvReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tips.setText("请绑定手机以免VIP权限丢失");
                    layout_reg_pwd.setVisibility(View.VISIBLE);
                    layout_login.setVisibility(View.GONE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    dialogTab = 1;
                }
            });
            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_reg_pwd.setVisibility(View.GONE);
                    layout_login.setVisibility(View.VISIBLE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    dialogTab = 2;
                }
            });
            tvForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tips.setText("忘记密码");
                    layout_reg_pwd.setVisibility(View.VISIBLE);
                    layout_login.setVisibility(View.GONE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    dialogTab = 3;
                }
            });
        }
        tvReg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    tips.setText("请绑定手机以免VIP权限丢失");
                    layout_reg_pwd.setVisibility(View.VISIBLE);
                    layout_login.setVisibility(View.GONE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    dialogTab = 1;
                }
            }
        });
        tvLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    layout_reg_pwd.setVisibility(View.GONE);
                    layout_login.setVisibility(View.VISIBLE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    dialogTab = 2;
                }
            }
        });
        tvForgetPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    tips.setText("忘记密码");
                    layout_reg_pwd.setVisibility(View.VISIBLE);
                    layout_login.setVisibility(View.GONE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    // Register and reset share the same inputs, so focusing the reset tab clears
                    // them.
                    dialogTab = 3;
                    //清空输入框
                    edt_phone.setText("");
                    edt_pwd.setText("");
                    edt_confirm_pwd.setText("");
                    edt_code.setText("");
                }
            }
        });
        // Touch devices set the initial tab state directly. Other devices request focus on the
        // tab, which runs the focus listeners above and produces the same state.
        if (DeviceUtils.getDeviceType(this).contains("PAD") || DeviceUtils.getDeviceType(this).contains("PHONE")) {
            if (position == 1) {
                tips.setText("请绑定手机以免VIP权限丢失");
                layout_reg_pwd.setVisibility(View.VISIBLE);
                layout_login.setVisibility(View.GONE);
                tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                dialogTab = 1;
            } else if (position == 2) {
                layout_reg_pwd.setVisibility(View.GONE);
                layout_login.setVisibility(View.VISIBLE);
                tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                dialogTab = 2;
            } else if (position == 3) {
                tips.setText("忘记密码");
                layout_reg_pwd.setVisibility(View.VISIBLE);
                layout_login.setVisibility(View.GONE);
                tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                dialogTab = 3;
            }
        } else {
            if (position == 1) {
                tvReg.requestFocus();
            } else if (position == 2) {
                tvLogin.requestFocus();
            } else if (position == 3) {
                tvForgetPwd.requestFocus();
            }
        }

        btn_getCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btn_getCode.setBackgroundResource(R.drawable.dialog_bind_phone_code_focus_bg);
                } else {
                    btn_getCode.setBackgroundResource(R.drawable.dialog_bind_phone_code_bg);
                }
            }
        });

        // Needs a phone number. It sends a verification request of type "0" for register, "1" for
        // reset and empty otherwise, replying as 10088, and starts a 60-second countdown on the
        // button.
        btn_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_phone.getText().toString())) {
                    Toast.makeText(Payment_V2_Activity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    edt_code.requestFocus();
                    final String tabType;
                    if (dialogTab == 1) {
                        tabType = "0";
                    } else if (dialogTab == 3) {
                        tabType = "1";
                    } else {
                        tabType = "";
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = ApiClient.sendVerifyCode(userId, tabType, edt_phone.getText().toString());
                            handler.obtainMessage(10088, result).sendToTarget();
                        }
                    }).start();
                    new CodeCountDownTimer(btn_getCode, 60 * 1000, 1000).start();
                }
            }
        });
        // Register and reset require two passwords of 6 to 20 characters that match, plus a code.
        // They send authType "signup", with operatetype "1" for reset and "0" for register. Login
        // needs a phone and a password and sends "signin" with an empty code. Replies arrive as
        // 10089.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogTab == 1 || dialogTab == 3) {
                    if (TextUtils.isEmpty(edt_pwd.getText().toString())) {
                        Toast.makeText(Payment_V2_Activity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edt_confirm_pwd.getText().toString())) {
                        Toast.makeText(Payment_V2_Activity.this, "请确认密码", Toast.LENGTH_SHORT).show();
                    } else if (!(edt_pwd.getText().toString().length() >= 6 && edt_pwd.getText().toString().length() <= 20) || !(edt_confirm_pwd.getText().toString().length() >= 6 && edt_confirm_pwd.getText().toString().length() <= 20)) {
                        Toast.makeText(Payment_V2_Activity.this, "密码在6位~20位", Toast.LENGTH_SHORT).show();

                    } else {
                        if (!edt_confirm_pwd.getText().toString().equals(edt_pwd.getText().toString())) {
                            Toast.makeText(Payment_V2_Activity.this, "密码不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(edt_code.getText().toString())) {
                                Toast.makeText(Payment_V2_Activity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                            } else {
                                final Map<String, String> params = new HashMap<>();
                                params.put("userId", userId);
                                params.put("mobilephone", edt_phone.getText().toString());
                                params.put("password", edt_pwd.getText().toString());
                                params.put("verifyCode", edt_code.getText().toString());
                                if (dialogTab == 3) {
                                    params.put("operatetype", "1");
                                } else {
                                    params.put("operatetype", "0");
                                }
                                params.put("apkType", apkType);
                                params.put("channelType", channelType);
                                params.put("authType", "signup");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String result = ApiClient.phoneAuth(params);
                                        handler.obtainMessage(10089, result).sendToTarget();
                                    }
                                }).start();
                            }
                        }
                    }
                } else if (dialogTab == 2) {
                    if (TextUtils.isEmpty(edt_login_phone.getText().toString())) {
                        Toast.makeText(Payment_V2_Activity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edt_login_pwd.getText().toString())) {
                        Toast.makeText(Payment_V2_Activity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else {
                        final Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("mobilephone", edt_login_phone.getText().toString());
                        params.put("password", edt_login_pwd.getText().toString());
                        params.put("verifyCode", "");
                        params.put("operatetype", "0");
                        params.put("apkType", apkType);
                        params.put("channelType", channelType);
                        params.put("authType", "signin");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String result = ApiClient.phoneAuth(params);
                                handler.obtainMessage(10089, result).sendToTarget();
                            }
                        }).start();
                    }
                }
            }
        });
        mDialog.show();
        // Closing the dialog re-arms the scan toast and stops the scan task and whatever else is
        // scheduled on pollTimer.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReady = true;
                //隐藏对话框
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (pollTask != null) {
                    pollTask.cancel();
                }
                if (pollTimer != null) {
                    pollTimer.purge();
                    pollTimer.cancel();
                    pollTimer = null;
                }
            }
        });
    }

    /**
     * Task of the scan poll, kept so it can be cancelled on its own as well as with pollTimer.
     */
    private TimerTask pollTask;

    /**
     * 开始查询绑定结果
     */
    public void startBindPhoneTimer() {
        // Cancels any earlier scan task, puts a new Timer in pollTimer, and schedules message 800
        // every 3 seconds after a 3-second delay. Each 800 runs startCodeCallbackThread on the
        // main thread.
        if (pollTask != null) {
            pollTask.cancel();
        }
        pollTimer = new Timer();
        pollTimer.purge();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 800;
                handler.sendMessage(msg);
            }
        };
        pollTimer.schedule(pollTask, 3000, 3000);
    }

    /**
     * Handles message 10089. It shows resultMsg as a toast and in the active tab's tip, and
     * reloads the product list when the message contains "成功". It refreshes the user info, then
     * dismisses bindDialog 1.5 seconds later. Parse errors are ignored.
     */
    private void handleBindResult(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject resObject = new JSONObject(result);
                startUserInfoThread();
                Toast.makeText(this, resObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                if (dialogTab == 2) {
                    tipBackTv2.setText(resObject.getString("resultMsg"));
                } else {
                    tipBackTv.setText(resObject.getString("resultMsg"));
                }
                if (resObject.getString("resultMsg").contains("成功")) {
                    new Thread(priceRunnable).start();
                }
                startUserInfoThread();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //更新UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogReady = true;
                                //隐藏对话框
                                if (bindDialog != null && bindDialog.isShowing()) {
                                    bindDialog.dismiss();
                                    bindDialog = null;
                                }
                            }
                        });
                    }
                }, 1500);
            }
        } catch (Exception ex) {

        }
    }

    private CodeCallbackTask codeCallbackTask = new CodeCallbackTask();

    /**
     * Tip lines under the register/reset and login tabs; the server message goes into the one
     * matching dialogTab.
     */
    private TextView tipBackTv;
    private TextView tipBackTv2;
    private ImageView codeIv;
    private ImageView codeLoginIv;

    /**
     * Handles message 900. State 1 (scanned) shows a toast once, until dialogReady is reset. State
     * 2 (finished) refreshes the user, shows the server message, closes the dialog and stops the
     * scan poll. Other states and parse errors are ignored.
     */
    private void handleScanCallback(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                CodeCallBackBean data = JsonUtils.fromJson(result, CodeCallBackBean.class);
                if (data != null) {
                    if (data.getState() == 1) {
                        if (dialogReady) {
                            dialogReady = false;
                            Toast.makeText(Payment_V2_Activity.this, "扫码成功，请在手机端进行操作", Toast.LENGTH_LONG).show();
                        }
                    } else if (data.getState() == 2) {
                        dialogReady = true;
                        startUserInfoThread();
                        Toast.makeText(Payment_V2_Activity.this, data.getResult_msg(), Toast.LENGTH_LONG).show();
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        if (pollTask != null) {
                            pollTask.cancel();
                        }
                        if (pollTimer != null) {
                            pollTimer.purge();
                            pollTimer.cancel();
                            pollTimer = null;
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 启动扫码结果查询线程，500毫秒后停止
     */
    private void startCodeCallbackThread() {
        // Same pattern as startUserInfoThread, for the scan-state query: run for 500 ms of the
        // caller's time, then stop. It replaces pollThread, so a user-info loop still running ends
        // as well.
        pollThread = new Thread(codeCallbackTask);
        pollThread.start();
        try {
            Thread.sleep(500);
            codeCallbackTask.stop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the scan state for codeCallBackId and posts each reply as 900, for as long as
     * pollThread is the running thread.
     */
    public class CodeCallbackTask implements Runnable {

        public void stop() {
            pollThread = null;
        }

        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            while (pollThread == thisThread) {
                String codeResult = ApiClient.queryCodeCallback(codeCallBackId);
                handler.obtainMessage(900, codeResult).sendToTarget();
            }
        }
    }

    /**
     * Handles message 10088, the verification-code reply. It shows resultMsg and writes it into
     * the active tab's tip; parse errors are ignored.
     */
    private void handleBindError(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject resObject = new JSONObject(result);
                Toast.makeText(this, resObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                if (dialogTab == 2) {
                    tipBackTv2.setText(resObject.getString("resultMsg"));
                } else {
                    tipBackTv.setText(resObject.getString("resultMsg"));
                }
            }
        } catch (Exception ex) {

        }
    }

    private void clearDialogState() {
    }

}

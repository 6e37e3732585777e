/*
 * Gathers fixed configuration for the payment code: service endpoint strings, login-type and
 * pay-type codes, result status codes, a request timeout and the content provider location of
 * stored login data. Every member is a compile-time constant, so nothing here changes at run time.
 */
package com.lenovo.stv.payment.d;

/**
 * http/https请求相关配置
 */
public class ApiConfig {
    /**
     * LID_URL is the shared prefix of the scan-check, code-sending, password-login and
     * registration endpoints below, each of which adds one path segment. Those endpoints repeat
     * the prefix as literals rather than concatenating it, so changing this value does not change
     * them. The QR login endpoint ends in a question mark and the async notify endpoint in a
     * slash, so any text appended to them forms a query string or a further path segment.
     */
    public static final String LID_URL = "https://api.tvservice.example/lid/lidcloud";
    /**
     * 二维码登录地址
     */
    public static final String QR_LOGIN_URL = "https://api.tvservice.example/lid/qrcode/mobile/login.html?";
    /**
     * 检测手机是否已经登录的url
     */
    public static final String CHECK_SCAN_LOGIN_URL = "https://api.tvservice.example/lid/lidcloud/checkeScanLoginStatus";
    /**
     * 获取验证码地址
     */
    public static final String SEND_REG_CODE_URL = "https://api.tvservice.example/lid/lidcloud/sendRegCode";

    /**
     * 验证码登录
     */
    public static final int LOGIN_TYPE_CODE = 2;
    /**
     * 密码登录
     */
    public static final int LOGIN_TYPE_PSW = 1;

    /**
     * 用户登录用户名+密码
     */
    public static final String LOGIN_PSW_URL = "https://api.tvservice.example/lid/lidcloud/loginByPsw";

    /**
     * 用户注册
     */
    public static final String REGISTER_URL = "https://api.tvservice.example/lid/lidcloud/registerWithPswCode";

    /**
     * 支付网关
     */
    public static final String PAY_GATEWAY_URL = "https://pcsdpay.vendor.example/1.0/lepay/gateway";
    /**
     * APP同步通知接口
     */
    public static final String SYNC_NOTIFY_URL = "https://api.tvservice.example/stv-payment/notify/sync";
    /**
     * 服务器回调接口
     */
    public static final String NOTIFY_URL = "https://api.tvservice.example/stv-payment/notify";

    /**
     * 同步通知接口
     */
    public static final String SYNC_CMS_URL = "https://api.tvservice.example/stv-payment/notify/sync_cms";


    /**
     * 统一下单接口
     */
    public static final String CREATE_ORDER_URL = "https://bss.vgs.vendor.example/lepay/createOrder";

    /**
     * 异步通知接口
     */
    public static final String ASYNC_NOTIFY_URL = "https://api.tvservice.example/stv-payment/notify/async/";

    /**
     * 域名
     */
    public static final String rid = "vod.tvvendor.example";

    /**
     * 实名认证
     */
    public static final String REAL_IDENTITY_URL = "https://bss-dev.vgs.vendor.example/lid/realIdentity";

    /**
     * Payment channel codes run from 1 to 4; the status codes below reuse the values 1 and 2, so a
     * bare integer does not tell the two kinds apart.
     */
    public static final int PAY_TYPE_ALIPAY = 0x01;
    public static final int PAY_TYPE_WECHAT = 0x02;
    public static final int PAY_TYPE_UNIONPAY = 0x03;
    public static final int PAY_TYPE_CARD = 0x04;

    public static final int STATUS_SUCCESS = 0x01;
    public static final int STATUS_FAILED = 0x02;
    /**
     * Evaluates to 2000; the name gives the unit as milliseconds.
     */
    public static final int TIMEOUT_MS = 1000 * 2;

    public static final String AUTHORITY = "com.lenovo.stv.lenovoid.provider";
    public static final String LOGIN_DATA_TABLE = "logindata";
    /**
     * Joins the content scheme, AUTHORITY, a slash and LOGIN_DATA_TABLE, so changing either
     * constant changes this URI as well. Because it is built only from constants, it is itself a
     * compile-time constant.
     */
    public static final String LOGIN_DATA_URI = "content://" + AUTHORITY + "/" + LOGIN_DATA_TABLE;
}

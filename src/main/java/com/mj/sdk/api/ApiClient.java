/*
 * Wraps each backend endpoint as a static method that fixes its path and pairs its arguments with
 * the server's parameter keys. get and post turn those pairs into an ordered map and pass it to
 * request, which sends it either as a URL query (GET) or as a url-encoded body (POST). Methods
 * that take a Map skip that step and call request directly. No state is kept between calls, and
 * every failure (network, non-2xx status, timeout) returns null, so callers must check for null
 * before parsing.
 */
package com.mj.sdk.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's own backend. Every call is synchronous (call it from a worker thread) and returns the
 * reply body, or null when the request fails. The base address is the system property "mj.api.base".
 */
public class ApiClient {

    /**
     * Read again on every request, so a System.setProperty change applies from the next call
     * onward.
     */
    public static final String BASE_URL_KEY = "mj.api.base";
    /**
     * Used whenever the property is unset.
     */
    public static final String DEFAULT_BASE_URL = "https://api.appstore-service.example";

    /**
     * Private so no instance can be made; everything here is static.
     */
    private ApiClient() {
    }

    // ---- device sign-in and user ----

    /** Signs this device in: {"JSESSIONID","userId","uCode"}. */
    public static String deviceLogin(String apkType, String channelType, String deviceCode) {
        // Sent as POST form fields; a null argument is dropped from the body entirely instead of
        // being sent empty.
        return post("/api/user/deviceLogin", "apkType", apkType, "channelType", channelType, "deviceCode", deviceCode);
    }

    /** The session's user (uCode, pEndTime, ...), or {"unlogined":"1"}. */
    public static String queryUserInfo(String apkType, String channelType, String pollCount, String sessionId) {
        // The session id always goes under the key "JSESSIONID", as in every session-bound call
        // here, whether the parameter is named sessionId, jsessionId or authority.
        return get("/api/user/info", "apkType", apkType, "channelType", channelType, "pollCount", pollCount,
                "JSESSIONID", sessionId);
    }

    /** State of the desktop scan for a code-callback id: {"state":0|1|2,"result_msg"}. */
    public static String queryCodeCallback(String codeCallBackId) {
        // With its single key null, the GET goes out with no query string at all.
        return get("/api/user/codeCallback", "codeCallBackId", codeCallBackId);
    }

    /** Sends an SMS code to the phone: {"resultMsg"}. */
    public static String sendVerifyCode(String userId, String operateType, String phone) {
        // The argument names differ from the keys: operateType is sent as "operatetype" and phone
        // as "mobilephone".
        return post("/api/sms/send", "userId", userId, "operatetype", operateType, "mobilephone", phone);
    }

    /** Phone sign-up (bind), password reset or sign-in, chosen by authType/operatetype: {"resultMsg"}. */
    public static String phoneAuth(Map<String, String> params) {
        // The caller's map is sent in its own iteration order, so it must already use the server's
        // keys; entries with a null key or value are skipped.
        return request("POST", "/api/user/phoneAuth", params);
    }

    /** Activity (promotion) status for the user: {"result":"0001"...}. */
    public static String getActivityStatus(String apkType, String channelType, String loginFlag, String sessionId) {
        return get("/api/activity/status", "apkType", apkType, "channelType", channelType, "loginFlag", loginFlag,
                "JSESSIONID", sessionId);
    }

    /** Funshion sign-in of the session's user, recorded. */
    public static String reportFunLogin(String gameLoginId, String gamePwd, String funUserName, String authority) {
        // authority is sent as "JSESSIONID", and the password travels in the POST body, not in the
        // URL query.
        return post("/api/user/funLogin", "gameLoginId", gameLoginId, "gamePwd", gamePwd, "funUserName", funUserName,
                "JSESSIONID", authority);
    }

    // ---- WeChat QR sign-in ----

    /** Signed parameters of a WeChat QR sign-in: {"appid","scope","noncestr","timestamp","signature"}. */
    public static String getWechatQrParams(String apkType) {
        return get("/api/wechat/qrParams", "apkType", apkType);
    }

    /** Exchanges the code of a scanned WeChat QR: {"openid","access_token"}. */
    public static String getWechatAccessToken(String code, String apkType) {
        // Same "code" key as requestByCallbackResult; only the path and the added apkType differ.
        return post("/api/wechat/accessToken", "code", code, "apkType", apkType);
    }

    /** Exchanges the code the WeChat callback delivered: {"openid","access_token"}. */
    public static String requestByCallbackResult(String callbackResult) {
        return post("/api/wechat/callbackResult", "code", callbackResult);
    }

    /** Binds a WeChat account to the user with that uCode: {"resultMsg"}. */
    public static String bindWechatUser(String openId, String accessToken, String uCode) {
        return post("/api/wechat/bind", "openid", openId, "access_token", accessToken, "uCode", uCode);
    }

    /** The WeChat user's profile: {"openid","nickname","headimgurl"}. */
    public static String getWechatProfile(String openId, String accessToken) {
        return get("/api/wechat/userInfo", "openid", openId, "access_token", accessToken);
    }

    /** An app access token for the QR sign-in: {"access_token","expires_in"}. */
    public static String getWechatAppToken() {
        // The only call with no parameters: the empty varargs give an empty form, so the URL is
        // just the base plus the path.
        return get("/api/wechat/token");
    }

    /** The QR sign-in ticket for an app access token: {"errcode","errmsg","ticket"}. */
    public static String getWechatTicket(String accessToken) {
        return get("/api/wechat/ticket", "access_token", accessToken);
    }

    // ---- prices, orders and payment ----

    /** Price list of the app and channel (old form): {"result":[...]}. */
    public static String getSetPrice(String apkType, String channelType) {
        return get("/api/price/list", "apkType", apkType, "channelType", channelType);
    }

    /** Price list by stage, grade and subject (new form): {"result":[...]}. */
    public static String getSetPriceV2(String apkType, String channelType, String powerStage, String powerGrade,
                                       String powerSubject) {
        // The keys use underscores ("power_stage" and the rest), matching the field names of
        // SetPriceApkV2.
        return get("/api/price/listV2", "apkType", apkType, "channelType", channelType, "power_stage", powerStage,
                "power_grade", powerGrade, "power_subject", powerSubject);
    }

    /** Creates an unpaid order for a price entry: {"code":"0000","orderId","orderCode","orderPrice",...}. */
    public static String createOrder(String productCode, String apkType, String channelType, String orderFrom,
                                     String entityId, String privilege, String jsessionId, String payMode,
                                     String productCenterApkType) {
        // Nine pairs in one POST body; any of them, such as privilege, can be passed as null to
        // leave it out.
        return post("/api/order/create", "productCode", productCode, "apkType", apkType, "channelType", channelType,
                "orderFrom", orderFrom, "entityId", entityId, "privilege", privilege, "JSESSIONID", jsessionId,
                "payMode", payMode, "productCenterApkType", productCenterApkType);
    }

    /** The payment QR of an order: {"oneqr_code_url"}. */
    public static String getOneQrCode(String orderId, String apkType, String channelType, String jsessionId) {
        return get("/api/order/qrCode", "orderId", orderId, "apkType", apkType, "channelType", channelType,
                "JSESSIONID", jsessionId);
    }

    /** Whether an order is paid: {"result":0|1}. */
    public static String queryOrderResult(String orderId, String jsessionId) {
        // Each poll is an independent GET; its reply depends only on what the server answers at
        // that moment.
        return get("/api/order/result", "orderId", orderId, "JSESSIONID", jsessionId);
    }

    /** An Alipay or WeChat-native QR for an order code: {"return_code","pay_str","code_url"}. */
    public static String requestQrPay(Map<String, String> payParams) {
        // The map goes straight to request, so its keys must already be the server's names.
        return request("POST", "/api/pay/qr", payParams);
    }

    /** App payment data for an order: {"toWxpay":{...}} or {"aliPayInfo"}. */
    public static String getPayInfo(String orderId, String payType, String wxpayApkType) {
        return post("/api/pay/info", "orderId", orderId, "payType", payType, "wxpayApkType", wxpayApkType);
    }

    /** A channel's payment notice for an order code: {"code":"200"} when accepted. */
    public static String notifyPayment(Map<String, String> paramPays) {
        return request("POST", "/api/pay/notify", paramPays);
    }

    // ---- course access and video ----

    /** Whether the session may play a video of a stage/grade/subject: {"result":"true"|"false"}. */
    public static String checkPlayAuth(String apkType, String authority, String userId, String videoId,
                                       String powerStage, String powerGrade, String powerSubject) {
        // authority goes out as "JSESSIONID"; the three power_ keys mirror those of the V2 price
        // list.
        return get("/api/auth/play", "apkType", apkType, "JSESSIONID", authority, "userId", userId,
                "videoId", videoId, "power_stage", powerStage, "power_grade", powerGrade, "power_subject", powerSubject);
    }

    /** Whether the session has paid for a grade: {"result":"true"|"false"}. */
    public static String checkAuth(String gradeId, String apkType, String authority, String userId) {
        return get("/api/auth/grade", "gradeId", gradeId, "apkType", apkType, "JSESSIONID", authority, "userId", userId);
    }

    /** Play addresses of a video: {"qcloud_video_url_05","qcloud_video_url_01"}. */
    public static String findVideo(String videoId, String authority) {
        return get("/api/video/find", "videoId", videoId, "JSESSIONID", authority);
    }

    /** Play addresses of a video's parts: {"videos":[...]}. */
    public static String findAititiVideo(String videoId, String authority) {
        return get("/api/video/paths", "videoId", videoId, "JSESSIONID", authority);
    }

    /** Records how long a video played. */
    public static String reportPlayTime(String userId, String apkType, String duration, String playMode,
                                        String source, String videoId, String authority) {
        return post("/api/log/playTime", "userId", userId, "apkType", apkType, "duration", duration,
                "playMode", playMode, "source", source, "videoId", videoId, "JSESSIONID", authority);
    }

    // ---- content ----

    /** Characters, words and idioms of a textbook table: {"result":[{"type","word","word_match"}]}. */
    public static String fetchWordList(String type, String gradeType) {
        return get("/api/content/words", "type", type, "gradeType", gradeType);
    }

    /** Words and sentences of a unit: {"result":[...]}. */
    public static String getUnitContent(String unitName, String contentType, String path) {
        return get("/api/content/unit", "unitName", unitName, "contentType", contentType, "path", path);
    }

    /** Entries of a dictionary: {"result":[{"apk_type","dicname","diccode",...}]}. */
    public static String getDictionary(String key) {
        return get("/api/dictionary", "key", key);
    }

    /** Entries of a dictionary for one app and channel. */
    public static String getDictionaryForApk(String key, String apkType, String channelType) {
        // Same path as getDictionary; with apkType and channelType both null, the request is
        // identical to it.
        return get("/api/dictionary", "key", key, "apkType", apkType, "channelType", channelType);
    }

    /** A page of the home index of a product and channel. */
    public static String fetchIndex(String productCode, String channelCode, String page, String authority) {
        return get("/api/home/index", "productCode", productCode, "channelCode", channelCode, "page", page,
                "JSESSIONID", authority);
    }

    /** A home menu of a product and channel; the context gives the package name. */
    public static String fetchMenu(String menuKey, String productCode, String channelCode, String parentId,
                                   String authority, Context context, String appVersionCode) {
        // The context is read only for its package name; a null context sends no packageName key,
        // since request drops null values.
        return get("/api/home/menu", "menuKey", menuKey, "productCode", productCode, "channelCode", channelCode,
                "parentId", parentId, "JSESSIONID", authority,
                "packageName", context == null ? null : context.getPackageName(), "appVersionCode", appVersionCode);
    }

    // ---- user centre screens ----

    /** Moves the session's paid course from one grade to another: {"resultMsg"}, "成功" on success. */
    public static String changeGrade(String apkType, String oldGrade, String newGrade, String sessionId) {
        return post("/api/user/changeGrade", "apkType", apkType, "oldGrade", oldGrade, "newGrade", newGrade,
                "JSESSIONID", sessionId);
    }

    /** Redeems a code for the session's user: {"resultMsg"}, "成功" on success. */
    public static String exchangeCode(String code, String apkType, String channelType, String sessionId) {
        return post("/api/code/exchange", "code", code, "apkType", apkType, "channelType", channelType,
                "JSESSIONID", sessionId);
    }

    // ---- transport ----

    /** A GET of a path of the backend with the parameters as its query; used by the word lookups too. */
    public static String get(String path, String... keysAndValues) {
        // Public, unlike post, so other classes can send a GET to any backend path with their own
        // key/value pairs.
        return request("GET", path, form(keysAndValues));
    }

    private static String post(String path, String... keysAndValues) {
        return request("POST", path, form(keysAndValues));
    }

    /**
     * Walks the arguments two at a time as key then value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and that escapes to the caller because this
     * runs before request's try. LinkedHashMap keeps the argument order, and a repeated key keeps
     * its first position but the last value.
     */
    private static Map<String, String> form(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Sends the parameters (null values left out) as a query or a form; the body on 2xx, else null.
     * A fully read reply leaves the connection to be reused by the next call (the pollers' loops).
     */
    private static String request(String method, String path, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            // Built once, then used either as the query or as the body, depending on method.
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For example, {apkType=x, privilege=null} becomes just "apkType=x".
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    // URLEncoder uses form encoding: "a b" becomes "a+b", and non-ASCII text
                    // becomes percent-encoded UTF-8 bytes. "&" goes before every pair except the
                    // first.
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            String url = System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL) + path;
            // A GET with an empty form gets no "?" appended.
            if ("GET".equals(method) && form.length() > 0) {
                url += "?" + form;
            }
            // openConnection does not connect yet; the timeouts, method and headers below must be
            // set before getOutputStream or getResponseCode opens the connection.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 15 s between reads; a timeout throws and ends in the catch as
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (!"GET".equals(method)) {
                byte[] bytes = form.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Sends a Content-Length and streams without buffering; the length must equal the
                // bytes written, which is why they are encoded once beforehand.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // getResponseCode completes the exchange. Any status outside 200 to 299 returns null
            // and drops its body: 304 / 100 = 3, so it fails.
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // read returns -1 at end of stream and never 0 for a non-empty buffer, so this loop
            // stops exactly at the end of the reply.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the reply declares.
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            // Covers every failure, from a malformed base URL to I/O errors and timeouts; the
            // connection is released before null is returned.
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        }
    }
}

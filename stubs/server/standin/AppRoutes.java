/*
 * Stand-in for the app's own backend (com.mj.sdk.api.ApiClient; part of StandInServer, with
 * ContentRoutes for its content): device sessions and users, SMS codes and phone accounts, the
 * desktop-scan callbacks, orders and their payment, course checks and video addresses, activities,
 * the WeChat QR sign-in chain, and play-time and Funshion reports, in memory. Nothing pays or scans
 * by itself: an order stays unpaid until a test calls payOrder, a scan callback waits for scanCode or
 * confirmCode, and a WeChat sign-in code exists only after wechatScan.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AppRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long TOKEN_SECONDS = 7200;

    static class User {
        String userId;
        String uCode;
        String phone = "";
        String password;
        String codeCallBackId;
        String pGrade = "";
        String pName = "";
        String openid;
        /** "apkType|grade" (grade "" for the whole course) to the end of the paid time. */
        final Map<String, LocalDateTime> grants = new ConcurrentHashMap<>();
    }

    static class Order {
        String orderId;
        String orderCode;
        String price;
        JsonObject product;
        User user;
        String payUrl;
        String transid;
        volatile boolean paid;
    }

    public final ContentRoutes content;
    private final StandInServer server;
    private final AtomicInteger userIds = new AtomicInteger();
    private final AtomicInteger orderIds = new AtomicInteger();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, User> byDevice = new ConcurrentHashMap<>();
    private final Map<String, User> byUCode = new ConcurrentHashMap<>();
    /** Each order under both its id and its code. */
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private volatile String lastOrderId;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** codeCallBackId to {state, result_msg}. */
    private final Map<String, Object[]> scans = new ConcurrentHashMap<>();
    private final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
    private final Map<String, String> wechatNames = new ConcurrentHashMap<>();
    /** WeChat user token to {openid, expiry second}. */
    private final Map<String, Object[]> userTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> appTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> tickets = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> reports = new ConcurrentHashMap<>();

    AppRoutes(StandInServer server) {
        this.server = server;
        content = new ContentRoutes(server);
        server.route("/api/user/deviceLogin", this::deviceLogin);
        server.route("/api/user/info", this::userInfo);
        server.route("/api/user/codeCallback", this::codeCallback);
        server.route("/api/sms/send", this::sendCode);
        server.route("/api/user/phoneAuth", this::phoneAuth);
        server.route("/api/user/funLogin", p -> report("funLogin", p));
        server.route("/api/log/playTime", p -> report("playTime", p));
        server.route("/api/activity/status", this::activity);
        server.route("/api/order/create", this::createOrder);
        server.route("/api/order/qrCode", this::orderQrCode);
        server.route("/api/order/result", this::orderResult);
        server.route("/api/pay/qr", this::qrPay);
        server.route("/api/pay/info", this::payInfo);
        server.route("/api/pay/notify", this::notifyPayment);
        server.route("/api/auth/grade", this::checkAuth);
        server.route("/api/auth/play", this::checkPlayAuth);
        server.route("/api/video/find", p -> video(p, false));
        server.route("/api/video/paths", p -> video(p, true));
        server.route("/api/wechat/qrParams", this::wechatQrParams);
        server.route("/api/wechat/token", this::wechatAppToken);
        server.route("/api/wechat/ticket", this::wechatTicket);
        server.route("/api/wechat/accessToken", this::wechatUserToken);
        server.route("/api/wechat/callbackResult", this::wechatUserToken);
        server.route("/api/wechat/userInfo", this::wechatProfile);
        server.route("/api/wechat/bind", this::wechatBind);
        server.route("/qr/order/", p -> qrPicture("order", p.get("_path")));
        server.route("/qr/bind/", p -> qrPicture("bind", p.get("_path")));
    }

    // ---- controls for tests ----

    /** Pays an order (by id or code) as its buyer would: the user gets the product's days. False if unknown or paid. */
    public synchronized boolean payOrder(String orderIdOrCode) {
        Order order = orders.get(orderIdOrCode);
        if (order == null || order.paid) {
            return false;
        }
        String grant = ContentRoutes.str(order.product, "apk_type") + "|" + ContentRoutes.str(order.product, "power_grade");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from = order.user.grants.getOrDefault(grant, now);
        order.user.grants.put(grant, (from.isAfter(now) ? from : now)
                .plusDays(Long.parseLong(ContentRoutes.str(order.product, "deadline"))));
        if (!ContentRoutes.str(order.product, "power_grade").isEmpty()) {
            order.user.pGrade = ContentRoutes.str(order.product, "power_grade");
        }
        order.user.pName = ContentRoutes.str(order.product, "setprice_name");
        order.paid = true;
        return true;
    }

    /** The id of the order created last, or null. */
    public String lastOrderId() {
        return lastOrderId;
    }

    /** The SMS code last sent to the phone, as the phone would show it. */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** The uCode of the session's user, or null. */
    public String uCodeOf(String sessionId) {
        User user = sessionId == null ? null : sessions.get(sessionId);
        return user == null ? null : user.uCode;
    }

    /** A phone scans the user's bind QR: the callback says scanned (state 1). */
    public boolean scanCode(String codeCallBackId) {
        Object[] scan = codeCallBackId == null ? null : scans.get(codeCallBackId);
        if (scan == null || (int) scan[0] != 0) {
            return false;
        }
        scans.put(codeCallBackId, new Object[]{1, "扫码成功"});
        return true;
    }

    /** The phone that scanned confirms: the phone is bound to the user and the callback is done (state 2). */
    public synchronized boolean confirmCode(String codeCallBackId, String phone) {
        Object[] scan = codeCallBackId == null ? null : scans.get(codeCallBackId);
        User user = null;
        for (User each : byUCode.values()) {
            user = codeCallBackId != null && codeCallBackId.equals(each.codeCallBackId) ? each : user;
        }
        User owner = byPhone(phone);
        if (scan == null || (int) scan[0] != 1 || user == null || (owner != null && owner != user)) {
            return false;
        }
        user.phone = phone;
        scans.put(codeCallBackId, new Object[]{2, "绑定成功"});
        return true;
    }

    /** The WeChat app scans and approves a sign-in QR: the auth code the WeChat SDK hands the app. */
    public String wechatScan(String nickname) {
        String openid = null;
        for (Map.Entry<String, String> entry : wechatNames.entrySet()) {
            openid = entry.getValue().equals(nickname) ? entry.getKey() : openid;
        }
        if (openid == null) {
            openid = "o" + random(27);
            wechatNames.put(openid, nickname);
        }
        String code = random(32);
        wechatCodes.put(code, openid);
        return code;
    }

    /** The WeChat openid bound to the user, or null. */
    public String wechatOf(String uCode) {
        User user = uCode == null ? null : byUCode.get(uCode);
        return user == null ? null : user.openid;
    }

    /** The requests of a kind ("playTime", "funLogin") in the order they came. */
    public List<Map<String, String>> reports(String kind) {
        return reports.getOrDefault(kind, Collections.emptyList());
    }

    // ---- helpers ----

    static Map<String, Object> unlogined() {
        return StandInServer.map("unlogined", "1");
    }

    static String random(int length) {
        StringBuilder s = new StringBuilder();
        while (s.length() < length) {
            s.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return s.substring(0, length);
    }

    static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(String noncestr, String ticket, String timestamp) {
        return hex("SHA-1", String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s",
                ContentRoutes.str(content.wechat(), "appid"), noncestr, ticket, timestamp));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    User session(Map<String, String> p) {
        String id = p.get("JSESSIONID");
        return id == null ? null : sessions.get(id);
    }

    private User byPhone(String phone) {
        for (User user : byUCode.values()) {
            if (!user.phone.isEmpty() && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Whether the user has paid time left for the app's grade or its whole course. */
    private static boolean paid(User user, String apkType, String grade) {
        LocalDateTime now = LocalDateTime.now();
        for (String key : new String[]{apkType + "|", apkType + "|" + grade}) {
            LocalDateTime end = user.grants.get(key);
            if (end != null && end.isAfter(now)) {
                return true;
            }
        }
        return false;
    }

    // ---- users, codes and phone accounts ----

    private synchronized Object deviceLogin(Map<String, String> p) {
        String device = p.getOrDefault("deviceCode", "");
        if (device.isEmpty()) {
            return StandInServer.map("code", "0001", "msg", "缺少设备号");
        }
        User user = byDevice.get(device);
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(userIds.incrementAndGet());
            user.uCode = String.format("YH%06d", Integer.parseInt(user.userId));
            user.codeCallBackId = "cb" + random(16);
            scans.put(user.codeCallBackId, new Object[]{0, ""});
            byDevice.put(device, user);
            byUCode.put(user.uCode, user);
        }
        String session = random(32).toUpperCase();
        sessions.put(session, user);
        return StandInServer.map("JSESSIONID", session, "userId", user.userId, "uCode", user.uCode);
    }

    /**
     * The app polls this and codeCallback in loops without a pause, counting on a network round trip
     * per request: they answer after ROUND_TRIP_MS, so a 500 ms poll run makes tens of requests, not
     * thousands.
     */
    static final long ROUND_TRIP_MS = 30;

    private static void roundTrip() {
        try {
            Thread.sleep(ROUND_TRIP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Read only: the pollers call it in tight loops. */
    private Object userInfo(Map<String, String> p) {
        roundTrip();
        User user = session(p);
        if (user == null) {
            return unlogined();
        }
        String apkType = p.getOrDefault("apkType", "");
        LocalDateTime end = null;
        for (Map.Entry<String, LocalDateTime> grant : user.grants.entrySet()) {
            if ((apkType.isEmpty() || grant.getKey().startsWith(apkType + "|")) && (end == null || grant.getValue().isAfter(end))) {
                end = grant.getValue();
            }
        }
        return StandInServer.map("userId", user.userId, "uCode", user.uCode, "uPhoneNum", user.phone,
                "bindPhoneImageUrl", server.url("/qr/bind/" + user.codeCallBackId + ".png"),
                "codeCallBackId", user.codeCallBackId, "pGrade", user.pGrade, "pName", user.pName,
                "pEndTime", end == null ? "" : end.format(TIME));
    }

    private Object codeCallback(Map<String, String> p) {
        roundTrip();
        Object[] scan = p.get("codeCallBackId") == null ? null : scans.get(p.get("codeCallBackId"));
        return scan == null ? StandInServer.map("state", -1, "result_msg", "二维码已失效")
                : StandInServer.map("state", scan[0], "result_msg", scan[1]);
    }

    private Object sendCode(Map<String, String> p) {
        String phone = p.getOrDefault("mobilephone", "");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.map("resultMsg", "手机号格式不正确");
        }
        codes.put(phone, StandInServer.newCode());
        return StandInServer.map("resultMsg", "验证码发送成功");
    }

    /** signup with operatetype 0 binds the phone to the user, 1 resets its password; signin checks the password. */
    private synchronized Object phoneAuth(Map<String, String> p) {
        String phone = p.getOrDefault("mobilephone", "");
        String password = p.getOrDefault("password", "");
        boolean codeOk = p.getOrDefault("verifyCode", "").equals(codes.get(phone));
        User user = byUCode.get(p.getOrDefault("userId", ""));
        User owner = byPhone(phone);
        String message;
        if (!phone.matches("1\\d{10}")) {
            message = "手机号格式不正确";
        } else if ("signin".equals(p.get("authType"))) {
            message = owner == null || !password.equals(owner.password) ? "手机号或密码错误" : "登录成功";
            if (owner != null && user != null && owner != user && message.equals("登录成功")) {
                sessions.replaceAll((id, each) -> each == user ? owner : each);
                byDevice.replaceAll((device, each) -> each == user ? owner : each);
            }
        } else if (!"signup".equals(p.get("authType"))) {
            message = "不支持的操作";
        } else if (!codeOk) {
            message = "验证码错误";
        } else if (password.isEmpty()) {
            message = "密码不能为空";
        } else if ("1".equals(p.get("operatetype"))) {
            message = owner == null ? "该手机号未注册" : "密码重置成功";
            if (owner != null) {
                owner.password = password;
            }
        } else if (user == null) {
            message = "用户不存在";
        } else if (owner != null && owner != user) {
            message = "该手机号已绑定其他账号";
        } else {
            user.phone = phone;
            user.password = password;
            message = "绑定成功";
        }
        if (message.contains("成功") && codeOk) {
            codes.remove(phone);
        }
        return StandInServer.map("resultMsg", message);
    }

    private Object report(String kind, Map<String, String> p) {
        Map<String, String> entry = new ConcurrentHashMap<>(p);
        entry.remove("_path");
        reports.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(entry);
        return StandInServer.map("code", "0000", "msg", "ok");
    }

    /** 0001 no activity for the app, 0002 none for the channel, 0003 not published, 0004 not begun, 0005 over, 0000 on. */
    private Object activity(Map<String, String> p) {
        if (session(p) == null) {
            return unlogined();
        }
        String result = "0001";
        JsonObject found = null;
        for (JsonElement e : content.activities()) {
            JsonObject o = e.getAsJsonObject();
            if (ContentRoutes.str(o, "apk_type").equals(p.get("apkType"))) {
                result = "0002";
                if (ContentRoutes.channelMatches(ContentRoutes.str(o, "channel_type"), p.getOrDefault("channelType", ""))
                        && (found == null || !ContentRoutes.str(o, "channel_type").equals("*"))) {
                    found = o;
                }
            }
        }
        if (found != null) {
            String now = LocalDateTime.now().format(TIME);
            result = !"1".equals(ContentRoutes.str(found, "published")) ? "0003"
                    : now.compareTo(ContentRoutes.str(found, "start")) < 0 ? "0004"
                    : now.compareTo(ContentRoutes.str(found, "end")) > 0 ? "0005" : "0000";
        }
        return StandInServer.map("result", result, "title", found == null ? "" : ContentRoutes.str(found, "title"));
    }

    // ---- orders and payment ----

    private synchronized Object createOrder(Map<String, String> p) {
        User user = session(p);
        if (user == null) {
            return unlogined();
        }
        JsonObject product = content.product(p.getOrDefault("productCode", ""));
        if (product == null) {
            return StandInServer.map("code", "0002", "msg", "套餐不存在");
        }
        int n = orderIds.incrementAndGet();
        Order order = new Order();
        order.orderId = String.valueOf(100000 + n);
        order.orderCode = "MJ" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", n);
        order.product = product;
        order.user = user;
        boolean privilege = "1".equals(p.get("privilege")) && product.has("privilege_price");
        order.price = ContentRoutes.str(product, privilege ? "privilege_price" : "price");
        orders.put(order.orderId, order);
        orders.put(order.orderCode, order);
        lastOrderId = order.orderId;
        JsonObject reply = content.channelKeys(p.getOrDefault("channelType", ""));
        reply.addProperty("code", "0000");
        reply.addProperty("orderId", order.orderId);
        reply.addProperty("orderCode", order.orderCode);
        reply.addProperty("orderPrice", order.price);
        reply.addProperty("productName", ContentRoutes.str(product, "setprice_name"));
        reply.addProperty("logsID", "L" + n);
        return reply;
    }

    private Object orderQrCode(Map<String, String> p) {
        Order order = orders.get(p.getOrDefault("orderId", ""));
        return order == null ? StandInServer.map("code", "0003", "msg", "订单不存在")
                : StandInServer.map("oneqr_code_url", server.url("/qr/order/" + order.orderId + ".png"));
    }

    private Object qrPicture(String kind, String path) {
        String key = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        Order order = orders.get(key);
        if (kind.equals("order") && order != null) {
            return ContentRoutes.qrPng("MJPAY:" + order.orderCode + ":" + order.price);
        }
        return kind.equals("bind") && scans.containsKey(key) ? ContentRoutes.qrPng("MJBIND:" + key)
                : StandInServer.map("code", "0003", "msg", "二维码不存在");
    }

    /** Read only: the payment screen polls it every 2 s. */
    private Object orderResult(Map<String, String> p) {
        Order order = orders.get(p.getOrDefault("orderId", ""));
        return order == null ? StandInServer.map("result", -1, "msg", "订单不存在")
                : StandInServer.map("result", order.paid ? 1 : 0);
    }

    private Object qrPay(Map<String, String> p) {
        Order order = orders.get(p.getOrDefault("out_trade_no", ""));
        String payStr = p.getOrDefault("pay_str", "");
        String fail = order == null ? "订单不存在" : order.paid ? "订单已支付"
                : !new BigDecimal(order.price).movePointRight(2).setScale(0).toPlainString().equals(p.get("total_fee")) ? "金额不符"
                : !payStr.equals("alipay") && !payStr.equals("wxnative") ? "不支持的支付方式" : null;
        if (fail != null) {
            return StandInServer.map("return_code", "FAIL", "return_msg", fail);
        }
        order.payUrl = (payStr.equals("alipay") ? "https://qr.alipay.com/" : "weixin://wxpay/bizpayurl?pr=") + random(12);
        return StandInServer.map("return_code", "SUCCESS", "return_msg", "OK", "pay_str", payStr, "code_url", order.payUrl);
    }

    private Object payInfo(Map<String, String> p) {
        Order order = orders.get(p.getOrDefault("orderId", ""));
        if (order == null || order.paid) {
            return StandInServer.map("code", "0003", "msg", order == null ? "订单不存在" : "订单已支付");
        }
        JsonObject wechat = content.wechat();
        String timestamp = String.valueOf(now());
        if ("wxPay".equals(p.get("payType"))) {
            Map<String, Object> pay = StandInServer.map("appid", ContentRoutes.str(wechat, "appid"),
                    "partnerid", ContentRoutes.str(wechat, "partnerid"), "prepayid", "wx" + random(28),
                    "packages", "Sign=WXPay", "noncestr", random(16), "timestamp", timestamp);
            pay.put("sign", hex("MD5", String.format("appid=%s&noncestr=%s&package=%s&partnerid=%s&prepayid=%s&timestamp=%s&key=%s",
                    pay.get("appid"), pay.get("noncestr"), pay.get("packages"), pay.get("partnerid"), pay.get("prepayid"),
                    timestamp, ContentRoutes.str(wechat, "pay_key"))).toUpperCase());
            return StandInServer.map("toWxpay", pay);
        }
        if ("aliPay".equals(p.get("payType"))) {
            String biz = StandInServer.GSON.toJson(StandInServer.map("out_trade_no", order.orderCode,
                    "total_amount", order.price, "subject", ContentRoutes.str(order.product, "setprice_name")));
            // The order string here has no sign, sign_type, charset or version, and biz_content is
            // not URL-encoded. An Alipay app-pay order string is URL-encoded and signed, and the
            // Alipay SDK rejects one without a valid signature.
            return StandInServer.map("aliPayInfo", "app_id=" + ContentRoutes.str(wechat, "alipay_app_id")
                    + "&method=alipay.trade.app.pay&timestamp=" + timestamp + "&biz_content=" + biz);
        }
        return StandInServer.map("code", "0004", "msg", "不支持的支付方式");
    }

    /** A channel's notice for an order code: accepted (code 200) when the fee in whole yuan matches. It does not pay. */
    private Object notifyPayment(Map<String, String> p) {
        Order order = orders.get(p.getOrDefault("orderId", ""));
        if (order == null) {
            return StandInServer.map("code", "404", "msg", "订单不存在");
        }
        BigDecimal fee;
        try {
            fee = new BigDecimal(p.getOrDefault("fee", ""));
        } catch (NumberFormatException e) {
            fee = BigDecimal.ONE.negate();
        }
        if (new BigDecimal(order.price).setScale(0, RoundingMode.DOWN).compareTo(fee) != 0) {
            return StandInServer.map("code", "400", "msg", "金额不符");
        }
        order.transid = p.get("transid");
        return StandInServer.map("code", "200", "msg", "通知已收到");
    }

    // ---- course checks and videos ----

    private Object checkAuth(Map<String, String> p) {
        User user = session(p);
        if (user == null) {
            return unlogined();
        }
        String grade = p.getOrDefault("gradeId", "");
        boolean ok = content.freeGrade(grade) || paid(user, p.getOrDefault("apkType", ""), grade);
        return StandInServer.map("result", String.valueOf(ok));
    }

    private Object checkPlayAuth(Map<String, String> p) {
        User user = session(p);
        if (user == null) {
            return unlogined();
        }
        JsonObject video = content.video(p.get("videoId"));
        String grade = p.getOrDefault("power_grade", "");
        grade = grade.isEmpty() ? ContentRoutes.str(video, "power_grade") : grade;
        boolean ok = "1".equals(ContentRoutes.str(video, "free")) || content.freeGrade(grade)
                || paid(user, p.getOrDefault("apkType", ""), grade);
        return StandInServer.map("result", String.valueOf(ok));
    }

    private Object video(Map<String, String> p, boolean parts) {
        if (session(p) == null) {
            return unlogined();
        }
        JsonObject video = content.video(p.get("videoId"));
        if (video == null) {
            return StandInServer.map("code", "0003", "msg", "视频不存在");
        }
        if (parts && !video.has("videos")) {
            JsonArray one = new JsonArray();
            one.add(ContentRoutes.str(video, video.has("qcloud_video_url_05") ? "qcloud_video_url_05" : "qcloud_video_url_01"));
            video.add("videos", one);
        }
        return video;
    }

    // ---- WeChat QR sign-in ----

    private String newTicket() {
        String ticket = random(40);
        tickets.put(ticket, now() + TOKEN_SECONDS);
        return ticket;
    }

    /** The sign-in QR's parameters, signed with a fresh ticket. */
    private Object wechatQrParams(Map<String, String> p) {
        String noncestr = random(16);
        String timestamp = String.valueOf(now());
        JsonObject wechat = content.wechat();
        return StandInServer.map("appid", ContentRoutes.str(wechat, "appid"), "scope", ContentRoutes.str(wechat, "scope"),
                "noncestr", noncestr, "timestamp", timestamp, "signature", sign(noncestr, newTicket(), timestamp));
    }

    /**
     * Any request gets a token here: no appid or secret is read or checked. WeChat's access-token
     * service rejects wrong app credentials with an error code instead.
     */
    private Object wechatAppToken(Map<String, String> p) {
        String token = "AT" + random(30);
        appTokens.put(token, now() + TOKEN_SECONDS);
        return StandInServer.map("access_token", token, "expires_in", TOKEN_SECONDS);
    }

    private Object wechatTicket(Map<String, String> p) {
        Long until = appTokens.get(p.getOrDefault("access_token", ""));
        if (until == null || until < now()) {
            return StandInServer.map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        }
        return StandInServer.map("errcode", 0, "errmsg", "ok", "ticket", newTicket(), "expires_in", TOKEN_SECONDS);
    }

    /** An auth code from wechatScan, once, for the user's token. */
    private Object wechatUserToken(Map<String, String> p) {
        // An auth code here stays valid until it is exchanged, and no appid, secret or grant_type
        // is read. WeChat also accepts a code only once, but it also lets the code lapse after a
        // few minutes and checks the app's credentials.
        String openid = wechatCodes.remove(p.getOrDefault("code", ""));
        if (openid == null) {
            return StandInServer.map("errcode", 40029, "errmsg", "invalid code");
        }
        String token = "UT" + random(30);
        userTokens.put(token, new Object[]{openid, now() + TOKEN_SECONDS});
        // This reply has no refresh_token. WeChat's OAuth token reply carries one alongside
        // access_token, expires_in, openid and scope.
        return StandInServer.map("access_token", token, "expires_in", TOKEN_SECONDS, "openid", openid,
                "scope", ContentRoutes.str(content.wechat(), "scope"));
    }

    private boolean tokenFor(Map<String, String> p) {
        Object[] token = userTokens.get(p.getOrDefault("access_token", ""));
        return token != null && token[0].equals(p.get("openid")) && (long) token[1] >= now();
    }

    private Object wechatProfile(Map<String, String> p) {
        if (!tokenFor(p)) {
            return StandInServer.map("errcode", 40003, "errmsg", "invalid openid");
        }
        String openid = p.get("openid");
        // Only openid, nickname and headimgurl are returned here. WeChat's user-info reply also
        // carries fields such as sex, province, city, country, privilege and unionid.
        return StandInServer.map("openid", openid, "nickname", wechatNames.get(openid),
                "headimgurl", server.url("/img/wx_" + openid + ".png"));
    }

    private synchronized Object wechatBind(Map<String, String> p) {
        User user = byUCode.get(p.getOrDefault("uCode", ""));
        if (!tokenFor(p)) {
            return StandInServer.map("resultMsg", "微信授权已失效");
        }
        if (user == null) {
            return StandInServer.map("resultMsg", "用户不存在");
        }
        user.openid = p.get("openid");
        return StandInServer.map("resultMsg", "绑定成功");
    }
}

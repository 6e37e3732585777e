/*
 * Stand-in for the Lenovo ID service and pay gateway (part of StandInServer): accounts, SMS codes,
 * sessions, real-name checks and unpaid orders, in memory.
 */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LenovoRoutes {

    static class Account {
        String lenovoId;
        String mobile;
        String password;
        String sessionKey;
        String realName;
        String idNumber;
    }

    private final Map<String, Account> byMobile = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    LenovoRoutes(StandInServer server) {
        server.route("/lid/lidcloud/sendRegCode", this::sendRegCode);
        server.route("/lid/lidcloud/registerWithPswCode", this::register);
        server.route("/lid/lidcloud/loginByPsw", this::login);
        // Always answers that the QR code is not scanned, so a QR sign-in never completes here,
        // unlike the real service, whose status changes once the code is scanned.
        server.route("/lid/lidcloud/checkeScanLoginStatus", p -> reply(1, "waiting", "qr code not scanned", null));
        server.route("/lid/realIdentity", this::realIdentity);
        server.route("/1.0/lepay/gateway", this::gateway);
    }

    /** The SMS code last sent to the mobile, as the phone would show it. */
    public String codeSentTo(String mobile) {
        return codes.get(mobile);
    }

    /** The account id of a registered mobile, as the device's Lenovo ID provider would hold it. */
    public String lenovoIdOf(String mobile) {
        Account account = byMobile.get(mobile);
        return account == null ? null : account.lenovoId;
    }

    private static Map<String, Object> reply(int code, String status, String message, Object data) {
        return StandInServer.map("code", code, "status", status, "message", message, "data", data);
    }

    private Object sendRegCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return reply(1, "failed", "invalid mobile", null);
        }
        // Only stores the code and sends no SMS, unlike the real service; tests read the code
        // through codeSentTo instead.
        codes.put(mobile, StandInServer.newCode());
        return reply(0, "success", "code sent", null);
    }

    private Object register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (byMobile.containsKey(mobile)) {
            return reply(4, "failed", "mobile already registered", null);
        }
        if (codes.get(mobile) == null || !codes.get(mobile).equals(p.get("code"))) {
            return reply(2, "failed", "wrong code", null);
        }
        codes.remove(mobile);
        Account account = new Account();
        account.lenovoId = UUID.randomUUID().toString();
        account.mobile = mobile;
        account.password = p.get("password");
        byMobile.put(mobile, account);
        return signedIn(account);
    }

    private Object login(Map<String, String> p) {
        Account account = byMobile.get(p.getOrDefault("mobile", ""));
        String source = p.getOrDefault("source", "");
        boolean byCode = source.endsWith(":1");
        String expected = account == null ? null : byCode ? codes.get(account.mobile) : account.password;
        if (expected == null || !expected.equals(p.get("password"))) {
            return reply(3, "failed", "wrong mobile or password", null);
        }
        return signedIn(account);
    }

    private Object signedIn(Account account) {
        account.sessionKey = UUID.randomUUID().toString();
        return reply(0, "success", "signed in",
                StandInServer.map("userName", account.mobile, "sessionKey", account.sessionKey));
    }

    private Object realIdentity(Map<String, String> p) {
        Account account = null;
        for (Account each : byMobile.values()) {
            if (each.lenovoId.equals(p.get("lenovoId"))) {
                account = each;
            }
        }
        if (account == null) {
            return reply(3, "failed", "not signed in", null);
        }
        String name = p.getOrDefault("realname", "");
        String id = p.getOrDefault("idnumber", "").toUpperCase();
        if (name.isEmpty() || !id.matches("\\d{17}[0-9X]")) {
            return StandInServer.map("code", 0, "status", "success", "message", "not verified", "verified", false);
        }
        account.realName = name;
        account.idNumber = id;
        return StandInServer.map("code", 0, "status", "success", "message", "verified", "verified", true);
    }

    private Object gateway(Map<String, String> p) {
        for (String required : new String[]{"partnerId", "subject", "tradeType"}) {
            if (p.get(required) == null || p.get(required).isEmpty()) {
                return StandInServer.map("code", 400, "msg", "missing " + required, "detail", "");
            }
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> order = new ConcurrentHashMap<>(p);
        order.put("state", "unpaid");
        orders.put(orderId, order);
        return StandInServer.map("code", 0, "msg", "unpaid", "detail", orderId);
    }
}

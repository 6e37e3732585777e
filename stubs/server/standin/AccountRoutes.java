/*
 * Stand-in for the WangSu account service /ams/is/... (part of StandInServer): accounts, login
 * tokens, SMS codes and profiles, in memory. Replies are {"code":0,"message":...,"data":...}.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {

    static final int BAD_TOKEN = 1001;
    static final int BAD_LOGIN = 1002;
    static final int BAD_CODE = 1003;
    static final int REGISTERED = 1004;

    static class Account {
        String wsId;
        String phoneNum;
        String password;
        String nickName;
        String email;
        String thirdPartyType;
        String thirdPartyId;
        String regTime = String.valueOf(System.currentTimeMillis());
    }

    private final Map<String, Account> byWsId = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    AccountRoutes(StandInServer server) {
        String base = "/ams/is/account/";
        server.route(base + "getVerificationCode", this::sendCode);
        server.route(base + "registerByPhone", this::register);
        server.route(base + "login", this::login);
        server.route(base + "thirdPartyLogins", this::thirdPartyLogin);
        server.route(base + "logout", this::logout);
        server.route(base + "checkLogin", this::checkLogin);
        server.route(base + "bindPhone", this::bindPhone);
        server.route("/ams/is/user/getUserInfo", this::userInfo);
        server.route("/ams/is/user/updateUserInfo", this::updateUserInfo);
    }

    /** The SMS code last sent to the phone, as the phone would show it. */
    public String codeSentTo(String phoneNum) {
        return codes.get(phoneNum);
    }

    private static Map<String, Object> ok(Object data) {
        return StandInServer.map("code", 0, "message", "ok", "data", data);
    }

    private static Map<String, Object> error(int code, String message) {
        return StandInServer.map("code", code, "message", message);
    }

    private static Map<String, String> clientInfo(Map<String, String> p) {
        Map<String, String> info = StandInServer.GSON.fromJson(p.getOrDefault("clientInfo", "{}"),
                new TypeToken<Map<String, String>>() {}.getType());
        return info == null ? new ConcurrentHashMap<>() : info;
    }

    private Account signedIn(Map<String, String> p) {
        String wsId = tokens.get(p.getOrDefault("loginToken", ""));
        return wsId != null && wsId.equals(p.get("wsId")) ? byWsId.get(wsId) : null;
    }

    private Account byPhone(String phoneNum) {
        for (Account account : byWsId.values()) {
            if (phoneNum != null && phoneNum.equals(account.phoneNum)) {
                return account;
            }
        }
        return null;
    }

    private boolean takeCode(Map<String, String> info) {
        String sent = codes.get(info.getOrDefault("phoneNum", ""));
        if (sent == null || !sent.equals(info.get("code"))) {
            return false;
        }
        codes.remove(info.get("phoneNum"));
        return true;
    }

    private Map<String, Object> token(Account account, String loginType) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.wsId);
        return ok(StandInServer.map("wsId", account.wsId, "loginToken", token, "loginType", loginType));
    }

    private Account create() {
        Account account = new Account();
        account.wsId = "ws" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        byWsId.put(account.wsId, account);
        return account;
    }

    private Object sendCode(Map<String, String> p) {
        String phoneNum = clientInfo(p).getOrDefault("phoneNum", "");
        if (!phoneNum.matches("1\\d{10}")) {
            return error(BAD_LOGIN, "invalid phone number");
        }
        // No SMS goes out here: the code is only kept for codeSentTo, where a real service texts
        // it to the phone.
        codes.put(phoneNum, StandInServer.newCode());
        return ok("sent");
    }

    private Object register(Map<String, String> p) {
        Map<String, String> info = clientInfo(p);
        if (byPhone(info.get("phoneNum")) != null) {
            return error(REGISTERED, "phone already registered");
        }
        if (!takeCode(info)) {
            return error(BAD_CODE, "wrong verification code");
        }
        Account account = create();
        account.phoneNum = info.get("phoneNum");
        account.password = info.get("password");
        return token(account, "phone");
    }

    private Object login(Map<String, String> p) {
        Map<String, String> info = clientInfo(p);
        Account account = byPhone(info.get("phoneNum"));
        if (account == null || account.password == null || !account.password.equals(info.get("password"))) {
            return error(BAD_LOGIN, "wrong phone number or password");
        }
        return token(account, "phone");
    }

    private Object thirdPartyLogin(Map<String, String> p) {
        List<Map<String, String>> infos = StandInServer.GSON.fromJson(clientInfo(p).get("thirdPartyInfos"),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        if (infos == null || infos.isEmpty() || infos.get(0).get("thirdPartyId") == null) {
            return error(BAD_LOGIN, "no third-party account");
        }
        Map<String, String> info = infos.get(0);
        for (Account account : byWsId.values()) {
            if (info.get("thirdPartyId").equals(account.thirdPartyId)) {
                return token(account, "thirdParty");
            }
        }
        Account account = create();
        account.thirdPartyType = info.get("thirdPartyType");
        account.thirdPartyId = info.get("thirdPartyId");
        return token(account, "thirdParty");
    }

    private Object logout(Map<String, String> p) {
        Map<String, String> info = clientInfo(p);
        if (signedIn(info) == null) {
            return error(BAD_TOKEN, "not signed in");
        }
        tokens.remove(info.get("loginToken"));
        return ok("logged out");
    }

    private Object checkLogin(Map<String, String> p) {
        String wsId = tokens.get(clientInfo(p).getOrDefault("loginToken", ""));
        return ok(wsId == null ? StandInServer.map("status", "0")
                : StandInServer.map("status", "1", "wsId", wsId));
    }

    private Object bindPhone(Map<String, String> p) {
        Account account = signedIn(p);
        if (account == null) {
            return error(BAD_TOKEN, "not signed in");
        }
        Map<String, String> info = clientInfo(p);
        Account owner = byPhone(info.get("phoneNum"));
        if (owner != null && owner != account) {
            return error(REGISTERED, "phone bound to another account");
        }
        if (!takeCode(info)) {
            return error(BAD_CODE, "wrong verification code");
        }
        account.phoneNum = info.get("phoneNum");
        account.password = info.get("password");
        return ok("bound");
    }

    private Object userInfo(Map<String, String> p) {
        Account account = signedIn(p);
        return account == null ? error(BAD_TOKEN, "not signed in") : ok(profile(account));
    }

    private Object updateUserInfo(Map<String, String> p) {
        Account account = signedIn(p);
        if (account == null) {
            return error(BAD_TOKEN, "not signed in");
        }
        Map<String, String> info = clientInfo(p);
        account.email = info.getOrDefault("email", account.email);
        account.nickName = info.getOrDefault("nickName", account.nickName);
        account.phoneNum = info.getOrDefault("phoneNum", account.phoneNum);
        return ok(profile(account));
    }

    private static Map<String, Object> profile(Account account) {
        return StandInServer.map("wsId", account.wsId, "nickName", account.nickName, "phoneNum", account.phoneNum,
                "email", account.email, "regTime", account.regTime, "thirdPartyType", account.thirdPartyType,
                "thirdPartyId", account.thirdPartyId);
    }
}

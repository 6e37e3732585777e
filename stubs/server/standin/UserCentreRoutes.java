/*
 * Stand-in for the app backend's user-centre services (part of StandInServer, beside AppRoutes):
 * moving a paid course to another grade, and redeem codes. Codes exist only once a test issues one
 * with issueCode (as the operator would print them on a card); each one redeems once.
 */
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserCentreRoutes {

    private final StandInServer server;
    /** Redeem code to its price entry's id; removed once redeemed. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> redeemed = new ConcurrentHashMap<>();

    UserCentreRoutes(StandInServer server) {
        this.server = server;
        server.route("/api/user/changeGrade", this::changeGrade);
        server.route("/api/code/exchange", this::exchange);
    }

    /** For tests: a new redeem code worth the price entry's days; null when there is no such entry. */
    public String issueCode(String productId) {
        if (server.app.content.product(productId) == null) {
            return null;
        }
        String code = AppRoutes.random(10).toUpperCase();
        codes.put(code, productId);
        return code;
    }

    /** The paid time of the old grade goes to the new one, which becomes the user's grade. */
    private synchronized Object changeGrade(Map<String, String> p) {
        AppRoutes.User user = server.app.session(p);
        if (user == null) {
            return AppRoutes.unlogined();
        }
        String apkType = p.getOrDefault("apkType", "");
        String newGrade = p.getOrDefault("newGrade", "");
        LocalDateTime end = user.grants.get(apkType + "|" + p.getOrDefault("oldGrade", ""));
        if (newGrade.isEmpty()) {
            return StandInServer.map("resultMsg", "请选择年级");
        }
        if (newGrade.equals(p.get("oldGrade"))) {
            return StandInServer.map("resultMsg", "已是当前年级");
        }
        if (end == null || !end.isAfter(LocalDateTime.now())) {
            return StandInServer.map("resultMsg", "没有可切换的已购课程");
        }
        user.grants.remove(apkType + "|" + p.get("oldGrade"));
        user.grants.merge(apkType + "|" + newGrade, end, (a, b) -> a.isAfter(b) ? a : b);
        user.pGrade = newGrade;
        return StandInServer.map("resultMsg", "切换成功");
    }

    private synchronized Object exchange(Map<String, String> p) {
        AppRoutes.User user = server.app.session(p);
        if (user == null) {
            return AppRoutes.unlogined();
        }
        String code = p.getOrDefault("code", "").trim().toUpperCase();
        if (redeemed.containsKey(code)) {
            return StandInServer.map("resultMsg", "兑换码已使用");
        }
        JsonObject product = codes.containsKey(code) ? server.app.content.product(codes.get(code)) : null;
        if (product == null) {
            return StandInServer.map("resultMsg", "兑换码无效");
        }
        if (!ContentRoutes.str(product, "apk_type").equals(p.get("apkType"))) {
            return StandInServer.map("resultMsg", "该兑换码不适用于本课程");
        }
        String grant = ContentRoutes.str(product, "apk_type") + "|" + ContentRoutes.str(product, "power_grade");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from = user.grants.getOrDefault(grant, now);
        user.grants.put(grant, (from.isAfter(now) ? from : now)
                .plusDays(Long.parseLong(ContentRoutes.str(product, "deadline"))));
        if (!ContentRoutes.str(product, "power_grade").isEmpty()) {
            user.pGrade = ContentRoutes.str(product, "power_grade");
        }
        user.pName = ContentRoutes.str(product, "setprice_name");
        codes.remove(code);
        redeemed.put(code, true);
        return StandInServer.map("resultMsg", "兑换成功：" + ContentRoutes.str(product, "setprice_name"));
    }
}

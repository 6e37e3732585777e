package com.mj.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;

import standin.StandInServer;

/** The backend rules the screens rest on, against the stand-in server. */
public class ApiClientTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject json(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    private static String session(String deviceCode) {
        return json(ApiClient.deviceLogin("xx_kb_zs", "MJ_QR", deviceCode)).get("JSESSIONID").getAsString();
    }

    @Test
    public void deviceSignInGivesASessionWhoseUserIsUnpaid() {
        JsonObject login = json(ApiClient.deviceLogin("xx_kb_zs", "MJ_QR", "device-1"));
        String session = login.get("JSESSIONID").getAsString();
        assertTrue(login.get("uCode").getAsString().matches("YH\\d{6}"));

        JsonObject user = json(ApiClient.queryUserInfo("xx_kb_zs", "MJ_QR", "0", session));
        assertEquals(login.get("uCode"), user.get("uCode"));
        assertEquals(login.get("userId"), user.get("userId"));
        assertEquals("", user.get("pEndTime").getAsString());
        assertEquals(json(ApiClient.deviceLogin("xx_kb_zs", "MJ_QR", "device-1")).get("uCode"), login.get("uCode"));
        assertNotEquals(login.get("uCode"), json(ApiClient.deviceLogin("xx_kb_zs", "MJ_QR", "device-2")).get("uCode"));

        assertTrue(json(ApiClient.queryUserInfo("xx_kb_zs", "MJ_QR", "0", "no-such-session")).has("unlogined"));
        assertTrue(json(ApiClient.checkAuth("G1", "xx_kb_zs", "no-such-session", "")).has("unlogined"));
    }

    @Test
    public void anOrderStaysUnpaidUntilTheTestPaysIt() {
        String session = session("device-3");
        JsonArray prices = json(ApiClient.getSetPriceV2("xx_kb_zs", "MJ_QR", "", "G1", "")).getAsJsonArray("result");
        assertEquals(12, prices.size());
        for (JsonElement price : prices) {
            Integer.parseInt(price.getAsJsonObject().get("deadline").getAsString());
        }
        assertEquals("G1", prices.get(0).getAsJsonObject().get("power_grade").getAsString());
        JsonObject year = prices.get(0).getAsJsonObject();
        assertTrue(year.get("setprice_icon").getAsString().startsWith(server.url("/img/")));

        JsonObject order = json(ApiClient.createOrder(year.get("id").getAsString(), "xx_kb_zs", "MJ_QR", "userCenterPage",
                "userCenterPageID", "0", session, "newOttPay", ""));
        assertEquals("0000", order.get("code").getAsString());
        String orderId = order.get("orderId").getAsString();
        String orderCode = order.get("orderCode").getAsString();
        assertNotEquals(orderId, orderCode);
        assertTrue(json(ApiClient.getOneQrCode(orderId, "xx_kb_zs", "MJ_QR", session)).has("oneqr_code_url"));
        assertEquals(0, json(ApiClient.queryOrderResult(orderId, session)).get("result").getAsInt());
        assertEquals("false", json(ApiClient.checkAuth("G1", "xx_kb_zs", session, "")).get("result").getAsString());
        assertEquals("false", json(ApiClient.checkPlayAuth("xx_kb_zs", session, "", "v102", null, "G1", null))
                .get("result").getAsString());
        assertEquals("true", json(ApiClient.checkPlayAuth("xx_kb_zs", session, "", "v101", null, "G1", null))
                .get("result").getAsString());

        assertTrue(server.app.payOrder(orderCode));
        assertFalse(server.app.payOrder(orderId));
        assertEquals(1, json(ApiClient.queryOrderResult(orderId, session)).get("result").getAsInt());
        assertNotEquals("false", json(ApiClient.checkAuth("G1", "xx_kb_zs", session, "")).get("result").getAsString());
        assertEquals("false", json(ApiClient.checkAuth("G2", "xx_kb_zs", session, "")).get("result").getAsString());
        JsonObject user = json(ApiClient.queryUserInfo("xx_kb_zs", "MJ_QR", "1", session));
        assertTrue(user.get("pEndTime").getAsString().startsWith(LocalDate.now().plusDays(365).toString()));
        assertEquals("G1", user.get("pGrade").getAsString());
    }

    @Test
    public void anUnreachableBaseAnswersNull() {
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:1");
        assertNull(ApiClient.getDictionary("setprice_apk_grade"));
        assertNull(ApiClient.queryUserInfo("xx_kb_zs", "MJ_QR", "0", "s"));
    }
}

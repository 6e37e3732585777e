/*
 * Drives the request managers end to end against a server started for each test, and checks the
 * replies their callbacks deliver. Each manager is a singleton that holds one callback. The
 * helpers set a callback that appends every result, or "failed:" plus the reason, to the shared
 * results list. They then fire the request at a URL built by server.at and poll with await until
 * the list reaches the expected size. The managers answer asynchronously, so every request must be
 * followed by such a wait before its result is read.
 */
package com.lenovo.stv.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Ui.await;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.stv.payment.c.ApiResponse;
import com.lenovo.stv.payment.c.AuthenResult;
import com.lenovo.stv.payment.c.ErrorResponse;
import com.lenovo.stv.payment.c.LoginResult;
import com.lenovo.stv.payment.d.ApiConfig;
import com.lenovo.stv.payment.request.AuthenManager;
import com.lenovo.stv.payment.request.DataManager;
import com.lenovo.stv.payment.request.LoginManager;
import com.lenovo.stv.payment.request.PayManager;
import com.lenovo.stv.payment.request.RegisterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Robolectric supplies the application Context and the content resolver the managers use, without
 * a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LenovoManagersTest {

    private StandInServer server;
    private Context context;
    /** What the callbacks received, in order: results, or "failed:<reason>". */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before and stopped after each test, so every request goes to this test's server
        // through server.at or server.url.
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers through the SMS code and returns the register-and-login reply. */
    private LoginResult register(String mobile, String password) {
        // Cleared so that the SMS reply lands at index 0 and the register reply at index 1,
        // whatever earlier helpers stored.
        results.clear();
        RegisterManager manager = RegisterManager.getInstance();
        manager.setCallback(new RegisterManager.RegisterCallback() {
            public void onResult(int type, Object result) {
                // The casts only check the type: a REGISTER_ONLY result must be an ApiResponse and
                // any other a LoginResult, otherwise a ClassCastException is thrown inside the
                // callback.
                results.add(type == RegisterManager.REGISTER_ONLY ? (ApiResponse) result : (LoginResult) result);
            }

            public void onFailed(String reason, int value, String message) {
                results.add("failed:" + reason);
            }

            public void onComplete() {
            }
        });
        // Step one asks for the SMS code, and its reply must carry code 0 before step two can use
        // the code.
        manager.requestRegister(server.at(ApiConfig.SEND_REG_CODE_URL), mobile, context);
        await(() -> results.size() == 1);
        assertEquals(0, ((ApiResponse) results.get(0)).code);
        // Step two submits the code the server reports as sent to this mobile, in password login
        // mode, and the reply must be a LoginResult.
        manager.verifyCode(server.at(ApiConfig.REGISTER_URL), mobile, password, server.lenovo.codeSentTo(mobile),
                LoginManager.LOGIN_MODE_PASSWORD, context);
        await(() -> results.size() == 2);
        return (LoginResult) results.get(1);
    }

    private LoginResult login(String mobile, String password) {
        results.clear();
        LoginManager.getInstance().setCallback(new LoginManager.LoginCallback() {
            public void onSuccess(Object result) {
                results.add(result);
            }

            public void onFailed(String reason, int value, String message) {
                results.add("failed:" + reason);
            }

            public void onComplete() {
            }
        });
        // The single result is cast to LoginResult, so an onFailed string would surface as a
        // ClassCastException rather than as an assertion.
        LoginManager.getInstance().login(server.at(ApiConfig.LOGIN_PSW_URL), mobile, password,
                LoginManager.LOGIN_MODE_PASSWORD, context);
        await(() -> results.size() == 1);
        return (LoginResult) results.get(0);
    }

    @Test
    public void registerWithCodeThenLoginWithPassword() {
        // Registering also signs in: the reply already carries the user name and a session key.
        LoginResult registered = register("13800000001", "secret1");
        assertEquals(0, registered.code);
        assertEquals("13800000001", registered.data.getUserName());
        assertNotNull(registered.data.getSessionKey());

        assertEquals(0, login("13800000001", "secret1").code);
        // A wrong password still arrives through onSuccess, as a LoginResult with code 3 and null
        // data, not through onFailed.
        LoginResult wrong = login("13800000001", "other");
        assertEquals(3, wrong.code);
        assertNull(wrong.data);
    }

    /**
     * Content provider that answers every query with one single-column row holding the static
     * field's value. The test registers it under ApiConfig.AUTHORITY so that authentication can
     * read the signed-in id from it.
     */
    public static class LenovoIdProvider extends ContentProvider {
        /**
         * Static, so the test can set it before Robolectric builds the provider; it is read on
         * each query, so a later change shows up in later queries.
         */
        static String lenovoId;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"lenovoId"});
            cursor.addRow(new Object[]{lenovoId});
            return cursor;
        }

        /**
         * The write operations and getType do nothing and return null or 0.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Real-name check with a name and an ID number; the result is cast to AuthenResult, so even a
     * refusal is expected through onSuccess.
     */
    private AuthenResult authenticate(String name, String id) {
        results.clear();
        AuthenManager.getInstance().setCallback(new AuthenManager.AuthCallback() {
            public void onSuccess(Object result) {
                results.add(result);
            }

            public void onFailed(String reason, int value, String message) {
                results.add("failed:" + reason);
            }

            public void onComplete() {
            }
        });
        AuthenManager.getInstance().authenticate(server.at(ApiConfig.REAL_IDENTITY_URL), name, id, context);
        await(() -> results.size() == 1);
        return (AuthenResult) results.get(0);
    }

    @Test
    public void realNameCheckSendsTheSignedInAccount() {
        // Before any provider is registered no id can be read, and the reply carries code 3.
        assertEquals("no Lenovo ID on the device", 3, authenticate("张三", "11010119900307001X").code);

        register("13800000002", "secret2");
        // The provider returns the id the server gave this very account, so the server can match
        // the check to the registered user.
        LenovoIdProvider.lenovoId = server.lenovo.lenovoIdOf("13800000002");
        Robolectric.setupContentProvider(LenovoIdProvider.class, ApiConfig.AUTHORITY);
        // A final lowercase x is accepted, and a ten-character number comes back as not verified
        // rather than as a failure.
        assertTrue(authenticate("张三", "11010119900307001x").verified);
        assertFalse(authenticate("张三", "1101011990").verified);
    }

    @Test
    public void dataRequestReadsTheScanState() {
        // Results is not cleared here because JUnit creates a new test instance, and so an empty
        // list, for every test method.
        DataManager.getInstance().setCallback(new DataManager.DataCallback() {
            public void onSuccess(Object result) {
                results.add(result);
            }

            public void onFailed(String reason, int value, String message) {
                results.add("failed:" + reason);
            }

            public void onComplete() {
            }
        });
        // The key travels in the query string; the reply must parse as a LoginResult whose status
        // is waiting, after exactly one hit on the scan-status path.
        DataManager.getInstance().requestData(server.at(ApiConfig.CHECK_SCAN_LOGIN_URL) + "?key=abc");
        await(() -> results.size() == 1);
        LoginResult state = (LoginResult) results.get(0);
        assertEquals("waiting", state.status);
        assertEquals(1, server.hits("/lid/lidcloud/checkeScanLoginStatus"));

        // A path the server has no route for must end in onFailed with the reason http, as the
        // second entry.
        DataManager.getInstance().requestData(server.url("/no/such/path"));
        await(() -> results.size() == 2);
        assertEquals("failed:http", results.get(1));
    }

    @Test
    public void wechatAndAlipayRequestsAndCancel() throws Exception {
        PayManager manager = PayManager.getInstance();
        manager.setCallback(new PayManager.PayCallback() {
            public void onWechatSuccess(Object result) {
                results.add("wechat:" + ((ErrorResponse) result).msg);
            }

            public void onAliSuccess(Object result) {
                results.add("ali:" + ((ErrorResponse) result).code);
            }

            public void onFailed(String reason, int value, String message) {
                results.add("failed:" + reason);
            }

            public void onComplete() {
            }
        });
        // One map serves both kinds: with tradeType NATIVE the WeChat request creates one order on
        // the server, and without it the Alipay request is expected to answer code 400.
        Map<String, String> params = new HashMap<>();
        params.put("partnerId", "p1");
        params.put("subject", "VIP");
        params.put("tradeType", "NATIVE");
        String gateway = server.at(ApiConfig.PAY_GATEWAY_URL);
        manager.requestWechatPay(gateway, params);
        await(() -> results.size() == 1);
        assertEquals("wechat:unpaid", results.get(0));
        assertEquals(1, server.lenovo.orders.size());

        params.remove("tradeType");
        manager.requestAliPay(gateway, params);
        await(() -> results.size() == 2);
        assertEquals("ali:400", results.get(1));

        // a reply that is no JSON: each kind reports the failure
        manager.requestWechatPay(server.url("/img/qr.png"), params);
        await(() -> results.size() == 3);
        manager.requestAliPay(server.url("/img/qr.png"), params);
        await(() -> results.size() == 4);
        assertEquals(List.of("failed:exception", "failed:exception"), results.subList(2, 4));

        // A copy of the params is sent and cancel is called at once. After a half-second sleep and
        // one await whose condition is already true, no fifth result may have arrived, so cancel
        // must suppress the pending callback.
        manager.requestWechatPay(gateway, new HashMap<>(params));
        manager.cancel();
        Thread.sleep(500);
        await(() -> true);
        assertEquals(4, results.size());
    }
}

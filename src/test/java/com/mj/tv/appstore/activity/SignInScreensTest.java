/*
 * Drives the sign-in screens against a StandInServer. setUp stores an apk_type and channel_type
 * and signs the device in through BackgroundTask.login, which the later calls need.
 * registeredElsewhere binds PHONE with a password under a second device's uCode, calling ApiClient
 * directly, so the screens then sign in to an account this device did not create. The tests cover
 * SelectLoginActivity's two buttons and how each result is handled, and YongxinLoginActivity's
 * field and password checks. They also cover the path from the forgot link through
 * YongxinForgetActivity back to a sign-in with the new password.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.core.AuthManager;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.util.BackgroundTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** The sign-in choice as the user centre opens it, the phone sign-in and the password reset. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    /**
     * The one number used for every binding; server.app.codeSentTo looks the sent codes up by it.
     */
    private static final String PHONE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PreferenceHelper.put(app, "apk_type", "xx_kb_zs");
        PreferenceHelper.put(app, "channel_type", "BH_PHONE_huawei");
        // The assertion stops the test here if the device sign-in fails, instead of letting a
        // later step fail less clearly.
        assertTrue(new BackgroundTask(app).login());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The phone is bound with a password on another device, through the bind flow's calls; its uCode. */
    private String registeredElsewhere(String password) throws Exception {
        // Signs in under the device id other-device, giving the uCode that the phone will be bound
        // to.
        String uCode = new JSONObject(ApiClient.deviceLogin("xx_kb_zs", "BH_PHONE_huawei", "other-device")).getString("uCode");
        // A code must be sent before the bind, and codeSentTo then reads it back for the bind map.
        ApiClient.sendVerifyCode(uCode, "0", PHONE);
        Map<String, String> bind = new HashMap<>();
        bind.put("userId", uCode);
        bind.put("mobilephone", PHONE);
        bind.put("password", password);
        bind.put("verifyCode", server.app.codeSentTo(PHONE));
        bind.put("operatetype", "0");
        bind.put("apkType", "xx_kb_zs");
        bind.put("channelType", "BH_PHONE_huawei");
        bind.put("authType", "signup");
        // Success is judged only by the reply text containing 成功.
        assertTrue(ApiClient.phoneAuth(bind).contains("成功"));
        return uCode;
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void selectLoginHuaweiFailsAndClosesWithoutFlagPhoneClosesOn666() {
        SelectLoginActivity select = open(SelectLoginActivity.class);
        select.findViewById(R.id.iv_huawei_login).performClick();
        // Idling runs the work the click posted, so the started intent exists when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult huawei = shadowOf(select).getNextStartedActivityForResult();
        // The page starts this sign-in for result with request code 9999, and a cancelled result
        // must close it without setting huaweiloginFlag.
        assertEquals(9999, huawei.requestCode);
        assertEquals("com.huawei.hms.account.signIn", huawei.intent.getAction());
        shadowOf(select).receiveResult(huawei.intent, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
        assertEquals(0, PreferenceHelper.get(app, "huaweiloginFlag", 0));

        select = open(SelectLoginActivity.class);
        select.findViewById(R.id.iv_yongxin_login).performClick();
        IntentForResult phone = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(YongxinLoginActivity.class.getName(), phone.intent.getComponent().getClassName());
        assertEquals(666, phone.requestCode);
        // A cancelled result from the phone sign-in keeps the page open; only result code 666
        // closes it.
        shadowOf(select).receiveResult(phone.intent, Activity.RESULT_CANCELED, null);
        assertFalse(select.isFinishing());
        shadowOf(select).receiveResult(phone.intent, 666, null);
        assertTrue(select.isFinishing());
    }

    @Test
    public void phoneSignInChecksFieldsAndPasswordThenReturns666() throws Exception {
        String owner = registeredElsewhere("pw123456");
        YongxinLoginActivity login = open(YongxinLoginActivity.class);
        // With both fields empty the check fails at once with a toast, before any request.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号码和密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_phone, PHONE);
        type(login, R.id.edt_psd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password is rejected by the server, so the toast is awaited, and the page
        // stays open.
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.edt_psd, "pw123456");
        login.findViewById(R.id.btn_login).performClick();
        // On success the page finishes with 666 and stores PHONE. Its stored authority maps on the
        // server to the owner's uCode rather than to a new user.
        await(login::isFinishing);
        assertEquals(666, shadowOf(login).getResultCode());
        assertEquals(PHONE, PreferenceHelper.get(app, "PHONE", ""));
        assertEquals(owner, server.app.uCodeOf(new AuthManager(app).getAuthority()));
    }

    @Test
    public void forgotPasswordChecksFieldsSendsCodeAndResets() throws Exception {
        registeredElsewhere("pw123456");
        YongxinLoginActivity login = open(YongxinLoginActivity.class);
        login.findViewById(R.id.tv_forget).performClick();
        // The forgot link starts the forget page, and its intent is built into a real activity so
        // the flow can continue.
        Intent next = shadowOf(login).getNextStartedActivity();
        YongxinForgetActivity forget = Robolectric.buildActivity(YongxinForgetActivity.class, next).setup().get();

        forget.findViewById(R.id.btn_reg).performClick();
        assertEquals("请输入手机号码、验证码或者密码", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.edt_phone, PHONE);
        forget.findViewById(R.id.btn_code).performClick();
        awaitToast("验证码发送成功");
        // After a successful send btn_code is disabled.
        assertFalse(forget.findViewById(R.id.btn_code).isEnabled());

        type(forget, R.id.edt_code, server.app.codeSentTo(PHONE));
        type(forget, R.id.edt_psd, "new-pw-1");
        forget.findViewById(R.id.btn_reg).performClick();
        awaitToast("密码重置成功");
        assertTrue(forget.isFinishing());

        // The login page is still open after the reset and now signs in with the new password.
        type(login, R.id.edt_phone, PHONE);
        type(login, R.id.edt_psd, "new-pw-1");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
    }
}

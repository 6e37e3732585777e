package com.pridelix.wspay.model.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Ui.await;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.pridelix.wspay.model.net.RequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountControllerTest {

    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountCache.saveAccount(context, null, null);
        AccountCache.saveUserEntity(context, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records one answer: the result, or "error:<code>". */
    static class Answer<T> implements RequestCallback<T> {
        /**
         * Null means no answer yet, so get() cannot tell a null success from none and fails after
         * the await timeout.
         */
        Object value;

        public void onSuccess(T result) {
            value = result;
        }

        public void onFailure(int errorCode, Exception error) {
            value = "error:" + errorCode;
        }

        Object get() {
            // Ui.await keeps running the paused main looper so callbacks posted there can run, and
            // throws AssertionError after 10 s.
            await(() -> value != null);
            return value;
        }
    }

    /**
     * Logs every event it hears and answers each with drop; the tests show that a listener
     * answering true is removed after that call, so a Recorder(true) hears exactly one event.
     */
    static class Recorder implements AccountListener {
        final List<String> heard = new ArrayList<>();
        final boolean drop;

        Recorder(boolean drop) {
            this.drop = drop;
        }

        public boolean onAccountChanged(String wsId, String loginToken) {
            heard.add("changed:" + wsId);
            return drop;
        }

        public boolean onError(int errorCode, String errorMessage) {
            heard.add("error:" + errorCode);
            return drop;
        }

        public boolean isExpired() {
            heard.add("expired");
            return drop;
        }
    }

    /**
     * Runs the whole sign-up path for one phone: request a register code, register with the code
     * the server recorded for that phone, check that registration alone did not fill the cache,
     * then log in with the same password and return that token.
     */
    private AccountIdToken registerAndLogin(String phone) {
        Answer<String> sent = new Answer<>();
        AccountController.getVerificationCode(context, "register", phone, sent);
        assertEquals("sent", sent.get());
        Answer<AccountIdToken> registered = new Answer<>();
        AccountController.registerByPhone(context, phone, "pw123456", server.accounts.codeSentTo(phone), registered);
        assertTrue(registered.get() instanceof AccountIdToken);
        assertEquals("registration leaves the cache alone", "", AccountController.getWsId(context));
        Answer<AccountIdToken> login = new Answer<>();
        AccountController.login(context, phone, "pw123456", login);
        return (AccountIdToken) login.get();
    }

    @Test
    public void registerLoginProfileAndLogout() {
        Recorder keep = new Recorder(false);
        AccountController.addListener(keep);
        List<String> loggedOut = new ArrayList<>();
        AccountController.addLogoutListener((wsId, loginToken) -> loggedOut.add(wsId));
        AccountIdToken token = registerAndLogin("13900000001");
        assertEquals(token.getWsId(), AccountController.getWsId(context));
        assertEquals(token.getLoginToken(), AccountController.getLoginToken(context));
        assertEquals("changed:" + token.getWsId(), keep.heard.get(0));

        UserInfo update = new UserInfo();
        update.setNickName("小明");
        Answer<String> updated = new Answer<>();
        AccountController.updateUserInfo(context, update, updated);
        // The update answer is the server's JSON text, and its nickName field must echo the value
        // sent.
        assertTrue(((String) updated.get()).contains("\"nickName\":\"小明\""));

        Answer<AccountUserEntity> profile = new Answer<>();
        AccountController.getUserInfo(context, profile);
        assertEquals("13900000001", ((AccountUserEntity) profile.get()).getPhoneNum());
        // By this point the user entity held by AccountController carries the new nickname.
        assertEquals("小明", AccountController.getUserEntity(context).getNickName());

        Answer<Map<String, String>> check = new Answer<>();
        AccountController.checkLogin(context, token.getLoginToken(), check);
        // Status "1" means the token is still signed in; the same check after logout gives "0".
        assertEquals("1", ((Map<?, ?>) check.get()).get("status"));

        Answer<String> logout = new Answer<>();
        AccountController.logout(context, token.getWsId(), token.getLoginToken(), logout);
        assertEquals("logged out", logout.get());
        // Logout empties the cached wsId and passes the leaving wsId to each logout listener.
        assertEquals("", AccountController.getWsId(context));
        assertEquals(List.of(token.getWsId()), loggedOut);

        Answer<Map<String, String>> after = new Answer<>();
        AccountController.checkLogin(context, token.getLoginToken(), after);
        assertEquals("0", ((Map<?, ?>) after.get()).get("status"));
        assertNull(AccountController.getUserEntity(context));
        // keep answers false, so it stays registered until removed here and would otherwise hear
        // later tests' events.
        AccountController.removeListener(keep);
    }

    @Test
    public void thirdPartyLoginThenBindPhone() {
        // Fixing ANDROID_ID makes both thirdPartyLogin calls come from the same device, which must
        // map to one account.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Answer<AccountIdToken> first = new Answer<>();
        AccountController.thirdPartyLogin(context, first);
        String wsId = ((AccountIdToken) first.get()).getWsId();
        Answer<AccountIdToken> again = new Answer<>();
        AccountController.thirdPartyLogin(context, again);
        assertEquals("the device keeps its account", wsId, ((AccountIdToken) again.get()).getWsId());

        Answer<String> wrongCode = new Answer<>();
        AccountController.bindPhone(context, "13900000002", "pw", "000000x", wrongCode);
        // "000000x" was never issued, so the bind is refused with 1003.
        assertEquals("error:1003", wrongCode.get());

        Answer<String> sent = new Answer<>();
        AccountController.getVerificationCode(context, "bind", "13900000002", sent);
        sent.get();
        Answer<String> bound = new Answer<>();
        AccountController.bindPhone(context, "13900000002", "pw", server.accounts.codeSentTo("13900000002"), bound);
        assertEquals("bound", bound.get());
        Answer<AccountIdToken> login = new Answer<>();
        AccountController.login(context, "13900000002", "pw", login);
        // Binding attached the phone to the device account, so the phone login returns the device
        // account's wsId.
        assertEquals(wsId, ((AccountIdToken) login.get()).getWsId());
    }

    @Test
    public void listenersAreDroppedWhenTheyAnswerTrue() {
        Recorder keep = new Recorder(false);
        Recorder once = new Recorder(true);
        AccountController.addListener(keep);
        AccountController.addListener(once);
        // Both listeners hear the first expiry; once answers true and is dropped, so only keep
        // hears the second: 2 events against 1.
        AccountController.notifyExpired();
        AccountController.notifyExpired();
        assertEquals(2, keep.heard.size());
        assertEquals(1, once.heard.size());

        Recorder onError = new Recorder(true);
        AccountController.addListener(onError);
        Answer<AccountIdToken> wrong = new Answer<>();
        AccountController.login(context, "13900000009", "nope", wrong);
        // A failed login reports 1002 both to the callback and to the listeners' onError.
        assertEquals("error:1002", wrong.get());
        assertEquals("error:1002", onError.heard.get(0));
        AccountController.notifyExpired();
        // onError answered true on that error and was dropped, so this expiry does not reach it
        // and its log stays at one entry.
        assertEquals(1, onError.heard.size());
        AccountController.removeListener(keep);
    }

    @Test
    public void networkFailureIsRetriedTwiceOtherCodesNot() {
        // The server drops the next two requests; two retries follow and the third attempt gets
        // through: 3 hits.
        server.dropNext(2);
        Answer<String> sent = new Answer<>();
        AccountController.getVerificationCode(context, "register", "13900000003", sent);
        assertEquals("sent", sent.get());
        assertEquals(3, server.hits("/ams/is/account/getVerificationCode"));

        server.dropNext(3);
        Answer<String> lost = new Answer<>();
        AccountController.getVerificationCode(context, "register", "13900000004", lost);
        // Three drops outlast two retries, so the callback gets code 6; the hits add up to 3 + 3 =
        // 6.
        assertEquals("error:6", lost.get());
        assertEquals(6, server.hits("/ams/is/account/getVerificationCode"));

        Answer<String> invalid = new Answer<>();
        AccountController.getVerificationCode(context, "register", "123", invalid);
        // An invalid phone gets 1002 from the server and that answer is not retried: one more hit,
        // 7 in all.
        assertEquals("error:1002", invalid.get());
        assertEquals(7, server.hits("/ams/is/account/getVerificationCode"));
    }
}

/*
 * Drives three first screens under Robolectric against a StandInServer that is started before and
 * stopped after every test. TestA is checked so that clicking a small step view opens only that
 * step. TestPageActivity is checked for its parameter line and its two server replies, for two
 * apk_type values and for a base URL that cannot be reached. YongUserAgreementActivity is checked
 * for which policy page it loads per channel. The screens read the preferences written through
 * PreferenceHelper, so each put must come before the setupActivity it is meant to affect.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.await;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.core.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so no server state carries from one test to
     * the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void testAOpensOneStepAndClosesTheOthers() {
        TestA page = Robolectric.setupActivity(TestA.class);
        // After this click only step 3's big view shows, and step 1 falls back to its small view,
        // so at most one step is open at a time.
        page.findViewById(R.id.lin_step_3_samll).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_step_3_big).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lin_step_1_big).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_step_1_samll).getVisibility());
        // A second click moves the open step again, which shows the previous big view is hidden
        // rather than left open.
        page.findViewById(R.id.lin_step_2_samll).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_step_2_big).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lin_step_3_big).getVisibility());
    }

    private String text(TestPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void testPageShowsParametersMenuAndIndexFromTheServer() {
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_tb_rjb");
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "channel_type", "MJ_QR");
        // setupActivity runs the whole create-to-resume cycle, so the parameter line already
        // reflects the two preferences written above.
        TestPageActivity page = Robolectric.setupActivity(TestPageActivity.class);
        assertTrue(text(page, R.id.tv_parm).startsWith("返回: xx_tb_rjb/MJ_QR/"));
        // The index and menu replies arrive asynchronously, so both text views must be filled
        // before they are read.
        await(() -> !text(page, R.id.index_data).isEmpty() && !text(page, R.id.my_data).isEmpty());
        assertTrue(text(page, R.id.index_data).contains("\"menu_key\":\"V3_HOME_HEAD_MENU\""));
        assertTrue(text(page, R.id.my_data).contains("人教版一年级"));

        // Only apk_type changes here and channel_type stays MJ_QR; the new page's index reply then
        // carries menu_key V2 instead of V3.
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_kb_zs");
        TestPageActivity other = Robolectric.setupActivity(TestPageActivity.class);
        await(() -> !text(other, R.id.index_data).isEmpty());
        assertTrue(text(other, R.id.index_data).contains("\"menu_key\":\"V2_HOME_HEAD_MENU\""));

        // This system property points ApiClient at an address where the requests fail, and both
        // views then show the reply as null.
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:1");
        TestPageActivity offline = Robolectric.setupActivity(TestPageActivity.class);
        await(() -> !text(offline, R.id.index_data).isEmpty() && !text(offline, R.id.my_data).isEmpty());
        assertEquals("返回: null", text(offline, R.id.index_data));
        assertEquals("返回: null", text(offline, R.id.my_data));
    }

    private String policyPageFor(String channel) {
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "channel_type", channel);
        YongUserAgreementActivity page = Robolectric.setupActivity(YongUserAgreementActivity.class);
        // getLastLoadedUrl gives the URL the page asked its WebView to load, which is the value
        // that changes with the channel.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void agreementPageFollowsTheChannel() {
        assertEquals("http://static.vendor.example/userPrivacyPolicyBh.html", policyPageFor("BH_TV_lenovo"));
        assertEquals("http://static.vendor.example/userPrivacyPolicy.html", policyPageFor("MJ_QR"));
    }
}

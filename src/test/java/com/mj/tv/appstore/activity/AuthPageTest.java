/*
 * Each test prepares preferences and signs in through started, then opens AuthPageActivity with
 * extras. It follows the activity the page starts for a result and feeds results back with
 * receiveResult to drive the next step. The server supplies video addresses and orders, and
 * records the play-time reports the tests read back. Stored preferences stay for the rest of a
 * test, so later steps see what earlier ones stored.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.await;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.mj.app.player.IjkPlayerActivity;
import com.mj.app.player.LiveUI;
import com.mj.app.player.PlayerActivity;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.sdk.api.ApiClient;
import com.mj.sdk.config.RequestCodes;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

import standin.StandInServer;

/** The course page as a course entry starts it: free play, course check, payment or sign-in, video lookup, player, play time. */
@RunWith(RobolectricTestRunner.class)
public class AuthPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The start's part: the app type and channel stored, the device signed in. */
    private void started(String apkType, String channelType) {
        PreferenceHelper.put(app, "apk_type", apkType);
        PreferenceHelper.put(app, "channel_type", channelType);
        assertTrue(new BackgroundTask(app).login());
    }

    /**
     * Extras are given as name, value pairs, all strings; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private AuthPageActivity open(String... extras) {
        Intent intent = new Intent(app, AuthPageActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(AuthPageActivity.class, intent).setup().get();
    }

    /** The screen the page went on to, with its request code. */
    private IntentForResult next(AuthPageActivity page) {
        // The one-element array lets the lambda keep the intent it found.
        // getNextStartedActivityForResult removes each entry it returns, so successive calls yield
        // later screens.
        IntentForResult[] started = new IntentForResult[1];
        await(() -> (started[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    @Test
    public void freeVideoPlaysOnTheDefaultLineAndThePlayTimeIsReportedOnReturn() {
        started("xx_kb_zs", "MJ_QR");
        // IS_FREE must be a boolean extra, so open, which puts only strings, cannot build this
        // intent.
        Intent i = new Intent(app, AuthPageActivity.class)
                .putExtra("videoid", "v101").putExtra("gradeCode", "G1").putExtra("IS_FREE", true);
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class, i).setup().get();
        IntentForResult started = next(page);
        // A free video goes straight to the player with the _05 address, the default line.
        assertEquals(RequestCodes.PLAYER_REQUEST, started.requestCode);
        Intent play = started.intent;
        assertEquals(IjkPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url("/media/v101_05.mp4"), play.getStringExtra("playerURL"));

        IjkPlayerActivity player = Robolectric.buildActivity(IjkPlayerActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(server.url("/media/v101_05.mp4"), shadowOf(video).getVideoURIString());
        // Back in the player sets result code PLAYER_REQUEST. Robolectric does not pass results
        // between activities, so the code is fed to the page by hand.
        player.onBackPressed();
        assertEquals(RequestCodes.PLAYER_REQUEST, shadowOf(player).getResultCode());

        assertFalse(page.isFinishing()); // it waits for the player's result
        shadowOf(page).receiveResult(play, RequestCodes.PLAYER_REQUEST, null);
        assertTrue(page.isFinishing());
        // The report arrives after the page finishes, so it is awaited; its duration must read
        // hh:mm:ss.
        await(() -> server.app.reports("playTime").size() == 1);
        Map<String, String> report = server.app.reports("playTime").get(0);
        assertEquals("0", report.get("playMode"));
        assertEquals("v101", report.get("videoId"));
        assertEquals("player_page", report.get("source"));
        assertEquals(new AuthManager(app).getUserId(), report.get("userId"));
        assertTrue(report.get("duration").matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void unpaidCourseOpensPaymentForASignedInHuaweiUserElseSignIn() {
        started("xx_tb_rjb", "MJ_QR");
        // On the MJ_QR channel an unpaid course leads to SelectLoginActivity, and the page
        // finishes.
        AuthPageActivity page = open("videoid", "r201", "gradeid", "RJ2");
        assertEquals(SelectLoginActivity.class.getName(), next(page).intent.getComponent().getClassName());
        assertTrue(page.isFinishing());

        started("xx_kb_zs", "BH_PHONE_huawei");
        // This channel together with huaweiloginFlag set to 1 counts as signed in, so payment
        // opens instead of sign-in.
        PreferenceHelper.put(app, "huaweiloginFlag", 1);
        page = open("videoid", "v102", "gradeCode", "G1", "stageCode", "xx");
        IntentForResult started = next(page);
        assertEquals(RequestCodes.PAYMENT_REQUEST, started.requestCode);
        Intent pay = started.intent;
        assertEquals(Payment_V2_Activity.class.getName(), pay.getComponent().getClassName());
        // The extras mirror those that fromUserCenter builds in PaymentV2ActivityTest, with the
        // session taken from AuthManager.
        assertEquals("xx_kb_zs", pay.getStringExtra("apkType"));
        assertEquals("BH_PHONE_huawei", pay.getStringExtra("channelType"));
        assertEquals(new AuthManager(app).getAuthority(), pay.getStringExtra("JSESSIONID"));
        assertEquals(0, pay.getIntExtra("number", -1));
        assertEquals("G1", pay.getStringExtra("power_grade"));
        assertEquals("userCenterPage", pay.getStringExtra("orderFrom"));
        assertTrue(pay.getBooleanExtra("isOpenPayment", false));

        // back from the payment page: paid, the video plays; unpaid, the page closes
        assertFalse(page.isFinishing());
        // Result code 1866 with back = -1 counts as paid and the video starts; with back = 0 the
        // page closes.
        shadowOf(page).receiveResult(pay, 1866, new Intent().putExtra("back", -1));
        assertEquals(server.url("/media/v102_05.mp4"), next(page).intent.getStringExtra("playerURL"));
        // A fresh page is opened because the first one has moved on to the player.
        page = open("videoid", "v102", "gradeCode", "G1", "stageCode", "xx");
        shadowOf(page).receiveResult(next(page).intent, 1866, new Intent().putExtra("back", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void paidCoursePlaysOnTheChosenLineAndAnotherGradeAsksToChange() throws Exception {
        started("xx_kb_zs", "MJ_QR");
        // An order is created and paid directly through ApiClient, so the course counts as bought
        // before any page opens.
        String session = new AuthManager(app).getAuthority();
        String order = new JSONObject(ApiClient.createOrder("set_apk_1_1", "xx_kb_zs", "MJ_QR", "userCenterPage",
                "userCenterPageID", "", session, "newOttPay", "")).getString("orderId");
        assertTrue(server.app.payOrder(order));

        // play_video_line_type picks the player: 1 gives PlayerActivity, 2 gives LiveUI, and the
        // free test without it got IjkPlayerActivity.
        PreferenceHelper.put(app, "play_video_line_type", 1);
        Intent play = next(open("videoid", "v102", "gradeCode", "G1")).intent;
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url("/media/v102_05.mp4"), play.getStringExtra("playerURL"));

        // the user centre has stored the paid grade and product: other grades ask to change grade
        PreferenceHelper.put(app, "userGrade", "G1");
        PreferenceHelper.put(app, "setPriceApkName", "一年级全科年卡");
        AuthPageActivity other = open("videoid", "v201", "gradeCode", "G2");
        // The dialog appears only after a request, so it is awaited.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_name);
        assertEquals("一年级全科年卡", name.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(other.isFinishing());

        PreferenceHelper.put(app, "play_video_line_type", 2);
        play = next(open("videoid", "v102", "gradeCode", "G1")).intent;
        assertEquals(LiveUI.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void videoLookupPicksTheNumberedPartAndAVideoWithoutAddressShowsTheError() {
        // isFree is set before started and is kept by it, letting the gk_zt video play without a
        // paid course.
        PreferenceHelper.put(app, "isFree", true);
        started("gk_zt", "MJ_QR");
        // Number 1 selects the address ending in _2 instead of the default _05.
        Intent play = next(open("videoid", "gk01", "number", "1")).intent;
        assertEquals(server.url("/media/gk01_2.mp4"), play.getStringExtra("playerURL"));

        started("xx_kb_zs", "MJ_QR");
        AuthPageActivity page = open("videoid", "v999");
        // For v999 the page shows the paly_error dialog and stays open until the positive button
        // is clicked.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.paly_error), shadowOf(error).getTitle().toString());
        assertFalse(page.isFinishing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(page::isFinishing);

        // a reply that is no video shows the same error
        server.route("/api/video/find", p -> "{\"qcloud_video_url_05\":[\"a\",\"b\"]}");
        // route swaps the lookup reply for one whose _05 entry is an array. The same error title
        // is expected from a new dialog, hence the wait for a dialog other than the first.
        open("videoid", "v101");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != error);
        assertEquals(app.getString(R.string.paly_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}

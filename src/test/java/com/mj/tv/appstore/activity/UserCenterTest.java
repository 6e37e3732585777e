/*
 * Starts MainActivity with the extras its restart passes and tests the UserCenterFragment it
 * shows. The tests cover the price cards per apk_type and grade, the customer service, activity,
 * settings, bind and change-grade dialogs, the sign-in entry, the price card's payment path and
 * the user-info poll. Each test gets a fresh StandInServer, and deviceUser can first sign the
 * device in, bind a phone and pay for a product through ApiClient, so the page starts with that
 * user. start keeps its ActivityController so tearDown can take the last MainActivity down and
 * wait out its pollers before the server stops. The helpers find views inside the fragment and
 * read dialogs, toasts and started intents through Robolectric's shadows.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.await;
import static testsupport.Ui.idleFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.sdk.api.ApiClient;
import com.mj.sdk.config.RequestCodes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.usercenter.UserCenterFragment;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.util.BackgroundTask;
import com.qrlogin.sdk.auth.wechat.WechatApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** The user centre as the app starts it: MainActivity with the extras its restart passes. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * The id of the user centre's tab view. The next tab is TAB + 1, and the grade buttons and
     * cards point their up focus at TAB.
     */
    private static final int TAB = 69905;
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Holds only the latest start's controller; a second start in the same test replaces it, so
     * only that activity is taken down in tearDown.
     */
    private ActivityController<MainActivity> started;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        if (started != null) {
            started.pause().stop().destroy(); // as leaving the app does: the pages' timers stop
        }
        Thread.sleep(600); // and the pollers, half a second after their start
        server.stop();
    }

    private MainActivity start(String apkType, String channelType) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("apkType", apkType)
                .putExtra("channelType", channelType).putExtra("isFree", false)
                .putExtra("packageName", app.getPackageName());
        // setup runs create through resume. The wait then covers the fragment being added and its
        // view inflated, because find reads views through getView.
        started = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = started.get();
        await(() -> page(main) != null && page(main).getView() != null);
        return main;
    }

    /**
     * Returns the first UserCenterFragment among the activity's fragments, or null before it is
     * added, which the wait in start relies on.
     */
    private static UserCenterFragment page(MainActivity main) {
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof UserCenterFragment) {
                return (UserCenterFragment) fragment;
            }
        }
        return null;
    }

    private static <T extends View> T find(MainActivity main, int id) {
        return page(main).getView().findViewById(id);
    }

    /** Clicks the user centre's button and returns the dialog it opens. */
    private static Dialog open(MainActivity main, int id) {
        // Idling runs the work the click posted so the dialog is shown; if nothing opened,
        // getLatestDialog would still return the previous dialog.
        find(main, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String session() {
        // The JSESSIONID the sign-in stored, or an empty string if none was stored.
        return (String) PreferenceHelper.get(app, "JSESSIONID", "");
    }

    /** This device's user before the app starts: signed up with the phone and paying for the product (each if given). */
    private String deviceUser(String phone, String product) {
        // These preferences and the device sign-in come first, because the phone bind and the
        // order both use the uCode and session it stores.
        PreferenceHelper.put(app, "apk_type", "xx_kb_zs");
        PreferenceHelper.put(app, "channel_type", "MJ_QR");
        assertTrue(new BackgroundTask(app).login());
        String uCode = (String) PreferenceHelper.get(app, "u_code", "");
        if (phone != null) {
            // The phone is bound with password abc123, using the code the server records for it;
            // later steps sign in with that password.
            ApiClient.sendVerifyCode(uCode, "0", phone);
            Map<String, String> signUp = new HashMap<>();
            signUp.put("userId", uCode);
            signUp.put("mobilephone", phone);
            signUp.put("password", "abc123");
            signUp.put("verifyCode", server.app.codeSentTo(phone));
            signUp.put("operatetype", "0");
            signUp.put("authType", "signup");
            assertTrue(ApiClient.phoneAuth(signUp).contains("绑定成功"));
        }
        if (product != null) {
            // An order for the product is created and the server's last order is marked paid, so
            // the start that follows sees a paid course.
            ApiClient.createOrder(product, "xx_kb_zs", "MJ_QR", "userCenterPage", "userCenterPageID", "0",
                    session(), "newOttPay", "");
            assertTrue(server.app.payOrder(server.app.lastOrderId()));
        }
        return uCode;
    }

    @Test
    public void startStoresTheCallersExtrasSignsInAndShowsTheGradePriceCards() {
        // start copies the intent extras into preferences, including isFree as false and the
        // package name.
        MainActivity main = start("xx_kb_zs", "MJ_QR");
        assertEquals("xx_kb_zs", PreferenceHelper.get(app, "apk_type", ""));
        assertEquals("MJ_QR", PreferenceHelper.get(app, "channel_type", ""));
        assertEquals(false, PreferenceHelper.get(app, "isFree", true));
        assertEquals(app.getPackageName(), PreferenceHelper.get(app, "packageName", ""));
        // The user id shown is the uCode the server holds for this session.
        assertEquals("用户ID：" + server.app.uCodeOf(session()),
                ((TextView) main.findViewById(R.id.main_user_id)).getText().toString());
        assertEquals("个人中心", ((TextView) main.findViewById(TAB)).getText().toString());

        ImageView card1 = find(main, R.id.user_center_v3_product_01_iv);
        ImageView card2 = find(main, R.id.user_center_v3_product_02_iv);
        RadioButton grade1 = find(main, R.id.iv_first_grade);
        RadioButton grade2 = find(main, R.id.iv_second_grade);
        assertEquals(View.VISIBLE, find(main, R.id.rb_grade).getVisibility());
        // With the grade row shown, the second grade button moves focus up to the tab.
        assertEquals(TAB, grade2.getNextFocusUpId());
        await(() -> card1.getDrawable() != null && card2.getDrawable() != null);
        // Grade one is checked by default, so its two card images, set_apk_1_1 and set_apk_1_2,
        // are the ones fetched.
        assertTrue(server.hits("/img/set_apk_1_1_uc.png") > 0 && server.hits("/img/set_apk_1_2_uc.png") > 0);

        // Focusing grade two checks it and swaps in that grade's cards, whose up focus now points
        // at the grade button.
        grade2.requestFocus();
        assertTrue(grade2.isChecked() && !grade1.isChecked());
        assertEquals(R.id.iv_second_grade, card1.getNextFocusUpId());
        await(() -> server.hits("/img/set_apk_2_1_uc.png") > 0 && server.hits("/img/set_apk_2_2_uc.png") > 0);

        // the sign-in's request is lost: a tip, and the user centre still shows with the stored session
        idleFor(600); // the page's first user-info poll has ended
        // dropNext(1) loses the next request, the second start's sign-in. That gives the network
        // tip while the page still opens on the stored session.
        server.dropNext(1);
        MainActivity again = start("xx_kb_zs", "MJ_QR");
        assertEquals("登录失败，请检查网络后重试", toast());

        // another tab chosen: the user centre is no longer the visible page
        again.findViewById(TAB + 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting another tab clears the fragment's user-visible hint.
        assertFalse(page(again).getUserVisibleHint());
    }

    @Test
    public void otherApkTypesShowTheirTwoPriceCardsWithoutGrades() {
        MainActivity main = start("xx_tb_rjb", "MJ_QR");
        ImageView card1 = find(main, R.id.user_center_v3_product_01_iv);
        ImageView card2 = find(main, R.id.user_center_v3_product_02_iv);
        // For xx_tb_rjb the grade row is hidden, so both cards point up straight at the tab and
        // load the year and month images.
        assertEquals(View.GONE, find(main, R.id.rb_grade).getVisibility());
        assertEquals(TAB, card1.getNextFocusUpId());
        assertEquals(TAB, card2.getNextFocusUpId());
        await(() -> card1.getDrawable() != null && card2.getDrawable() != null);
        assertTrue(server.hits("/img/rjb_year_uc.png") > 0 && server.hits("/img/rjb_month_uc.png") > 0);
    }

    @Test
    public void customerServiceShowsTheUserMaskedPhoneExpiryAndSystemLine() throws Exception {
        // The phone is bound and set_apk_1_1 paid before the start; the wait covers the page's
        // user-info reply storing PHONE.
        String uCode = deviceUser("13900000001", "set_apk_1_1");
        MainActivity main = start("xx_kb_zs", "MJ_QR");
        await(() -> "13900000001".equals(PreferenceHelper.get(app, "PHONE", "")));

        Dialog kf = open(main, R.id.user_center_v3_imgBtn_kf);
        // The count shown is the uCode without its first two characters, parsed as a number, so a
        // tail of 0042 would read as 42.
        assertEquals("您是第" + Integer.parseInt(uCode.substring(2)) + "位用户", text(kf, R.id.user_center_kf_dialog_v3_tv_user));
        // The phone is masked down to its first three and last four digits.
        assertEquals("手机号：139****0001", text(kf, R.id.user_center_kf_dialog_v3_tv_bind_phone));
        assertEquals("已购课程：一年级全科年卡", text(kf, R.id.user_center_kf_dialog_v3_tv_productName));
        // The paid year card expires 365 days from today.
        assertEquals("到期时间：" + LocalDate.now().plusDays(365), text(kf, R.id.user_center_kf_dialog_v3_tv_mytime));
        assertTrue(text(kf, R.id.user_center_kf_dialog_v3_tv_msg).startsWith("系统信息：小学同步课堂/MJ_QR/"));
        LinearLayout pictures = (LinearLayout) kf.findViewById(R.id.user_center_kf_dialog_v3_llayout_kf_pic);
        await(() -> pictures.getChildCount() == 1 && pictures.getVisibility() == View.VISIBLE);

        // a long press saves the picture to the app's gallery folder, here a file in its place
        ImageView picture = (ImageView) pictures.getChildAt(0);
        await(() -> picture.getDrawable() != null);
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // createNewFile must return true, so nothing sat at that path before. The save then fails,
        // and the failure toast is checked below.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "小学同步课堂").createNewFile());
        picture.performLongClick();
        // Item 0 of the long-press menu is the one that saves.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("保存失败", toast());
        kf.findViewById(R.id.user_center_v3_kf_dialog_tv_back).performClick();
        assertFalse(kf.isShowing());

        // a picture that did not load: the long press saves nothing
        server.route("/img/kf_xx_kb_zs.png", p -> "no picture");
        LinearLayout again = (LinearLayout) open(main, R.id.user_center_v3_imgBtn_kf)
                .findViewById(R.id.user_center_kf_dialog_v3_llayout_kf_pic);
        await(() -> again.getChildCount() == 1);
        // The toast count is compared because the expected result is no new toast, and
        // getTextOfLatestToast would still return the old one.
        int toasts = ShadowToast.shownToastCount();
        again.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void activityDialogOpensRedeemCodeAndTheRunningActivityAndSignsInByWechatQr() {
        MainActivity main = start("xx_kb_zs", "MJ_QR");
        // Read after start, because the user exists only once the start's sign-in has run.
        String uCode = server.app.uCodeOf(session());
        Dialog activity = open(main, R.id.user_center_v3_imgBtn_change_code);
        ImageView qr = (ImageView) activity.findViewById(R.id.iv_wechat_code);
        await(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null);
        // userScans acts as the user scanning the QR code, after which the server's wechatOf
        // returns a value for this uCode.
        assertTrue(WechatApi.userScans(server.app.wechatScan("小明")));
        await(() -> server.app.wechatOf(uCode) != null);

        activity.findViewById(R.id.user_center_v3_dialog_activity_rBtn_01).performClick();
        Intent redeem = next(main);
        assertEquals(ChangeCodeActivity.class.getName(), redeem.getComponent().getClassName());
        ChangeCodeActivity codePage = Robolectric.buildActivity(ChangeCodeActivity.class, redeem).setup().get();
        codePage.findViewById(R.id.btn_change_code).performClick();
        // An empty code is refused locally with a toast.
        assertEquals("请输入兑换码", toast());
        ((EditText) codePage.findViewById(R.id.edt_change_code)).setText(server.userCentre.issueCode("set_apk_2_1"));
        codePage.findViewById(R.id.btn_change_code).performClick();
        // The issued code grants set_apk_2_1, and afterwards the user info reports pGrade G2.
        await(() -> "兑换成功：二年级全科年卡".equals(toast()));
        assertTrue(ApiClient.queryUserInfo("xx_kb_zs", "MJ_QR", "0", session()).contains("\"pGrade\":\"G2\""));

        activity.findViewById(R.id.user_center_v3_dialog_activity_rBtn_02).performClick();
        Intent[] turn = new Intent[1];
        // The start comes after the status request returns, so next is polled until it gives an
        // intent; the one-slot array lets the lambda keep that intent.
        await(() -> (turn[0] = next(main)) != null);
        assertEquals(TurnActivity.class.getName(), turn[0].getComponent().getClassName());
        TurnActivity turnPage = Robolectric.buildActivity(TurnActivity.class, turn[0]).setup().get();
        TextView title = turnPage.findViewById(R.id.tv_turn_title);
        await(() -> "开学季学习打卡".equals(title.getText().toString()));

        // the backend's other answers: no activity, not published, not begun, over
        String[][] answers = {{"gk_zt", "MJ_QR", "暂时无相关活动"}, {"xx_tb_rjb", "MJ_QR", "活动暂未发布"},
                {"xx_sw_as", "XiaoMi", "活动暂未开始"}, {"xx_sw_as", "MJ_QR", "活动已结束"}};
        for (String[] answer : answers) {
            // Each status reply goes straight into handleActivityData, and each must produce its
            // toast and start nothing, which the null check after the loop confirms.
            page(main).handleActivityData(ApiClient.getActivityStatus(answer[0], answer[1], "false", session()));
            assertEquals(answer[2], toast());
        }
        assertNull(next(main));
    }

    @Test
    public void signInEntryOpensSignInUnlessHuaweiOrPhoneSignedIn() {
        MainActivity main = start("xx_kb_zs", "MJ_PHONE_huawei");
        find(main, R.id.user_center_v3_imgBtn_safety).performClick();
        // With neither huaweiloginFlag nor PHONE set, the entry opens SelectLoginActivity.
        assertEquals(SelectLoginActivity.class.getName(), next(main).getComponent().getClassName());
        PreferenceHelper.put(app, "huaweiloginFlag", 1);
        find(main, R.id.user_center_v3_imgBtn_safety).performClick();
        // Flag 1 blocks the entry with one toast, and flag 0 with a stored PHONE blocks it with
        // the other; neither starts an activity.
        assertEquals("你已登录华为账号", toast());
        PreferenceHelper.put(app, "huaweiloginFlag", 0);
        PreferenceHelper.put(app, "PHONE", "13900000001");
        find(main, R.id.user_center_v3_imgBtn_safety).performClick();
        assertEquals("你已使用了手机账号进行登录", toast());
        assertNull(next(main));

        // Funshion channels: its sign-in entry shows; the sign-in does not complete by itself
        MainActivity fun = start("xx_kb_zs", "Fun_TV");
        View funLogin = find(fun, R.id.user_center_v3_imgBtn_fun_login);
        assertEquals(View.VISIBLE, funLogin.getVisibility());
        // funInitDone is awaited before the click, and afterwards the server has recorded no
        // funLogin report.
        await(() -> page(fun).funInitDone);
        funLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("登录成功".equals(toast()));
        assertTrue(server.app.reports("funLogin").isEmpty());
    }

    @Test
    public void settingsStoreThePlayerLineSignOutOfHuaweiAndShowPolicyAndAgreement() {
        PreferenceHelper.put(app, "huaweiloginFlag", 1);
        PreferenceHelper.put(app, "PHONE", "13900000001");
        MainActivity main = start("xx_kb_zs", "MJ_PHONE_huawei");
        Dialog settings = open(main, R.id.user_center_v3_imgBtn_setting);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_1).getVisibility());
        settings.findViewById(R.id.user_center_v3_dialog_setting_rBtn_02).performClick();
        // rBtn_02 stores play_video_line_type as 1, moves the mark from tv_1 to tv_2 and toasts
        // the second player.
        assertEquals(1, PreferenceHelper.get(app, "play_video_line_type", 0));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_2).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_1).getVisibility());
        assertEquals("提醒！已切换为：播放器二", toast());

        View huaweiExit = settings.findViewById(R.id.btn_huawei_exit);
        assertEquals(View.VISIBLE, huaweiExit.getVisibility());
        // btn_huawei_exit hides itself at once. After idling, huaweiloginFlag is 0, PHONE is empty
        // and btn_change_grade stays hidden.
        huaweiExit.performClick();
        assertEquals("退出成功", toast());
        assertEquals(View.GONE, huaweiExit.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PreferenceHelper.get(app, "huaweiloginFlag", 1));
        assertEquals("", PreferenceHelper.get(app, "PHONE", "x"));
        assertEquals(View.GONE, settings.findViewById(R.id.btn_change_grade).getVisibility());

        settings.findViewById(R.id.tv_privacy_policy).performClick();
        // The privacy policy opens as an AlertDialog with a title and text, while the agreement
        // starts YongUserAgreementActivity instead.
        Dialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("隐私政策", text(policy, R.id.tv_title));
        assertTrue(text(policy, R.id.user_center_textView).startsWith("尊敬的用户：\nExample Company B及其关联公司"));
        settings.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals(YongUserAgreementActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void bindDialogFollowsTheScanOfItsQr() throws Exception {
        deviceUser(null, "set_apk_1_1");
        MainActivity main = start("xx_kb_zs", "MJ_QR");
        // A positive days value shows the paid course has reached preferences before the settings
        // dialog is opened.
        await(() -> (int) PreferenceHelper.get(app, "days", 0) > 0);
        open(main, R.id.user_center_v3_imgBtn_setting).findViewById(R.id.btn_change_grade).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        // codeCallBackId comes from the user info, and scanCode acts as the phone scanning the
        // bind QR code.
        String callback = new JSONObject(ApiClient.queryUserInfo("xx_kb_zs", "MJ_QR", "0", session()))
                .getString("codeCallBackId");
        assertTrue(server.app.scanCode(callback));
        await(() -> "扫码成功，请在手机端进行操作".equals(toast()));
        // a phone number of eight digits
        assertTrue(server.app.confirmCode(callback, "62345678"));
        await(() -> "绑定成功".equals(toast()) && !bind.isShowing());
        await(() -> "62345678".equals(PreferenceHelper.get(app, "PHONE", "")));
        // Masking keeps three leading and four trailing digits, so 62345678 shows as 623****5678.
        assertEquals("手机号：623****5678", text(open(main, R.id.user_center_v3_imgBtn_kf), R.id.user_center_kf_dialog_v3_tv_bind_phone));
    }

    @Test
    public void userInfoPollingStopsAfterHalfASecondWithoutHoldingTheScreen() {
        MainActivity main = start("xx_kb_zs", "MJ_QR");
        // With a reply that holds no user, the poll never succeeds and runs until its time limit.
        server.route("/api/user/info", p -> "{\"userId\":{}}"); // a reply that holds no user
        long begun = System.nanoTime();
        page(main).startUserInfoPolling();
        // startUserInfoPolling must return within 300 ms, so the polling cannot run on the calling
        // thread.
        assertTrue(System.nanoTime() - begun < Duration.ofMillis(300).toNanos());
        // After 1.5 s the poll has ended; 500 ms more adds no hits, which shows it stopped.
        idleFor(1500);
        int polled = server.hits("/api/user/info");
        idleFor(500);
        assertEquals(polled, server.hits("/api/user/info"));
    }

    @Test
    public void changeGradeBindsThePhoneThenSignsInAndMovesTheCourse() {
        deviceUser(null, "set_apk_1_1");
        MainActivity main = start("xx_kb_zs", "MJ_QR");
        // Waits until the user info has stored grade G1 and the paid days.
        await(() -> "G1".equals(PreferenceHelper.get(app, "userGrade", "")) && (int) PreferenceHelper.get(app, "days", 0) > 0);
        Dialog settings = open(main, R.id.user_center_v3_imgBtn_setting);
        View changeGrade = settings.findViewById(R.id.btn_change_grade);
        assertEquals(View.VISIBLE, changeGrade.getVisibility());
        changeGrade.performClick();
        // Without a bound phone the button shows the register form first.
        assertEquals("请先注册登录，然后切换年级", toast());
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.lin_reg_pwd).getVisibility());

        // the register form's checks, in order
        String[][] checks = {{"", "", "", "请输入密码"}, {"abc123", "", "", "请确认密码"}, {"abc", "abc", "", "密码在6位~20位"},
                {"abc123", "abc124", "", "密码不一致"}, {"abc123", "abc123", "", "请输入验证码"}};
        // Each row fills password, confirmation and code and expects its toast. The order of the
        // rows is the order of the checks: password, confirmation, length 6 to 20 (abc has 3),
        // match, then code.
        for (String[] check : checks) {
            ((EditText) bind.findViewById(R.id.edt_pwd)).setText(check[0]);
            ((EditText) bind.findViewById(R.id.edt_confirm_pwd)).setText(check[1]);
            ((EditText) bind.findViewById(R.id.edt_code)).setText(check[2]);
            bind.findViewById(R.id.btn_confirm).performClick();
            assertEquals(check[3], toast());
        }
        bind.findViewById(R.id.btn_get_code).performClick();
        // Sending a code needs the phone field filled first.
        assertEquals("请输入手机号码", toast());
        ((EditText) bind.findViewById(R.id.edt_phone)).setText("13900000002");
        bind.findViewById(R.id.btn_get_code).performClick();
        await(() -> "验证码发送成功".equals(toast()));
        ((EditText) bind.findViewById(R.id.edt_code)).setText(server.app.codeSentTo("13900000002"));
        bind.findViewById(R.id.btn_confirm).performClick();
        await(() -> "绑定成功".equals(toast()));
        // 1.6 s of looper time lets the dialog's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(bind.isShowing());
        await(() -> "13900000002".equals(PreferenceHelper.get(app, "PHONE", "")));

        changeGrade.performClick();
        // With a phone bound but no sign-in, the login form shows instead.
        assertEquals("请先登录，然后切换年级", toast());
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, login.findViewById(R.id.lin_login).getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // the shown dialog focuses its first tab; the user taps the login tab
        login.findViewById(R.id.tv_login).performClick();
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText("13900000002");
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText("abc123");
        login.findViewById(R.id.btn_confirm).performClick();
        await(() -> "登录成功".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // After the sign-in, the grade page starts with oldObjId G1, grade2 G2 and the current
        // session.
        Intent grades = next(main);
        assertEquals(ChangeGradeActivity.class.getName(), grades.getComponent().getClassName());
        assertEquals("G1", grades.getStringExtra("oldObjId"));
        assertEquals("G2", grades.getStringExtra("grade2"));
        assertEquals(session(), grades.getStringExtra("JSESSIONID"));

        ChangeGradeActivity gradePage = Robolectric.buildActivity(ChangeGradeActivity.class, grades).setup().get();
        LinearLayout buttons = gradePage.findViewById(R.id.lin_change_grade);
        // The current grade line is built from oldObjId G1.
        assertEquals("当前年级：一年级", ((TextView) gradePage.findViewById(R.id.tv_change_grade_now)).getText().toString());
        idleFor(600); // the user centre's poll after the sign-in has ended
        // The second button picks G2; the page finishes and userGrade is updated.
        buttons.getChildAt(1).performClick();
        await(gradePage::isFinishing);
        assertEquals("切换成功", toast());
        assertEquals("G2", PreferenceHelper.get(app, "userGrade", ""));
    }

    @Test
    public void priceCardPaysOnlyWhenSignedInOnHuaweiElseOpensSignIn() {
        MainActivity main = start("xx_kb_zs", "MJ_PHONE_huawei");
        ImageView card2 = find(main, R.id.user_center_v3_product_02_iv);
        await(() -> card2.getDrawable() != null);
        // Without the sign-in flag the card starts SelectLoginActivity for a result instead of
        // paying.
        card2.performClick();
        assertEquals(SelectLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        PreferenceHelper.put(app, "huaweiloginFlag", 1);
        card2.performClick();
        IntentForResult[] pay = new IntentForResult[1];
        // With huaweiloginFlag 1 the payment page starts for a result, carrying apk, channel,
        // session, grade G1, order source and number 1 for this second card.
        await(() -> (pay[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(Payment_V2_Activity.class.getName(), pay[0].intent.getComponent().getClassName());
        assertEquals(RequestCodes.PAYMENT_REQUEST_CODE, pay[0].requestCode);
        assertEquals("xx_kb_zs", pay[0].intent.getStringExtra("apkType"));
        assertEquals("MJ_PHONE_huawei", pay[0].intent.getStringExtra("channelType"));
        assertEquals(session(), pay[0].intent.getStringExtra("JSESSIONID"));
        assertEquals(1, pay[0].intent.getIntExtra("number", -1));
        assertEquals("G1", pay[0].intent.getStringExtra("power_grade"));
        assertEquals("userCenterPage", pay[0].intent.getStringExtra("orderFrom"));

        // no user id stored: a tip, and the device signs in again
        PreferenceHelper.remove(app, "ID");
        // With ID removed, the card shows a 提示 alert, and the device signs in again, storing a new
        // ID.
        card2.performClick();
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        await(() -> !"".equals(PreferenceHelper.get(app, "ID", "")));
    }
}

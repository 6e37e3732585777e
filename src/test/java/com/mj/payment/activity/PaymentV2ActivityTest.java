/*
 * Runs the payment page under Robolectric against a server started per test. Each test stores the
 * app type and channel, signs the device in with BackgroundTask, and opens the page with the
 * extras the user centre passes. It then waits until the page holds the order the server created.
 * The page is then steered with key presses, touch events, clicks and forwarded activity results.
 * Checks cover fetched pictures, shown views, created orders, dialogs, toasts and the result
 * handed back. Every opened activity is kept in opened so that tearDown destroys it before the
 * server stops.
 */
package com.mj.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.iap.CheckoutActivity;
import com.mj.app.util.DateUtil;
import com.mj.payment.R;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.util.BackgroundTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentV2ActivityTest {

    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the activities opened through open, each taken through pause, stop and
     * destroy after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    /** The device signed in for the app and channel (as the start does), and the extras the user centre passes. */
    private Intent fromUserCenter(String apkType, String channel, String days) {
        PreferenceHelper.put(app, "apk_type", apkType);
        PreferenceHelper.put(app, "channel_type", channel);
        assertTrue(new BackgroundTask(app).login());
        Intent intent = new Intent(app, Payment_V2_Activity.class);
        intent.putExtra("apkType", apkType);
        intent.putExtra("channelType", channel);
        // Read after login, so the extra carries the session the sign-in has just stored.
        intent.putExtra("JSESSIONID", (String) PreferenceHelper.get(app, "JSESSIONID", ""));
        // Put as an Integer extra, unlike the string extras around it.
        intent.putExtra("number", Integer.valueOf(0));
        intent.putExtra("packageName", "");
        // Days travels as a string; the VIP-tip test passes "340".
        intent.putExtra("days", days);
        intent.putExtra("isOpenPayment", true);
        intent.putExtra("orderFrom", "userCenterPage");
        intent.putExtra("entityId", "userCenterPageID");
        intent.putExtra("power_stage", "xx");
        intent.putExtra("power_grade", "G1");
        intent.putExtra("power_subject", "all");
        return intent;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible, so the page is resumed and laid out when
        // open returns.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        opened.add(page);
        return page.get();
    }

    /** Opens the payment page and waits for the order of its first product. */
    private Payment_V2_Activity openPayment(Intent intent) {
        Payment_V2_Activity page = open(Payment_V2_Activity.class, intent);
        awaitOrder(page, 1);
        return page;
    }

    /** Waits until the page holds the server's order number n. */
    private void awaitOrder(Payment_V2_Activity page, int n) {
        // Three conditions together: the server has seen exactly n order requests, it has a last
        // order, and that order's id is the one the page stored. Waiting on the count alone could
        // pass before the page has stored the reply.
        await(() -> server.hits("/api/order/create") == n && server.app.lastOrderId() != null
                && server.app.lastOrderId().equals(orderId(page)));
    }

    private static String orderId(Payment_V2_Activity page) {
        try {
            // The page's private orderId field is read by reflection; if the field is renamed, the
            // lookup fails as an AssertionError.
            Field field = Payment_V2_Activity.class.getDeclaredField("orderId");
            field.setAccessible(true);
            return (String) field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void awaitPicture(String path, int times) {
        // Exact counts let a later check tell a second load of the same picture from the first.
        await(() -> server.hits("/img/" + path + ".png") == times);
    }

    private static void key(Payment_V2_Activity page, int keyCode) {
        // Calls onKeyDown directly, so only the activity's own key handling runs.
        page.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void productsShowWithTheNextOneAndKeysAndTouchMoveTheCarouselWithAnOrderEach() {
        // Opening shows the first product large and the second small, and marks the first as
        // current.
        Payment_V2_Activity page = openPayment(fromUserCenter("xx_kb_zs", "DangBei", "0"));
        awaitPicture("set_apk_1_1_v2_big", 1);
        awaitPicture("set_apk_1_2_small", 1);
        assertTrue(page.findViewById(R.id.view_stub_products_year_current_iv).isShown());

        // RIGHT swaps them: the second is large and marked, the first small, and the change
        // creates a second order.
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        awaitPicture("set_apk_1_2_v2_big", 1);
        awaitPicture("set_apk_1_1_small", 1);
        assertTrue(page.findViewById(R.id.view_stub_products_month_current_iv).isShown());
        assertFalse(page.findViewById(R.id.view_stub_products_year_current_iv).isShown());
        awaitOrder(page, 2);

        // LEFT brings back the first product, loads its big picture a second time and creates a
        // third order.
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        awaitPicture("set_apk_1_1_v2_big", 2);
        assertTrue(page.findViewById(R.id.view_stub_products_year_current_iv).isShown());
        awaitOrder(page, 3);

        // Down at x=600 and up at x=100 is a leftward swipe of 500 pixels. It moves to the second
        // product as RIGHT did, giving that big picture's second load and the fourth order.
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 300, 0));
        page.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 300, 0));
        awaitPicture("set_apk_1_2_v2_big", 2);
        awaitOrder(page, 4);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void tabletQrChannelShowsTheOrderQrAndThePaidOrderTheSuccessPage() {
        // With the sw720dp qualifier and the MJ_QR channel, the page shows a QR code for the order
        // and a pay hint. The code is fetched once from /qr/order/ plus the order id plus .png.
        Payment_V2_Activity page = openPayment(fromUserCenter("xx_kb_zs", "MJ_QR", "0"));
        ImageView qr = page.findViewById(R.id.view_stub_products_year_logo_iv);
        await(() -> qr.getDrawable() != null);
        assertEquals(1, server.hits("/qr/order/" + orderId(page) + ".png"));
        assertTrue(page.findViewById(R.id.view_stub_products_year_pay_hint).isShown());

        // Marking the order paid on the server must switch the page to the success view. That view
        // shows the payment_v2_time text followed by today plus 365 days in yyyy-MM-dd.
        assertTrue(server.app.payOrder(orderId(page)));
        await(() -> page.findViewById(R.id.view_stub_success_time_tv) != null);
        String end = new SimpleDateFormat("yyyy-MM-dd").format(DateUtil.addDays(new Date(), 365));
        assertEquals(page.getString(R.string.payment_v2_time) + end,
                ((TextView) page.findViewById(R.id.view_stub_success_time_tv)).getText().toString());
        assertFalse(page.findViewById(R.id.view_stub_products_year_current_iv).isShown());

        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // presses back
        // Back from the success page finishes with result code 1866 and back = -1, the values
        // AuthPageTest feeds back as paid.
        assertTrue(page.isFinishing());
        assertEquals(1866, shadowOf(page).getResultCode());
        assertEquals(-1, shadowOf(page).getResultIntent().getIntExtra("back", 0));
    }

    @Test
    public void huaweiPayButtonOpensIapWhichAnswersUnpaidAndBackReturnsTheResult() {
        // as AuthPageActivity opens it: the grade only
        Intent intent = fromUserCenter("xx_kb_zs", "MJ_PHONE_huawei", "0");
        // With only power_grade left, the page must still create its order.
        intent.removeExtra("power_stage");
        intent.removeExtra("power_subject");
        Payment_V2_Activity page = openPayment(intent);
        View pay = page.findViewById(R.id.btn_huaweipay_year);
        assertTrue(pay.isShown());
        // The pay button starts the IAP activity for a result, with request code 1866 and the
        // page's order id as an extra.
        pay.performClick();
        IntentForResult iap = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(HuaweiPaymentActivity.class.getName(), iap.intent.getComponent().getClassName());
        assertEquals(1866, iap.requestCode);
        assertEquals(orderId(page), iap.intent.getStringExtra("orderId"));

        HuaweiPaymentActivity huawei = open(HuaweiPaymentActivity.class, iap.intent);
        // The IAP activity starts checkout by itself, asynchronously, with request code 6666.
        await(() -> shadowOf(huawei).peekNextStartedActivityForResult() != null);
        IntentForResult checkout = shadowOf(huawei).getNextStartedActivityForResult();
        assertEquals(6666, checkout.requestCode);
        // The checkout activity is built from the same intent and its result is fed back. The test
        // expects that result to mean not paid: a toast, and the IAP activity finishing with 1866
        // and back = 0.
        Activity cashier = Robolectric.buildActivity(CheckoutActivity.class, checkout.intent).setup().get();
        shadowOf(huawei).receiveResult(checkout.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(huawei.isFinishing());
        assertEquals(1866, shadowOf(huawei).getResultCode());
        assertEquals(0, shadowOf(huawei).getResultIntent().getIntExtra("back", -1));

        // Forwarding that result leaves the payment page open. Only BACK closes it, handing back
        // 1866 with back = 0, which AuthPageTest treats as unpaid.
        shadowOf(page).receiveResult(iap.intent, shadowOf(huawei).getResultCode(), shadowOf(huawei).getResultIntent());
        assertFalse(page.isFinishing());
        key(page, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
        assertEquals(1866, shadowOf(page).getResultCode());
        assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("back", -1));
    }

    @Test
    public void xiaoMiUserWhoWouldPassAYearGetsTheVipTipInsteadOfPaying() {
        // With this app type and channel and days of 340, ENTER must show the VIP dialog instead
        // of starting any activity.
        Payment_V2_Activity page = openPayment(fromUserCenter("xx_sw_as", "XiaoMi", "340"));
        key(page, KeyEvent.KEYCODE_ENTER);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals("你已是VIP会员，无需购买产品！", shadowOf(tip).getMessage().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}

/*
 * Checks the stateless helpers one at a time: phone, name and ID-number validation, URL-safe
 * encoding and host replacement, QR bitmap creation, the wired-network address and toast reuse.
 * Robolectric provides the application context, the connectivity service and the toast shadows,
 * and no test depends on another.
 */
package com.lenovo.stv.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.stv.payment.d.EthernetHelper;
import com.lenovo.stv.payment.d.QrCodeUtils;
import com.lenovo.stv.payment.d.ToastUtils;
import com.lenovo.stv.payment.d.UrlUtils;
import com.lenovo.stv.payment.d.Validator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LenovoUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void validatorBranches() {
        // The three cases show that both the second digit and the length of eleven are checked.
        assertTrue(Validator.isValidPhone("13912345678"));
        assertFalse(Validator.isValidPhone("12912345678"));
        assertFalse(Validator.isValidPhone("1391234567"));

        assertEquals(Validator.ERR_NAME_EMPTY, Validator.validateName(""));
        // Latin letters with spaces are invalid, seven Chinese characters exceed the limit, and
        // two pass.
        assertEquals(Validator.ERR_NAME_INVALID, Validator.validateName("Zhang San Feng"));
        assertEquals(Validator.ERR_NAME_TOO_LONG, Validator.validateName("张三李四王五赵"));
        assertEquals(Validator.RESULT_OK, Validator.validateName("张三"));

        // Null counts as empty, a ten-character number fails on length, a final Y fails on format,
        // and a lowercase x as the last character is valid.
        assertEquals(Validator.ERR_ID_EMPTY, Validator.validateIdCard(null));
        assertEquals(Validator.ERR_ID_LENGTH, Validator.validateIdCard("1101011990"));
        assertEquals(Validator.ERR_ID_FORMAT, Validator.validateIdCard("11010119900307001Y"));
        assertEquals(Validator.ID_VALID, Validator.validateIdCard("11010119900307001x"));
    }

    @Test
    public void urlSafeRoundTripAndHostReplacement() {
        String origin = "http://a.example/p?q=中文&x=1.5";
        // The encoded form must contain neither % nor a dot, yet decode back exactly, including
        // the non-ASCII query and the dot in 1.5.
        String safe = UrlUtils.encodeUrlSafe(origin);
        assertFalse(safe.contains("%") || safe.contains("."));
        assertEquals(origin, UrlUtils.decodeUrlSafe(safe));

        // A string that is no URL, and a URL on a host the code does not rewrite, both come back
        // unchanged.
        assertEquals("not a url", UrlUtils.replaceUrlHost(context, "not a url"));
        assertEquals("https://api.tvservice.example/lid/x",
                UrlUtils.replaceUrlHost(context, "https://api.tvservice.example/lid/x"));
    }

    /** The first pixel on the diagonal that is not background: the finder pattern's corner. */
    private static int firstMark(Bitmap code) {
        for (int i = 0; i < code.getWidth(); i++) {
            if (code.getPixel(i, i) != Color.WHITE) {
                return code.getPixel(i, i);
            }
        }
        // WHITE here means that no mark was found, which fails both colour assertions.
        return Color.WHITE;
    }

    @Test
    public void qrCodeOfTheAskedSize() {
        // The bitmap must have exactly the requested side, and its marks must be black by default
        // or the given colour in the colour variant. A size of 0 yields null instead of a bitmap.
        Bitmap code = QrCodeUtils.createQrCode("https://pay.example/order/1", 120);
        assertEquals(120, code.getWidth());
        assertEquals(120, code.getHeight());
        assertEquals(Color.BLACK, firstMark(code));
        assertEquals(Color.RED, firstMark(QrCodeUtils.createColorQrCode("x", 64, Color.RED)));
        assertNull(QrCodeUtils.createQrCode("x", 0));
    }

    @Test
    public void ethernetAddressOnlyOnAWire() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network must give an empty string, not null.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("", EthernetHelper.getInstance().getEthernetAddress(context));

        NetworkInfo wire = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        // On Ethernet the address is taken from the network's extra info, so the helper must
        // return the eth0 set here.
        shadowOf(wire).setExtraInfo("eth0");
        shadowOf(cm).setActiveNetworkInfo(wire);
        assertEquals("eth0", EthernetHelper.getInstance().getEthernetAddress(context));
    }

    @Test
    public void toastReusesOneToast() {
        // Both calls must use the same Toast object, with only its text replaced.
        ToastUtils.showToast(context, "first");
        Toast first = ShadowToast.getLatestToast();
        ToastUtils.showToast(context, "second");
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Thin device helpers: a tablet check handed straight to DeviceUtils, and a device id derived from
 * a MAC.
 */
package com.mj.payment.util;

import android.content.Context;

import com.mj.tv.appstore.util.CodecUtils;
import com.mj.tv.appstore.util.DeviceUtils;

/** Device checks for the payment screens. */
public class SystemUtils {

    /** Same test as DeviceUtils' "PAD": smallest width >= 600dp. */
    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet(context);
    }

    /** A device id from a MAC: MD5 of its hex digits in lower case ("" MAC gives the MD5 of ""). */
    public static String toDeviceId(String mac) {
        // Colons and dashes are removed before lower-casing, so "AA:BB-cc" and "aabbcc" produce
        // the same hash.
        return CodecUtils.md5(mac == null ? "" : mac.replace(":", "").replace("-", "").toLowerCase());
    }
}

/*
 * Answers device questions from Android system services: the device class from the configuration,
 * an id the backend can key on, IMEI and MAC with empty-string fallbacks, names, versions and
 * screen size. getDeviceCode is the only method with state: it may create an id and store it in
 * the preferences, so later calls return the same value.
 */
package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mj.tv.appstore.manager.core.PreferenceHelper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/** Device type, ids, screen size and versions (the payment module's DeviceUtils calls point here too). */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /** "TV" (television ui mode), "PAD" (smallest width >= 600dp) or "PHONE". */
    public static String getDeviceType(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Masking uiMode isolates the type bits, so a television reports "TV" whatever its width;
        // only other devices reach the width test.
        if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "TV";
        }
        return isTablet(context) ? "PAD" : "PHONE";
    }

    public static boolean isTablet(Context context) {
        // The smallest width does not change when the device rotates; 600 gives true and 599 gives
        // false.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The code the backend knows this device by: ANDROID_ID, else a generated id kept in the preferences. */
    public static String getDeviceCode(Context context) {
        String code = getDeviceId(context);
        // ANDROID_ID always wins when it is present; the stored id is consulted only when it is
        // empty.
        if (TextUtils.isEmpty(code)) {
            code = (String) PreferenceHelper.get(context, "device_code", "");
            if (TextUtils.isEmpty(code)) {
                // A random UUID without its four dashes is 32 hex characters. It is saved so that
                // later calls and launches reuse it.
                code = UUID.randomUUID().toString().replace("-", "");
                PreferenceHelper.put(context, "device_code", code);
            }
        }
        return code;
    }

    /** Settings.Secure.ANDROID_ID, "" when the device has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI may no longer be read by apps (Android 10+) and devices without telephony have none. */
    public static boolean shouldUseDeviceId(Context context) {
        return Build.VERSION.SDK_INT >= 29
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** The IMEI, "" without telephony or permission. */
    public static String getIMEI(Context context) {
        try {
            // getImei needs API 26 and the phone-state permission; a SecurityException or any
            // other failure lands in the catch and yields "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Log.e(TAG, "IMEI not readable: " + e);
            return "";
        }
    }

    /** MAC of eth0 (else wlan0) as "aa:bb:cc:dd:ee:ff", "" when none is readable. */
    public static String getMacAddress() {
        String wlan = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, are skipped.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // The separator goes before every byte except the first. Java formats a
                    // negative byte as its unsigned two digits.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                // eth0 returns at once, while wlan0 is only remembered. A wired address therefore
                // beats a wireless one in any enumeration order, and other interfaces never count.
                if ("eth0".equals(ni.getName())) {
                    return sb.toString();
                } else if ("wlan0".equals(ni.getName())) {
                    wlan = sb.toString();
                }
            }
        } catch (Exception e) {
            // On failure, the wlan0 address found so far, or "", is still returned.
            Log.e(TAG, "MAC not readable: " + e);
        }
        return wlan;
    }

    /** The device's name as set by the user (Settings.Global device_name), else its model. */
    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // An unset or empty device name falls back to Build.MODEL.
        return TextUtils.isEmpty(name) ? getDeviceModel() : name;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Both a missing package and a null versionName give "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Width in pixels from the resources' display metrics; getScreenHeight reads the height the
     * same way.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

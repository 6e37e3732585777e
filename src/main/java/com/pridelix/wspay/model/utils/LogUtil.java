/*
 * Forwards debug and error messages straight to android.util.Log with the given tag.
 */
package com.pridelix.wspay.model.utils;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

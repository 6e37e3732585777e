/*
 * Stand-in for the LeTV intermodal (pay) SDK: does nothing.
 */
package com.letv.tvos.intermodal;

import android.content.Context;

public class LeIntermodalSdk {

    public static void setDebug(boolean debug) {
    }

    public static void init(Context context) {
    }
}

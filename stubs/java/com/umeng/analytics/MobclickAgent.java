/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics): a plain stand-in that records
 * nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

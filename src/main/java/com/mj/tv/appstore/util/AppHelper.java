/*
 * Stores the context passed to its constructor in a final field and offers nothing else.
 */
package com.mj.tv.appstore.util;

import android.content.Context;

/** Holds the application context for the screens (BaseActivity.helper, fragments' helper). */
public class AppHelper {
    private final Context context;

    public AppHelper(Context context) {
        this.context = context;
    }
}

/*
 * Keeps the context it is built with in a final field and has no other behaviour.
 */
package com.mj.tv.appstore.util;

import android.content.Context;

/** Holds the user centre's context (UserCenterFragment.activityHelper). */
public class ActivityHelper {
    private final Context context;

    public ActivityHelper(Context context) {
        this.context = context;
    }
}

/*
 * Exposes removal from the shared ActivityStack through its own singleton, because
 * ActivityStack.remove is package-private and this class's remove is public.
 */
package com.mj.tv.appstore.util;

import android.app.Activity;

/** Unregisters screens from the ActivityStack (BaseActivity.onDestroy). */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void remove(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }
}

/*
 * Reads the session id and user id from the shared preference file, returning "" for either one
 * that was never stored.
 */
package com.mj.tv.appstore.manager.core;

import android.content.Context;

/** Reads the session the device sign-in (BackgroundTask.login) stored. */
public class AuthManager {
    private final Context context;

    public AuthManager(Context context) {
        // Keeps the application context when there is one, so an Activity passed in is not held by
        // this object.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The session id (JSESSIONID), "" before the first sign-in. */
    public String getAuthority() {
        return (String) PreferenceHelper.get(context, "JSESSIONID", "");
    }

    /** The user id stored as "ID", "" before the first sign-in. */
    public String getUserId() {
        return (String) PreferenceHelper.get(context, "ID", "");
    }
}

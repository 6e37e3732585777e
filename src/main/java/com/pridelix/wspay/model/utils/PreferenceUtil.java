/*
 * Gets and puts string values by key in one private SharedPreferences file that every caller opens
 * by the same name, so a value put anywhere is read back everywhere, and a missing key yields the
 * caller's default.
 */
package com.pridelix.wspay.model.utils;

import android.content.Context;

/**
 * The account service's values, kept in their own preferences file.
 */
public class PreferenceUtil {

    private static final String FILE = "wspay_account";
    public static final String KEY_WS_ID = "ws_id";
    public static final String KEY_LOGIN_TOKEN = "login_token";
    public static final String KEY_USER_ENTITY = "user_entity";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is readable through
        // getString at once.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

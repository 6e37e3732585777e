/*
 * Wraps one private SharedPreferences file with a typed put and a get whose default value picks
 * the type to read. put stores the supported boxed types directly and anything else as its
 * toString text. get reads with the matching typed getter and returns the default, instead of
 * failing, when the stored value has another type.
 */
package com.mj.tv.appstore.manager.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The app's one preference file. The payment module reads the same values (its SpUtils calls
 * point here; SpUtils.save is put).
 */
public class PreferenceHelper {
    private static final String TAG = "PreferenceHelper";
    public static final String FILE_NAME = "mj_appstore";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Boolean, Long or Float; other objects as their text, null removes. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, such as a Double, is stored as its text, so a later get must pass a
            // String default to read it back.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    /** Returns the stored value of the default's type, or the default when absent or of another type. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        try {
            // The default's type picks the getter; e.g. get(ctx, "days", 0) reads an int, and if
            // "days" holds a string the cast fails and 0 comes back.
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            }
            // A null or other-typed default reads the raw stored object, whatever its type, or
            // returns the default when the key is absent.
            Object value = sp.getAll().get(key);
            return value != null ? value : defaultValue;
        } catch (ClassCastException e) {
            Log.w(TAG, key + " is not stored as " + defaultValue.getClass().getSimpleName());
            return defaultValue;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}

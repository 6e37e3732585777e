/*
 * Turns JSON text into beans through one shared Gson instance and maps every failure to null.
 * parseObject is just another name for fromJson.
 */
package com.mj.payment.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

/** JSON to beans with Gson: bean fields are named exactly as the JSON keys. */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    /**
     * Gson instances are thread-safe, so one static instance serves every thread.
     */
    private static final Gson gson = new Gson();

    /** The bean, or null when the text is empty or not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, clazz.getSimpleName() + " not parsed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}

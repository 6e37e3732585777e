/*
 * Signs the device in with the stored apk and channel types plus the device code, then saves the
 * session, user id and user code into the preferences for later requests. login blocks on the
 * network, so it belongs on a worker thread; its boolean reports whether a session was saved.
 */
package com.mj.tv.appstore.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.manager.core.PreferenceHelper;

import org.json.JSONObject;

/** Signs this device in to the backend. Synchronous: call it off the main thread. */
public class BackgroundTask {
    private static final String TAG = "BackgroundTask";
    private final Context context;

    public BackgroundTask(Context context) {
        // Keeps the application context when there is one, so a task built from an activity does
        // not hold on to that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Device sign-in with the stored apk_type and channel_type. Stores "JSESSIONID", "ID" and
     * "u_code"; returns false (and stores nothing) when the backend gives no session.
     */
    public boolean login() {
        String apkType = (String) PreferenceHelper.get(context, "apk_type", "");
        String channelType = (String) PreferenceHelper.get(context, "channel_type", "");
        String result = ApiClient.deviceLogin(apkType, channelType, DeviceUtils.getDeviceCode(context));
        if (TextUtils.isEmpty(result)) {
            Log.e(TAG, "登录失败：无返回");
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            String sessionId = json.optString("JSESSIONID", "");
            // A reply that parses but has no JSESSIONID counts as a failure, and nothing is
            // written.
            if (TextUtils.isEmpty(sessionId)) {
                Log.e(TAG, "登录失败：" + result);
                return false;
            }
            PreferenceHelper.put(context, "JSESSIONID", sessionId);
            // A missing userId or uCode is saved as an empty string, not skipped.
            PreferenceHelper.put(context, "ID", json.optString("userId", ""));
            PreferenceHelper.put(context, "u_code", json.optString("uCode", ""));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "login reply not parsed", e);
            return false;
        }
    }
}

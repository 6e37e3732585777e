/*
 * Finds the account signed in on the device by querying the content provider at
 * ApiConfig.LOGIN_DATA_URI and reading the "lenovoId" column of its first row. Every miss or
 * failure becomes "".
 */
package com.lenovo.stv.payment.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.stv.payment.d.ApiConfig;

/**
 * Reads the account signed in on this device from the Lenovo ID provider.
 */
public class LenovoIdLoginTool {

    /**
     * Returns "" when no provider answers or no account is signed in.
     */
    public static String getAccountId(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(ApiConfig.LOGIN_DATA_URI), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no such column, and the catch
                // below turns that into "".
                String id = cursor.getString(cursor.getColumnIndexOrThrow("lenovoId"));
                return id == null ? "" : id;
            }
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on every path, including the returns inside try and catch, so the cursor is
            // closed each time.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}

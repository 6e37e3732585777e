/*
 * Stand-in for AlertDialog of the Android support library (android.support.v7.app; served only as
 * an AAR, see the README): its Builder is the platform's AlertDialog.Builder, so show() gives a
 * platform android.app.AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;

/**
 * Unlike the library's AlertDialog, this is no Dialog and cannot be made.
 */
public class AlertDialog {

    private AlertDialog() {
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}

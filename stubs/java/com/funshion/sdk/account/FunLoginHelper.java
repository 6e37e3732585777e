/*
 * Stand-in for the Funshion account SDK (the Funshion account service is not on this device; the
 * obfuscated method names are its only names): init succeeds, no account is saved on the device,
 * and every sign-in ends as cancelled by the user. Answers come on the main thread.
 */
package com.funshion.sdk.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.funshion.sdk.a.a.a_2;
import com.funshion.sdk.account.callback.FunLoginListener;

public class FunLoginHelper {

    /** The SDK's result code for a sign-in the user cancelled. */
    public static final int LOGIN_CANCELLED = -2;

    private static final FunLoginHelper INSTANCE = new FunLoginHelper();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean debug;

    /** The SDK's one instance. */
    public static FunLoginHelper ip() {
        return INSTANCE;
    }

    /** Debug logging on or off. */
    public void D(boolean debug) {
        this.debug = debug;
    }

    /** Init: answers success. */
    public void a(Activity activity, final a_2 callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.bx("init success");
            }
        });
    }

    /** The account saved on the device, or null: none here. */
    public FunAccount is() {
        return null;
    }

    /** Sign-in on the SDK's screen: cancelled. */
    public void a(Activity activity, FunLoginListener listener) {
        cancelled(listener);
    }

    /** Sign-in with the saved account: cancelled. */
    public void a(FunAccount account, FunLoginListener listener, boolean showUi) {
        cancelled(listener);
    }

    /** Sign-in of a guest account to a Funshion account: cancelled. */
    public void b(FunLoginListener listener) {
        cancelled(listener);
    }

    private static void cancelled(final FunLoginListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailed(LOGIN_CANCELLED, "用户取消登录");
            }
        });
    }
}

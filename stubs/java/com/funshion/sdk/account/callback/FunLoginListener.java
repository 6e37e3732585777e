/*
 * Stand-in for the Funshion account SDK: what a sign-in reports to the app.
 */
package com.funshion.sdk.account.callback;

import com.funshion.sdk.account.FunUserInfo;

public interface FunLoginListener {

    void onLoginSuccess(FunUserInfo funUserInfo);

    void onLoginFailed(int resultCode, String reason);

    void onLogout(int resultCode);
}

/*
 * Stand-in for the Huawei HMS account sign-in SDK (HMS Core is not on this device): silent sign-in
 * fails as with no signed-in account, the explicit sign-in screen belongs to HMS Core, and
 * sign-out succeeds.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {

    /** HMS's status code for "sign in required". */
    public static final int SIGN_IN_REQUIRED = 2002;

    /**
     * This always fails, while HMS returns the account when one is already signed in.
     */
    public Task<AuthAccount> silentSignIn() {
        return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED, "sign in required")));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}

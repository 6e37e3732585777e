/*
 * Stand-in for the Huawei HMS account sign-in SDK: hands out the sign-in service and reads the
 * explicit sign-in screen's answer, which is always unsuccessful here.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {

    /** HMS's status code for a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 2012;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params, int theme) {
        return new AccountAuthService();
    }

    /**
     * This ignores the intent and always fails as cancelled, unlike HMS, which reads the sign-in
     * outcome from it.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Task.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled")));
    }
}

/*
 * Offers two ways to sign in: an HMS account sign-in and a separate login screen. The HMS button
 * first tries a silent sign-in. On success it stores "huaweiloginFlag" = 1 and closes. On failure
 * it opens the interactive sign-in screen with request code 9999, and onActivityResult handles the
 * outcome and closes the page either way. The other button opens YongxinLoginActivity with request
 * code 666, and this page closes only if that screen returns result code 666.
 */
package com.mj.tv.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.manager.core.PreferenceHelper;

import java.lang.ref.SoftReference;

/**
 * 选择登录
 */

public class SelectLoginActivity extends BaseActivity {
    private ImageView huaweiLoginIcon;
    private ImageView yongxinLoginIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login);
        // Registers this page on the shared ActivityStack. The SoftReference means the stack's
        // entry alone does not keep the activity from being collected under memory pressure.
        ActivityStack.getInstance().push(new SoftReference<Activity>(this));
        huaweiLoginIcon = findViewById(R.id.iv_huawei_login);
        yongxinLoginIcon = findViewById(R.id.iv_yongxin_login);
        huaweiLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //华为登录
                AccountAuthParams authParams =
                        new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
                final AccountAuthService service = AccountAuthManager.getService(SelectLoginActivity.this, authParams, 2);
                // A silent sign-in completes without UI only when the user has already authorized
                // the app. Otherwise the failure listener below takes over.
                Task<AuthAccount> task = service.silentSignIn();
                task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount authAccount) {
                        // Obtain the user's ID information
                        handleAccount(authAccount);
                    }

                    public void handleAccount(AuthAccount authAccount) {
                        Log.i("aaaaaaaaaaaaaaaaa", "displayName:" + authAccount.getDisplayName());
                        Log.i("aaaaaaaaaaaaaaaa", "accountFlag:" + authAccount.getAccountFlag());
                        Toast.makeText(SelectLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        // The same key and value are written on the interactive path in
                        // onActivityResult, so both sign-in routes leave the same stored state.
                        PreferenceHelper.put(SelectLoginActivity.this, "huaweiloginFlag", 1);
                        SelectLoginActivity.this.finish();

                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The sign in failed. Try to sign in explicitly using getSignInIntent().
                        if (e instanceof ApiException) {
                            Log.i("aaaaaaaaaaaaaa", "sign failed status:" + ((ApiException) e).getStatusCode());
                        }
                        // Falls back to the interactive sign-in UI. Its result returns to
                        // onActivityResult under 9999, which must match the check there.
                        SelectLoginActivity.this.startActivityForResult(service.getSignInIntent(), 9999);
                    }
                });
            }
        });
        yongxinLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 666 pairs with the branch at the end of onActivityResult.
                startActivityForResult(new Intent(SelectLoginActivity.this, YongxinLoginActivity.class), 666);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9999) {
            // Rebuilds the sign-in Task from the intent returned by the interactive screen.
            // isSuccessful then tells whether the user completed sign-in.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign in is successful, and the user's ID information and authorization code are obtained.
                Log.i("aaaaaaaaaaaaaaaaa", "serverAuthCode obtained");
                PreferenceHelper.put(SelectLoginActivity.this, "huaweiloginFlag", 1);
                Toast.makeText(SelectLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();

            } else {
                // The sign in failed.
                Exception exception = authAccountTask.getException();
                Log.e("aaaaaaaaaaaaaa", "sign in failed:" + ((ApiException) exception).getStatusCode());
                // The page closes even when sign-in fails, but the login flag is not stored in
                // that case.
                finish();

            }
        } else if(requestCode == 666 && resultCode == 666){
            finish();
        }
    }
}

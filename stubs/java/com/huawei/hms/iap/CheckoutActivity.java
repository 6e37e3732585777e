/*
 * Stand-in for the Huawei HMS IAP checkout screen (opened as a purchase intent's resolution): the
 * buyer does not pay. It closes at once as cancelled (returnCode 60000).
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(IapClient.RETURN_CODE, 60000));
        finish();
    }
}

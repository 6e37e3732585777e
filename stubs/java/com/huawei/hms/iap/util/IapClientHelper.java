/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap.util): reads a resolution screen's
 * result code; no result counts as a failure (-1).
 */
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;

public class IapClientHelper {

    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra(IapClient.RETURN_CODE, -1);
    }
}

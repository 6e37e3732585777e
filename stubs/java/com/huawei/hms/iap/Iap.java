/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap): the entry to the IAP client.
 */
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}

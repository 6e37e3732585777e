/*
 * Stand-in for the YunOS (Ali TV) app pay SDK: the YunOS pay service is not here, so it does not
 * start.
 */
package com.yunos.tv.apppaysdk.business;

import android.content.Context;

public class AppPaySDK {

    private static final AppPaySDK INSTANCE = new AppPaySDK();

    /**
     * This is always false, whatever key and secret are given.
     */
    public static boolean init(Context context, String appKey, String appSecret) {
        return false;
    }

    public static AppPaySDK getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}

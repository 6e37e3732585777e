/*
 * Stand-in for the WangSu pay SDK's manager (obfuscated name com.pridelix.wspay.f): only set up;
 * the payment itself is the WangSu channel screen (a stand-in too).
 */
package com.pridelix.wspay;

import android.content.Context;

public class f {

    private static final f INSTANCE = new f();

    public static f gY() {
        return INSTANCE;
    }

    public void init(Context context, int appId, String appKey) {
    }
}

/*
 * Stand-in for the WeChat open SDK's API factory (obfuscated name com.f.a.a.i.d_2, createWXAPI).
 */
package com.f.a.a.i;

import android.content.Context;

public class d_2 {

    public static a_2 aI(Context context, String appId) {
        return new a_2();
    }
}

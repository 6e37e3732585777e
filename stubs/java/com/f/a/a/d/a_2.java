/*
 * Stand-in for the WeChat QR sign-in SDK's factory (its obfuscated name is its only name): hands
 * out the QR sign-in API, see com.qrlogin.sdk.auth.wechat.WechatApi.
 */
package com.f.a.a.d;

import com.qrlogin.sdk.auth.wechat.WechatApi;

public class a_2 {

    public static WechatApi EP() {
        return new WechatApi();
    }
}

/*
 * Carries the openid and access_token returned when a scanned QR code is authorised, read-only
 * through getters.
 */
package com.mj.tv.appstore.pojo;

/** WeChat authorisation of a scanned QR (requestByCallbackResult). */
public class WeChatQrCodeAuth2 {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}

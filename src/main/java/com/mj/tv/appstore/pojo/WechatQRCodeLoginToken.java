/*
 * Carries only the access_token field of a token reply, readable through its getter.
 */
package com.mj.tv.appstore.pojo;

/** WeChat access token reply (getWechatAppToken). */
public class WechatQRCodeLoginToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}

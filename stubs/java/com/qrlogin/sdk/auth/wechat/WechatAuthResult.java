/*
 * Stand-in for the WeChat QR sign-in SDK: the outcome a QR sign-in reports with its auth code.
 */
package com.qrlogin.sdk.auth.wechat;

public enum WechatAuthResult {
    OK
}

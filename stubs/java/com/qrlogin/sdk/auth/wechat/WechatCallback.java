/*
 * Stand-in for the WeChat QR sign-in SDK: what a QR sign-in reports to the app.
 */
package com.qrlogin.sdk.auth.wechat;

public interface WechatCallback {

    /** The sign-in QR: the path of its PNG file and the PNG's bytes. */
    void onQrCodeReady(String url, byte[] data);

    /** The QR was scanned with WeChat; the user has not yet approved. */
    void onQrCodeScanned();

    /** The user approved: the auth code the app exchanges for the user's token. */
    void onQrCodeResult(WechatAuthResult status, String code);
}

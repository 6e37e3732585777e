/*
 * Stand-in for the WeChat QR sign-in SDK (WeChat's servers and app are not here): requestQrCode
 * makes a real sign-in QR (a PNG of a WeChat connect address) and hands it to the callback on the
 * main thread. Nobody scans it: onQrCodeScanned and onQrCodeResult come only from a test's call to
 * userScans.
 */
package com.qrlogin.sdk.auth.wechat;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lenovo.stv.payment.d.QrCodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class WechatApi {

    private static final String TAG = "WechatApi";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The callback of the QR shown last, while its API is attached. */
    private static volatile WechatCallback waiting;

    private volatile WechatCallback callback;

    public void requestQrCode(final String appId, String scope, String nonceStr, String timeStamp,
                              String signature, final WechatCallback callback) {
        this.callback = callback;
        waiting = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The uuid is made up locally, so no WeChat server knows it, unlike WeChat,
                    // whose server issues the uuid that it then watches for scans.
                    String address = "https://open.weixin.qq.com/connect/confirm?appid=" + appId
                            + "&uuid=" + UUID.randomUUID().toString().replace("-", "");
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    QrCodeUtils.createQrCode(address, 300).compress(Bitmap.CompressFormat.PNG, 100, png);
                    final byte[] data = png.toByteArray();
                    File file = File.createTempFile("wechat_qr", ".png");
                    file.deleteOnExit();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                    final String path = file.getAbsolutePath();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (WechatApi.this.callback == callback) {
                                callback.onQrCodeReady(path, data);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "QR not made", e);
                }
            }
        }).start();
    }

    public void removeAllListeners() {
        if (waiting == callback) {
            waiting = null;
        }
        callback = null;
    }

    public void detach() {
        removeAllListeners();
    }

    /**
     * For tests only: the WeChat user scans the QR shown last and approves it. The callback gets
     * the scan and then the auth code (from the stand-in server's wechatScan) on the main thread.
     * False when no QR is waiting.
     */
    public static boolean userScans(final String authCode) {
        final WechatCallback target = waiting;
        if (target == null) {
            return false;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                target.onQrCodeScanned();
                target.onQrCodeResult(WechatAuthResult.OK, authCode);
            }
        });
        return true;
    }
}

/*
 * Signs text by passing it to CodecUtils.digest with SHA-1, so null is hashed the same as an empty
 * string.
 */
package com.mj.tv.appstore.util;

/** Signature of the WeChat QR sign-in parameters. */
public class WxSignUtils {

    /** SHA-1 of the string, lower-case hex. */
    public static String sign(String text) {
        return CodecUtils.digest("SHA-1", text);
    }
}

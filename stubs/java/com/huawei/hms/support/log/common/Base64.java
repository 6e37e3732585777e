/*
 * Stand-in for the Huawei HMS SDK's Base64 (com.huawei.hms.support.log.common): decodes Base64 text.
 */
package com.huawei.hms.support.log.common;

public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}

/*
 * Hashes text as UTF-8 with a named MessageDigest and renders the bytes as lower-case hex; md5 and
 * WxSignUtils.sign both go through digest.
 */
package com.mj.tv.appstore.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digests as lower-case hex. */
public class CodecUtils {

    /** MD5 of the UTF-8 text (null counts as ""). */
    public static String md5(String text) {
        return digest("MD5", text);
    }

    static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm)
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes a byte such as -1 print as "ff". %02x keeps leading
                // zeros, so an MD5 result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

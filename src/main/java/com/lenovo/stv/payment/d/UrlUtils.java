/*
 * Provides a reversible variant of URL encoding and rewrites URL hosts through DomainMapper.
 */
package com.lenovo.stv.payment.d;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtils {
    private static final String TAG = "UrlUtils";
    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Url串的加码与解码
     */
    public static String encodeUrlSafe(String origin) {
        try {
            // URLEncoder already escapes literal tildes and dollar signs, so after percent signs
            // become tildes and dots become dollars the text still decodes uniquely: a/b.c becomes
            // a%2Fb.c and then a~2Fb$c.
            return URLEncoder.encode(origin, DEFAULT_CHARSET).replace("%", "~").replace(".", "$");
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this fallback to the platform default is
            // not expected to run.
            return URLEncoder.encode(origin).replace("%", "~").replace(".", "$");
        }
    }

    public static String decodeUrlSafe(String origin) {
        try {
            return URLDecoder.decode(origin.replace("~", "%").replace("$", "."), DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException ex) {
            return URLDecoder.decode(origin.replace("~", "%").replace("$", "."));
        }
    }

    public static String replaceUrlHost(Context context, String originalUrl) {
        Log.d(TAG, "originalUrl = " + originalUrl);
        String destUrl;
        try {
            URL url = new URL(originalUrl);
            String host = url.getHost();
            host = DomainMapper.getInstance(context).mapDomain(host);
            // String.replace swaps every occurrence of the host text, including any copy in the
            // path or query; a malformed URL is returned unchanged.
            destUrl = originalUrl.replace(url.getHost(), host);
        } catch (MalformedURLException e) {
            return originalUrl;
        }
        Log.d(TAG, "destUrl = " + destUrl);
        return destUrl;
    }
}

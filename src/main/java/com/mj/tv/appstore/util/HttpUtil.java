package com.mj.tv.appstore.util;

import android.util.Log;

import com.mj.sdk.api.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Word lookups on the app's backend (base address as ApiClient's, the setting "mj.api.base").
 * Synchronous: call off the main thread. Each returns the reply body, or null on failure.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /** The terms of a word: {"result":{"pinyin","basiccontent",...,"jin","fan"}}. */
    public static String fetchTerms(String word) {
        return get("/api/word/terms", "word", word);
    }

    /** A GET of the path with the parameters (null values left out) as its query. */
    static String get(String path, String... keysAndValues) {
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(System.getProperty(ApiClient.BASE_URL_KEY, ApiClient.DEFAULT_BASE_URL));
            url.append(path);
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                if (keysAndValues[i + 1] != null) {
                    url.append(url.indexOf("?") < 0 ? '?' : '&').append(keysAndValues[i]).append('=')
                            .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                Log.e(TAG, path + " 请求失败：" + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, path + " 请求失败", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

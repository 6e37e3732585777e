/*
 * Runs one form request per call on a new thread. The parameters are URL-encoded and sent by GET
 * or POST over HttpURLConnection, then the JSON envelope is unpacked into the requested type.
 * Every outcome, success or failure, is posted to the main looper, so callbacks may touch views;
 * nothing is returned to the caller directly.
 */
package com.pridelix.wspay.model.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridelix.wspay.model.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a form to the account service on a worker thread and answers on the main thread. The reply
 * is {"code":0,"message":"...","data":...}; data is read as the given type.
 */
public class HttpRequester {

    /**
     * These are local codes passed to onFailure: 6 when the connection fails or the status is not
     * 200, and 7 when the body is not the expected JSON.
     */
    public static final int ERROR_NETWORK = 6;
    public static final int ERROR_FORMAT = 7;

    /**
     * Built on the main looper, so posts from the worker thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void request(Context context, Object tag, final String url, final Map<String, String> params,
                                   final boolean get, final Type type, final RequestCallback<T> callback) {
        final String form = encode(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // GET puts the form after "?" and sends no body; POST sends the form as the
                    // body.
                    body = send(get ? url + "?" + form : url, get ? null : form);
                } catch (IOException e) {
                    deliverFailure(callback, ERROR_NETWORK, e);
                    return;
                }
                try {
                    JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                    // A missing or non-numeric code throws at runtime and is reported as
                    // ERROR_FORMAT.
                    int code = reply.get("code").getAsInt();
                    if (code != 0) {
                        // A non-zero code is passed through unchanged as errorCode. The exception
                        // text is the server's message when there is one, or else the whole body.
                        deliverFailure(callback, code, new Exception(reply.has("message") ? reply.get("message").getAsString() : body));
                        return;
                    }
                    JsonElement data = reply.get("data");
                    final T result;
                    // For String, a primitive comes back as its text and an object or array as raw
                    // JSON, so data {"a":1} yields the string {"a":1}. Null or absent data gives
                    // null.
                    if (type == String.class) {
                        result = (T) (data == null || data.isJsonNull() ? null
                                : data.isJsonPrimitive() ? data.getAsString() : data.toString());
                    } else {
                        result = new Gson().fromJson(data, type);
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (RuntimeException e) {
                    // Catches parse and conversion failures, which Gson and the casts raise as
                    // runtime exceptions.
                    deliverFailure(callback, ERROR_FORMAT, e);
                }
            }
        }).start();
    }

    private static void deliverFailure(final RequestCallback<?> callback, final int code, final Exception e) {
        LogUtil.debug("HttpRequester", "failure " + code + ": " + e);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, e);
            }
        });
    }

    private static String send(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Sets 10 second limits on connecting and on each read. A timeout surfaces as an
        // IOException and is therefore reported as ERROR_NETWORK.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (form != null) {
            byte[] bytes = form.getBytes("UTF-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The exact byte length is declared, so the body streams without buffering and
            // Content-Length matches the UTF-8 size.
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
        }
        // Any status other than 200, including other 2xx codes, is thrown as an IOException and
        // therefore reported as a network failure.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return buffer.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always supported; this catch only satisfies the checked
            // UnsupportedEncodingException.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}

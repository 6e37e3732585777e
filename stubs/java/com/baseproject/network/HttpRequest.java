/*
 * Stand-in for the outside networking library com.baseproject.network (not available from any
 * registry): sends an HttpIntent with its method, headers and form parameters on a worker thread
 * and calls the listener on the main thread. After cancel() the listener is not called.
 */
package com.baseproject.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private String dataString;

    public String getDataString() {
        return dataString;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    public void execute(final HttpIntent intent, final HttpCallback.Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dataString = send(intent);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(HttpRequest.this);
                        }
                    });
                } catch (final HttpStatusException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure("http", e.status, e.getMessage());
                        }
                    });
                } catch (final IOException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure("network", -1, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private void deliver(final Runnable call) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    call.run();
                }
            }
        });
    }

    private String send(HttpIntent intent) throws IOException {
        String method = intent.extras.containsKey("method") ? intent.extras.get("method") : "GET";
        String form = encode(intent.params);
        String url = intent.url;
        if ("GET".equals(method) && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : intent.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (!"GET".equals(method)) {
            byte[] bytes = form.getBytes("UTF-8");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
        }
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            throw new HttpStatusException(status, connection.getResponseMessage());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}

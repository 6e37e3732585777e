/*
 * Stand-in for the outside networking library com.baseproject.network (not available from any
 * registry): what one request sends. The extra "method" is GET unless set.
 */
package com.baseproject.network;

import java.util.HashMap;
import java.util.Map;

public class HttpIntent {

    final String url;
    final Map<String, String> extras = new HashMap<String, String>();
    Map<String, String> params = new HashMap<String, String>();
    Map<String, String> headers = new HashMap<String, String>();

    public HttpIntent(String url) {
        this.url = url;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}

/*
 * Stand-in for the outside networking library com.baseproject.network (not available from any
 * registry): the callback of one HttpRequest.
 */
package com.baseproject.network;

public interface HttpCallback {

    interface Listener {

        void onSuccess(HttpRequest result);

        /**
         * @param reason  "network" when no reply came, "http" when the reply was not 2xx
         * @param value   the HTTP status, or -1 without a reply
         * @param message the error's text
         */
        void onFailure(String reason, int value, String message);
    }
}

/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.client): the status of an HMS call.
 * The stand-ins never offer a resolution screen.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;

public class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getErrorString() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        throw new IllegalStateException("no resolution: " + statusMessage);
    }
}

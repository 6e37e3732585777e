/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.client): the status of an HMS call.
 * Only the IAP stand-in's purchase intent carries a resolution (its checkout screen); the others
 * never offer one.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {

    private final int statusCode;
    private final String statusMessage;
    private final Intent resolution;

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    /** A status whose resolution is the screen the intent opens. */
    public Status(int statusCode, String statusMessage, Intent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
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
        return resolution != null;
    }

    /** Opens the resolution screen for a result to the activity. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IllegalStateException("no resolution: " + statusMessage);
        }
        // This starts the intent directly, so SendIntentException never arises here, while HMS
        // sends its resolution PendingIntent's IntentSender instead.
        activity.startActivityForResult(resolution, requestCode);
    }
}

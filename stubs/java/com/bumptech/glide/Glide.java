/*
 * Stand-in for Glide (com.bumptech.glide; served only as an AAR, see the README): the entry point
 * of image loads, see RequestBuilder. As Glide does, it refuses a load for a destroyed activity.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        // A null context passes here, while Glide throws on one.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
        return new RequestManager(context);
    }
}

/*
 * Stand-in for Glide's SimpleTarget (com.bumptech.glide.request.target; served only as an AAR,
 * see the README): receives a load's result, or its failure, on the main thread.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> {

    /** The loaded resource; transition is always null here. */
    public abstract void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition);

    /** The load failed; errorDrawable is the request's error(id) drawable, or null. */
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }
}

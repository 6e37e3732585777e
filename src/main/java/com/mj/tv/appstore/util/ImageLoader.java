/*
 * Loads a GIF with Glide, plays it a set number of times in the given view, then reports through
 * ImageLoadCallback. Glide hands the drawable over on the main thread, where the loop count and
 * end listener are set before playback starts.
 */
package com.mj.tv.appstore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/** Loads animated GIFs into image views. */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    /** Called on the main thread once a GIF has played its number of times. */
    public interface ImageLoadCallback {
        void onLoaded();
    }

    /**
     * Shows the GIF at the address in the view and plays it the given number of times, then calls
     * back. A failed load is logged and does not call back; nothing loads for a closed screen.
     */
    public static void load(Context context, final String url, final ImageView iv, final int times,
                            final ImageLoadCallback callback) {
        // Glide rejects an activity that is finishing or destroyed, so the call returns early and
        // no callback ever fires.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // DiskCacheStrategy.NONE means the GIF is fetched again on every load instead of being
        // read from disk.
        Glide.with(context).asGif().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                        // The loop count is set before start, so playback stops after exactly that
                        // many runs, which is what triggers onAnimationEnd.
                        resource.setLoopCount(times);
                        resource.registerAnimationCallback(new Animatable2.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                if (callback != null) {
                                    callback.onLoaded();
                                }
                            }
                        });
                        // The drawable goes into the view before start, so its first frame is on
                        // screen when playback begins.
                        iv.setImageDrawable(resource);
                        resource.start();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Log.e(TAG, "GIF加载失败：" + url);
                    }
                });
    }
}

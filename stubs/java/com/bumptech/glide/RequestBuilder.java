/*
 * Stand-in for Glide's RequestBuilder (com.bumptech.glide; served only as an AAR, see the README):
 * loads a resource id (an Integer) at once, or reads a URL (http, https, file; any other model is
 * taken as a URL's text) on a worker thread and hands the result over on the main thread. GIF data
 * becomes a GifDrawable, which an ImageView target starts; asGif() accepts GIF data only. Nothing
 * is cached, so the cache options are taken and ignored. A newer load into the same view or target
 * replaces an older one; a result for a destroyed activity is dropped.
 * A load fails on a null or unreadable model, an unknown resource, an HTTP status other than 2xx
 * or data that are no PNG, JPEG, GIF, WebP or BMP image or do not decode: it is logged (tag "Glide", "Load failed for <model>"), an ImageView
 * then shows the error(id) drawable (or none) and a SimpleTarget gets onLoadFailed.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestBuilder<TranscodeType> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor WORKER = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "glide-load");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The latest load of each view or target (main thread only). */
    private static final Map<Object, Object> LATEST = new WeakHashMap<>();

    private final Context context;
    private final boolean gif;
    private Object model;
    private int errorId;

    RequestBuilder(Context context, boolean gif) {
        this.context = context;
        this.gif = gif;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    /** The drawable shown when the load fails. */
    public RequestBuilder<TranscodeType> error(int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    /**
     * The strategy is ignored because nothing is cached here; in Glide it decides what the load
     * writes to and reads from its disk cache.
     */
    public RequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /**
     * Ignored because there is no memory cache here; in Glide, true makes the load bypass its
     * memory cache.
     */
    public RequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return this;
    }

    /** Clears the view, then shows the result (started if animated) or the error drawable. */
    public void into(final ImageView view) {
        view.setImageDrawable(null);
        start(view, new Sink() {
            @Override
            public void ready(Drawable drawable) {
                view.setImageDrawable(drawable);
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }

            @Override
            public void failed(Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }
        });
    }

    public <Y extends SimpleTarget<TranscodeType>> Y into(final Y target) {
        start(target, new Sink() {
            @Override
            @SuppressWarnings("unchecked")
            public void ready(Drawable drawable) {
                target.onResourceReady((TranscodeType) drawable, null);
            }

            @Override
            public void failed(Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }
        });
        return target;
    }

    private void start(Object target, Sink sink) {
        final Load load = new Load(target, sink, model, errorId);
        LATEST.put(target, load);
        // A resource id is fetched and delivered on the calling thread before into() returns,
        // unlike Glide, which decodes it in the background and delivers it later.
        if (model instanceof Integer) {
            load.fetch();
            load.run();
        } else {
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    load.fetch();
                    MAIN.post(load);
                }
            });
        }
    }

    private Drawable decode(byte[] data) {
        String head = new String(data, 0, Math.min(data.length, 12), StandardCharsets.ISO_8859_1);
        if (gif || head.startsWith("GIF")) {
            return new GifDrawable(data);
        }
        // The format check stands in for the decoder's own where it cannot fail (Robolectric).
        boolean image = head.startsWith("\u0089PNG") || head.startsWith("\u00ff\u00d8") || head.startsWith("BM")
                || (head.startsWith("RIFF") && head.endsWith("WEBP"));
        // Decodes the bitmap at its full size, unlike Glide, which downsamples it to the target's
        // size.
        Bitmap bitmap = image ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (bitmap == null) {
            throw new IllegalArgumentException("not a PNG, JPEG, GIF, WebP or BMP image");
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static byte[] download(Object model) throws IOException {
        // A File model gives its bare path and a content Uri gives a protocol that URL does not
        // know, so both fail here, though Glide loads them.
        URLConnection connection = new URL(String.valueOf(model)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection instanceof HttpURLConnection) {
            int status = ((HttpURLConnection) connection).getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private interface Sink {

        void ready(Drawable drawable);

        void failed(Drawable errorDrawable);
    }

    /** One load into one view or target; run() hands its result over on the main thread. */
    private final class Load implements Runnable {

        final Object target;
        final Sink sink;
        final Object source;
        final int errorId;
        Drawable result;
        Exception failure;

        Load(Object target, Sink sink, Object source, int errorId) {
            this.target = target;
            this.sink = sink;
            this.source = source;
            this.errorId = errorId;
        }

        void fetch() {
            try {
                if (source instanceof Integer && !gif) {
                    result = context.getDrawable((Integer) source);
                } else if (source instanceof Integer) {
                    try (InputStream in = context.getResources().openRawResource((Integer) source)) {
                        result = decode(in.readAllBytes());
                    }
                } else {
                    result = decode(download(source));
                }
            } catch (Exception e) {
                failure = e;
            }
        }

        @Override
        public void run() {
            if (LATEST.get(target) != this) {
                return;
            }
            LATEST.remove(target);
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            if (result != null) {
                sink.ready(result);
            } else {
                Log.w("Glide", "Load failed for " + source, failure);
                sink.failed(errorId != 0 ? context.getDrawable(errorId) : null);
            }
        }
    }
}

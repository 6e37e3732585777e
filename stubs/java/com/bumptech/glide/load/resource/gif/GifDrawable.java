/*
 * Stand-in for Glide's GifDrawable (com.bumptech.glide.load.resource.gif; served only as an AAR,
 * see the README): an animated GIF as the platform's Animatable2. It reads the GIF's size, frame
 * delays and loop count from its blocks and draws the first frame (decoded by the platform)
 * throughout: the animation is timed, not painted. start() plays the GIF on the main looper's
 * clock; after the set number of loops it stops and calls each callback's onAnimationEnd (stop()
 * calls none). Under Robolectric that clock moves only when a test moves it, e.g.
 * shadowOf(Looper.getMainLooper()).idleFor(duration).
 */
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable2 {

    /** setLoopCount: play until stop() (the default). */
    public static final int LOOP_FOREVER = -1;
    /** setLoopCount: as often as the GIF says (its NETSCAPE2.0 block; once without one). */
    public static final int LOOP_INTRINSIC = 0;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap firstFrame;
    private final int width;
    private final int height;
    /** One play of all frames, in ms. */
    private int duration;
    /** Plays the GIF asks for; 0 = forever. */
    private int intrinsicLoops = 1;
    private int loopCount = LOOP_FOREVER;
    private int loops;
    private boolean running;
    private final Runnable loopDone = new Runnable() {
        @Override
        public void run() {
            loops++;
            int max = loopCount == LOOP_INTRINSIC ? intrinsicLoops : loopCount;
            if (max > 0 && loops >= max) {
                running = false;
                for (AnimationCallback callback : new ArrayList<>(callbacks)) {
                    callback.onAnimationEnd(GifDrawable.this);
                }
            } else {
                MAIN.postDelayed(this, duration);
            }
        }
    };

    /** Made by RequestBuilder from a GIF file's bytes; IllegalArgumentException if they are none. */
    public GifDrawable(byte[] data) {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IllegalArgumentException("not a GIF");
        }
        width = (data[6] & 0xff) | (data[7] & 0xff) << 8;
        height = (data[8] & 0xff) | (data[9] & 0xff) << 8;
        int frames = readBlocks(data);
        if (frames == 0) {
            throw new IllegalArgumentException("a GIF without frames");
        }
        firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Sums the frame delays into duration and reads the loop count; returns the frame count. */
    private int readBlocks(byte[] d) {
        int frames = 0;
        int delay = 0;
        int p = 13 + colorTableSize(d[10]);
        try {
            while (p < d.length && d[p] != 0x3B) {
                if (d[p] == 0x21) {
                    int label = d[p + 1] & 0xff;
                    if (label == 0xF9) {
                        delay = 10 * ((d[p + 4] & 0xff) | (d[p + 5] & 0xff) << 8);
                    } else if (label == 0xFF && new String(d, p + 3, 11, StandardCharsets.US_ASCII).equals("NETSCAPE2.0")) {
                        int repeats = (d[p + 16] & 0xff) | (d[p + 17] & 0xff) << 8;
                        intrinsicLoops = repeats == 0 ? 0 : repeats + 1;
                    }
                    p = skipSubBlocks(d, p + 2);
                } else if (d[p] == 0x2C) {
                    p = skipSubBlocks(d, p + 11 + colorTableSize(d[p + 9]));
                    duration += delay < 20 ? 100 : delay;
                    delay = 0;
                    frames++;
                } else {
                    break;
                }
            }
        } catch (IndexOutOfBoundsException truncated) {
            // the frames read so far count
        }
        return frames;
    }

    private static int colorTableSize(byte flags) {
        return (flags & 0x80) == 0 ? 0 : 3 << ((flags & 7) + 1);
    }

    private static int skipSubBlocks(byte[] d, int p) {
        while (d[p] != 0) {
            p += (d[p] & 0xff) + 1;
        }
        return p + 1;
    }

    /** LOOP_FOREVER, LOOP_INTRINSIC, or the number of plays before the animation ends. */
    public void setLoopCount(int loopCount) {
        if (loopCount < LOOP_FOREVER) {
            throw new IllegalArgumentException("Loop count must be greater than 0, or equal to LOOP_FOREVER, or equal to LOOP_INTRINSIC");
        }
        this.loopCount = loopCount;
    }

    /** Plays from the start. */
    @Override
    public void start() {
        stop();
        running = true;
        loops = 0;
        // The clock runs whether or not the drawable is visible, unlike Glide's GifDrawable, which
        // pauses while setVisible(false) hides it.
        MAIN.postDelayed(loopDone, duration);
    }

    @Override
    public void stop() {
        running = false;
        MAIN.removeCallbacks(loopDone);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}

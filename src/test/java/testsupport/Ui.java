/*
 * Two polling loops that let other threads' results reach code on Robolectric's paused main
 * looper: await runs the looper until a condition holds or fails after 10 s, and idleFor runs it
 * for a fixed time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds, for work that a real server answers. */
public final class Ui {

    private Ui() {
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // Each pass runs the tasks already posted, then sleeps 10 ms so other threads can post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass after success runs anything posted since the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the paused main looper for that long, as the other threads' answers come in. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A zero or negative time returns at once without idling.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

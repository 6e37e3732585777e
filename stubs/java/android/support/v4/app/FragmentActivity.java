/*
 * Stand-in for FragmentActivity of the Android support library (android.support.v4.app; served
 * only as an AAR, see the README): the platform's Activity; its fragments go through
 * getFragmentManager().
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * Lacks getSupportFragmentManager, which the real class has.
 */
public class FragmentActivity extends Activity {
}

/*
 * Runs as a single Robolectric test that plays the host for one activity on a native-graphics
 * xlarge landscape device. System properties pick the class, its extras and the preferences stored
 * beforehand. These preferences and the optional sign-in are done before buildActivity, so the
 * activity's creation already sees them. After idling (and an optional click), it walks the window
 * and the latest showing dialog, printing visible text and image sizes. It then reports the latest
 * toast and saves the drawn window as a PNG.
 */
package launch;

import static testsupport.Ui.idleFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.util.BackgroundTask;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * The start: does the host's part. Starts the stand-in server, launches the activity named by
 * -Dactivity with the extras of -Dextras ("key=value,key:int=1,key:bool=true") and the stored
 * preferences of -Dprefs (the same form: what earlier runs left on the device), signs the device in
 * first with -Dsignin=true (the session goes as the extra "JSESSIONID"), lets its background
 * work run for -Dwait ms (then, with -Dclick=<view id>, clicks that view and waits again), prints the texts on screen and writes the window to target/screen.png.
 * Not a test: run it with `mvn -B test -Dtest=Launcher -Dactivity=... -Dextras=...`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class Launcher {

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start();
        String name = System.getProperty("activity", "TestPageActivity");
        // A name without a dot is taken as a class in com.mj.tv.appstore.activity, so
        // "TestPageActivity" loads com.mj.tv.appstore.activity.TestPageActivity; a dotted name is
        // used as given.
        Class<?> type = Class.forName(name.contains(".") ? name : "com.mj.tv.appstore.activity." + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        Map<String, Object> extras = parse(System.getProperty("extras", ""));
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            // Parsed values are only String, Integer or Boolean, all Serializable, and the cast
            // picks that putExtra overload for them.
            intent.putExtra(extra.getKey(), (java.io.Serializable) extra.getValue());
        }
        for (Map.Entry<String, Object> pref : parse(System.getProperty("prefs", "")).entrySet()) {
            PreferenceHelper.put(RuntimeEnvironment.getApplication(), pref.getKey(), pref.getValue());
        }
        // Boolean.getBoolean is true only when the property signin equals "true", ignoring case;
        // absent or anything else skips the sign-in.
        if (Boolean.getBoolean("signin")) {
            // as the app's start does: sign the device in; the session goes along as its callers pass it
            new BackgroundTask(RuntimeEnvironment.getApplication()).login();
            // The sign-in's result is not checked; if it failed, the extra carries whatever
            // JSESSIONID was stored before, or "".
            intent.putExtra("JSESSIONID", (String) PreferenceHelper.get(RuntimeEnvironment.getApplication(), "JSESSIONID", ""));
        }
        // setup() takes the activity through create, start, resume and becoming visible before the
        // looper is idled.
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        // Long.getLong gives 3000 ms when -Dwait is absent or not a number.
        idleFor(Long.getLong("wait", 3000));
        // The click property must be the decimal value of the view id, since it goes through
        // Integer.parseInt, not a resource name.
        if (System.getProperty("click") != null) {
            // as the user would: click the view with that id, e.g. a tab of MainActivity
            activity.findViewById(Integer.parseInt(System.getProperty("click"))).performClick();
            idleFor(Long.getLong("wait", 3000));
        }
        System.out.println("=== " + type.getSimpleName() + " (server " + server.url("") + ")");
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return one already dismissed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Bitmap.createBitmap throws on a width or height of 0, so an unlaid-out window still
        // yields a 1x1 image.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must exist there
        // for FileOutputStream to open it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /** "key=value,key:int=1,key:bool=true" as typed values. */
    private static Map<String, Object> parse(String spec) {
        Map<String, Object> values = new LinkedHashMap<>();
        // An empty spec splits into one empty piece with no '=', which is skipped, so "" gives an
        // empty map.
        for (String pair : spec.split(",")) {
            if (pair.contains("=")) {
                // The split is at the first '=', so "url=a=b" gives key url and value "a=b";
                // values cannot hold commas.
                String key = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                if (key.endsWith(":int")) {
                    // ":int" is 4 characters, so "count:int=1" stores Integer 1 under "count"; a
                    // non-number throws NumberFormatException.
                    values.put(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else if (key.endsWith(":bool")) {
                    // ":bool" is 5 characters; Boolean.parseBoolean yields false for anything but
                    // "true" in any case.
                    values.put(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                } else {
                    values.put(key, value);
                }
            }
        }
        return values;
    }

    private static void print(View view, String indent) {
        // A hidden view, or one lying wholly outside the visible area, is skipped together with
        // its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            System.out.println(indent + "[image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed on unchanged, so the output is a flat list in depth-first
                // order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

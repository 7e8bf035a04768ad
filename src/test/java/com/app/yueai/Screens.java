/*
 * Helpers that walk the app screen by screen under Robolectric, as the system would. launch()
 * grants the permissions the splash screen asks for and sets it up from the launcher intent.
 * next() waits for the intent of the next screen the app starts, loads that class by name and sets
 * it up with the same intent. Each call takes one intent off the application's queue of started
 * screens, so calls must follow the order screens open. toast() reads the latest toast whether it
 * carries plain text or the screens' own layout.
 */
package com.app.yueai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import app.Waits;

import com.app.yueai.splash.SplashActivity;
import com.jieyuanhunlian.main.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the program as its host does: the launcher intent first, then each screen it opens. */
public final class Screens {
    private Screens() {
    }

    /** Starts the launcher activity, the user allowing what it asks for; returns the next screen. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash screen is set up, so it finds them already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return next();
    }

    /** The intent of the next screen the program starts (waits for it). */
    public static Intent nextIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity takes the intent off the queue and returns null until one is
        // started, so Waits.until polls it.
        return Waits.until(() -> shadowOf(app).getNextStartedActivity());
    }

    /** Waits for the next screen the program starts and brings it up, as the system would. */
    public static Activity next() {
        Intent intent = nextIntent();
        try {
            // asSubclass fails with ClassCastException if the started component is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name is reported as a test failure.
            throw new AssertionError(e);
        }
    }

    /** Text of the latest toast: plain, or the message view of the screens' own toast layout. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom view shows its message in txt_toast_message rather than as plain
        // text.
        if (toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.txt_toast_message)).getText()
                    .toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Asserts the exact class of the next screen and returns it typed, failing when the app opened
     * any other screen.
     */
    public static <T extends Activity> T next(Class<T> expected) {
        Activity activity = next();
        assertEquals(expected, activity.getClass());
        return expected.cast(activity);
    }
}

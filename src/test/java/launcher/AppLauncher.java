/*
 * Boots the app under Robolectric the way a device would and walks through the screens it opens
 * without any input, for up to ten screens. launch() builds each activity from the intent the
 * previous one started. next() advances the main looper and real time together until a new
 * activity intent appears. runServices() runs during each step and plays the system's role for
 * services, keeping them in the shared services map. show() then prints and pictures the screen,
 * so what is recorded is the screen after it has done its work.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: Robolectric runs the manifest's Application and the launcher
 * activity against the backend stand-in, then follows the screens the program opens by itself,
 * printing each one's name and visible texts and saving a picture of it in target/screens.
 * As the system would, it also creates each service the program starts and hands it that start
 * intent and the later ones, printing each.
 * With -Dlaunch.signin=MOBILE:PASSWORD a seed user signs in first, as a returning user.
 * Run: mvn -q test -Dtest=AppLauncher [-Dlaunch.signin=13800000001:pass1001]
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /** The services running, by class, and the last start id given. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * One counter shared by every service, so ids rise 1, 2, 3 in the order of starts across all
     * services; it is incremented before use, so the first start gets 1.
     */
    private int startId;

    @Test
    public void launch() throws Exception {
        // The grant goes to the application's shadow before any activity is built, so permission
        // checks made during the launcher's onCreate already see it.
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the splash screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        // The default is empty, and an empty value has no colon, so by default no one signs in and
        // the app starts as for a new user.
        String signIn = System.getProperty("launch.signin", "");
        if (signIn.contains(":")) {
            // The limit of 2 splits only at the first colon: "a:b:c" gives the mobile "a" and the
            // password "b:c".
            String[] account = signIn.split(":", 2);
            System.out.println("signed in: " + Session.signIn(account[0], account[1]).getNickname());
        }
        // mkdirs is a no-op when the folder already exists, and pictures of a later run overwrite
        // files with the same screen number and class.
        File dir = new File("target/screens");
        dir.mkdirs();
        // This is null when the manifest declares no launcher activity; the loop then never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop ends after screen 10, or as soon as next() returns null because a screen opened
        // nothing within its time.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity,
            // which stops the run.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, postCreate, resume and visible, as
            // a real launch would.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The screen is run before it is shown, so texts and images filled in by late answers
            // are in the printout and the picture.
            intent = next(activity);
            show(screen, activity, dir);
        }
    }

    /**
     * Runs the main looper, its clock keeping pace, while the screen works, until it opens
     * another one (5 s at most).
     */
    private Intent next(Activity activity) throws Exception {
        // 250 rounds of 20 ms give 5 s of looper time; each round also sleeps 20 ms of real time.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Services are handled each round, so a service started while the screen works is
            // created and started before the next check.
            runServices(activity.getApplication());
            // An intent without a component is ignored here, but it is still consumed, so the loop
            // keeps waiting for a later explicit one.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            // The sleep gives threads other than the test thread real time to finish and post back
            // to the main looper before the next idle.
            Thread.sleep(20);
        }
        // Returning null ends the walk in launch().
        return null;
    }

    /**
     * The host's part for services: a service the program starts is created once (onCreate),
     * then each start intent goes to its onStartCommand, as the system does.
     */
    private void runServices(Application app) throws Exception {
        Intent intent;
        // Drains every start recorded since the last call, so several starts of the same service
        // each reach onStartCommand in order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An implicit intent names no class to build, so it is dropped.
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // Only the first start of a class builds and creates the service, with that intent;
            // later starts reuse the stored controller, so onCreate runs once per class.
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
                System.out.println("service created: " + name);
            }
            // Extras are rendered as key=value with the value's toString, so they print in the
            // bundle's key order.
            List<String> extras = new ArrayList<>();
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    extras.add(key + "=" + intent.getExtras().get(key));
                }
            }
            // Flags are always 0; the first start of a service also reaches onStartCommand here,
            // right after onCreate.
            service.withIntent(intent).startCommand(0, ++startId);
            System.out.println("service start " + startId + ": " + name + " " + extras);
        }
    }

    /**
     * Prints the activity class and every visible text, then renders the decor view into a PNG.
     */
    private static void show(int screen, Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + screen + ": " + activity.getClass().getName());
        System.out.println("  texts: " + texts);
        // A decor view that was never laid out has zero size and createBitmap would throw, so only
        // the texts are printed then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // Named by screen number and simple class name, e.g. screen 3 of class X gives
            // 3-X.png.
            File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file.getPath());
        }
    }

    /**
     * Depth-first walk that gathers non-empty texts in the order the views appear in the
     * hierarchy.
     */
    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks every ancestor, so a hidden group cuts off its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Any TextView subclass counts, buttons and edit fields included; empty texts are left
        // out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

/*
 * The screen list is filled and emptied by lifecycle callbacks that watch registers on each test's
 * Application. When closeAll runs, the list holds exactly the activities created and not yet
 * destroyed.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.app.agoralib.RTMAgoraHelper;
import com.app.websocket.WSManager;

import io.agora.rtm.RtmClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a test leaves open that the end of the app's process would close: its screens, the app's
 * websocket and its signaling login. The sandbox and the app's singletons live on to the next
 * test; a screen left open would still hear that test's messages and events, and a websocket or
 * signaling login left open would still be signed in as the earlier user. AppTestRunner calls watch before each test and closeAll after it.
 */
public final class LeftOpen {
    /**
     * Compared with each live thread's class name in closeAll, to find the websocket's thread.
     */
    private static final String WEBSOCKET_THREAD = WSManager.class.getName() + "$WebscoketThread";
    /**
     * Static and kept across tests; watch clears it at the start of each.
     */
    private static final List<Activity> screens = new ArrayList<>();

    private LeftOpen() {
    }

    /** Notes each screen the test's Application creates, until it is destroyed. */
    public static void watch() {
        // Cleared so entries from a test whose closeAll stopped partway do not carry over.
        screens.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle state) {
                        screens.add(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        screens.remove(activity);
                    }
                });
    }

    /**
     * Closes the screens still open, the latest first, through the controllers that built them;
     * then logs out of signaling and disconnects the websocket as signing out does, and waits until
     * the websocket's thread has ended.
     */
    public static void closeAll() {
        while (!screens.isEmpty()) {
            Activity latest = screens.remove(screens.size() - 1);
            // The shadow of an activity built through Robolectric's ActivityController keeps that
            // controller in its controller field. close drives the activity to destroyed, and its
            // entry is already gone from the list.
            ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(latest), "controller");
            controller.close();
        }
        // Idling the main looper runs what the closing screens posted before the connections are
        // torn down.
        shadowOf(Looper.getMainLooper()).idle();
        RTMAgoraHelper.getInstance().logoutRTM();
        // A client that initRtm replaced is still signed in on the signaling stand-in.
        Map<String, RtmClient> signedIn = ReflectionHelpers.getStaticField(RtmClient.class, "LOGGED_IN");
        // A copy of the values is walked, so the loop does not rely on the map staying unchanged
        // while clients log out.
        for (RtmClient client : new ArrayList<>(signedIn.values())) {
            client.logout(null);
        }
        WSManager.instance().disConnect();
        // Each live thread of that class is awaited until it ends, so the next test does not start
        // alongside the old connection's thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals(WEBSOCKET_THREAD)) {
                Waits.until(() -> !thread.isAlive());
            }
        }
    }
}

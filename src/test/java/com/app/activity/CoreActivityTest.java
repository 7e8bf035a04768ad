/*
 * Runs the launch screen's start sequence under different server, network and permission
 * conditions, and checks where it leads. start() builds a SplashActivity from the package's launch
 * intent, nextScreen waits for the next screen it starts, and message reads an alert's text. The
 * app.server system property picks the backend a test talks to. restore puts back the value read
 * when the test object was built and resets the script adapter and the network flag, which tests
 * change.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.BaseControllerFactory;
import com.app.controller.IWeexAdapter;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.yueai.Screens;
import com.app.yueai.activity.ThirdAuthActivity;
import com.app.yueai.splash.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** CoreActivity.appStart, as the launch screen runs it. */
@RunWith(AppTestRunner.class)
public class CoreActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance, before any test overrides it, so restore and the retry step can
     * return to the real backend.
     */
    private final String backend = System.getProperty("app.server");

    @Before
    public void grant() {
        // Granted before each test, so the start sequence finds these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void restore() {
        System.setProperty("app.server", backend);
        RuntimeData.getInstance().setWeexAdapter(null);
        RuntimeData.getInstance().isNetUsable = true;
    }

    @Test
    public void anActivatedAppStartsWithoutTheServerAndALostConfigIsRestored() {
        RuntimeData.getInstance().setAct(true);
        // Nothing listens on port 1, so every request to the server fails.
        System.setProperty("app.server", "http://127.0.0.1:1");
        // Lets queued main-thread work finish before the config is cleared, so only the start
        // below can put it back.
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeData.getInstance().setAppConfig(null);
        assertEquals(ThirdAuthActivity.class.getName(), nextScreen(start()));
        assertNotNull(RuntimeData.getInstance().getAppConfig());
    }

    @Test
    public void activationErrorsOfferARetryThatStartsAgain() throws Exception {
        // No answer at all: the network prompt.
        System.setProperty("app.server", "http://127.0.0.1:1");
        start();
        // With no answer at all, the alert asks the user to check the network and retry.
        assertEquals(app.getString(R.string.check_the_network_and_retry), message(Waits.until(ShadowAlertDialog::getLatestAlertDialog)));

        // The server refuses: its reason; the retry activates once the server answers.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] answer = "{\"error\":-1,\"error_reason\":\"device banned\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        refusing.start();
        try {
            System.setProperty("app.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
            // Clears the earlier network alert, so the wait below returns only the alert from this
            // start.
            ShadowAlertDialog.reset();
            SplashActivity splash = start();
            AlertDialog dialog = Waits.until(ShadowAlertDialog::getLatestAlertDialog);
            assertEquals("device banned", message(dialog));

            // The real server is put back before tapping retry, so the repeated activation
            // succeeds and the screen moves on.
            System.setProperty("app.server", backend);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(ThirdAuthActivity.class.getName(), nextScreen(splash));
            assertTrue(RuntimeData.getInstance().isAct());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            refusing.stop(0);
        }
    }

    @Test
    public void offlineTheAppAsksForTheNetworkUnlessAScriptEngineServesLocalPages() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be brought back after the prompt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The offline case needs both no active network and the app's own flag cleared.
        RuntimeData.getInstance().isNetUsable = false;
        SplashActivity splash = start();
        AlertDialog prompt = Waits.until(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(app.getString(R.string.net_unable), message(prompt));
        // The user turns the network on from the prompt; once it is up the start goes on.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The network is restored after the tap; the first screen started is the wireless
        // settings, and only then does the start reach the sign-in screen.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Waits.until(() -> shadowOf(splash).getNextStartedActivity()).getAction());
        assertEquals(ThirdAuthActivity.class.getName(), nextScreen(splash));

        // Offline again, but with a script adapter set, the start goes straight to the sign-in
        // screen with no prompt.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeData.getInstance().isNetUsable = false;

        BaseControllerFactory.getFunctionRouter().setWeexAdapter(new IWeexAdapter() {
            public void open(String uri, String param, boolean refreshForce) { }
            public void back() { }
            public void runTask(String uri, String param, boolean refreshForce, boolean forceNoCache) { }
            public String getTabUrl(String tabUri) { return ""; }
            public void updateProtocolUrls(List<String> protocolUrls) { }
        });
        assertEquals(ThirdAuthActivity.class.getName(), nextScreen(start()));
    }

    /** The system refuses the permissions only system apps get: the screen's listener hears it, and no settings prompt shows. */
    @Test
    public void refusedSystemOnlyPermissionsBringNoSettingsPrompt() {
        CoreActivity screen = (CoreActivity) Screens.launch();
        AtomicReference<String> heard = new AtomicReference<>();
        screen.setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
            public void storageAccepted() { heard.set("accepted"); }
            public void storageRefuse() { heard.set("refused"); }
        });
        // Reset so the final assertNull checks only dialogs raised by this permission request.
        ShadowAlertDialog.reset();
        screen.checkSpecifiedPermissions();

        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        List<String> systemOnly = Arrays.asList(Manifest.permission.READ_LOGS, Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.SYSTEM_ALERT_WINDOW);
        // One answer per requested permission: READ_LOGS, SET_DEBUG_APP, WRITE_APN_SETTINGS and
        // SYSTEM_ALERT_WINDOW are denied and every other permission is granted.
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = systemOnly.contains(asked.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        assertEquals("refused", heard.get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private SplashActivity start() {
        // The same intent a launcher uses, so the splash screen starts as it does on a device.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private static String nextScreen(SplashActivity splash) {
        // Consumes one started intent and returns the class name of its component.
        return Waits.until(() -> shadowOf(splash).getNextStartedActivity()).getComponent().getClassName();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf returns "null" for a dialog with no message, so the comparison fails
        // instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}

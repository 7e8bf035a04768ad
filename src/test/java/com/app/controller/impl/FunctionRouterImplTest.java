package com.app.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.AppTestRunner;
import app.Waits;

import com.app.activity.WebActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.util.FileUtil;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.ThirdAuthActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import other.my.BindPhoneActivity;

/** The app's router (YAFunctionRouter over BaseFunctionRouterImpl and FunctionRouterImpl). */
@RunWith(AppTestRunner.class)
public class FunctionRouterImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final IFunctionRouter router = BaseControllerFactory.getFunctionRouter();

    @Test
    public void openWeexSendsEachKindOfAddressToItsScreen() {
        String server = RuntimeData.getInstance().getCurrentServerUrl();
        // A page of the app's server opens in the web screen with the common request fields.
        router.openWeex("url://m/products/index");
        String page = webPage(next());
        assertTrue(page, page.startsWith(server + "/m/products/index?"));
        assertTrue(page, page.contains("sid="));
        // Another site, with no script engine installed, opens as it is.
        router.openWeex("https://example.com/a");
        assertEquals("https://example.com/a", webPage(next()));
        // browser:// leaves the app for the system browser.
        router.openWeex("browser://example.com/b");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/b", browser.getDataString());
        // app:// names a screen of the app.
        router.openWeex("app://users/new");
        assertEquals(ThirdAuthActivity.class.getName(), next().getComponent().getClassName());
        // A script page needs the script engine: without one nothing opens.
        router.openWeex("js://index.js");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageLinksThatTheAppHandlesAreKeptFromTheWebView() {
        // The links of a page open in the web screen.
        router.openWebView("https://example.com/news", true);
        Robolectric.buildActivity(WebActivity.class, next()).setup();
        assertTrue(router.shouldOverrideUrlLoading("app://home"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(router.shouldOverrideUrlLoading("app://users/bind_mobile"));
        Intent bind = next();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue((bind.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(router.shouldOverrideUrlLoading("tel:10086"));
        assertEquals("tel:10086", next().getDataString());
        // The customer service page needs a signed-in user; other pages load in the web view.
        assertTrue(router.shouldOverrideUrlLoading("https://example.com/customer_messages/index"));
        assertFalse(router.shouldOverrideUrlLoading("https://example.com/news"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Tapping a download's notification hands the installer the saved file through the app's file provider. */
    @Test
    public void aDownloadsNotificationOpensTheFileThroughTheAppsProvider() {
        String url = RuntimeData.getInstance().getCurrentServerUrl() + "/images/banner_1.png";
        // As the web view's download listener does.
        router.down(url, "update.apk", "", true);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = Waits.until(() -> shadowOf(manager).getAllNotifications().isEmpty() ? null
                : shadowOf(manager).getAllNotifications().get(0));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Uri file = tap.getData();
        assertEquals(file.toString(), "content", file.getScheme());
        assertTrue((tap.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider names the saved file and gives its size, as the installer reads them.
        File saved = new File(FileUtil.getDownloadDir(), "update.apk");
        Waits.until(() -> saved.length() > 0);
        try (Cursor found = app.getContentResolver().query(file, null, null, null, null)) {
            assertTrue(found.moveToFirst());
            assertEquals("update.apk", found.getString(found.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String webPage(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebForm) intent.getSerializableExtra("param")).getUrl();
    }
}

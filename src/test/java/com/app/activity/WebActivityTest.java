package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.AppTestRunner;

import com.app.baseproduct.R;
import com.app.controller.BaseControllerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WebActivityTest {

    @Test
    public void routerOpensALocalPageInEachWebScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<html><body>local page</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String url = Uri.fromFile(page).toString();
        // As a notice's link does: the router starts WebActivity with the page in its WebForm.
        BaseControllerFactory.getController().openWebView(url, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, loadedUrl(Robolectric.buildActivity(WebActivity.class, intent).setup().get()));
        // The other versions of the web screen take the same intent.
        assertEquals(url, loadedUrl(Robolectric.buildActivity(WebActivityOriginal.class, intent).setup().get()));
        assertEquals(url, loadedUrl(Robolectric.buildActivity(WebOldActivity.class, intent).setup().get()));
    }

    @Test
    public void theCloseButtonLeavesClosingToAPageThatAsksForIt() {
        WebActivity web = open("https://example.com/game?open_mobile_event=1");
        web.findViewById(R.id.view_top_right).performClick();
        assertEquals("javascript:appCloseWebView()", loadedUrl(web));
        assertFalse(web.isFinishing());

        WebActivity plain = open("https://example.com/news");
        plain.findViewById(R.id.view_top_right).performClick();
        assertTrue(plain.isFinishing());
    }

    /** A page opened by the router and finished loading. */
    private static WebActivity open(String url) {
        BaseControllerFactory.getController().openWebView(url, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        android.webkit.WebView view = innerView(web);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return web;
    }

    /** The page that the android WebView inside the X5 stand-in was told to load. */
    private static String loadedUrl(Activity activity) {
        return shadowOf(innerView(activity)).getLastLoadedUrl();
    }

    private static android.webkit.WebView innerView(Activity activity) {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.cwebview_main);
        return (android.webkit.WebView) x5.getChildAt(0);
    }
}

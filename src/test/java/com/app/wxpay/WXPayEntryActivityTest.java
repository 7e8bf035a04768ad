/*
 * Drives WeChat payment from a web page. openPage writes a small HTML file to the cache directory
 * and opens WebActivity on it, with a WebForm under the "param" extra. tap() hands a URL to the
 * WebView's client as if a link on the page were followed, and the payment code then talks to the
 * server named by the app.server system property. One test sees an unknown order end in the
 * failure toast and then a real order start WXPayEntryActivity. Setting up that screen finishes it
 * and closes the progress dialog. The other test sees a server error end with the toast and no
 * screen started.
 */
package com.app.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.activity.WebActivity;
import com.app.model.form.WebForm;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void aWeChatPayLinkEndsUnpaidThroughThePayResultScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.signIn();
        WebActivity page = openPage(app);
        // Base URL of the server the payment links point to.
        String server = System.getProperty("app.server");

        // A link to an order the server does not have: the payment fails with its tip.
        tap(page, server + "/api/payments/missing?payment_type=weixin&order_id=30");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(com.example.wxpay.R.string.wxpay_fail), ShadowToast.getTextOfLatestToast());

        // A real order goes to WeChat, which answers through the pay result screen.
        ShadowToast.reset();
        tap(page, server + "/api/payments/weixin?payment_type=weixin&order_id=31");
        Dialog progress = Waits.until(ShadowDialog::getLatestDialog);
        // The intent the app started for WeChat's answer names the pay result screen; building
        // that screen with it delivers the answer.
        Intent answer = Waits.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(progress.isShowing());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // The result screen finishes as soon as it is set up, and by then the progress dialog is
        // closed.
        assertTrue(entry.isFinishing());
        assertFalse(progress.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aWeChatOrderTheServerRefusesEndsWithTheFailureTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.signIn();
        WebActivity page = openPage(app);

        // The server answers the order with an error: the spinner closes with the failure tip.
        tap(page, System.getProperty("app.server") + "/api/payments/weixin?payment_type=weixin");
        Dialog progress = Waits.until(ShadowDialog::getLatestDialog);
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(com.example.wxpay.R.string.wxpay_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // No screen is started when the order is refused.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A pay page in the web screen, with the form the router gives it. */
    public static WebActivity openPage(Application app) throws Exception {
        File file = new File(app.getCacheDir(), "pay.html");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The page content is written as UTF-8 bytes; only the file's URI matters to
            // WebActivity.
            out.write("<html><body>pay</body></html>".getBytes("UTF-8"));
        }
        WebForm form = new WebForm();
        form.setUrl(Uri.fromFile(file).toString());
        // The form goes under the "param" extra.
        Intent open = new Intent(app, WebActivity.class).putExtra("param", form);
        return Robolectric.buildActivity(WebActivity.class, open).setup().get();
    }

    /** The user follows a link of the page. */
    public static void tap(WebActivity page, String url) {
        // The page's X5 WebView holds a platform WebView as its first child. Its client's
        // shouldOverrideUrlLoading is called directly, so no navigation happens.
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(com.app.baseproduct.R.id.cwebview_main);
        android.webkit.WebView view = (android.webkit.WebView) x5.getChildAt(0);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }
}

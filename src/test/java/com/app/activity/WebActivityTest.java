package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import app.AppTestRunner;
import app.Session;

import com.app.baseproduct.R;
import com.app.controller.BaseControllerFactory;
import com.app.controller.ControllerFactory;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.wxpay.WXPayEntryActivity;
import com.app.yueai.Screens;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void theSignInScreensUserTermsShowTheServersTermsPage() throws Exception {
        Activity auth = Screens.launch();
        auth.findViewById(com.jieyuanhunlian.main.R.id.tv_user_terms_of_use).performClick();
        String url = loadedUrl(Screens.next(WebActivity.class));
        assertTrue(url, url.startsWith(RuntimeData.getInstance().getCurrentServerUrl()
                + "/m/product_channels/service?"));
        // The web view shadow loads nothing; the page is fetched as the web view would.
        assertTrue(fetch(url).contains("<h1>Terms of service</h1>"));
    }

    @Test
    public void theMemberPagesPayLinksStartPaymentsThatEndUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.signIn();
        Activity main = Screens.launch();
        main.findViewById(com.jieyuanhunlian.main.R.id.view_user_info).performClick();
        main.findViewById(com.jieyuanhunlian.main.R.id.rl_my_member).performClick();
        WebActivity web = Screens.next(WebActivity.class);
        String page = fetch(loadedUrl(web));
        assertTrue(page, page.contains("not a member"));

        // WeChat: the app fetches the order of the link and WeChat answers failed.
        tap(web, link(page, "weixin"));
        Intent answer = Screens.nextIntent();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Alipay fails at once with its tip.
        tap(web, link(page, "alipay_sdk"));
        assertEquals(app.getString(R.string.alipay_fail), ShadowToast.getTextOfLatestToast());
    }

    /** A page that moves on to a blank page leaves the web screen open. */
    @Test
    public void aBlankPageKeepsTheWebScreenOpen() {
        WebActivity web = open("https://example.com/game");
        follow(web, "about:blank");
        assertFalse(web.isFinishing());
    }

    /** Back on a page reached by a link shows the page before it again, in the same screen. */
    @Test
    public void backReturnsToThePreviousPage() {
        // A web screen opened with the form's defaults.
        WebForm form = new WebForm();
        form.setUrl("https://example.com/news");
        ControllerFactory.getAppController().startActivity(WebActivity.class, form, false, -1);
        WebActivity web = loaded(Screens.nextIntent());
        follow(web, "https://example.com/news/2");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("https://example.com/news", innerView(web).getUrl());
        assertFalse(web.isFinishing());
    }

    /** The body of a page of the server, which must answer 200. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The first pay link of the page with the payment type. */
    private static String link(String page, String payType) {
        Matcher m = Pattern.compile("href=\"([^\"]*payment_type=" + payType + "&[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** The user taps a link of the page: the web view asks its client first. */
    private static void tap(Activity activity, String url) {
        android.webkit.WebView view = innerView(activity);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** A page opened by the router and finished loading. */
    private static WebActivity open(String url) {
        BaseControllerFactory.getController().openWebView(url, true);
        return loaded(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The web screen of the intent, its page loaded into the web view's history and finished. */
    private static WebActivity loaded(Intent intent) {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        android.webkit.WebView view = innerView(web);
        String url = loadedUrl(web);
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return web;
    }

    /** The user follows a link of the page: the web view loads it into its history, as the engine does. */
    private static void follow(Activity activity, String url) {
        android.webkit.WebView view = innerView(activity);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, url));
        shadowOf(view).pushEntryToHistory(url);
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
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

/*
 * Follows a WeChat share from the share sheet. LiveController fetches the share details,
 * UmengShareManager builds the sheet, and the sheet is shown over a web screen opened with
 * WXPayEntryActivityTest.openPage. The WeChat entry is clicked twice: once with no WeChat package
 * installed, and once after one is added through the package manager's shadow. The Events
 * subscriber collects EventBus codes to show that the click itself posts none. serverShare then
 * polls the backend's recorded shares until the result of this share's id is stored.
 */
package com.app.umengShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.widget.PopupWindow;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import com.app.activity.WebActivity;
import com.app.controller.RequestDataCallback;
import com.app.form.EventBusModel;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ShareDetailsP;
import com.app.wxpay.WXPayEntryActivityTest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UmengShareManagerTest {

    /** Hears the events a finished share posts. */
    public static class Events {
        /**
         * A copy-on-write list, since events may be posted from a thread other than the test's.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(EventBusModel event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void aShareFromTheSheetIsCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.signIn();
        WebActivity screen = WXPayEntryActivityTest.openPage(app);
        // As the message share dialog does: details from the server, then the share sheet.
        AtomicReference<ShareDetailsP> details = new AtomicReference<>();
        // The callback only stores the details; Waits.until below blocks until they have arrived.
        LiveController.getInstance().getShareDetails(-1, 3, new RequestDataCallback<ShareDetailsP>() {
            @Override
            public void dataCallback(ShareDetailsP p) {
                details.set(p);
            }
        });
        PopupWindow sheet = UmengShareManager.getInstance().showSharePopup(screen, Waits.until(details::get));
        // The sheet is shown anchored to the bottom of the screen's decor view.
        sheet.showAtLocation(screen.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Without WeChat on the device nothing is shared.
        sheet.getContentView().findViewById(R.id.tv_wechat).performClick();
        // With no matching package installed, the click only shows this toast and leaves the sheet
        // open.
        assertEquals("手机未安装此app!", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package with this name makes the next click go on to share.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            sheet.getContentView().findViewById(R.id.tv_wechat).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            // The click creates a progress dialog that is no longer showing and closes the sheet.
            assertEquals(ProgressDialog.class, progress.getClass());
            assertFalse(progress.isShowing());
            assertFalse(sheet.isShowing());
            // No event has reached the subscriber by the time the click returns.
            assertTrue(events.codes.isEmpty());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // The result is reported: WeChat is type 1, cancelled is status 3.
        Map<String, Object> share = Waits.until(() -> serverShare(details.get().getId()));
        assertEquals(Arrays.asList(3, 1), Arrays.asList(share.get("status"), share.get("result_type")));
    }

    /** The share of an id as the backend stand-in holds it once its result came, else null. */
    private static Map<String, Object> serverShare(int id) {
        for (Map<String, Object> share : Backend.shares(Session.MOBILE_1)) {
            // The id is compared through Number, so any numeric type in the map matches;
            // containsKey("status") skips records whose result has not arrived yet.
            if (((Number) share.get("id")).intValue() == id && share.containsKey("status")) {
                return share;
            }
        }
        return null;
    }
}

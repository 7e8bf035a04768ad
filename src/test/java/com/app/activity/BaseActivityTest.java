/*
 * Tests how room notices sent through the dialog controller are shown on the current screen.
 * ImagePreviewActivity is used as that screen. notice builds a WebSocketMsgForm with a room, a
 * text and an expiry of 2, and shownText reads the text of the latest popup after asserting that
 * it is showing. The main looper is driven by hand, so timing is checked in exact steps.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppTestRunner;

import com.app.baseproduct.R;
import com.app.controller.BaseControllerFactory;
import com.app.imagePicker.ui.ImagePreviewActivity;
import com.app.model.WebSocketMsgForm;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void roomNoticesShowOneAtATimeOnTheCurrentScreen() {
        // setup takes the activity to resumed, so it is the current screen that notices are shown
        // on.
        Robolectric.buildActivity(ImagePreviewActivity.class).setup();
        // A notice for another room than the current one (none) is dropped.
        BaseControllerFactory.getDialogController().showRoomNotice(notice(5, "elsewhere"));
        // The notice is for room 5 while no room is current, so it is dropped and no popup is ever
        // created.
        assertNull(shadowOf(app).getLatestPopupWindow());

        BaseControllerFactory.getDialogController().showRoomNotice(notice(0, "first"));
        BaseControllerFactory.getDialogController().showRoomNotice(notice(0, "second"));
        // Runs the posted work, so the first notice is showing and the second is queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", shownText());
        // The second follows once the first has expired (2 s) and a 1.5 s gap has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 2000 ms the first notice has expired and its popup is dismissed; the second waits
        // for the gap.
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());
        // The further 1500 ms is the gap, after which the queued notice is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("second", shownText());
    }

    private static WebSocketMsgForm notice(int roomId, String content) {
        WebSocketMsgForm form = new WebSocketMsgForm();
        form.setRoom_id(roomId);
        form.setContent(content);
        // An expiry of 2 is what the test treats as the 2000 ms the popup stays up.
        form.setExpire_time(2);
        return form;
    }

    private String shownText() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Fails at once if the latest popup is not showing, so a stale dismissed popup is never
        // read.
        return ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString();
    }
}

/*
 * Drives the host's more-options menu on a type 2 room. Closing the room through a confirmation
 * dialog ends on the ending screen. Locking it with a password makes a guest who enters through
 * the router get a password dialog. Popups are read from the application shadow, and dialogs are
 * polled until the expected one shows.
 */
package com.app.liveroomwidget.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.ControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.NormalRoomActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class LiveRoomTopMenuTest {

    @Test
    public void theHostClosesTheRoomFromTheMenu() {
        LiveRooms.startApp(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());

        room.findViewById(R.id.img_more_options).performClick();
        TextView close = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_exit_room);
        // For the host, the exit entry reads as closing the room.
        assertEquals(room.getString(R.string.close_room), close.getText().toString());
        close.performClick();
        Dialog confirm = Waits.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_right) != null ? d : null;
        });
        confirm.findViewById(R.id.btn_right).performClick();
        // The close finishes through posted main-looper steps, so each poll advances the looper by
        // 100 ms.
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return room.isFinishing();
        });
        assertEquals(ThreePeopleEndingActivity.class.getName(), LiveRooms.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHostLocksTheRoomFromTheMenuAndAGuestEntersWithThePassword() {
        LiveRooms.startApp(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        room.findViewById(R.id.img_more_options).performClick();
        TextView lock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_lock_room);
        assertEquals(room.getString(R.string.room_add_lock), lock.getText().toString());
        lock.performClick();
        // Passing null accepts any showing dialog with an input field.
        Dialog ask = shownDialog(null);
        ((EditText) ask.findViewById(R.id.edit_input)).setText("1234");
        ask.findViewById(R.id.btn_right).performClick();
        // isLocked turning true shows the lock reached the presenter before the guest tries to
        // enter.
        Waits.until(room.roomPresenter::isLocked);

        LiveRooms.startApp(LiveRooms.GUEST);
        LiveRoomForm form = new LiveRoomForm();
        form.id = hosted.getId();
        ControllerFactory.getFunctionRouter().gotoLiveRoom(form);
        // The lock dialog is excluded because it may still be the latest one recorded; only a
        // different dialog with an input field counts as the password prompt.
        Dialog password = shownDialog(ask);
        EditText input = password.findViewById(R.id.edit_input);
        assertTrue(input.isShown());
        input.setText("1234");
        password.findViewById(R.id.btn_right).performClick();
        NormalRoomActivity entered = LiveRooms.openRoom(LiveRooms.nextStarted());
        assertEquals(hosted.getId(), entered.roomPresenter.getRoomId());
        assertFalse(entered.roomPresenter.isHost());
    }

    /**
     * Returns the newest showing dialog that has an input field and is not other. Null keeps the
     * wait polling.
     */
    private static Dialog shownDialog(Dialog other) {
        return Waits.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != other && d.isShowing() && d.findViewById(R.id.edit_input) != null ? d : null;
        });
    }
}

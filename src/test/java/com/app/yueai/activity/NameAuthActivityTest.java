/*
 * Tests the real-name check screen, opened through the app controller's goNameAuth. A number the
 * screen refuses brings a toast and leaves the next button on for another try. A number the screen
 * accepts goes to the face check. With no face to see, the face check fails with its toast, the
 * button stays off and the user's id card status stays 0.
 */
package com.app.yueai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.yueai.Screens;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NameAuthActivityTest {

    @Test
    public void aValidIdCardGoesOnToTheFaceCheckAndAnInvalidOneIsRefused() {
        // Granted up front, so the face check does not stop at permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Session.signIn();
        BaseControllerFactory.getAppController().goNameAuth();
        NameAuthActivity auth = Screens.next(NameAuthActivity.class);
        // Off until both the name and the number are entered.
        assertFalse(auth.findViewById(R.id.tv_next_step).isEnabled());
        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("张三");
        EditText number = auth.findViewById(R.id.et_auth_id_number);

        number.setText("12345");
        Chats.tap(auth.findViewById(R.id.tv_next_step));
        // Waits for the refusal toast rather than checking at once, since the toast may appear
        // after the tap returns.
        Waits.until(() -> "Please enter a valid ID card number".equals(Screens.toast()));
        assertTrue(auth.findViewById(R.id.tv_next_step).isEnabled());

        // The server's token goes on to the face check, which sees no face here: the user is told, nobody is verified.
        number.setText("11010519491231002X");
        Chats.tap(auth.findViewById(R.id.tv_next_step));
        Waits.until(() -> auth.getString(R.string.txt_face_recognition_failure).equals(Screens.toast()));
        // After the failed face check the button is off, and the stored user still has id card
        // status 0.
        assertFalse(auth.findViewById(R.id.tv_next_step).isEnabled());
        assertEquals(0, UserControllerImpl.getInstance().getCurrentUser().getId_card_auth_status());
    }
}

/*
 * Tests the login screen. The first test goes from launch through the third-party auth screen, the
 * agreement dialog and phone login to the main screen, then switches between its three tabs. The
 * second test checks that the login button is on only while both fields are filled and goes off
 * again when the phone field is cleared. shownTab finds the tab fragment currently shown.
 */
package com.app.yueai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import app.AppTestRunner;
import app.Session;

import chat.fragment.MsgAndUserFragment;

import com.app.model.RuntimeData;
import com.app.yueai.Screens;
import com.jieyuanhunlian.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import other.my.fragment.MeetingFragment;
import other.my.fragment.UserInfoFragment;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @Test
    public void phoneLoginReachesTheMainScreenAndItsTabs() {
        Activity auth = Screens.launch();
        assertEquals(ThirdAuthActivity.class, auth.getClass());
        auth.findViewById(R.id.ll_login_phone).performClick();
        // The agreement dialog must be accepted before the login screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();

        LoginActivity login = Screens.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(Session.MOBILE_1);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(Session.PASSWORD_1);
        login.findViewById(R.id.tv_login).performClick();

        MainActivity main = Screens.next(MainActivity.class);
        // A session id beginning "1001s" ties the new session to user 1001.
        assertTrue(RuntimeData.getInstance().getSid().startsWith("1001s"));
        // The meeting tab is the one shown when the main screen first opens.
        assertEquals(MeetingFragment.class, shownTab(main));
        main.findViewById(R.id.view_shopping_cart).performClick();
        assertEquals(MsgAndUserFragment.class, shownTab(main));
        main.findViewById(R.id.view_user_info).performClick();
        assertEquals(UserInfoFragment.class, shownTab(main));
    }

    @Test
    public void emptyFieldsKeepLoginOff() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText password = login.findViewById(R.id.et_pwd);
        // Off while either field is empty; the phone number alone is not enough.
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        phone.setText(Session.MOBILE_1);
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        password.setText(Session.PASSWORD_1);
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        // The clear button empties the phone field, which turns the button off again.
        login.findViewById(R.id.img_phone_clean).performClick();
        assertEquals("", phone.getText().toString());
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
    }

    /** The one tab fragment of the main screen that is not hidden (image loaders add fragments of no view). */
    private static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // getId() is 0 for fragments added without a container, which leaves them out. The
            // null assertion fails if two tabs are visible at once.
            if (f.getId() != 0 && !f.isHidden() && f.isAdded()) {
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }
}

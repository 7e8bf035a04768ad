/*
 * Binds a new mobile to the signed-in account from the settings screen's phone row. First it
 * checks the toasts for each missing input, in the order the screen tests them. Then it fills in
 * the mobile, the password and the SMS code that the backend recorded. Last, it signs in with the
 * new mobile to prove that the same account now answers to it.
 */
package other.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import com.app.controller.BaseControllerFactory;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class BindPhoneActivityTest {

    /** Settings' phone row binds a new mobile with an SMS code; the new mobile then signs in. */
    @Test
    public void bindsAMobileWithACode() {
        Session.signIn();
        BaseControllerFactory.getAppController().goSetting();
        // Settings is opened through the router, and its phone row starts the bind screen that
        // next picks up.
        next(SettingActivity.class).findViewById(R.id.layout_phone_number).performClick();
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        EditText phone = (EditText) bind.findViewById(R.id.et_phone);
        EditText pwd = (EditText) bind.findViewById(R.id.et_pwd);
        EditText code = (EditText) bind.findViewById(R.id.et_verification_code);

        // Empty input checks: no mobile for the code, a short password, no code asked for yet.
        bind.findViewById(R.id.tv_get_verification_code).performClick();
        // Asking for a code while the mobile field is empty gives the enter-phone toast.
        assertEquals(bind.getString(R.string.txt_edit_phone), toast());
        // A five-character password is refused with the password hint. A seven-character one
        // passes that check, so the next press fails only because no code was requested.
        pwd.setText("12345");
        bind.findViewById(R.id.tv_bind_phone).performClick();
        assertEquals(bind.getString(R.string.txt_hint_password), toast());
        pwd.setText("secret9");
        bind.findViewById(R.id.tv_bind_phone).performClick();
        assertEquals(bind.getString(R.string.txt_please_get_verification_code), toast());

        String mobile = "13900000088";
        phone.setText(mobile);
        bind.findViewById(R.id.tv_get_verification_code).performClick();
        // The backend records the code it sent to this mobile; the wait ends once that code
        // exists, and its value fills the code field.
        code.setText(Waits.until(() -> Backend.smsCode(mobile)));
        // Binding waits until the get-code view is no longer clickable, after the code request has
        // gone out.
        Waits.until(() -> !((TextView) bind.findViewById(R.id.tv_get_verification_code)).isClickable());
        bind.findViewById(R.id.tv_bind_phone).performClick();
        // The bind screen finishing marks the request as answered.
        Waits.until(bind::isFinishing);

        // 1001 is the id of the account signed in at the start, so the new mobile and password
        // reach that same account.
        assertEquals(1001, Session.signIn(mobile, "secret9").getId());
    }

    /**
     * Checks that the last started intent targets the expected screen, then creates, starts and
     * resumes that screen with it.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the last toast: a plain one, or the message of the app's own toast view. */
    private static String toast() {
        // Idling the main looper first lets toasts posted by handlers actually be shown.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A null latest toast returns null. A toast with plain text returns that text. Otherwise
        // the toast was built from a custom view, and its message view is read.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }
}

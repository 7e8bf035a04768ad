/*
 * Tests sending a car for review from CarHouseAuthActivity, reached through the app controller.
 * The test picks a photo through the popup menu's album entry and answers the pick with a
 * generated PNG. It checks that pressing send without a plate only shows a prompt, types the plate
 * on the screen's own keyboard, and sends. Success is checked three ways: the screen finishes, the
 * local user's car_auth_status is 3, and a fresh user detail from the server also reports 3.
 * photo() writes the image file, and toast() reads the latest toast, whichever kind it is.
 */
package other.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class CarHouseAuthActivityTest {

    /** A car photo from the album and a plate number are sent, and wait for review. */
    @Test
    public void sendsACarForReview() throws IOException {
        Session.signIn();
        BaseControllerFactory.getAppController().goCarAuth();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CarHouseAuthActivity auth = Robolectric.buildActivity(CarHouseAuthActivity.class, intent).setup().get();

        // The first press picks the photo: the menu's album entry, answered by the gallery.
        auth.findViewById(R.id.tv_auth_upload).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_camera_pop_album).performClick();
        // The album entry must start an activity for a result with ACTION_PICK.
        Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a file URI for an 8 by 8 PNG written in the cache directory.
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        // No plate yet: a prompt, nothing sent.
        auth.findViewById(R.id.tv_auth_upload).performClick();
        // The second press finds no plate, so the screen shows the plate hint as a toast and does
        // not finish.
        assertEquals(auth.getString(R.string.txt_hint_plate_number), toast());

        // The plate is typed on the app's keyboard: after the province it shows digits and letters.
        EditText plate = auth.findViewById(R.id.gedt_car_num);
        // A touch-down at (1, 1) on the plate field comes before the test looks up the app's
        // keyboard view.
        plate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        KeyboardView keyboard = auth.findViewById(R.id.keyboard_view);
        // KeyboardView.getOnKeyboardActionListener() is protected, so it is called through
        // reflection to send keys as the keyboard would.
        KeyboardView.OnKeyboardActionListener keys =
                ReflectionHelpers.callInstanceMethod(keyboard, "getOnKeyboardActionListener");
        keys.onKey('京', null);
        // After the province key, the first key of the keyboard must have the code '1', showing
        // the layout has switched to digits and letters.
        assertEquals('1', keyboard.getKeyboard().getKeys().get(0).codes[0]);
        for (char key : "A12345".toCharArray()) {
            keys.onKey(key, null);
        }
        // Six more keys after the province give the seven characters 京A12345.
        assertEquals("京A12345", plate.getText().toString());
        auth.findViewById(R.id.tv_auth_upload).performClick();
        Waits.until(auth::isFinishing);
        // Status 3 must already be on the locally cached user once the screen finishes.
        assertEquals(3, UserControllerImpl.getInstance().getCurrentLocalUser().getCar_auth_status());

        // The callback runs separately from the test body, so the result is passed back through an
        // AtomicReference.
        AtomicReference<UserSimpleP> me = new AtomicReference<>();
        UserControllerImpl.getInstance().getUserDetail(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP user) {
                me.set(user);
            }
        });
        // Waits for the server's answer, so the 3 is also checked on the server's copy of the
        // user, not just the local one.
        assertEquals(3, Waits.until(me::get).getCar_auth_status());
    }

    private static File photo() throws IOException {
        // Always the same cache file, so each run overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.png");
        OutputStream out = new FileOutputStream(file);
        try {
            // An 8 by 8 ARGB bitmap encoded as PNG; the quality value 100 has no effect on PNG
            // encoding.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** The text of the last toast: a plain one, or the message of the app's own toast view. */
    private static String toast() {
        // Runs the main looper's pending work first, so a toast posted from a callback is shown
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // Returns the plain text when there is a text toast; with no toast at all this returns
        // null.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // A toast without plain text is read from its own view's message field.
        return ((TextView) toast.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }
}

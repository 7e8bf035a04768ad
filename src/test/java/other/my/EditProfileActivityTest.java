/*
 * Edits the signed-in user's profile and checks that each change is saved on the server by
 * reopening the screen through the router. open builds each new screen from the intent
 * goEidtProfile started. Every read waits for the screen's load first, so a late load cannot
 * replace a typed or checked value.
 */
package other.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.controller.BaseControllerFactory;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class EditProfileActivityTest {

    @Test
    public void savedNicknameReadsBack() {
        Session.signIn();
        EditProfileActivity edit = open();
        EditText name = (EditText) edit.findViewById(R.id.et_name);
        // 小雨 is the stored nickname. Waiting for it keeps the later load from landing on top of
        // the typed name.
        Waits.until(() -> "小雨".equals(name.getText().toString()));

        name.setText("Rain");
        // The top-right button saves; the screen finishes once the save is answered.
        edit.findViewById(R.id.btn_top_right).performClick();
        Waits.until(edit::isFinishing);

        EditText again = (EditText) open().findViewById(R.id.et_name);
        // A fresh screen starts empty, so the field is read only after the load has filled it.
        Waits.until(() -> again.getText().length() > 0);
        assertEquals("Rain", again.getText().toString());
    }

    /** The introduction is written on the signature screen, whose answer the profile saves. */
    @Test
    public void signatureFromItsScreenIsSaved() {
        Session.signIn();
        EditProfileActivity edit = open();
        TextView introduce = (TextView) edit.findViewById(R.id.tv_my_introduce);
        // The introduction is loaded before it is compared with the signature screen's prefilled
        // text.
        Waits.until(() -> introduce.getText().length() > 0);
        edit.findViewById(R.id.ll_my_introduce).performClick();
        // The introduction row starts the signature screen for a result; that same intent builds
        // it.
        Intent toSignature = shadowOf(edit).getNextStartedActivityForResult().intent;
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, toSignature).setup().get();
        EditText text = (EditText) signature.findViewById(R.id.edt_signature);
        // The signature screen opens holding the current introduction.
        assertEquals(introduce.getText().toString(), text.getText().toString());

        text.setText("Hiking on weekends");
        signature.findViewById(R.id.btn_top_right).performClick();
        // Robolectric does not pass results between the two activities by itself. The result code
        // and intent the signature screen set are handed to the profile by hand.
        shadowOf(edit).receiveResult(toSignature, shadowOf(signature).getResultCode(),
                shadowOf(signature).getResultIntent());
        // Spaces are gone in what the profile shows: "Hiking on weekends" becomes
        // "Hikingonweekends". The saved and reloaded text must match that form.
        assertEquals("Hikingonweekends", introduce.getText().toString());
        edit.findViewById(R.id.btn_top_right).performClick();
        Waits.until(edit::isFinishing);

        TextView again = (TextView) open().findViewById(R.id.tv_my_introduce);
        Waits.until(() -> "Hikingonweekends".equals(again.getText().toString()));
    }

    /** 小雨 (born 1996-04-12) stored no constellation: the screen shows the one of her birthday. */
    @Test
    public void theConstellationOfTheBirthdayIsShownWhenNoneIsStored() {
        Session.signIn();
        TextView constellation = (TextView) open().findViewById(R.id.tv_constellation);
        // With no constellation stored, the birthday of 1996-04-12 must give the text checked
        // here.
        Waits.until(() -> "白羊座".equals(constellation.getText().toString()));
    }

    /** Opens the screen as the profile page does, through the router. */
    private static EditProfileActivity open() {
        BaseControllerFactory.getAppController().goEidtProfile();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the router started another screen.
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
    }
}

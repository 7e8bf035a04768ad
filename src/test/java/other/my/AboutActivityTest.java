/*
 * Signs in, opens settings through the app controller, follows the About row and checks the
 * version text on the page it opens.
 */
package other.my;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.AppTestRunner;
import app.Session;

import com.app.controller.BaseControllerFactory;
import com.app.yueai.Screens;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AboutActivityTest {

    /** Settings' About row opens the page, which shows the app's version name. */
    @Test
    public void aboutShowsTheVersion() {
        Session.signIn();
        // Screens.next reads the settings screen from the started intent, and then the About
        // screen from the click.
        BaseControllerFactory.getAppController().goSetting();
        Screens.next(SettingActivity.class).findViewById(R.id.layout_AboutUs).performClick();
        AboutActivity about = Screens.next(AboutActivity.class);
        // "1.0" is the version name the page must show for the test build.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txt_current_version)).getText().toString());
    }
}

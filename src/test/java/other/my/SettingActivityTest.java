/*
 * Checks two rows of the settings screen. The cache row reports the size of a file written into
 * the cache beforehand. The update row starts a service that answers that this version is the
 * newest. Robolectric does not run started services by itself, so the test finds the update check
 * among the started intents, builds and starts that service by hand, and destroys it afterwards.
 */
package other.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.controller.BaseControllerFactory;
import com.app.yueai.Screens;
import com.wyb.otherpagelib.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    /** The Clear cache row shows the size of the app's cache (here a little over 1 MB). */
    @Test
    public void theClearCacheRowShowsTheCacheSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes 1024 × 1024 zero bytes, exactly 1 MB, before the screen opens, so the size it
        // computes includes the file.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures.bin"))) {
            out.write(new byte[1024 * 1024]);
        }
        Session.signIn();
        BaseControllerFactory.getAppController().goSetting();
        SettingActivity setting = Screens.next(SettingActivity.class);
        String size = ((TextView) setting.findViewById(R.id.txt_cache_size_other)).getText().toString();
        // Accepts "1MB" or a decimal such as "1.05MB" for any other small cache files; on failure
        // the message shows the actual text.
        assertTrue(size, size.matches("1(\\.\\d+)?MB"));
    }

    /** Check for updates asks the app's service, which asks the server: this is the newest version. */
    @Test
    public void checkForUpdatesSaysThisIsTheNewestVersion() throws Exception {
        Session.signIn();
        BaseControllerFactory.getAppController().goSetting();
        SettingActivity setting = Screens.next(SettingActivity.class);
        setting.findViewById(R.id.layout_check_updates).performClick();
        // The update check (type 3) among the services the app started.
        Intent check = Waits.until(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Started intents are taken in order. One without type 3 is consumed and dropped by
            // returning null, and an empty queue also returns null, so the wait ends only on the
            // update check.
            return started == null || started.getIntExtra("type", -1) == 3 ? started : null;
        });
        // The service class is loaded from the name in the intent. startCommand(0, 1) hands it the
        // intent with no flags and start id 1.
        ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(check.getComponent().getClassName()).asSubclass(Service.class), check)
                .create().startCommand(0, 1);
        try {
            Waits.until(() -> "This is the newest version".equals(Screens.toast()));
        } finally {
            service.destroy();
        }
    }
}

/*
 * Checks that neither third-party sign-in button on the launch screen signs the user in. First the
 * device lacks one app, so after the agreement dialog only the screen's install message appears.
 * Then the second app's package is installed through the shadow package manager; its sign-in
 * answers cancelled, so the loading dialog closes, no activity starts, the screen stays open, and
 * the session id read before any click is unchanged.
 */
package com.app.yueai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.AppTestRunner;

import com.app.model.RuntimeData;
import com.app.yueai.Screens;
import com.jieyuanhunlian.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ThirdAuthActivityTest {

    @Test
    public void thirdPartySignInIsCancelledAndTheUserStaysSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        ThirdAuthActivity auth = (ThirdAuthActivity) Screens.launch();
        // Read before any click so the end of the test can prove no sign-in replaced the session.
        String deviceSid = RuntimeData.getInstance().getSid();

        // No WeChat on the device: the screen's own message, and no sign-in starts.
        auth.findViewById(R.id.ll_login_wx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertEquals(auth.getString(R.string.txt_install_wx), Screens.toast());

        // QQ installed: the Umeng stand-in answers cancelled; the loading closes, nothing opens.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package with the shadow package manager is what makes the screen treat
        // the app as installed.
        shadowOf(app.getPackageManager()).installPackage(qq);
        auth.findViewById(R.id.ll_login_qq).performClick();
        // Idling the main looper runs the queued cancel answer, so the loading dialog has been
        // dismissed before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is now the progress dialog, not the agreement dialog, which shows the
        // loading was opened before it closed.
        assertEquals(ProgressDialog.class, loading.getClass());
        assertFalse(loading.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(auth.isFinishing());
        assertEquals(deviceSid, RuntimeData.getInstance().getSid());
    }
}

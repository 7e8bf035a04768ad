/*
 * Checks where SplashActivity leads. On a first start with no stored session it leads to
 * ThirdAuthActivity. When a sign-in was saved and RuntimeData reloads it from storage, it leads to
 * MainActivity. The permissions are granted before the splash is built, so it can go on without
 * asking.
 */
package com.app.yueai.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.model.RuntimeData;
import com.app.yueai.Screens;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.ThirdAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartOpensSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The package's launcher intent makes the splash see an ordinary app start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The next activity starts later, so this polls until the splash has started one.
        Intent next = Waits.until(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(ThirdAuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void secondStartWithTheStoredSidOpensTheMainScreen() {
        String sid = Session.signIn().getSid();
        // A new process: the session is read again from storage, not kept from memory.
        RuntimeData.getInstance().isInit = false;
        RuntimeData.getInstance().initLazy();
        // The reloaded sid must equal the one from sign-in, which shows the session was persisted
        // and is not just left in memory.
        assertEquals(sid, RuntimeData.getInstance().getSid());
        assertEquals(MainActivity.class, Screens.launch().getClass());
    }
}

/*
 * Drives MainPresenter against a recording view instead of MainActivity and checks what reaches
 * the view by reading its list of calls. The first test has user 1002 send one message to 1001. It
 * then switches to 1001 and loads, in turn, the user info, the unread count and the IM account,
 * waiting for each expected note; between these it opens the About page from Settings. The second
 * test replaces the stored sid with one the server rejects, and expects a toast and a return to
 * ThirdAuthActivity instead of user info. The view and presenter are fields, so JUnit gives each
 * test fresh ones.
 */
package com.app.yueai.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.Screens;
import com.app.yueai.activity.ThirdAuthActivity;
import com.app.yueai.iview.IMainView;
import com.wyb.otherpagelib.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

import other.my.AboutActivity;
import other.my.SettingActivity;

@RunWith(AppTestRunner.class)
public class MainPresenterTest {
    private final View view = new View();
    private final MainPresenter presenter = new MainPresenter(view);

    @Test
    public void userInfoUnreadCountAndImAccountReachTheView() {
        // User 1002 writes to 1001 first.
        Session.signIn("13800000002", "pass1002");
        SendMessageP message = new SendMessageP();
        message.setUser_id("1001");
        message.setContent("hello");
        AtomicReference<ReportMessageP> sent = new AtomicReference<>();
        UserControllerImpl.getInstance().sendChatMessage(message,
                new RequestDataCallback<ReportMessageP>() {
                    @Override
                    public void dataCallback(ReportMessageP p) {
                        sent.set(p);
                    }
                });
        // The message must be confirmed before switching users, so the unread count loaded later
        // for 1001 is exactly 1.
        assertTrue(Waits.until(sent::get).isErrorNone());
        Session.signIn();

        presenter.loadUserInfo();
        Waits.until(() -> view.calls.contains("finish"));
        // The user note is the first call recorded, so loadUserInfo shows the user before any
        // other view callback, including a start note.
        assertEquals("user:1001", view.calls.get(0));
        // The About page (Settings, About us) shows the company and service phone it brought.
        BaseControllerFactory.getAppController().goSetting();
        Screens.next(SettingActivity.class).findViewById(R.id.layout_AboutUs).performClick();
        AboutActivity about = Screens.next(AboutActivity.class);
        assertEquals("深圳结缘网络科技有限公司", ((TextView) about.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("400-800-1314", ((TextView) about.findViewById(R.id.txt_phone_number)).getText().toString());
        presenter.loadUnreadCount();
        // One unread message, the one sent by 1002 at the start of the test.
        Waits.until(() -> view.calls.contains("unread:1"));
        presenter.loadImAccount();
        Waits.until(() -> view.calls.contains("im:social_1001"));
    }

    @Test
    public void aLostSessionSendsTheUserBackToSignIn() {
        Session.signIn();
        // Overwriting the sid after sign-in leaves a session the server no longer accepts.
        RuntimeData.getInstance().setSid("1001sgone");
        presenter.loadUserInfo();
        Waits.until(() -> view.calls.contains("finish"));
        // The call list is the failure message, so a failing run shows everything the view was
        // told.
        assertFalse(view.calls.toString(), view.calls.get(0).startsWith("user:"));
        // The toast carries the server's reason as text, not a resource id.
        assertTrue(view.calls.contains("toast:not logged in"));
        Intent next = Screens.nextIntent();
        assertEquals(ThirdAuthActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Records each main-view callback as a note with the value the assertions look for; share
     * details are noted without a value.
     */
    private static class View extends RecordingView implements IMainView {
        @Override
        public void setUnreadCount(int count) {
            note("unread:" + count);
        }

        @Override
        public void loginIm(String hxUsername, String hxPassword) {
            note("im:" + hxUsername);
        }

        @Override
        public void showUserInfo(UserSimpleP user) {
            note("user:" + user.getId());
        }

        @Override
        public void showShareDetails(ShareDetailsP p) {
            note("share");
        }
    }
}

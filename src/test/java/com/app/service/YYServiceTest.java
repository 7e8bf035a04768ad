/*
 * Tests what the app's message service does with events the test backend pushes over its
 * websocket. Each test first starts the app as some user, then calls listen(), which builds the
 * YAService and waits for the backend's socket server to count a connection; only then does it
 * cause an event through Backend, LiveRooms, ChatUtils or ChatExtraStore. The test then polls with
 * Waits.until for the visible result: a dialog, the notice popup, or a notification in the bar.
 * The service controller is the one piece of state the tests share, and stopService destroys it
 * after each test.
 */
package com.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;
import backend.ChatExtraStore;
import backend.SocketServer;

import chat.ChatUtils;
import chat.Chats;
import chat.dialog.BroadImpressionDialog;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.dialog.BecomeAngleDialog;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.views.AppNoticePopWindow;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.service.YAService;
import com.jieyuanhunlian.main.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the server pushes over the websocket, as the app's message service shows it. */
@RunWith(AppTestRunner.class)
public class YYServiceTest {
    /**
     * Set only by listen(). It stays null if a test fails before create() returns, which is why
     * stopService checks it.
     */
    private ServiceController<YAService> service;

    /**
     * Runs after every test, whether it passed or failed. Chats.closeAll() is called even when no
     * service was built.
     */
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        Chats.closeAll();
    }

    /** The signed-in app's message service runs and its websocket is connected. */
    private void listen() {
        // create() runs only onCreate; no start command is delivered, so the service gets no
        // intent extras here.
        service = Robolectric.buildService(YAService.class).create();
        // Without this wait, an event caused right after listen() could be pushed before the
        // service's socket has connected.
        Waits.until(() -> SocketServer.connectedCount() > 0);
    }

    /** The notice popup the app shows at the top of the current screen. */
    private static PopupWindow notice() {
        // Returns the most recently shown popup of the application, whatever its type.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null unless the popup is an AppNoticePopWindow that is still showing, so
        // Waits.until keeps polling until the right popup is up.
        return p instanceof AppNoticePopWindow && p.isShowing() ? p : null;
    }

    @Test
    public void aGiftThatMakesAGuardShowsTheGuardDialogAndReplacesOwnInfo() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // The app is signed in as MOBILE_1 before the service starts, so the service listens for
        // that account.
        listen();
        // 阿杰 (1002), on another phone, gives 小雨 a rose: he is her first giver.
        LiveRooms.actAs(LiveRooms.GUEST);
        Backend.setOrmosia(LiveRooms.GUEST, 1);
        // LiveRooms.call runs giveGift with a callback and returns its answer; isErrorNone()
        // asserts the server accepted the gift before the test looks for its effects.
        assertTrue(LiveRooms.<GivingGiftP>call(cb -> UserControllerImpl.getInstance()
                .giveGift(new GivingGiftP(1, 1, 0, "1001", 0), cb)).isErrorNone());

        // Polls until the latest dialog is a BecomeAngleDialog; any other latest dialog counts as
        // not yet shown.
        Dialog guard = Waits.until(() -> ShadowDialog.getLatestDialog() instanceof BecomeAngleDialog
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("阿杰 is now 小雨's guard", ((TextView) guard.findViewById(R.id.tv_details)).getText().toString());
        // Polls until the current local user is account 1001, the gift's receiver, and then checks
        // the gift count stored on it.
        UserSimpleP own = Waits.until(() -> {
            UserSimpleP user = UserControllerImpl.getInstance().getCurrentLocalUser();
            return user.getId() == 1001 ? user : null;
        });
        // One gift was given, so gift_num is expected to be 1.
        assertEquals(1, own.getGift_num());
    }

    @Test
    public void aGreetingPopsUpANotice() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        listen();
        // Later calls go out as the guest, while the running app stays signed in as MOBILE_1,
        // which receives the greeting.
        LiveRooms.actAs(LiveRooms.GUEST);
        ChatUtils.sayHi(null, 1001);

        PopupWindow notice = Waits.until(YYServiceTest::notice);
        // The notice's title is the sender's nickname, not the greeting text.
        assertEquals("阿杰", ((TextView) notice.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("阿杰 said hello to you",
                ((TextView) notice.getContentView().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aBigGiftInARoomIsAnnouncedInTheRoom() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        // The guest's ormosia is set before the guest's app starts and sends the gift.
        Backend.setOrmosia(LiveRooms.GUEST, 520);
        LiveRooms.startApp(LiveRooms.GUEST);
        listen();
        BaseRoomActivity room = LiveRooms.enter(hosted.getId());
        // Polls until the room presenter has loaded its normal gift info; sendGift is called only
        // after that.
        Waits.until(room.roomPresenter::getNormalGiftInfo);
        // Once its gifts have loaded, as the room's gift panel sends a diamond ring to the host.
        room.roomPresenter.sendGift(3, 1, "1001");

        PopupWindow notice = Waits.until(YYServiceTest::notice);
        String text = ((TextView) notice.getContentView().findViewById(R.id.tv_content)).getText().toString();
        // Only the start of the text is checked; the assertion message is the full text, so a
        // failure shows what was announced.
        assertTrue(text, text.startsWith("阿杰 gave 小雨 钻戒"));
    }

    @Test
    public void leavingAMatchmakersRoomAsksToRateThem() {
        LiveRooms.actAs(LiveRooms.OTHER);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        // The main screen is kept so its lifecycle can be driven again once the room has closed.
        MainActivity main = LiveRooms.startApp(LiveRooms.GUEST);
        listen();
        BaseRoomActivity room = LiveRooms.enter(hosted.getId());
        // As confirming the room's exit dialog does; the main screen comes back when the room is gone.
        room.roomPresenter.exitRoom();
        Waits.until(room::isFinishing);
        // Reads the ActivityController that Robolectric keeps in the main activity's shadow under
        // the field "controller", so the test can move that activity through pause and resume.
        ActivityController<?> screen = ReflectionHelpers.getField(Shadow.extract(main), "controller");
        // The rating dialog is looked for only after the main screen has been paused and resumed,
        // the way it comes back when the room is gone.
        screen.pause().resume();

        Dialog rating = Waits.until(() -> ShadowDialog.getLatestDialog() instanceof BroadImpressionDialog
                ? ShadowDialog.getLatestDialog() : null);
        // The room was created while acting as LiveRooms.OTHER, and the dialog is expected to name
        // 晓琳.
        assertEquals("晓琳", ((TextView) rating.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void aNewSystemNoticeIsPostedInTheNotificationBar() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        listen();
        // Adds a notice for MOBILE_1 in the backend store; the test makes no other call, so the
        // notification can only come from the running service.
        ChatExtraStore.addNotice(Session.MOBILE_1, "Your photo passed the review");

        // Waits until exactly one notification is in the bar.
        Notification shown = Waits.until(YYServiceTest::shownNotification);
        assertEquals("System notices", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your photo passed the review", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    /** A push that the app takes back by its id leaves the notification bar. */
    @Test
    public void aPushRemovedByItsIdLeavesTheNotificationBar() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        listen();
        ChatExtraStore.addNotice(Session.MOBILE_1, "Your photo passed the review");
        Notification shown = Waits.until(YYServiceTest::shownNotification);

        // The notification's tap intent carries a NotificationForm under the "param" extra, and
        // its id is the one used to take the push back.
        NotificationForm push = (NotificationForm) shadowOf(shown.contentIntent).getSavedIntent().getSerializableExtra("param");
        YYServiceMain.instance().removeOneNotification(push.getId());
        // Checked right away, without waiting, so the notification must be gone as soon as
        // removeOneNotification returns.
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    private static NotificationManager notificationManager() {
        // The application's NotificationManager, whose shadow lists what has been posted.
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /** The one notification in the bar, if there is one. */
    private static Notification shownNotification() {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        // Returns null for no notifications or for more than one, so callers keep waiting until
        // the bar holds exactly one.
        return all.size() == 1 ? all.get(0) : null;
    }
}

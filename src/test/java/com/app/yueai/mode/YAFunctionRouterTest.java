/*
 * Verifies that each IFunctionRouter method starts the expected activity with the expected "param"
 * extra. User 1002 first creates a live room, so gotoLiveRoom gets a real room id. The default
 * session user is then signed in, and the router comes from BaseControllerFactory. The helper
 * opens reads the next started intent from Screens.nextIntent and asserts its target class, and
 * param reads its serializable extra. Each route is therefore called and checked immediately, one
 * after another. The last route is started for a result from the main screen and is read from that
 * activity's shadow instead.
 */
package com.app.yueai.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.activity.ChatActivity;
import chat.activity.LikeActivity;
import chat.activity.MessageActivity;
import chat.activity.VideoChatActivity;
import chat.activity.VideoHomeActivity;
import chat.activity.VideoPlayerActivity;

import com.app.controller.BaseControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.controller.RequestDataCallback;
import com.app.form.ChatForm;
import com.app.form.CommonForm;
import com.app.form.LiveRoomForm;
import com.app.form.SimpleForm;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.CpCardActivity;
import com.app.liveroomwidget.GuardRankingActivity;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.PhoneChatP;
import com.app.yueai.Screens;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.NameAuthActivity;
import com.app.yueai.activity.UploadHeadActivity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import other.meeting.heartUserList.HeartUserListActivity;
import other.meeting.nearby.NearbyUserActivity;
import other.meeting.rank.activity.RedFlowerListActivity;
import other.meeting.search.activity.SearchActivity;
import other.my.AutoShopActivity;
import other.my.CarHouseAuthActivity;
import other.my.DetailsActivity;
import other.my.EditProfileActivity;
import other.my.MyAuthActivity;
import other.my.SettingActivity;
import other.my.UserGiftActivity;
import other.my.UserGuardActivity;

@RunWith(AppTestRunner.class)
public class YAFunctionRouterTest {

    @Test
    public void eachRouteOpensItsScreen() {
        // User 1002 opens a live room, then user 1001 starts the app and reaches the main screen.
        Session.signIn("13800000002", "pass1002");
        Activity main = Screens.launch();
        assertEquals(MainActivity.class, main.getClass());
        LiveRoomForm open = new LiveRoomForm();
        open.live_type = 1;
        AtomicReference<LiveRoomInfoP> room = new AtomicReference<>();
        LiveController.getInstance2().createRoom(open, new RequestDataCallback<LiveRoomInfoP>() {
            @Override
            public void dataCallback(LiveRoomInfoP info) {
                room.set(info);
            }
        });
        // Waits.until returns the room info once the createRoom callback has stored it.
        int roomId = Waits.until(room::get).getId();
        // Switches back to the default session user, so every route below runs as that user rather
        // than as the room owner.
        Session.signIn();
        IFunctionRouter router = BaseControllerFactory.getFunctionRouter();

        LiveRoomForm enter = new LiveRoomForm();
        enter.id = roomId;
        router.gotoLiveRoom(enter);
        Intent intent = opens(NormalRoomActivity.class);
        // The room id reaches the live-room screen wrapped in a RoomInfoFrom carried as the extra.
        assertEquals(roomId, ((RoomInfoFrom) param(intent)).getRoomInfo().getId());

        AtomicBoolean chatOpened = new AtomicBoolean();
        router.gotoChat("阿杰", "", "1002", "em1002", new HttpListenerForChat() {
            @Override
            public void onSuccess() {
                chatOpened.set(true);
            }
        });
        ChatForm chat = (ChatForm) param(opens(ChatActivity.class));
        assertEquals("1002", chat.getUser_id());
        assertEquals("em1002", chat.getEmchat_id());
        // No wait is needed here: the chat listener's onSuccess has already run by the time the
        // chat intent has been checked.
        assertTrue(chatOpened.get());

        router.gotoSearch();
        opens(SearchActivity.class);
        router.gotoRank();
        opens(RedFlowerListActivity.class);
        router.gotoNearby();
        opens(NearbyUserActivity.class);
        router.gotoOtherDetails(1002, 3);
        SimpleForm details = (SimpleForm) param(opens(DetailsActivity.class));
        assertEquals(1002, details.getId());
        assertEquals(3, details.getFrom());

        router.goMyAuth();
        opens(MyAuthActivity.class);
        router.goNameAuth();
        opens(NameAuthActivity.class);
        router.goCarAuth();
        // Car and house verification open the same screen and differ only by click_from, 2 for car
        // and 1 for house.
        assertEquals(2, ((CommonForm) param(opens(CarHouseAuthActivity.class))).getClick_from());
        router.goHouseAuth();
        assertEquals(1, ((CommonForm) param(opens(CarHouseAuthActivity.class))).getClick_from());
        router.goEidtProfile();
        opens(EditProfileActivity.class);
        router.goUserGift();
        opens(UserGiftActivity.class);
        router.goSetting();
        opens(SettingActivity.class);
        router.gotoShopCar();
        // The shop and "my" shop open the same screen, told apart by click_from 0 and 1.
        assertEquals(0, ((CommonForm) param(opens(AutoShopActivity.class))).getClick_from());
        router.gotoMyShopCar();
        assertEquals(1, ((CommonForm) param(opens(AutoShopActivity.class))).getClick_from());
        router.gotoUploadHead();
        assertEquals(1, ((CommonForm) param(opens(UploadHeadActivity.class))).getClick_from());

        router.goToUserGuard();
        opens(UserGuardActivity.class);
        router.goToGuardRanking(1002);
        assertEquals(1002, ((SimpleForm) param(opens(GuardRankingActivity.class))).getUser_id());
        router.gotoHeartUserList(1002);
        assertEquals(1002, ((SimpleForm) param(opens(HeartUserListActivity.class))).getUser_id());

        PhoneChatP call = new PhoneChatP();
        call.setUser_id("1002");
        router.goVideoChat(call);
        assertEquals("1002", ((PhoneChatP) param(opens(VideoChatActivity.class))).getUser_id());
        router.goVideoHome(1002);
        assertEquals(1002, ((SimpleForm) param(opens(VideoHomeActivity.class))).getId());
        router.goToVideoPlayer("http://127.0.0.1/v.mp4");
        assertEquals("http://127.0.0.1/v.mp4",
                ((SimpleForm) param(opens(VideoPlayerActivity.class))).getUrl());
        router.goToCpCardPage();
        opens(CpCardActivity.class);
        router.goToLikePage(2);
        assertEquals(2, ((SimpleForm) param(opens(LikeActivity.class))).getFrom());

        router.roomToMessagePage();
        // This route starts its screen for a result from the main activity, so it is read from
        // that activity's shadow together with its request code, not through opens.
        IntentForResult messages = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MessageActivity.class.getName(), messages.intent.getComponent().getClassName());
        assertEquals(10086, messages.requestCode);
    }

    /**
     * Compares the next started intent's target class with the expected screen and returns the
     * intent so the caller can check its extra.
     */
    private static Intent opens(Class<? extends Activity> screen) {
        Intent intent = Screens.nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns null when the route put no "param" extra, in which case the caller's cast succeeds
     * but the following getter throws.
     */
    private static Serializable param(Intent intent) {
        return intent.getSerializableExtra("param");
    }
}

/*
 * Exercises the one-to-one chat screen against the test backend: sending text, gifts and voice
 * notes, paging older history, the black list, the emoji panel, and a blind-date invitation that
 * seats two users in a matchmaker's room. Each test signs a seed user in through Chats.startApp,
 * opens the chat, and waits through loaded for the first page before acting. The @After method
 * closes every screen, so listeners do not leak into the next test. Message counts are compared
 * before and after, since the local conversation may already hold messages.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import chat.Chats;

import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.ChatForm;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.MatchNoGoRoomP;

import demo.tuboshu.com.chatlib.R;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ChatActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void aSentTextShowsInTheListAndTheConversation() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // Taken before the screen opens, so the later check holds whatever the conversation
        // already held.
        int before = Chats.conversationSize("1002");
        ChatActivity chat = Chats.openChat("1002", "阿杰").get();
        RecyclerView list = loaded(chat);

        ((EditText) chat.findViewById(R.id.et_input)).setText("你好，周末一起爬山吗");
        Chats.tap(chat.findViewById(R.id.tv_send));

        // shown lays the list out on each poll, since the new row exists only after layout.
        Waits.until(() -> shown(list, "你好，周末一起爬山吗"));
        assertEquals(before + 1, Chats.conversationSize("1002"));
        // A successful send leaves the input empty.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void giftsArePaidForAndVoiceNotesUploaded() throws Exception {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        int before = Chats.conversationSize("1002");
        ChatActivity chat = Chats.openChat("1002", "阿杰").get();
        RecyclerView list = loaded(chat);

        // Without red beans the server refuses the gift and the recharge prompt shows.
        chat.onSendGift(2, 1, false);
        Waits.until(() -> "not enough ormosia".equals(Chats.toast()));
        // The latest dialog is the recharge prompt; its showing proves the refusal was handled
        // beyond the toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, Chats.conversationSize("1002"));
        // Still only the refresh row and the profile card, so no gift row was added.
        assertEquals(2, list.getAdapter().getItemCount());

        // Through the gift panel: the heart (10 red beans), then send.
        Backend.setOrmosia(Session.MOBILE_1, 10);
        Chats.tap(chat.findViewById(R.id.iv_gift));
        // Takes the latest popup only once it is showing, and keeps polling otherwise.
        PopupWindow panel = Waits.until(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        });
        // The panel is laid out first so that the view pager creates its first page, then that
        // page so that its gift cells exist.
        Chats.layOut(panel.getContentView());
        RecyclerView gifts = (RecyclerView) ((ViewPager) panel.getContentView().findViewById(R.id.view_pager)).getChildAt(0);
        Chats.layOut(gifts);
        // Child 1 of the first page is the heart.
        gifts.getChildAt(1).performClick();
        panel.getContentView().findViewById(R.id.btn_send).performClick();
        // The local conversation grows by one once the gift message is sent, and the list then
        // holds three rows.
        Waits.until(() -> Chats.conversationSize("1002") == before + 1);
        assertEquals(3, list.getAdapter().getItemCount());

        // A small temporary file gives the voice note a real path with content.
        File voice = File.createTempFile("voice", ".mp3");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[64]);
        }
        // Called directly, as the recorder would on finishing; the upload and send bring the
        // conversation to two more than before and the list to four rows.
        chat.onRecordFinished(voice.getPath());
        Waits.until(() -> Chats.conversationSize("1002") == before + 2);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void olderMessagesArePagedInUntilTheFirst() {
        // Signed in as 1002, so the texts below go from 1002 to 1001.
        Session.signIn("13800000002", "pass1002");
        for (int i = 1; i <= 21; i++) {
            // 21 messages is one more than a page of 20, so exactly one older message is left to
            // page in.
            Chats.send("1001", "m" + i);
        }
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        ChatActivity chat = Chats.openChat("1002", "阿杰").get();
        RecyclerView list = loaded(chat);
        // Refresh row and profile card, then the latest page of 20.
        assertEquals(22, list.getAdapter().getItemCount());

        chat.onRefresh();
        // 22 + 1: the single remaining older message comes in on the first refresh.
        Waits.until(() -> list.getAdapter().getItemCount() == 23);
        chat.onRefresh();
        // The second refresh finds nothing older and shows the no-more toast.
        Waits.until(() -> chat.getString(R.string.txt_no_more).equals(Chats.toast()));
        // Nothing more was asked for (a request would wrap round to the latest page).
        Chats.roundTrip();
        // Still 23 after the round trip, so the second refresh added nothing.
        assertEquals(23, list.getAdapter().getItemCount());
    }

    @Test
    public void blockedUsersCannotChat() {
        Chats.startApp("13800000003", "pass1003");
        // User 1003 tries to open a chat with 1004 through the router, and the block makes the
        // server refuse.
        BaseControllerFactory.getAppFunctionRouter().gotoChat("明轩", "", "1004", "social_1004",
                new HttpListenerForChat() {
                });
        // Captured right after the call, while the router's loading dialog is the latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        Waits.until(() -> !loading.isShowing());
        // After the dialog closes, no screen has been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A chat screen already open (from a list loaded before the block) cannot send either.
        int before = Chats.conversationSize("1004");
        // The form carries the user id, chat id and nickname that the screen reads from its param
        // extra.
        ChatForm form = new ChatForm();
        form.setUser_id("1004");
        form.setEmchat_id("social_1004");
        form.setNickname("明轩");
        ChatActivity chat = Chats.open(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("param", form)).get();
        RecyclerView list = loaded(chat);
        ((EditText) chat.findViewById(R.id.et_input)).setText("hi");
        Chats.tap(chat.findViewById(R.id.tv_send));
        Waits.until(() -> "user is on a black list".equals(Chats.toast()));
        // The refused send leaves only the two initial rows and no new local message.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(shown(list, "hi"));
        assertEquals(before, Chats.conversationSize("1004"));
    }

    @Test
    public void theEmojiPanelShowsTheChatsEmoticonsAndSendsOne() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        int before = Chats.conversationSize("1002");
        ChatActivity chat = Chats.openChat("1002", "阿杰").get();
        RecyclerView list = loaded(chat);

        Chats.tap(chat.findViewById(R.id.iv_emoji));
        PopupWindow panel = Waits.until(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        });
        Chats.layOut(panel.getContentView());
        RecyclerView page = (RecyclerView) ((ViewPager) panel.getContentView().findViewById(R.id.view_pager)).getChildAt(0);
        Chats.layOut(page);
        // The chat's three emoticons (the room games are left out), the page filled up with blanks.
        assertEquals("微笑", ((TextView) page.getChildAt(0).findViewById(R.id.txt_emoji_name)).getText().toString());
        assertEquals("", ((TextView) page.getChildAt(3).findViewById(R.id.txt_emoji_name)).getText().toString());

        page.getChildAt(0).performClick();
        Waits.until(() -> Chats.conversationSize("1002") == before + 1);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aBlindDateTheOtherAcceptsSeatsBothInAMatchmakersRoom() {
        // A matchmaker (1003) hosts a three-people room with its seats free.
        Session.signIn("13800000003", "pass1003");
        // Room type 3, which matches the three-people room screen and the seat check below.
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // User 1002's phone: it hears the invitation.
        AtomicReference<RemoteInvitation> invitation = new AtomicReference<>();
        // A second RTM client in the same process acts as user 1002's device, recording the
        // invitation it receives through Invited.
        RtmClient other = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "standin-agora-app", null);
        other.getRtmCallManager().setEventListener(new Invited(invitation));
        other.login("rtm-1002", "1002", null);
        try {
            ChatActivity chat = Chats.openChat("1002", "阿杰").get();
            loaded(chat);
            // The video button sends 1002 a blind-date invitation over RTM.
            Chats.tap(chat.findViewById(R.id.iv_video));
            RemoteInvitation invited = Waits.until(invitation::get);

            // 1002 accepts: the server seats both and answers the room, which 1002's phone passes back.
            Session.signIn("13800000002", "pass1002");
            // Answering as 1002 through the app's controller, the reply names the room both were
            // seated in, which must be the hosted one.
            MatchNoGoRoomP answer = LiveRooms.call(cb -> UserControllerImpl.getInstance().respondBlindDate(1, "1001", cb));
            assertEquals(hosted.getId(), answer.getRoom_id());
            // Signed back in as 1001, so the rest of the test acts as the inviter.
            Session.signIn(Session.MOBILE_1, Session.PASSWORD_1);
            // The room id travels back as the invitation's response text before the invitation is
            // accepted.
            invited.setResponse(String.valueOf(answer.getRoom_id()));
            other.getRtmCallManager().acceptRemoteInvitation(invited, null);

            Intent room = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(ThreePeopleRoomActivity.class.getName(), room.getComponent().getClassName());
            // Reads the room's seats from the server to confirm both users were seated.
            CheckSeatInfoP seats = LiveRooms.call(cb -> LiveController.getInstance2().checkRoomSeatUsers(hosted.getId(), 3, cb));
            assertEquals(1001, seats.getRoom_seats().get(0).getUser_id());
            assertEquals(1002, seats.getRoom_seats().get(1).getUser_id());
        } finally {
            // Logs the second client out even when an assertion fails, so it stops hearing
            // invitations in later tests.
            other.logout(null);
        }
    }

    /** The invited phone: keeps the invitation it receives. */
    private static final class Invited implements RtmCallEventListener {
        /**
         * Shared with the test, which polls it through Waits.until.
         */
        private final AtomicReference<RemoteInvitation> received;

        Invited(AtomicReference<RemoteInvitation> received) {
            this.received = received;
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation invitation) {
            // Only this callback records anything; the others are left empty.
            received.set(invitation);
        }

        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
        }
    }

    /** The message list, once the first page (with the profile card) has come. */
    private static RecyclerView loaded(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rc_messages);
        // At least two items means the first page has come: the refresh row and the profile card,
        // even when there are no messages.
        Waits.until(() -> list.getAdapter().getItemCount() >= 2);
        return list;
    }

    /** Whether a row of the list shows the text as one's own message. */
    private static boolean shown(RecyclerView list, String text) {
        // Laid out on each call, because new messages add rows that exist only after layout.
        Chats.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without txt_chat_lastmsg2, or with it hidden, are passed over by the null and
            // visibility checks.
            TextView own = list.getChildAt(i).findViewById(R.id.txt_chat_lastmsg2);
            if (own != null && own.getVisibility() == View.VISIBLE && text.contentEquals(own.getText())) {
                return true;
            }
        }
        return false;
    }
}

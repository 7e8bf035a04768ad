package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import chat.Chats;

import com.app.controller.BaseControllerFactory;
import com.app.form.ChatForm;
import com.app.listener.HttpListenerForChat;

import demo.tuboshu.com.chatlib.R;

import java.io.File;
import java.io.FileOutputStream;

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
        int before = Chats.conversationSize("1002");
        ChatActivity chat = Chats.openChat("1002", "阿杰").get();
        RecyclerView list = loaded(chat);

        ((EditText) chat.findViewById(R.id.et_input)).setText("你好，周末一起爬山吗");
        Chats.tap(chat.findViewById(R.id.tv_send));

        Waits.until(() -> shown(list, "你好，周末一起爬山吗"));
        assertEquals(before + 1, Chats.conversationSize("1002"));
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
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, Chats.conversationSize("1002"));
        assertEquals(2, list.getAdapter().getItemCount());

        Backend.setOrmosia(Session.MOBILE_1, 10);
        chat.onSendGift(2, 1, false);
        Waits.until(() -> Chats.conversationSize("1002") == before + 1);
        assertEquals(3, list.getAdapter().getItemCount());

        File voice = File.createTempFile("voice", ".mp3");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[64]);
        }
        chat.onRecordFinished(voice.getPath());
        Waits.until(() -> Chats.conversationSize("1002") == before + 2);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void olderMessagesArePagedInUntilTheFirst() {
        Session.signIn("13800000002", "pass1002");
        for (int i = 1; i <= 21; i++) {
            Chats.send("1001", "m" + i);
        }
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        ChatActivity chat = Chats.openChat("1002", "阿杰").get();
        RecyclerView list = loaded(chat);
        // Refresh row and profile card, then the latest page of 20.
        assertEquals(22, list.getAdapter().getItemCount());

        chat.onRefresh();
        Waits.until(() -> list.getAdapter().getItemCount() == 23);
        chat.onRefresh();
        Waits.until(() -> chat.getString(R.string.txt_no_more).equals(Chats.toast()));
        // Nothing more was asked for (a request would wrap round to the latest page).
        Chats.roundTrip();
        assertEquals(23, list.getAdapter().getItemCount());
    }

    @Test
    public void blockedUsersCannotChat() {
        Chats.startApp("13800000003", "pass1003");
        BaseControllerFactory.getAppFunctionRouter().gotoChat("明轩", "", "1004", "social_1004",
                new HttpListenerForChat() {
                });
        Dialog loading = ShadowDialog.getLatestDialog();
        Waits.until(() -> !loading.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A chat screen already open (from a list loaded before the block) cannot send either.
        int before = Chats.conversationSize("1004");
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
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(shown(list, "hi"));
        assertEquals(before, Chats.conversationSize("1004"));
    }

    /** The message list, once the first page (with the profile card) has come. */
    private static RecyclerView loaded(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rc_messages);
        Waits.until(() -> list.getAdapter().getItemCount() >= 2);
        return list;
    }

    /** Whether a row of the list shows the text as one's own message. */
    private static boolean shown(RecyclerView list, String text) {
        Chats.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView own = list.getChildAt(i).findViewById(R.id.txt_chat_lastmsg2);
            if (own != null && own.getVisibility() == View.VISIBLE && text.contentEquals(own.getText())) {
                return true;
            }
        }
        return false;
    }
}

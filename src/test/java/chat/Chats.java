/*
 * Drives the chat module end to end for the tests. startApp signs a seed user in and waits until
 * the chat client has logged in as that user. openChat goes through the app router, then launches
 * the screen the router started. The controller helpers send real requests and block on their
 * callbacks through Waits.until. Every screen brought up through open goes into a shared static
 * list that closeAll must empty after each test, while tap keeps a per-view-id clock that carries
 * across tests. Chat ids are user ids prefixed with social_.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.Session;
import app.Waits;

import chat.activity.ChatActivity;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.activity.MainActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat module as the program reaches it: main screen first, chats opened through the router. */
public final class Chats {
    /** The screens tests brought up, to be closed after each test. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /** When each view id was last tapped through tap(View). */
    private static final Map<Integer, Long> lastTaps = new HashMap<>();

    private Chats() {
    }

    /** Brings a screen up as the system does when the program starts it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the screen is in the
        // state a user sees.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen;
    }

    /**
     * Closes the screens the test brought up, the latest first, as leaving the app does; left
     * open, they would still hear the chat messages and events of later tests.
     */
    public static void closeAll() {
        // Walks backwards, so screens opened later close before those under them; screens already
        // destroyed, as a test may do through its own controller, are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).close();
            }
        }
        // Cleared every time, so the next test starts with an empty record.
        opened.clear();
    }

    /**
     * Taps a view as a user does, not twice within a second: the app drops a second tap on the
     * same view id within a second (SingleClick), and tests follow each other faster than that.
     */
    public static void tap(View view) {
        // Keyed by view id, so different views sharing an id share one clock, and a view without
        // an id is keyed by View.NO_ID.
        Long last = lastTaps.get(view.getId());
        if (last != null) {
            // Waits until a full second has passed since the last tap on this id: a tap at 5000 ms
            // followed by one at 5300 ms waits until 6000 ms, idling the looper meanwhile.
            Waits.until(() -> Math.abs(System.currentTimeMillis() - last) >= 1000);
        }
        view.performClick();
        // Recorded after the click, so the next gap is counted from when the app saw this tap.
        lastTaps.put(view.getId(), System.currentTimeMillis());
    }

    /** Signs a seed user in and opens the main screen, which logs them in to the chat server. */
    public static ActivityController<MainActivity> startApp(String mobile, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so permission checks the screens make find these already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Signing in returns the user; that user's id, with the social_ prefix, is the chat
        // account the main screen should log in as.
        String emchatId = "social_" + Session.signIn(mobile, password).getId();
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        // Blocks until the chat client reports that account as current, so later chat calls act
        // for this user.
        Waits.until(() -> emchatId.equals(EMClient.getInstance().getCurrentUser()));
        // Drops the start intents queued while the main screen came up, so a later
        // getNextStartedActivity sees only what the test triggers.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Opens the chat with a user as the program does: the router asks the server, then starts it. */
    public static ActivityController<ChatActivity> openChat(String userId, String nickname) {
        // An empty listener is passed; the test relies only on the intent the router starts once
        // the server has answered.
        BaseControllerFactory.getAppFunctionRouter().gotoChat(nickname, "", userId, "social_" + userId,
                new HttpListenerForChat() {
                });
        // Null while the router's request is in flight, then the first activity started since
        // startApp cleared the queue.
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        return open(ChatActivity.class, open);
    }

    /** Messages held in the local conversation with a user (0 when there is none). */
    public static int conversationSize(String userId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("social_" + userId,
                EMConversation.EMConversationType.Chat);
        // A missing conversation counts as 0, so a count can be taken before any message exists.
        return conversation == null ? 0 : conversation.getAllMsgCount();
    }

    /** Sends a text from the signed-in user through the app's controller, as another phone would. */
    public static void send(String userId, String text) {
        SendMessageP message = new SendMessageP();
        message.setUser_id(userId);
        message.setContent_type("text/plain");
        message.setMessage_type("mail");
        message.setContent(text);
        AtomicReference<ReportMessageP> answer = new AtomicReference<>();
        UserControllerImpl.getInstance().sendChatMessage(message, new RequestDataCallback<ReportMessageP>() {
            @Override
            public void dataCallback(ReportMessageP p) {
                answer.set(p);
            }
        });
        // Waits.until keeps polling while the callback has set nothing, then the reply must report
        // no error.
        assertTrue(Waits.until(answer::get).isErrorNone());
    }

    /** Asks a user to be friends as the signed-in user, through the app's controller. */
    public static void befriend(int userId) {
        AtomicReference<FriendP> answer = new AtomicReference<>();
        UserControllerImpl.getInstance().addFriend(userId, new RequestDataCallback<FriendP>() {
            @Override
            public void dataCallback(FriendP p) {
                answer.set(p);
            }
        });
        assertTrue(Waits.until(answer::get).isErrorNone());
    }

    /** The ids of the signed-in user's friends, as the server lists them. */
    public static List<Integer> friendIds() {
        AtomicReference<FriendP> answer = new AtomicReference<>();
        UserControllerImpl.getInstance().getFriends(null, 0, new RequestDataCallback<FriendP>() {
            @Override
            public void dataCallback(FriendP p) {
                answer.set(p);
            }
        });
        List<Integer> ids = new ArrayList<>();
        // Waits.until returns the reply once it arrives; the ids are collected in the order the
        // server lists them.
        for (UserSimpleP user : Waits.until(answer::get).getUsers()) {
            ids.add(user.getId());
        }
        return ids;
    }

    /** Waits for a request to the server and its answer, by which one sent earlier has come back. */
    public static void roundTrip() {
        AtomicReference<OrmosiaAndNumP> answer = new AtomicReference<>();
        // The unread-count request is used only for its arrival; its content is discarded.
        UserControllerImpl.getInstance().getTotalUnreadNum(new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP p) {
                answer.set(p);
            }
        });
        Waits.until(answer::get);
    }

    /** Text of the latest toast; the app's toasts carry it in their view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the text of the first TextView found in the
        // toast's view.
        return toast == null ? null : firstText(toast.getView());
    }

    /**
     * Searches depth-first with children in index order, so the first TextView in layout order
     * wins; returns null when the tree holds none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Lays the list out, as a frame would, so that its rows exist. */
    public static void layOut(View list) {
        // Fixed bounds of 1080 by 4000 pixels; only rows that fit within that height get created,
        // so the checks read just those.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}

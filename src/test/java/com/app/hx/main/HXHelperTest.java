/*
 * Logs the signed-in user into the chat server through HXHelper.login2 and EMClient, then checks
 * that messages are sent and received. loginIm wraps the login in an HXLoginCallBack whose
 * listener records "success" or "not found". imAccount fetches the chat id and password through
 * UserControllerImpl. The receive test registers one listener twice on EMClientController, sends
 * messages to the current user, and counts deliveries across reset and leaveRoom. Both tests sign
 * in before imAccount, because that request is made for the signed-in user.
 */
package com.app.hx.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx.callback.HXLoginCallBack;
import com.app.hx.utils.EaseCommonUtils;
import com.app.model.protocol.LoginRegistP;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HXHelperTest {

    @Test
    public void aSignedInUserSendsAMessageAndReadsItBackFromTheConversation() {
        Session.signIn();
        // An account the chat server does not know makes MainActivity fetch the account again.
        assertEquals("not found", loginIm("", ""));

        LoginRegistP im = imAccount();
        // The emchat_id and im_password from the app server are the chat credentials the login
        // needs.
        assertEquals("success", loginIm(im.getEmchat_id(), im.getIm_password()));
        assertTrue(EMClientController.getInstance().isLoggedIn());

        EMConversation earlier = conversation("social_1003");
        // The conversation does not have to exist before the first message; null counts as zero,
        // and after sending the count must be one higher.
        int before = earlier == null ? 0 : earlier.getAllMsgCount();
        EMMessage message = EaseCommonUtils.createExpressionMessage("social_1003", "微笑", "e1");
        EMClient.getInstance().chatManager().sendMessage(message);
        assertEquals(before + 1, conversation("social_1003").getAllMsgCount());
        // The sender of the message is the chat id the client logged in with.
        assertEquals(im.getEmchat_id(), message.getFrom());
        // The digest of an expression message is its name in square brackets, for example "微笑"
        // becomes "[微笑]".
        assertEquals("[微笑]", EaseCommonUtils.getMessageDigest(message, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void receivedMessagesReachTheRoomListenersOnceUntilTheRoomIsLeft() {
        Session.signIn();
        LoginRegistP im = imAccount();
        assertEquals("success", loginIm(im.getEmchat_id(), im.getIm_password()));
        List<EMMessage> got = new CopyOnWriteArrayList<>();
        EMmsgListener listener = new EMmsgListener() {
            @Override
            public void onNotify(String title, String fromUsername) {
            }

            @Override
            public void onNotifyWithReason(String title, String fromUsername, String reason) {
            }

            @Override
            public void onMessagesReceived(List<EMMessage> messages) {
                got.addAll(messages);
            }

            @Override
            public void onNotifyCleared(String title, String fromUsername) {
            }
        };
        EMClientController controller = EMClientController.getInstance();
        controller.addMessageListener(listener);
        // The listener is added twice on purpose; one delivery per message shows it is kept only
        // once.
        controller.addMessageListener(listener);
        sendToMyself("one");
        assertEquals(1, got.size());
        // A message sent to oneself comes back through the listener with the RECEIVE direction.
        assertEquals(EMMessage.Direct.RECEIVE, got.get(0).direct());

        // Registering again after a lost connection keeps the room's listeners, once each.
        controller.reset();
        sendToMyself("two");
        assertEquals(2, got.size());

        // After leaving the room the listener gets nothing more, so the count stays at 2.
        controller.leaveRoom();
        sendToMyself("three");
        assertEquals(2, got.size());
    }

    private static void sendToMyself(String text) {
        // The recipient is the current chat user, so the same client receives the message it sent.
        EMMessage message = EMMessage.createTxtSendMessage(text, EMClient.getInstance().getCurrentUser());
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private static EMConversation conversation(String id) {
        // Looks up a one-to-one Chat conversation; the result is null when there is none yet.
        return EMClient.getInstance().chatManager().getConversation(id, EMConversation.EMConversationType.Chat);
    }

    /** The chat account of the signed-in user, as MainPresenter.loadImAccount fetches it. */
    private static LoginRegistP imAccount() {
        AtomicReference<LoginRegistP> account = new AtomicReference<>();
        UserControllerImpl.getInstance().getEmchatLogin(new RequestDataCallback<LoginRegistP>() {
            @Override
            public void dataCallback(LoginRegistP p) {
                account.set(p);
            }
        });
        return Waits.until(account::get);
    }

    /** Logs in to the chat server through HXHelper as MainActivity does; the outcome it reports. */
    private static String loginIm(String user, String password) {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String> outcome = new AtomicReference<>();
        HXHelper.getInstance().login2(user, password, new HXLoginCallBack(app,
                new HXLoginCallBack.HXLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        outcome.set("success");
                    }

                    @Override
                    public void onUserNotFound() {
                        outcome.set("not found");
                    }
                }));
        // The wait ends only once one of the two listener methods has set the outcome.
        return Waits.until(outcome::get);
    }
}

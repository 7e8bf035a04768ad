/*
 * Forwards chat SDK message events to a MessageListener on the owning activity's UI thread.
 * Ordinary and command (pass-through) message batches go to onChatMessages and onCmdMessages;
 * change, delivery, read and recall events are received and ignored. Nothing is forwarded once the
 * activity reports finished.
 */
package chat.callback;

import android.app.Activity;

import com.app.utils.BaseUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 文件描述：消息的回调
 */
public class ChatCallBack implements EMMessageListener{
    private Activity activity;
    private MessageListener messageListener;
    public interface MessageListener{
        void onChatMessages(List<EMMessage> messages);

        void onCmdMessages(List<EMMessage> messages);
    }

    /**
     * Both arguments are kept for this object's lifetime, and the activity decides both the thread
     * the callbacks run on and whether they run at all.
     */
    public ChatCallBack(@NotNull Activity activity , @NotNull MessageListener messageListener){
        this.activity = activity;
        this.messageListener = messageListener;
    }

    /**
     * 收到普通消息
     */
    @Override
    public void onMessageReceived(final List<EMMessage> messages) {
        if(BaseUtils.isActivityFinished(activity))  return;
        // The batch is handed over unchanged, so the listener receives the same list instance the
        // SDK delivered.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BaseUtils.isNull(messageListener)) return;
                messageListener.onChatMessages(messages);
            }
        });
    }

    /**
     * 收到透传消息
     */
    @Override
    public void onCmdMessageReceived(final List<EMMessage> messages) {
        if(BaseUtils.isActivityFinished(activity))  return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BaseUtils.isNull(messageListener)) return;
                messageListener.onCmdMessages(messages);
            }
        });
    }

    @Override
    public void onMessageChanged(EMMessage success, Object message) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {

    }


    /**
     * 收到已读回执
     */
    @Override
    public void onMessageRead(List<EMMessage> messages) {

    }


    /**
     * 消息被撤回
     */
    @Override
    public void onMessageRecalled(List<EMMessage> messages) {

    }


}

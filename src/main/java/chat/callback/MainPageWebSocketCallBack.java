/*
 * Broadcast receiver that turns server push intents into on-screen actions while its activity is
 * alive. Every event is skipped while the foreground activity is a live room. An intent carrying a
 * WebSocketMsgForm under "parcel" either opens a rating dialog for matchmaker evaluations or
 * passes video chat messages to ChatController. An intent with no form only handles the live
 * kick-out notice, which goes to CallBackListener.
 */
package chat.callback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import chat.controller.ChatController;
import chat.dialog.BroadImpressionDialog;

import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

/**
 * 文件描述：WebSocket的回调
 */
public class MainPageWebSocketCallBack extends BroadcastReceiver {

    private Activity activity;
    private CallBackListener listener;
    public interface CallBackListener{
        void onLiveKickedOut();
    }
    public MainPageWebSocketCallBack(Activity activity, CallBackListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(BaseUtils.isActivityFinished(activity)) return;
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing here fires while a live room activity is in front, not even the kick-out notice.
        if(currentActivity instanceof BaseRoomActivity) return;
        // 服务端发的json，action和box_type决定具体到哪一种消息
        String action = intent.getAction();
        if (action == null) {
            MLog.log("devtag","Action = null");
            return;
        }
        final WebSocketMsgForm msgForm = intent.getParcelableExtra("parcel");
        if (msgForm != null) {
            if (BaseUtils.isNull(msgForm)) return;
            // The evaluation check reads the action inside the form, while the video chat check
            // below reads the intent's own action; box_type must be exactly 2.
            if(BaseUtils.isEqual("match_maker_evaluation", msgForm.getAction()) && msgForm.getBox_type() == 2){
                // An empty chat_id marks a rating from live room context, so the choice is
                // submitted by user id through LiveController; otherwise it goes by chat id
                // through ChatController. onWait sends 2 and onKnow sends 1.
                final boolean isLiveRoom = BaseUtils.isEmpty(msgForm.getChat_id());
                // 私聊的时候出现评分
                //根据不同的类型显示
                BroadImpressionDialog dialog = new BroadImpressionDialog(RuntimeData.getInstance().getCurrentActivity(), msgForm, new BroadImpressionDialog.ImpressionListener() {
                    @Override
                    public void onWait(WebSocketMsgForm msgForm) {
                        if(isLiveRoom) {
                            LiveController.getInstance().submitImpression(msgForm.getUser_id(), 2);
                        } else {
                            ChatController.getInstance().submitImpression(msgForm.getChat_id(), 2);
                        }
                    }
                    @Override
                    public void onKnow(WebSocketMsgForm msgForm) {
                        if(isLiveRoom) {
                            LiveController.getInstance().submitImpression(msgForm.getUser_id(), 1);
                        } else {
                            ChatController.getInstance().submitImpression(msgForm.getChat_id(), 1);
                        }
                    }
                });
                dialog.show();
            } else if (action.equals("video_chat")){
                ChatController.getInstance().handleVideoChatMsg(msgForm);
            }
        } else {
            if (action.equals("live_kicked_out")) {
                // 被踢出直播间，通知监听者
                if(BaseUtils.isNull(listener)) return;
                listener.onLiveKickedOut();
            }
        }
    }
}

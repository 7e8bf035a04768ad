/*
 * Decodes JSON push payloads and either handles them inside the app or turns them into
 * notifications. Payloads reach message from MsgPush, which this singleton registers with in
 * initService, or from a start command's "offline_notification" extra. A payload with an action is
 * parsed again as a WebSocketMsgForm and dispatched by action name to intents, dialogs or an
 * EventBus post. A payload without one goes to NotificationBarManager, or to a direct broadcast
 * for vendor pushes.
 */
package com.app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.EventBusModel;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.msg.MsgManager;
import com.app.msg.MsgPush;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import org.greenrobot.eventbus.EventBus;

public class YYServiceMain extends ServiceMain {

	private static YYServiceMain instance;
	private NotificationBarManager pmnm = null;

	private YYServiceMain() {}

	private boolean isBack = false;
	private AudioPlayManager audioManager;
	private Context context;
	/**
	 * Creates the single instance on the first call; the private constructor leaves this as the
	 * only way to get one.
	 */
	public static YYServiceMain instance() {
		if (instance == null) {
			instance = new YYServiceMain();
		}
		return instance;
	}

	@Override
	protected void initService(Context context) {
		// regMsg runs here, so pushes can arrive only after initService has run.
		pmnm = new NotificationBarManager(context, 1,
				RuntimeData.getInstance().getAppConfig().notificationIcon);
		audioManager = AudioPlayManager.instance(context);
		regMsg();
		this.context = context;
	}

	@Override
	public void onStartCommand(Intent intent) {
		// The base class handles the "type" route first; the offline payload is then processed
		// like a live push.
		super.onStartCommand(intent);
		if (intent.getExtras() != null){
			if (intent.getExtras().getByteArray("offline_notification")!=null){
				message(intent.getExtras().getByteArray("offline_notification"));
			}
		}
	}

	/**
	 * 消息推送处理
	 * data：个推推送传入的参数
	 */
	@Override
	public void message(byte[] data) {
		// The bytes are decoded with the platform default charset before fastjson parses them.
		String dataStr = new String(data);
		MLog.info("XX", "个推消息:" + dataStr);
		NotifiesItemB notifiesItemB = JSON.parseObject(dataStr, NotifiesItemB.class);
		if(notifiesItemB==null){
			return;
		}
		if (!TextUtils.isEmpty(notifiesItemB.getAction())) {
			Intent intent = new Intent();
			// The same JSON is read again as WebSocketMsgForm, which is cast to Parcelable
			// wherever it goes out as the "parcel" extra.
			WebSocketMsgForm forms = JSON.parseObject(dataStr, WebSocketMsgForm.class);
			if (forms == null) {
				return;
			}
			if (notifiesItemB.getAction().equals("send_gift")) {
				intent.setAction("send_gift");
				intent.putExtra("parcel", (Parcelable) forms);
				BaseControllerFactory.getBaseController().dispatchIntent(intent,null);
			} else if (notifiesItemB.getAction().equals("rand_matching")) {
				intent.setAction("rand_matching");
				intent.putExtra("parcel", (Parcelable) forms);
				BaseControllerFactory.getBaseController().dispatchIntent(intent,null);
			} else if (notifiesItemB.getAction().equals("update_user_info")) {
				// Only a non-null user replaces the local user, and the EventBus post with code 1
				// follows it.
				if(!BaseUtils.isNull(forms.getUser())){
					UserControllerImpl.getInstance().setCurrentLocalUser(forms.getUser());
					EventBusModel model = new EventBusModel();
					model.setCode(1);
					EventBus.getDefault().post(model);
				}
			} else if (notifiesItemB.getAction().equals("sink_notice")) {
				BaseControllerFactory.getDialogController().showNotice(forms,true);
			} else if (notifiesItemB.getAction().equals("video_call_evaluation")) {
				intent.setAction("video_call_evaluation");
				intent.putExtra("parcel", (Parcelable) forms);
				BaseControllerFactory.getBaseController().dispatchIntent(intent,null);
			} else if (forms.getAction().equals("invited_up_for_seat")) {//邀请用户上麦
				int live_type = forms.getLive_type();
				// Invitations with a live_type below 3 are dropped: 2 is ignored, and 3 goes on to
				// the dialog.
				if(live_type < 3){
					return;
				}
				RTMPointMessage point = new RTMPointMessage();
				point.setLive_type(live_type);
				point.setRoom_id(forms.getRoom_id());
				point.setRoom_owner(forms.getRoom_owner());
				point.setRoom_seat_id(forms.getRoom_seat_id());
				point.setCommon_message(forms.getCommon_message());
				// The seat is copied only when it names a user whose id is above zero.
				if(forms.getRoom_seat() != null && forms.getRoom_seat().getUser_id() > 0) {
					point.setRoom_seat(forms.getRoom_seat());
				}
				BaseControllerFactory.getDialogController().showInviteUpDialog(point);
			} else if (notifiesItemB.getAction().equals("room_notice")) {// 房间全员广播公告
				BaseControllerFactory.getDialogController().showRoomNotice(forms);
			} else if (notifiesItemB.getAction().equals("match_maker_evaluation")) {
				intent.setAction("match_maker_evaluation");
				intent.putExtra("parcel", (Parcelable) forms);
				BaseControllerFactory.getBaseController().dispatchIntent(intent,null);
			} else if (notifiesItemB.getAction().equals("video_chat")) {
				intent.setAction("video_chat");
				intent.putExtra("parcel", (Parcelable) forms);
				BaseControllerFactory.getBaseController().dispatchIntent(intent,null);
			} else if (notifiesItemB.getAction().equals("guard_notice")) {
				BaseControllerFactory.getDialogController().showGuardNoticeDialog(forms);
			} else {
				// Any action not matched above is sent as a "live_room" intent.
				intent.setAction("live_room");
				intent.putExtra("parcel", (Parcelable) forms);
				BaseControllerFactory.getBaseController().dispatchIntent(intent,null);
			}
		} else {
			addMessage(notifiesItemB);
		}
	}

	/**
	 * Builds the same NotificationForm that NotificationBarManager builds and broadcasts it at
	 * once under "param", without posting a notification.
	 */
	private void manageNotification(NotifiesItemB notifyFormB){
		Context ctx = BaseControllerFactory.getBaseController().getContext();
		NotificationForm form = new NotificationForm();

		form.setId(notifyFormB.getCreated_at());
		form.setClient_url(notifyFormB.getClient_url());
		form.setPushId(notifyFormB.getId()+"");
		Intent intent = new Intent(ctx.getPackageName() + ".action.notification");
		Bundle bundle = new Bundle();
		bundle.putSerializable("param", form);
		intent.putExtras(bundle);
		// From Android O on, implicit broadcasts do not reach manifest-declared receivers, so the
		// intent names YAReceiver; earlier versions rely on the action alone.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			intent.setComponent(
					new ComponentName(ctx.getPackageName(),
							ctx.getPackageName() + ".YAReceiver"));
			MLog.error("XX","8.0发送广播");
		}else{
			//以下写法是为了动态广播
			intent.setAction(ctx.getPackageName() + ".action.notification");
		}
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		ctx.sendBroadcast(intent);
	}

	/**
	 * 消息推送通知弹窗处理
	 */
	private void addMessage(NotifiesItemB notifiesItemB) {
		// A push_type of "notification" marks a vendor push and skips the notification bar;
		// anything else, including null, is posted by pmnm.
		if (notifiesItemB.getPush_type()!=null&&notifiesItemB.getPush_type().equals("notification")){
		//厂商推送
			MLog.error("XX","个推消息:厂商推送"+notifiesItemB);
			manageNotification(notifiesItemB);
		}else{//个推
			pmnm.addMessage(notifiesItemB, isBack);
		}
	}


	@Override
	public void cid(String clientId, String from) {

	}

	@Override
	protected void aroundChange(Intent intent) {
		// A missing "back" extra counts as false; the value is kept for later notifications and
		// passed to MsgManager.
		isBack = intent.getBooleanExtra("back", false);
		MsgManager.getInstance().setBackground(isBack);
	}

	private void regMsg() {
		MsgPush.getInstance().addListener(this);
	}

	private void unRegMsg() {
		MsgPush.getInstance().removeListener(this);
	}

	/**
	 * 按推送id关闭单条通知
	 * @param pushId
	 */
	public void removeOneNotification(int pushId) {
		// The argument must be the id the notification was posted under, which
		// NotificationBarManager takes from created_at, not from the push id.
		if (pmnm != null) {
			pmnm.removeOneNotification(pushId);
		}
	}

	public void removeAllNotification() {
		if (pmnm != null) {
			// Cancels every notification pmnm still holds and resets its counter.
			pmnm.removeNotification(-1);
		}
	}

	@Override
	protected void onDestroyService() {
		// Unregistering stops MsgPush from calling message after the service is destroyed.
		audioManager.release();
		unRegMsg();
	}
}

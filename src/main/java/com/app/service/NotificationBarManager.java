/*
 * Turns incoming push items into system notifications and keeps track of the ones it has posted. A
 * push enters through addMessage and becomes a NotificationForm keyed by its created_at value. If
 * the push has an icon URL, the bitmap is loaded first, starting from the main looper, and
 * showPushNotify then builds and posts the notification. That key is also the notification id and
 * the key in both SparseArrays, which is what lets the remove methods cancel by it.
 */
package com.app.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.MLog;

/**
 * push通知栏管理
 */
public class NotificationBarManager {
	/**
	 * Shared by createNotificationChannel and getNotification; changing only one of them makes
	 * notifications target a channel that was never created.
	 */
	public static final String channelID = "channel_1";//频道id
	public static final String channelName = "channel_name_1";//频道名称
	private int maxShowCount = 0;	// 最大显示推送消息
	private int notificationIcon = -1;//图标
	private int notificationImg = -1;//商标
	private Context context;
	private Resources resources;
	private NotificationManager notificationManager;
	private SharedPreferences sharedPreferences;
	/**
	 * Both maps are keyed by the notification id and are filled, removed from and cleared
	 * together, so they hold the same keys.
	 */
	private SparseArray<Notification.Builder> pushNotifications = null;
	private SparseArray<NotificationForm> notificationFormHashMap = null;
	private Vibrator vibrator = null;
	long[] vibratorPattern = {100, 300};//振动
	/**
	 * Counts pushes received, not notifications on screen: it rises before the icon has loaded,
	 * and removeOneNotification never takes it below zero.
	 */
	private int notificationCount = 0;
	String id = "my_channel_01";
	String name = "我是渠道名字";

	public NotificationBarManager(Context context, int maxShowCount,
			int notificationIcon) {
		// The application context is stored so the manager does not keep the context passed in
		// alive.
		this.context = context.getApplicationContext();
		pushNotifications = new SparseArray<>();
		notificationFormHashMap = new SparseArray<>();
		resources = context.getResources();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.maxShowCount = maxShowCount;
		this.notificationIcon = notificationIcon;
		notificationImg = ControllerFactory.getAppController().getAppConfig().notificationImg;
		// A failure while looking up the vibrator service leaves the field null instead of failing
		// construction.
		try {
			vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
			vibrator = null;
		}
		sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}
	//接收推送的消息
	public void addMessage(NotifiesItemB notifiesItem, boolean isBackground) {
		onNotication(notifiesItem);
	}

	/**
	 * The key is the push's created_at value, so two pushes with the same created_at share an id
	 * and the second replaces the first on screen and in both maps.
	 */
	private void onNotication(NotifiesItemB notifiesItem) {
		notificationCount++;
		NotificationForm form = new NotificationForm();
		form.setId(notifiesItem.getCreated_at());
		form.setClient_url(notifiesItem.getClient_url());
		form.setPushId(notifiesItem.getId()+"");
		MLog.info("pushlog","过来了一条记录:"+notifiesItem.getId());
		// 下载图标
		showNotify(notifiesItem, form);
	}

	/**
	 * With an icon URL, the bitmap load is started from a Handler on the main looper and
	 * showPushNotify runs from the load callback; without a URL, or if scheduling throws, the
	 * notification is posted at once without a loaded bitmap.
	 */
	public void showNotify(NotifiesItemB notifiesItem, final NotificationForm form) {
		if (!TextUtils.isEmpty(notifiesItem.getIcon_url())) {
			try {
				// 图标路径
				final Handler setTextviewAndValue = new Handler(Looper.getMainLooper()) {

					@Override
					public void handleMessage(Message msg) {
						// The stored icon path is turned into a full URL by RuntimeData before
						// loading.
						String path = notifiesItem.getIcon_url();
						final String url = RuntimeData.getInstance().getURL(path);
						ControllerFactory.getImageController().loadBitmap(url, new RequestDataCallback<Bitmap>() {

							@Override
							public void dataCallback(Bitmap obj) {
								showPushNotify(notifiesItem, obj, form);
							}
						});
					}
				};
				setTextviewAndValue.sendEmptyMessage(0);
			} catch (Exception e) {// 下载异常,直接显示
				if (MLog.enabled) {
					MLog.warn("XX", "下载图标然后显示:" + e.toString());
				}
				showPushNotify(notifiesItem, null, form);
			}
		} else {
			showPushNotify(notifiesItem, null, form);
		}
	}

	/**
	 * 显示推送通知
	 *
	 * @param obj
	 * @param bitmap
	 * @param form
	 */
	private void showPushNotify(NotifiesItemB obj, Bitmap bitmap, NotificationForm form) {
		int id = form.getId();
		Notification.Builder notification = getNotification();
		// The channel is requested on every post; repeating the call with the same channel id does
		// not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = createNotificationChannel();
			notificationManager.createNotificationChannel(channel);
		}
		// The tap broadcast names the package's YAReceiver class explicitly and carries the form
		// under the key "param".
		Intent intent = new Intent(
				context.getPackageName() + ".action.notification");
		intent.setComponent(
				new ComponentName(context.getPackageName(),
						context.getPackageName() + ".YAReceiver"));
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		if (form != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", form);
			intent.putExtras(bundle);
		}
		// Using the form id as the request code keeps a separate PendingIntent per push; with
		// flags 0 an equal intent and code would return the existing PendingIntent with its older
		// extras.
		notification.setContentIntent(PendingIntent.getBroadcast(context, id,
				intent, 0));

		notification.setSmallIcon(notificationIcon);//图标
		notification.setAutoCancel(true);
		notification.setContentTitle(obj.getTitle());
		notification.setContentText(obj.getBody());
		if (bitmap != null) {
			notification.setLargeIcon(bitmap);
		} else {
			// Without a loaded bitmap, the small-icon resource is decoded and reused as the large
			// icon.
			notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),notificationIcon));
		}
		notification.setDefaults(Notification.DEFAULT_SOUND);
		notification.setDefaults(Notification.DEFAULT_VIBRATE);
		notification.setWhen(System.currentTimeMillis());

		pushNotifications.put(id, notification);
		notificationFormHashMap.put(id, form);

		Notification noti = notification.build();
		// These flags replace the ones build produced, adding FLAG_ONGOING_EVENT next to
		// auto-cancel.
		noti.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;
		// Posted under the per-push id, which also keys the pending intent and the two maps, so
		// removeOneNotification cancels this push.
		notificationManager.notify(id, noti);
	}

	/**
	 * 单个notification的关闭
	 */
	public void removeOneNotification(int data) {
		MLog.info("pushlog","删除当前消息:"+data);
		notificationManager.cancel(data);
		pushNotifications.remove(data);
		notificationFormHashMap.remove(data);
		// The counter only drops while positive, so cancelling an unknown id cannot make it
		// negative.
		if (notificationCount > 0) {
			notificationCount--;
		}
	}

	/**
	 * 关闭所有推送消息
	 */
	public void removeNotification(int data) {
		// Cancels every id still held in pushNotifications, clears both maps and resets the
		// counter to zero.
		if (pushNotifications != null) {
			if (data >= 0) {
				for (int i = 0; i < pushNotifications.size(); i++) {
					int key = pushNotifications.keyAt(i);
					notificationManager.cancel(key);
				}
				pushNotifications.clear();
				notificationFormHashMap.clear();
			} else {
				for (int i = 0; i < pushNotifications.size(); i++) {
					int key = pushNotifications.keyAt(i);
					notificationManager.cancel(key);
				}
				pushNotifications.clear();
				notificationFormHashMap.clear();
			}
		}
		notificationCount = 0;
	}

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel() {
        // Once a channel exists, the system keeps the user's settings for it, so changes to
        // importance, lights or vibration made here do not reach a channel created earlier.
        NotificationChannel notificationChannel = new NotificationChannel(NotificationBarManager.channelID,
                NotificationBarManager.channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.canBypassDnd();//可否绕过，请勿打扰模式
        notificationChannel.enableLights(true);//闪光
        notificationChannel.setLightColor(Color.RED);//指定闪光时的灯光颜色
        notificationChannel.canShowBadge();//桌面launcher消息角标
        notificationChannel.enableVibration(true);//是否允许震动
        notificationChannel.getAudioAttributes();//获取系统通知响铃声音配置
        notificationChannel.getGroup();//获取通知组
        notificationChannel.setBypassDnd(true);//设置可绕过请勿打扰
        notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
		notificationChannel.shouldShowLights();
        return notificationChannel;
    }

	public Notification.Builder getNotification() {
		// From O on, the builder is bound to channelID; earlier versions have no channels and use
		// the plain constructor.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context.getApplicationContext(),channelID) : new Notification.Builder(context.getApplicationContext());
	}

	/**
	 * 测试通知
	 */
	private void showtestNotify() {
		// Posts a fixed sample under id 111123, so each call replaces the same entry; on O and
		// later it uses the low-importance channel built from the fields id and name.
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(
					id, name, NotificationManager.IMPORTANCE_LOW);

			notificationManager.createNotificationChannel(mChannel);
			notification = new Notification.Builder(context)
					.setChannelId(id)
					.setContentTitle("5 new messages")
					.setContentText("hahaha")
					.setSmallIcon(notificationIcon)
					.build();
		} else {
			notification = new NotificationCompat.Builder(context)
					.setContentTitle("5 new messages")
					.setContentText("hahaha")
					.setSmallIcon(notificationIcon)
					.setOngoing(true)
					.build();
		}

		notificationManager.notify(111123, notification);
	}
}

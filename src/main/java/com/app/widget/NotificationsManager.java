/*
 * Posts and updates status-bar notifications for file downloads, reusing one builder per task. On
 * its first call for a task, showDownloadNotification builds a notification whose tap opens the
 * saved file for install, and caches the builder in downloadBuilders. updateNotification then
 * rewrites the text and progress and reposts under the task id, so repeated calls move one
 * notification instead of adding more. cancelDownloadNotification drops both the notification and
 * the cached builder. On API 26+ every builder is bound to the one channel that createChannel
 * describes. cancelAll works only on ids held in activeBuilders.
 */
package com.app.widget;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;

import com.app.controller.ControllerFactory;
import com.app.core.R;
import com.app.download.DownloadTask;
import com.app.util.MLog;
import com.app.util.Util;

import java.io.File;
import java.util.HashMap;

/**
 * @description 统一管理Notifications
 */
public class NotificationsManager {

    /**
     * Keyed by task id; an entry lives from the first showDownloadNotification for a task until
     * cancelDownloadNotification.
     */
    private HashMap<Integer, Notification.Builder> downloadBuilders = null;// 文件下载
    /**
     * cancelAll cancels each key in this map; download notifications are kept apart in
     * downloadBuilders.
     */
    private HashMap<Integer, Notification.Builder> activeBuilders = null;// 一般推送
    private NotificationManager notificationManager;
    private Context appContext;
    private int idRange = 0;// 如果不大于0 全部滚动增加
    private int pushType = -1;
    private int notificationIcon = -1;
    public static final String CHANNEL_ID = "channel_1";
    public static final String CHANNEL_NAME = "channel_name_1";

    /* 开始通知的IDs */
    public final int NOTIFICATION_BASE_ID = 10000;
    private int nextId = NOTIFICATION_BASE_ID;// +1开始

    public NotificationsManager(Context context, int idRange, int pushType) {
        // Keeps the application context, so the manager holds no reference to the Activity or
        // Service passed in.
        this.appContext = context.getApplicationContext();
        this.notificationManager = (NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.idRange = idRange;
        this.pushType = pushType;
        // The icon is read once here from the app config.
        notificationIcon = ControllerFactory.getAppController().getAppConfig().notificationImg;
        // If the vibrator can't be fetched, the field stays null and construction still succeeds.
        try {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            vibrator = null;
        }
    }

    /**
     * @return NOTIFICATION_BASE_ID之后的下一个ID，idRange大于0时在该范围内循环
     */
    private int nextNotificationId() {
        if (activeBuilders == null) {
            activeBuilders = new HashMap<Integer, Notification.Builder>();
        }

        // With idRange > 0, ids cycle from NOTIFICATION_BASE_ID + 1 to NOTIFICATION_BASE_ID +
        // idRange. With idRange 3 the calls give 10001, 10002 and 10003, then reset and give 10001
        // again. With idRange 0 or less the counter only grows.
        if (idRange > 0 && nextId >= NOTIFICATION_BASE_ID + idRange) {
            nextId = NOTIFICATION_BASE_ID;
        }
        nextId += 1;
        MLog.d("push", "id" + nextId);
        return nextId;
    }

    /**
     * 取消所有通知
     */
    public void cancelAll() {
        if (activeBuilders != null) {
            // Only ids kept in activeBuilders; download notifications posted under task ids stay
            // up.
            for (int id : activeBuilders.keySet()) {
                this.notificationManager.cancel(id);
            }
            activeBuilders.clear();
        }
    }

    private void initDownloadBuilders() {
        if (downloadBuilders == null) {
            downloadBuilders = new HashMap<Integer, Notification.Builder>();
        }
    }

    /**
     * @category 下载使用专门数组保存
     */
    @SuppressWarnings("deprecation")
    public void showDownloadNotification(DownloadTask task) {
        initDownloadBuilders();
        String ticker;
        // A cached builder means this task is already shown, so the intent isn't rebuilt and only
        // the update below runs.
        Notification.Builder builder = downloadBuilders.get(task.getId());
        if (builder == null) {
            builder = createBuilder();
            // A task icon of -1 falls back to the system download icon.
            if (task.getIconRes() == -1) {
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
            } else {
                builder.setSmallIcon(task.getIconRes());
            }
            // On API 26+ the channel must exist before posting under CHANNEL_ID; creating it again
            // with the same id keeps the existing channel.
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannel(createChannel());
            }
            ticker = this.appContext.getString(R.string.notify_down) + task.getName();
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannel(createChannel());
            }
            // 点击通知安装下载的apk
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Tapping the notification opens the saved file as an APK package. From Android 7 a
            // file URI may not leave the app, so the installer gets a content URI.
            Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(appContext,
                    appContext.getPackageName() + ".fileprovider", new File(task.getSavePath()))
                    : Uri.parse("file://" + task.getSavePath());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The task id as request code gives each task its own PendingIntent, so one task's tap
            // target doesn't replace another's.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, task.getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(ticker);
            builder.setContentText("下载中请稍后");
            builder.setContentIntent(pendingIntent);
            downloadBuilders.put(task.getId(), builder);
        }
        // Runs for both new and cached builders, so even the first call shows the task's current
        // status.
        updateNotification(task, builder);
    }

    @SuppressWarnings("deprecation")
    private void updateNotification(DownloadTask task, Notification.Builder builder) {
        if (builder != null) {
            String ticker;
            // Status 32 sets the failure text and reposts without touching progress; status 16
            // below clears the bar. For any other status the text and bar change only while speed
            // is above zero; otherwise the builder is reposted unchanged.
            if (task.getStatus() == 32) {
                ticker = this.appContext.getString(R.string.notify_down_fail) + task.getName();
                builder.setContentText("下载失败");
                notificationManager.notify(task.getId(), builder.build());
            } else {
                if (task.getStatus() == 16) {
                    ticker = this.appContext.getString(R.string.notify_down_success) + task.getName();
                    builder.setContentText("下载完成");
                    // A max of 0 with indeterminate false removes the progress bar from the
                    // notification.
                    builder.setProgress(0, 0, false);
                } else if (task.getSpeed() > 0) {
                    // 剩余时间
                    int seconds = (int) ((task.getTotalSize() - task.getDownloadedSize()) / task.getSpeed());

                    Util.formatDuration(seconds, appContext.getString(R.string.notify_time_second),
                            appContext.getString(R.string.notify_time_minute));
                    // The text is the remaining seconds as a plain number: total 1000, downloaded
                    // 400 and speed 200 give (1000 - 400) / 200 = 3.
                    builder.setContentText(String.valueOf(seconds));
                    // Multiplying before dividing keeps the percentage from truncating to 0: 400 *
                    // 100 / 1000 = 40.
                    int finish = (int) ((task.getDownloadedSize() * 100) / task.getTotalSize());
                    MLog.e("DownLoad", "finish" + task.getDownloadedSize() + "..total=" + task.getTotalSize());
                    builder.setProgress(100, finish, false);
                    // Integer division makes seconds zero once less than one speed unit remains, so the
                    // bar shows full and done before the completion status arrives.
                    if (seconds == 0) {
                        builder.setProgress(100, 100, false);
                        builder.setContentText("下载完成");
                    }
                }
                // Posting under the same id replaces the shown notification in place.
                notificationManager.notify(task.getId(), builder.build());
            }
        }
    }

    public void cancelDownloadNotification(DownloadTask task) {
        initDownloadBuilders();
        // Removing the builder too means a later showDownloadNotification for this id builds a
        // fresh one with a new intent.
        notificationManager.cancel(task.getId());
        downloadBuilders.remove(Integer.valueOf(task.getId()));
    }

    public Notification.Builder createBuilder() {
        Notification.Builder builder;
        // On API 26+ the builder is tied to CHANNEL_ID, so its notifications show only once that
        // channel has been created.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(appContext.getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext.getApplicationContext());
        }
        return builder;
    }

    /* 震动 */
    private Vibrator vibrator = null;
    long[] vibratePattern = {100, 300};

    @TargetApi(26)
    private NotificationChannel createChannel() {
        NotificationChannel mChannel;

        // Android keeps the behavior settings, such as lights and vibration, of a channel already
        // created under CHANNEL_ID. Changes below therefore reach only devices where the channel
        // doesn't exist yet.
        mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        // 是否可以绕过请勿打扰模式
        mChannel.canBypassDnd();
        // 设置通知出现时的闪灯（如果 android 设备支持的话）
        mChannel.enableLights(true);
        // 设置灯光颜色
        mChannel.setLightColor(Color.RED);
        // 检测是否支持显示角标
        mChannel.canShowBadge();
        // 设置是否应该震动
        mChannel.enableVibration(true);
        // 获取系统通知响铃声音配置
        mChannel.getAudioAttributes();
        // 获取通知渠道组
        mChannel.getGroup();
        // 设置可以绕过，请勿打扰模式
        mChannel.setBypassDnd(true);
        // 设置震动模式
        mChannel.setVibrationPattern(new long[]{100, 100, 200});
        // 是否会闪光
        mChannel.shouldShowLights();
        return mChannel;
    }
}

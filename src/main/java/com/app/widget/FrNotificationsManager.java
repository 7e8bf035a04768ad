/*
 * Builds and posts two kinds of status-bar notifications from a single application context: push
 * messages drawn with a custom RemoteViews layout, and download-progress notifications that open
 * the downloaded package installer when tapped. Push notifications take ids from a counter that
 * starts after baseId and can wrap, and they are cached by id in pushNotifications; download
 * notifications are cached by task id in downloadNotifications, so each later call updates the
 * same Notification object and posts it again. A push notification's avatar is either a configured
 * default image, an image fetched over HTTP by the inner AsyncTask, or the app icon; the
 * notification is posted only after that image step, from fillPushNotification. Both maps are
 * created lazily, and cancelAllNotifications clears only the push cache.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.baseproduct.R;
import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadTask;
import com.app.form.NotifyForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.MLog;
import com.app.util.Util;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class FrNotificationsManager {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Keyed by DownloadTask id; each entry is built once in showDownloadNotification and then
     * refreshed in place by updateDownloadNotification.
     */
    private HashMap<Integer, Notification> downloadNotifications = null;
    /**
     * Keyed by push id from nextNotificationId; once ids wrap, an existing entry under that id is
     * reused instead of being rebuilt.
     */
    private HashMap<Integer, Notification> pushNotifications = null;
    public final int baseId = 10000;
    private NotifyForm notifyForm = null;
    /**
     * Number of push ids in rotation; zero or less turns wrapping off, so ids keep growing.
     */
    private int notifyLimit = 0;
    private int notifyIcon = -1;
    private int defaultImageId = -1;//默认展示图片的id

    /**
     * Last push id handed out; the first call returns baseId + 1.
     */
    private int notificationId = baseId;
    private Vibrator vibrator = null;

    public FrNotificationsManager(Context c, int notifytlimit, int notifyIcon) {
        // The application context is kept rather than the caller's, so this manager does not hold
        // on to an activity.
        context = c.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notifyLimit = notifytlimit;
        this.notifyIcon = notifyIcon;
        defaultImageId = ControllerFactory.getAppController().getAppConfig().notificationImg;
        // A failed lookup leaves vibrator null, and fillPushNotification then falls back to the
        // notification's default vibration.
        try {
            vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            vibrator = null;
        }
    }

    /**
     * Push ids run from baseId + 1 to baseId + notifyLimit. With notifyLimit 3, calls return
     * 10001, 10002 and 10003; on the next call 10003 >= 10003 resets the counter to 10000, and the
     * increment gives 10001 again.
     */
    private int nextNotificationId() {
        // The push map is created here, so nextNotificationId must run before any lookup in
        // pushNotifications.
        if (pushNotifications == null) {
            pushNotifications = new HashMap<Integer, Notification>();
        }
        if (notifyLimit > 0 && notificationId >= (notifyLimit + baseId)) {
            notificationId = baseId;
        }
        ++notificationId;
        MLog.d("push", "id" + notificationId);
        return notificationId;
    }

    public void showPushNotification(int layoutResourceId, String title, String content,
                                     String tickerText, String image, boolean playSound, boolean
                                             vibrate, boolean shining) {
        ensureDownloadMap();
        int id = nextNotificationId();
        // After ids wrap, this finds the notification posted earlier under the same id, and the
        // new content overwrites it.
        Notification notification = pushNotifications.get(id);
        if (notification == null) {
            notification = new Notification();
            notification.icon = notifyIcon;
            // DEFAULT_ALL serves as the sentinel for "use the built-in push_notify layout"; any
            // other value is taken as a layout resource id.
            if (layoutResourceId == Notification.DEFAULT_ALL) {
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout
                        .push_notify);
            } else {
                notification.contentView = new RemoteViews(context.getPackageName(),
                        layoutResourceId);
            }
            pushNotifications.put(id, notification);
        }
        updatePushNotification(title, content, tickerText, image, id, notification, playSound,
                vibrate, shining);
    }

    /**
     * Picks the avatar in order of priority: a configured default image wins even when an image is
     * given, then the remote image, then the app icon. Every branch ends in fillPushNotification,
     * but in the remote branch that happens later, on the main thread, once the download finishes.
     */
    public void updatePushNotification(final String title, final String content, final String
            tickerText,
                                       String image, final int id, final Notification notification,
                                       final boolean sound, final boolean vibrate, final
                                       boolean light) {

        //先图片设置默认展示图片
        if (defaultImageId > -1) {
            notification.contentView.setImageViewResource(R.id.img_push_notify_avatar,
                    defaultImageId);
            fillPushNotification(title, content, tickerText, id, notification, sound, vibrate,
                    light);
        } else if (!TextUtils.isEmpty(image)) {
            try {
                // The image value is resolved to a full address by RuntimeData before it is
                // fetched.
                String url = RuntimeData.getInstance().getURL(image);
                bitmapAsy asy = new bitmapAsy(url, new AsyBitmListner() {
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // A null bitmap means the fetch failed or the response was not 200, so the
                        // app icon is shown in its place.
                        if (bitmap == null) {
                            notification.contentView.setImageViewResource(R.id
                                    .img_push_notify_avatar, ControllerFactory.getAppController().getAppConfig()
                                    .iconResourceId);
                        } else {
                            notification.contentView.setImageViewBitmap(R.id
                                    .img_push_notify_avatar, bitmap);
                        }
                        fillPushNotification(title, content, tickerText, id, notification,
                                sound, vibrate, light);
                    }
                });
                asy.execute();
            } catch (Exception e) {
                if (MLog.debug) {
                    e.printStackTrace();
                }
                notification.contentView.setImageViewResource(R.id.img_push_notify_avatar,
                        ControllerFactory.getAppController().getAppConfig().iconResourceId);
                fillPushNotification(title, content, tickerText, id, notification, sound, vibrate,
                        light);
            }
        } else {
            notification.contentView.setImageViewResource(R.id.img_push_notify_avatar,
                    ControllerFactory.getAppController().getAppConfig().iconResourceId);
            fillPushNotification(title, content, tickerText, id, notification, sound, vibrate,
                    light);
        }
    }

    /**
     * Posts nothing when the title or the content is empty, which means an avatar set earlier is
     * never shown. Title and content are parsed as HTML, so markup such as bold tags is rendered
     * rather than shown as text.
     */
    private void fillPushNotification(String title, String content, String tickerText, int id,
                                      Notification notification,
                                      boolean sound, boolean vibrate, boolean light) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        Spanned spannedTitle = Html.fromHtml(title);
        Spanned spannedContent = Html.fromHtml(content);
        notification.contentView.setTextViewText(R.id.txt_push_notify_title, spannedTitle);
        notification.contentView.setTextViewText(R.id.txt_push_notify_desc, spannedContent);
        if (!TextUtils.isEmpty(tickerText)) {
            notification.tickerText = tickerText;
        }
        if (sound) {
            // Points to the bundled notify_sound raw resource through an android.resource URI
            // built from the package name and resource id.
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() +
                    "/" + R.raw.notify_sound);
        }
        if (vibrate) {
            // With the vibrator service available, the device is vibrated directly with
            // vibratePattern; otherwise the system default vibration is requested on the
            // notification.
            if (vibrator == null) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            } else {
                // The repeat index -1 plays the pattern once and does not loop.
                vibrator.vibrate(vibratePattern, -1);
            }

        }
        if (light) {
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        notification.when = System.currentTimeMillis();
        // Taps are sent as a broadcast whose action is the package name followed by
        // ".action.notification", so a receiver must register for that exact action.
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        if (notifyForm != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", notifyForm);
            intent.putExtras(bundle);
        }
        // Using the notification id as the request code gives each push id its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras when an id is reused after wrapping.
        notification.contentIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        try {
            MLog.d("push", "id===" + id);
            // Errors from posting are swallowed, and the stack trace is printed only in debug
            // builds.
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            if (MLog.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels each cached push id and empties that cache, then cancelAll removes every
     * notification of this app, download ones included. downloadNotifications keeps its entries,
     * so a later showDownloadNotification for the same task posts the cached object again.
     */
    public void cancelAllNotifications() {
        if (pushNotifications != null) {
            for (Iterator<Integer> iterator = pushNotifications.keySet().iterator(); iterator.hasNext
                    (); ) {
                int i = iterator.next();
                notificationManager.cancel(i);
            }
            pushNotifications.clear();
        }
        notificationManager.cancelAll();
    }

    private void ensureDownloadMap() {
        if (downloadNotifications == null) {
            downloadNotifications = new HashMap<Integer, Notification>();
        }
    }

    /**
     * The views are built only once per task id, and each later call only refreshes progress and
     * state. The tap intent opens the downloaded file as an Android package archive, which starts
     * the installer.
     */
    public void showDownloadNotification(final DownloadTask task) {
        ensureDownloadMap();
        Notification notification = downloadNotifications.get(task.getId());
        if (notification == null) {
            notification = new Notification();
            // An icon resource id of -1 means the task has no icon, so the system download icon is
            // used both in the status bar and in the layout.
            if (task.getIconResId() == -1) {
                notification.icon = android.R.drawable.stat_sys_download;
            } else {
                notification.icon = task.getIconResId();
            }
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_down);
            if (task.getIconResId() == -1) {
                views.setImageViewResource(R.id.img_icon, android.R.drawable.stat_sys_download);
            } else {
                views.setImageViewResource(R.id.img_icon, task.getIconResId());
            }

            if (!TextUtils.isEmpty(task.getIconUrl())) {
                // The icon loads asynchronously and is written into the shared RemoteViews without
                // a notify call, so it appears the next time this notification is posted.
                ControllerFactory.getImageController().loadBitmap(task.getIconUrl(),
                        new RequestDataCallback() {
                            public void dataCallback(Object obj) {
                                setIconBitmap((Bitmap) obj);
                            }

                            public void setIconBitmap(Bitmap bitmap) {
                                views.setImageViewBitmap(R.id.img_icon, bitmap);
                            }
                        });
            }
            String title = context.getString(R.string.notify_down) + task.getName();
            views.setTextViewText(R.id.txt_download_name, title);
            notification.contentView = views;
            notification.tickerText = title;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // From Android 7 a file URI may not leave the app, so the installer gets a content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", new File(task.getFilePath()))
                    : Uri.parse("file://" + task.getFilePath()),
                    "application/vnd.android.package-archive");
            // The task id is the request code, so each download keeps its own install intent.
            notification.contentIntent = PendingIntent.getActivity(context, task.getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            downloadNotifications.put(task.getId(), notification);
        }
        updateDownloadNotification(task, notification);
    }

    /**
     * Notifications without a contentView are skipped. A failed download turns the title red and
     * clears the time and speed fields while leaving the progress bar as it was. Every other state
     * redraws the progress bar, and the notification is then posted again under the task id.
     */
    private void updateDownloadNotification(DownloadTask task, Notification notification) {
        if (notification.contentView == null) {
            return;
        }

        // 32: 下载失败, 16: 下载成功
        if (task.getState() == 32) {
            String title = context.getString(R.string.notify_down_fail) + task.getName();
            notification.contentView.setTextViewText(R.id.txt_download_name, title);
            notification.contentView.setTextColor(R.id.txt_download_name, Color.RED);
            notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, "");
            notification.contentView.setTextViewText(R.id.txt_update_notification_speed, "");
        } else {
            if (task.getState() == 16) {
                String title = context.getString(R.string.notify_down_success) + task.getName();
                notification.contentView.setTextViewText(R.id.txt_download_name, title);
                notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time,
                        context.getString(R.string.notify_down_install));
                notification.contentView.setTextViewText(R.id.txt_update_notification_speed, "");
            } else if (task.getSpeed() > 0) {
                // Remaining time is the remaining size divided by speed. For example, a total of
                // 10,000,000, a downloaded size of 4,000,000 and a speed of 200,000 give 30, which
                // formatTime turns into text using the second and minute labels.
                String time = Util.formatTime((int) ((task.getTotalSize() - task.getDownloadedSize()) / task
                        .getSpeed()), context.getString(R.string.notify_time_second), context
                        .getString(R.string.notify_time_minute));
                notification.contentView.setTextViewText(
                        R.id.txt_update_notification_remaining_time,
                        time);

                // 格式化下载速度
                String speed = Util.formatSpeed(task.getSpeed());
                notification.contentView.setTextViewText(R.id.txt_update_notification_speed, speed);
            }
            // Percent done, for example 4,000,000 * 100 / 10,000,000 = 40. When the speed is 0 and
            // the task has not succeeded, only this bar changes, and the earlier time and speed
            // text stays.
            int download = (int) (task.getDownloadedSize() * 100 / task.getTotalSize());
            notification.contentView.setProgressBar(R.id.pgb_update_notification, 100, download,
                    false);
        }
        notificationManager.notify(task.getId(), notification);
    }

    /**
     * The task id is removed from both the status bar and the cache, so the next
     * showDownloadNotification for that id builds a new notification.
     */
    public void cancelDownloadNotification(DownloadTask task) {
        ensureDownloadMap();
        notificationManager.cancel(task.getId());
        downloadNotifications.remove(task.getId());
    }

    /**
     * 处理通知项目
     *
     * @param notify 通知项目
     */
    public void handleNotifyItem(NotifiesItemB notify, int index) {
    }

    /**
     * Fetches one image off the main thread and hands it to the listener on the main thread. The
     * address comes from the constructor, and the execute parameters are ignored.
     */
    class bitmapAsy extends AsyncTask<String, String, Bitmap> {
        private String url;
        AsyBitmListner listener;

        public bitmapAsy(String url, AsyBitmListner listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            notifyListener(result);
        }

        /**
         * Uses a GET request with 5-second connect and read timeouts. Only status 200 is decoded;
         * any other status or exception returns null, which callers treat as "use the app icon".
         */
        protected Bitmap loadBitmap(String... params) {
            String address = this.url;
            Bitmap bitmap = null;
            try {
                URL urlBitmap = new URL(address);// 读取网络地址
                HttpURLConnection conn = (HttpURLConnection) urlBitmap.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                if (code == 200) {
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);// 解析网络数据
                    Log.i("", "网络请求成功");
                } else {
                    Log.v("tag", "网络请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return bitmap;
        }

        /**
         * Runs from onPostExecute, so the listener can update views on the main thread.
         */
        protected void notifyListener(Bitmap result) {
            listener.onBitmapLoaded(result);
        }
    }

    /**
     * Callback for bitmapAsy; the bitmap passed in is null when loading failed.
     */
    interface AsyBitmListner {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Played once on the device vibrator: wait 100 ms, then vibrate for 300 ms.
     */
    long[] vibratePattern = new long[]{100L, 300L};
}

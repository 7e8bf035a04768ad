/*
 * Turns each incoming chat message into one status-bar notification that is replaced, not stacked,
 * as more arrive. It counts messages and distinct senders since the last reset(). For each message
 * it asks the HxUI settings provider whether to notify and with what sound and vibration, then
 * asks the info provider for texts, icon and intent, filling any gap with app defaults. init()
 * must run first; until then, onNewMessage returns without showing anything.
 */
package com.app.hx.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.app.hx.ui.HxUI;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows one status-bar notification for new chat messages; its texts, icon and intent come from
 * the info provider, and the HxUI settings provider decides about notifying, sound and vibration.
 * reset() clears it when the user opens the messages.
 */
public class EaseNotifier {
    private static final String CHANNEL_ID = "hx_messages";
    /**
     * One fixed id, so each notify() replaces the previous notification; it is also the
     * PendingIntent request code.
     */
    private static final int NOTIFICATION_ID = 0x4858;
    private static final long[] VIBRATE_PATTERN = {0, 180, 80, 120};

    private Context appContext;
    private NotificationManager notificationManager;
    private EaseNotificationInfoProvider notificationInfoProvider;
    /**
     * Distinct sender ids since the last reset. E.g. three messages from two users give a
     * fromUsers.size() of 2 and a messageNum of 3.
     */
    private final Set<String> fromUsers = new HashSet<String>();
    private int messageNum = 0;

    /**
     * A null context leaves the notifier without a notification manager; it then shows nothing.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context outlives any Activity passed in, so the notifier does not keep
        // that Activity alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.notificationInfoProvider = provider;
    }

    /**
     * Counts the message and shows or updates the notification, unless the settings provider
     * turns notifying off for it or the chat page is open.
     */
    public synchronized void onNewMessage(EMMessage message) {
        if (notificationManager == null || message == null) {
            return;
        }
        HxUI.EaseSettingsProvider settings = HxUI.getInstance().getSettingsProvider();
        if (settings != null && !settings.isNotifyEnabled(message)) {
            return;
        }
        if (HxUI.getInstance().isChatPageOpen()) {
            return;
        }
        // Counting happens only after every check, so messages that were not shown add nothing to
        // the totals.
        fromUsers.add(message.getFrom());
        messageNum++;

        String text = null;
        String title = null;
        String summary = null;
        int icon = 0;
        Intent intent = null;
        if (notificationInfoProvider != null) {
            text = notificationInfoProvider.getNotificationText(message);
            title = notificationInfoProvider.getNotificationTitle(message);
            summary = notificationInfoProvider.getNotificationSummary(message, fromUsers.size(), messageNum);
            icon = notificationInfoProvider.getNotificationIcon(message);
            intent = notificationInfoProvider.getNotificationIntent(message);
        }
        if (text == null) {
            text = message.getFrom();
        }
        if (title == null) {
            title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
        }
        // Falls back to the app icon, or to the system chat icon when the app declares none.
        if (icon == 0) {
            icon = appContext.getApplicationInfo().icon != 0
                    ? appContext.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        }
        // Can still be null when the package has no launch activity; the notification then has no
        // tap action.
        if (intent == null) {
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }

        boolean soundOn = settings == null || settings.isSoundEnabled(message);
        boolean vibrateOn = settings == null || settings.isVibrateEnabled(message);
        // Android O fixes a channel's sound and vibration once it is created, so each combination
        // gets its own id. E.g. sound off with vibration on gives "hx_messages_silent".
        String channelId = CHANNEL_ID + (soundOn ? "" : "_silent") + (vibrateOn ? "" : "_novibrate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (!soundOn) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrateOn);
            if (vibrateOn) {
                channel.setVibrationPattern(VIBRATE_PATTERN);
            }
            // Creating a channel that already exists keeps its first sound and vibration settings,
            // so calling this for every message changes neither.
            notificationManager.createNotificationChannel(channel);
        }
        // A summary, when given, replaces the text in the body, while the ticker always shows the
        // single message text; setNumber shows the running count.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(summary != null ? summary : text)
                .setTicker(text)
                .setNumber(messageNum)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (intent != null) {
            // FLAG_UPDATE_CURRENT puts the newest intent's extras into the pending intent kept
            // under the same request code. FLAG_IMMUTABLE exists from API 23.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFICATION_ID, intent, flags));
        }
        // These builder settings matter below Android O, where no channel carries sound or
        // vibration.
        if (settings == null || settings.isSoundEnabled(message)) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        if (settings == null || settings.isVibrateEnabled(message)) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Removes the notification and starts counting anew.
     */
    public synchronized void reset() {
        // Tapping removes the notification through auto-cancel but leaves these counters; only
        // this method clears them.
        fromUsers.clear();
        messageNum = 0;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Texts, icon and target of the notification for a message; null (or 0 for the icon) means
     * the default: the sender id, the app name, the app icon and the app's launch screen.
     */
    public interface EaseNotificationInfoProvider {
        String getNotificationText(EMMessage message);

        String getNotificationTitle(EMMessage message);

        String getNotificationSummary(EMMessage message, int fromUsersNum, int messageNum);

        int getNotificationIcon(EMMessage message);

        Intent getNotificationIntent(EMMessage message);
    }
}

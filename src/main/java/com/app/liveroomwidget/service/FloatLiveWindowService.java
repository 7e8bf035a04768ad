/*
 * Binding shows the window and unbinding removes it: onBind reads the avatar URL and calls
 * showFloatView, while onUnbind and onDestroy call hideFloatView. showFloatView adds one overlay
 * view to the WindowManager, and a tap reenters the current room through LiveController; floatView
 * being non-null marks that the window is up.
 */
package com.app.liveroomwidget.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.BaseRuntimeData;
import com.app.presenter.ImagePresenter;

/**
 * Shows the room the user is in as a small floating window (the host's avatar) while the room
 * screen is closed and its channels stay joined. It lives while a client is bound; the window is
 * shown only when the app may draw over other apps. A tap on it goes back into the room.
 */
public class FloatLiveWindowService extends Service {
    private final MyBinder binder = new MyBinder();
    private String hostAvatarUrl;
    private WindowManager windowManager;
    private View floatView;

    public class MyBinder extends Binder {
        public FloatLiveWindowService getService() {
            return FloatLiveWindowService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system calls onBind once for a given intent and reuses the binder for later clients,
        // so only the first binding's avatar is used.
        hostAvatarUrl = intent.getStringExtra("civ_host_avatar");
        showFloatView();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Runs once all clients have unbound, so the window goes with the last client.
        hideFloatView();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Repeated here in case the service ends without an unbind; a second call finds floatView
        // null and does nothing.
        hideFloatView();
        super.onDestroy();
    }

    private void showFloatView() {
        // Already shown: adding the same view twice would make WindowManager throw.
        if (floatView != null) {
            return;
        }
        // From API 23 an overlay needs the user's draw-over-apps grant; without it nothing is
        // shown, yet the binder is still returned.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = LayoutInflater.from(this).inflate(R.layout.float_live_window, null);
        ImageView avatar = (ImageView) floatView.findViewById(R.id.civ_host_avatar);
        if (!TextUtils.isEmpty(hostAvatarUrl)) {
            new ImagePresenter(0).displayImage(hostAvatarUrl, avatar);
        }
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering the room the user is still in reopens its screen without a new join.
                int roomId = BaseRuntimeData.getInstance().getCurrent_room_id();
                // 0 or less means no current room, and the tap does nothing.
                if (roomId > 0) {
                    LiveRoomForm form = new LiveRoomForm();
                    form.id = roomId;
                    LiveController.getInstance2().enterRoom(form);
                }
            }
        });
        // Apps must use TYPE_APPLICATION_OVERLAY from API 26, and TYPE_PHONE serves older
        // releases; FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and TRANSLUCENT
        // lets transparent pixels show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(floatView, params);
    }

    private void hideFloatView() {
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
        }
        // Cleared even when nothing was removed, so a later showFloatView can add a fresh view.
        floatView = null;
    }
}

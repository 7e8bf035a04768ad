/*
 * Extends ThreePeopleRoomActivity with a layout chosen by liveType, adds a host avatar view during
 * view binding, and in initBroadcastReceiver fills that view with the room owner's small avatar,
 * but only when the owner, the URL and the view are all present.
 */
package com.app.liveroomwidget.roomType;

import android.text.TextUtils;

import com.app.liveroomwidget.R;
import com.app.widget.CircleImageView;

public class NormalRoomActivity extends ThreePeopleRoomActivity {

    @Override
    protected int getLayoutId() {
        // Only liveType 2 selects activity_nomalroom; every other value, 0 included, falls through
        // to activity_audio_nomalroom.
        if (liveType == 2) {
            return R.layout.activity_nomalroom;
        } else {
            return R.layout.activity_audio_nomalroom;
        }
    }

    private CircleImageView hostAvatar;
    @Override
    protected void bindViews() {
        super.bindViews();
        hostAvatar = findViewById(R.id.img_host_avatar);
    }

    @Override
    protected void initBroadcastReceiver() {
        if (roomOwner != null && !TextUtils.isEmpty(roomOwner.getAvatar_small_url()) && hostAvatar != null) {
            imagePresenter.loadImage(roomOwner.getAvatar_small_url(), hostAvatar, R.drawable.avatar_default_round);
        }
    }
}

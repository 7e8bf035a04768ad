/*
 * Extends ThreePeopleRoomActivity with its own layout and a few extra controls. The inherited
 * pending count is mirrored into a tappable counter. A right-menu tap is routed to the inherited
 * share button and a counter tap to inviteUpUser. A host image is shown or hidden when the toggle
 * changes. bindViews has to run before bindListeners and refreshLiveCount, since both read the
 * views it assigns.
 */
package com.app.liveroomwidget.roomType;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.LiveRankAdapter;
import com.app.liveroomwidget.model.LiveMessage;

public class SevenPeopleRoomActivity extends ThreePeopleRoomActivity {
    private ImageView rightMenuView;
    private TextView liveNumView;
    private RecyclerView rankRecycler;
    private LiveRankAdapter rankAdapter2;
    private ImageView hostHideView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sevenpeople;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        rightMenuView = findViewById(R.id.img_right_menu);
        liveNumView = findViewById(R.id.tv_live_num);
        hostHideView = findViewById(R.id.img_host_hide);

        // Only a positive count is written; with zero the counter keeps whatever text the layout
        // gave it.
        if (pendingCount > 0) {
            liveNumView.setText("" + pendingCount);
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        liveNumView.setOnClickListener(this);
        rightMenuView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own buttons first; the two ids checked here only add behavior on
        // top.
        super.onClick(v);
        if (v.getId() == R.id.img_right_menu) {
            shareButton.performClick();
        } else if (v.getId() == R.id.tv_live_num) {
            inviteUpUser();
        }
    }

    @Override
    protected void handleLiveMessage3(LiveMessage message) {
        super.handleLiveMessage3(message);
    }

    @Override
    protected void refreshLiveCount() {
        super.refreshLiveCount();
        // Same guard as in bindViews, so a drop to zero leaves the last positive number on screen.
        if (pendingCount > 0) {
            liveNumView.setText("" + pendingCount);
        }
    }

    @Override
    protected void onToggleUpdate(boolean open) {
        // Opening shows the host image and reloads the owner's avatar into it on every open;
        // closing only hides it and leaves the loaded image in place.
        if (open) {
            if (hostHideView.getVisibility() == View.GONE) {
                hostHideView.setVisibility(View.VISIBLE);
            }
            if (roomOwner != null && !TextUtils.isEmpty(roomOwner.getAvatar_small_url())) {
                imagePresenter.loadImage(roomOwner.getAvatar_small_url(), hostHideView);
            }
        } else {
            hostHideView.setVisibility(View.GONE);
        }
    }
}

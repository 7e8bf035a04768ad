/*
 * The constructor inflates the layout, fills it from the message and shows the popup. After that,
 * onClick and the dismiss listener share the answered flag, so the listener hears at most one
 * answer, sureListener or cancleListener, however the popup closes.
 */
package com.app.liveroomwidget.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

/**
 * Popup for an invitation to take a seat, shown at once over the given activity. It names the
 * inviting room owner and the invitation's text; either button closes it and tells the listener.
 */
public class PopInviteUpDialog implements View.OnClickListener {

    private PopupWindow popupWindow;
    private EventListener listener;
    /**
     * Set on the first answer; later closes see it and stay silent.
     */
    private boolean answered;

    public PopInviteUpDialog(Activity activity, RTMPointMessage message, EventListener listener) {
        this.listener = listener;
        View view = View.inflate(activity, R.layout.pop_invite_up, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes the back key; a back press dismisses it, which the dismiss
        // listener reports as a refusal.
        popupWindow.setFocusable(true);
        // A fully transparent background; on older platforms PopupWindow needs one set for
        // back-key dismissal to work.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Outside touches don't close it, and any close without a button counts as a refusal,
        // so every invitation gets an answer.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a close without a button press gets here unanswered, as with the back key,
                // and it calls cancleListener once.
                if (!answered && PopInviteUpDialog.this.listener != null) {
                    answered = true;
                    PopInviteUpDialog.this.listener.cancleListener();
                }
            }
        });

        CircleImageView avatarView = (CircleImageView) view.findViewById(R.id.civ_invite_avatar);
        TextView nameText = (TextView) view.findViewById(R.id.txt_invite_name);
        TextView contentText = (TextView) view.findViewById(R.id.txt_invite_content);
        UserBasicInfo owner = message.getRoom_owner();
        // With no owner, or empty fields, the layout's own name and avatar stay.
        if (owner != null) {
            if (!TextUtils.isEmpty(owner.getNickname())) {
                nameText.setText(owner.getNickname());
            }
            if (!TextUtils.isEmpty(owner.getAvatar_small_url())) {
                new ImagePresenter(0).loadImageWithPlaceholder(owner.getAvatar_small_url(), avatarView, R.drawable.avatar_default_round);
            }
        }
        if (!TextUtils.isEmpty(message.getCommon_message())) {
            contentText.setText(message.getCommon_message());
        }
        view.findViewById(R.id.txt_invite_cancel).setOnClickListener(this);
        view.findViewById(R.id.txt_invite_sure).setOnClickListener(this);

        // A finishing activity gets no popup; then no close happens and the listener never hears.
        if (!activity.isFinishing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * A caller dismissing this popup counts as a refusal unless a button was pressed first.
     */
    public PopupWindow getPopup() {
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Set before dismiss so the dismiss listener, whenever it runs, does not also send
        // cancleListener.
        answered = true;
        popupWindow.dismiss();
        if (listener == null) {
            return;
        }
        // Any click not on the confirm button counts as cancel.
        if (v.getId() == R.id.txt_invite_sure) {
            listener.sureListener();
        } else {
            listener.cancleListener();
        }
    }

    public interface EventListener {
        void cancleListener();

        void sureListener();
    }
}

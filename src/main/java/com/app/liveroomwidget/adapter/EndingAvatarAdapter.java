/*
 * ListView adapter for a row of user avatars, each with a name and a follow button. Tapping the
 * button reports the user's id and position to an OnClickListener. A user with no avatar URL shows
 * the empty-seat icon, and one with no nickname shows the "虚位以待" text. The constructor replaces
 * the field's initial empty list with the caller's list, which is then read by reference.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class EndingAvatarAdapter extends BaseAdapter {

    /**
     * The initial ArrayList is overwritten by the constructor, so a null argument there makes
     * getCount throw.
     */
    private List<UserBasicInfo> users = new ArrayList<>();
    private Context context;
    private ImagePresenter imagePresenter;
    private OnClickListener clickListener;

    public EndingAvatarAdapter(Context context, List<UserBasicInfo> users) {
        this.context = context;
        this.users = users;
        imagePresenter = new ImagePresenter(0);
    }

    /**
     * The listener may be set at any time, but it must be set before the first follow tap, because
     * the tap calls it without a null check.
     */
    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ending_avatar, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.civ_ending_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
            holder.followButton = (TextView) convertView.findViewById(R.id.tv_follow);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final UserBasicInfo user = users.get(position);

        // A user with an avatar URL gets the round default avatar as a placeholder while the image
        // loads, and the empty-seat icon is used only when there is no URL at all.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_ending_empty_seat);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            holder.nameText.setText(user.getNickname());
        } else {
            holder.nameText.setText("虚位以待");
        }
        // A new listener is set on each getView call and captures the user and position of that
        // call.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onUserClick(user.getId(), position);
            }
        });
        return convertView;
    }

    private class Holder {
        CircleImageView avatar;
        TextView nameText;
        TextView followButton;
    }

    /**
     * Callback for follow-button taps, receiving the user's id and the row position.
     */
    public interface OnClickListener {
        void onUserClick(int userId, int position);
    }
}

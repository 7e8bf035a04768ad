/*
 * RecyclerView adapter that renders one row per user from the list passed to the constructor and
 * reports row and avatar taps to an OnItemClickListener together with the row's position. The list
 * is kept by reference, so changes made by the caller appear at the next bind. getItemCount reads
 * the size of that same list. Each bind sets every view in both branches of each check, so a
 * recycled holder does not keep values from an earlier user.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.listener.OnItemClickListener;
import com.app.liveroomwidget.R;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import java.util.List;

public class ActiveUserListAdapter extends RecyclerView.Adapter {
    private List<UserSimpleP> userList;
    private ImagePresenter imagePresenter;
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Stores the caller's list and listener as given; the listener is called on every tap without
     * a null check, so it must not be null.
     */
    public ActiveUserListAdapter(List<UserSimpleP> users, OnItemClickListener listener) {
        userList = users;
        itemClickListener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_user, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // A null entry is skipped entirely and leaves the holder's views untouched.
        final UserSimpleP user = userList.get(position);
        if (user != null) {
            // The fallback image is set explicitly rather than left alone so a recycled row does
            // not keep the previous user's avatar.
            if (!BaseUtils.isEmptyString(user.getAvatar_small_url())) {
                imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
            } else {
                holder.avatar.setImageResource(R.drawable.avatar_default_round);
            }
            if (!BaseUtils.isEmptyString(user.getNickname())) {
                holder.nameText.setText(user.getNickname());
            } else {
                // Cleared to an empty string for the same recycling reason, not left as is.
                holder.nameText.setText("");
            }
            // Only a sex value of 0 selects the girl icon; any other value, including unknown
            // ones, gets the boy icon.
            if (user.getSex() == 0) {
                holder.sexIcon.setImageResource(R.drawable.icon_sex_girl);
            } else {
                holder.sexIcon.setImageResource(R.drawable.icon_sex_boy);
            }
            // Builds the subtitle from age and city. Example: age "25" and city "X" gives "25岁 |
            // X", age only gives "25岁", city only gives "X", and neither gives an empty string.
            if (!BaseUtils.isEmptyString(user.getAge())) {
                if (!BaseUtils.isEmptyString(user.getCity_name())) {
                    holder.contentText.setText(user.getAge() + "岁" + " | " + user.getCity_name());
                } else {
                    holder.contentText.setText(user.getAge() + "岁");
                }
            } else {
                if (!BaseUtils.isEmptyString(user.getCity_name())) {
                    holder.contentText.setText(user.getCity_name());
                } else {
                    holder.contentText.setText("");
                }
            }
            // A positive count shows, for example, 3 as "被呼3次"; zero or negative hides the view
            // with GONE so it takes no space.
            if (user.getVideo_call_num() > 0) {
                holder.callNumText.setVisibility(View.VISIBLE);
                holder.callNumText.setText("被呼" + user.getVideo_call_num() + "次");
            } else {
                holder.callNumText.setVisibility(View.GONE);
            }

            // Reads the public isInviteSelect flag directly, so toggling it on the model only
            // shows after this row is rebound.
            if (user.isInviteSelect) {
                holder.selectIcon.setImageResource(R.drawable.icon_active_user_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.icon_active_user_select_no);
            }
            // Both the row body and the avatar report the position captured at bind time; the
            // listener can tell them apart by the view it receives.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position);
                }
            });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Looks each child view up once when the holder is created, so bindItem does no findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private ImageView sexIcon;
        private TextView contentText;
        private TextView callNumText;
        private ImageView selectIcon;
        private RelativeLayout contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.img_sex);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            callNumText = (TextView) itemView.findViewById(R.id.tv_call_num);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_select);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        }
    }
}

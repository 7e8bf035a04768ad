/*
 * Abstract RecyclerView adapter for the list of users who applied for a seat; subclasses supply
 * the avatar-tap, connect and disconnect actions. The adapter owns its own ArrayList, which is
 * filled by updateApplyUsers and exposed live by getApplyUsers. Bind output depends on three
 * settings read at each bind: mode picks which widgets appear, showRank adds a check mark and
 * top-three rank badges, and showSeatButton decides whether the connect/hold-down button appears
 * and what it calls. No method here calls notifyDataSetChanged, so callers must do that after
 * changing data or settings.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class ApplyMikeAdapter extends RecyclerView.Adapter {
    private List<ApplyUpUserB> applyUsers = new ArrayList<>();
    private Context context;
    private ImagePresenter imagePresenter;
    private boolean showSeatButton;//是否显示下麦、连麦
    private boolean showRank;//是否显示排行
    /**
     * Layout mode read in bindItem: 0 and 1 show the connect button, and any other value shows
     * flower value, rank and sex instead.
     */
    private int mode;
    /**
     * When true, updateApplyUsers replaces the current entries; when false, it appends to them.
     */
    private boolean clearBeforeAdd;
    /**
     * Rank badges for positions 0, 1 and 2, indexed directly by position.
     */
    private int[] rankIcons = {R.drawable.img_red_rank_1, R.drawable.img_red_rank_2,
            R.drawable.img_red_rank_3};

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    protected ApplyMikeAdapter(Context context, boolean showSeatButton, int mode) {
        this.context = context;
        this.imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        this.showSeatButton = showSeatButton;
        this.mode = mode;
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits by the caller change what is
     * displayed.
     */
    public List<ApplyUpUserB> getApplyUsers() {
        return applyUsers;
    }

    /**
     * With clearBeforeAdd false, two calls with 3 users each leave 6 entries; with it true, they
     * leave 3. A null argument makes addAll throw.
     */
    public void updateApplyUsers(List<ApplyUpUserB> users) {
        if (clearBeforeAdd && applyUsers.size() > 0) {
            applyUsers.clear();
        }
        applyUsers.addAll(users);
    }

    public void setClearBeforeAdd(boolean clearBeforeAdd) {
        this.clearBeforeAdd = clearBeforeAdd;
    }

    public ApplyMikeAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View conertView = LayoutInflater.from(context).inflate(R.layout.item_apply_mike, parent, false);
        return new ViewHolder(conertView);
    }

    public void bindItem(ViewHolder holder, final int position) {
        if (applyUsers == null) {
            return;
        }
        final ApplyUpUserB user = applyUsers.get(position);
        // Mode 0 hides the sex icon, while mode 1 leaves the sex icon's visibility as it already
        // was.
        if (mode == 0) {
            holder.connectButton.setVisibility(View.VISIBLE);
            holder.flowerValue.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.GONE);
            holder.sexIcon.setVisibility(View.GONE);
        } else if (mode == 1) {
            holder.connectButton.setVisibility(View.VISIBLE);
            holder.flowerValue.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.GONE);
        } else {
            holder.flowerValue.setVisibility(View.VISIBLE);
            holder.connectButton.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setVisibility(View.VISIBLE);
            if (user.getSex() == 0) {
                holder.sexIcon.setImageResource(R.drawable.icon_sex_girl);
            } else {
                holder.sexIcon.setImageResource(R.drawable.icon_sex_boy);
            }

            // Text is set only for a positive count, for example 12 gives "12红花值".
            if (user.getFlower_num() > 0) {
                holder.flowerValue.setText(user.getFlower_num() + "红花值");
            }
            // The check mark goes only on row 0. The position <= 2 guard keeps the lookup inside
            // the three-element rankIcons array, and rows from 3 on hide the badge.
            if (showRank) {
                if (position == 0) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.img_check_angle_true);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
                if (position <= 2) {
                    holder.rankIcon.setImageResource(rankIcons[position]);
                } else {
                    holder.rankIcon.setVisibility(View.GONE);
                }
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }

        // A seated user gets the hold-down label and triggers a disconnect with the current seat
        // id; anyone else gets the connect label and the seat id they applied for. Both callbacks
        // receive true as their first argument. When showSeatButton is false, the button is hidden
        // even in modes that made it visible above.
        if (showSeatButton) {
            if (user.isIn_room_seat()) {
                holder.connectButton.setText(context.getString(R.string.hold_down));
                holder.connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDisconnectMike(true, user.getId(), user.getCurrent_room_seat_id());
                    }
                });

            } else {
                holder.connectButton.setText(context.getString(R.string.connect));
                holder.connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConnectMike(true, user.getId(), user.getApply_room_seat_id());
                    }
                });

            }
        } else {
            holder.connectButton.setVisibility(View.GONE);
        }

        // Names longer than 4 UTF-16 characters are cut. For example, "abcdefg" becomes "abcd..",
        // and a 4-character name is shown whole.
        if (!TextUtils.isEmpty(user.getNickname())) {
            if (user.getNickname().length() > 4) {
                holder.nickname.setText(user.getNickname().substring(0, 4) + "..");
            } else {
                holder.nickname.setText(user.getNickname());
            }
        }
        // Joins city, age and industry, putting " | " before age and before industry. City "X",
        // age "30" and no industry give "X | 30岁". With no city, the text starts with the
        // separator: " | 30岁".
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(user.getCity_name())) {
            sb.append(user.getCity_name());
        }
        if (!TextUtils.isEmpty(user.getAge())) {
            sb.append(" | ");
            sb.append(user.getAge());
            sb.append("岁");
        }
        if (!TextUtils.isEmpty(user.getIndustry_name())) {
            sb.append(" | ");
            sb.append(user.getIndustry_name());
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            holder.details.setText(sb.toString());
        }

        // The avatar tap is wired only when there is an image URL. Otherwise the listener is
        // cleared so a recycled row stops reporting the previous user.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAvatarClick(user.getId());
                }
            });
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
            holder.avatar.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (applyUsers == null) {
            return 0;
        }
        return applyUsers.size();
    }


    /**
     * Holds the row's child views, which are looked up once when the holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nickname;
        TextView details;
        TextView connectButton;
        LinearLayout detailsLayout;
        TextView flowerValue;
        ImageView checkIcon;
        ImageView rankIcon;
        ImageView sexIcon;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_head);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            details = (TextView) itemView.findViewById(R.id.tv_details);
            connectButton = (TextView) itemView.findViewById(R.id.tv_apply_lianmai);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.v_details);

            flowerValue = (TextView) itemView.findViewById(R.id.tv_safflower_value);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_check_angle);
            rankIcon = (ImageView) itemView.findViewById(R.id.img_rank);
            sexIcon = (ImageView) itemView.findViewById(R.id.img_sex);
        }
    }

    /**
     * Called with the user's id when an avatar that has an image URL is tapped.
     */
    protected abstract void onAvatarClick(int userId);

    /**
     * Called from the hold-down button with the user's id and the current_room_seat_id field.
     */
    protected abstract void onDisconnectMike(boolean isDisConnect, int userId, int roomSeatId);

    /**
     * Called from the connect button with the user's id and the apply_room_seat_id field.
     */
    protected abstract void onConnectMike(boolean isDisConnect, int userId, int roomSeatId);
}

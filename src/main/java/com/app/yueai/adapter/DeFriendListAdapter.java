/*
 * Shows the blacklisted users held by DeFriendListPresenter in a RecyclerView. Each row shows
 * avatar, nickname, badges, a details line built from province, age and industry, and the user's
 * monologue. loadUsers replaces the rows during a presenter refresh and appends them otherwise.
 * Tapping a row reports the user id to the listener, and tapping the remove text asks the
 * presenter to take that user off the blacklist.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hx_lib.R;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;
import com.app.yueai.presenter.DeFriendListPresenter;

import java.util.ArrayList;
import java.util.List;

import other.utils.AddUserBadgeUtil;

public class DeFriendListAdapter extends RecyclerView.Adapter {
    private OnClickListener listener;
    private List<UserSimpleP> users = new ArrayList<>();
    private ImagePresenter imagePresenter;
    private Context context;
    private DeFriendListPresenter presenter;

    public interface OnClickListener {
        void onUserClick(int userId);
    }

    public DeFriendListAdapter(Context context, DeFriendListPresenter presenter) {
        // The same round default avatar is used as the loading fallback here and as the explicit
        // image for users without an avatar url.
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        this.context = context;
        this.presenter = presenter;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * A refresh replaces the current rows; any other load appends them after the existing ones.
     */
    public void loadUsers(List<UserSimpleP> users) {
        if (presenter.isRefreshing()) {
            this.users.clear();
        }
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(com.jieyuanhunlian.main.R.layout.item_defriend_list, parent, false));
    }

    public void bindItem(ViewHolder holder, final int position) {
        final UserSimpleP user = users.get(position);

        AddUserBadgeUtil.addBadge(user, holder.detailsLayout, true);
        // An empty url still sets the default image, so a recycled row never keeps the previous
        // user's avatar.
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            imagePresenter.loadImage(user.getAvatar_url(), holder.avatar, R.drawable.avatar_default_round);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }
        // Each text field is set even when its value is empty, clearing text a recycled row held
        // for another user.
        if (!TextUtils.isEmpty(user.getNickname())) {
            holder.nicknameText.setText(user.getNickname());
        } else {
            holder.nicknameText.setText("");
        }
        // Builds province, age plus its suffix, and industry in that order, putting " | " only
        // between parts that are present: all three give "P | 25<suffix> | I", age and industry
        // give "25<suffix> | I", province and industry give "P | I", and province alone gives "P".
        StringBuffer detailsBuilder = new StringBuffer();
        if (!TextUtils.isEmpty(user.getIndustry_name())) {
            if (!TextUtils.isEmpty(user.getAge())) {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    detailsBuilder.append(user.getProvince_name() + " | ");
                }
                detailsBuilder.append(user.getAge() + context.getString(R.string.txt_of_age) + " | ");
            } else {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    detailsBuilder.append(user.getProvince_name() + " | ");
                }
            }
            detailsBuilder.append(user.getIndustry_name());
        } else if (!TextUtils.isEmpty(user.getAge())) {
            if (!TextUtils.isEmpty(user.getProvince_name())) {
                detailsBuilder.append(user.getProvince_name() + " | ");
            }
            detailsBuilder.append(user.getAge() + context.getString(R.string.txt_of_age));
        } else {
            if (!TextUtils.isEmpty(user.getProvince_name())) {
                detailsBuilder.append("" + user.getProvince_name());
            }
        }
        if(!TextUtils.isEmpty(detailsBuilder.toString())) {
            holder.detailsText.setText(detailsBuilder.toString());
        } else {
            holder.detailsText.setText("");
        }
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.signText.setText(user.getMonologue());
        } else {
            holder.signText.setText("");
        }
        // Clicks call the listener directly, so setListener must run before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(user.getId());
            }
        });
        holder.removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes straight to the presenter; the adapter never drops the row from its
                // own list here.
                presenter.removeFromBlacklist(user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nicknameText;
        TextView detailsText;
        TextView signText;
        TextView removeText;
        LinearLayout detailsLayout;

        ViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(com.wyb.otherpagelib.R.id.iv_head);
            nicknameText = (TextView) view.findViewById(com.wyb.otherpagelib.R.id.tv_nickname);
            detailsText = (TextView) view.findViewById(com.wyb.otherpagelib.R.id.tv_details);
            signText = (TextView) view.findViewById(com.jieyuanhunlian.main.R.id.tv_sign);
            detailsLayout = (LinearLayout) view.findViewById(com.wyb.otherpagelib.R.id.v_details);
            removeText = (TextView) view.findViewById(com.jieyuanhunlian.main.R.id.tv_remove);
        }
    }
}

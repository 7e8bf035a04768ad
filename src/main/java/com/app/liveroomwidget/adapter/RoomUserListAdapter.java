/*
 * Binds a list of LiveRoomUserB entries to avatar-only rows inflated from item_room_user. setUsers
 * replaces the whole list and refreshes every row. onCreateViewHolder and onBindViewHolder
 * delegate to createHolder and bindUser, which subclasses can override. A tapped avatar builds a
 * UserBasicInfo holding only the user id and passes it through onUserInfoClick to onUserClick,
 * which does nothing here.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class RoomUserListAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setUsers copies entries into it rather than keeping the caller's list,
     * so later changes to that list are not seen here.
     */
    private List<LiveRoomUserB> users = new ArrayList<>();
    private ImagePresenter imagePresenter = new ImagePresenter(0);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((RoomUserHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Clears and refills the list, then notifyDataSetChanged rebinds every visible row; for
     * example, passing two users after five leaves getItemCount at 2.
     */
    public void setUsers(List<LiveRoomUserB> list) {
        if (users.size() > 0) {
            users.clear();
        }
        users.addAll(list);
        notifyDataSetChanged();
    }

    public RoomUserHolder createHolder(ViewGroup parent, int viewType) {
        return new RoomUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_user, parent, false));
    }

    public void bindUser(RoomUserHolder holder, final int position) {
        // A null entry returns at once, without touching the row's views or click listener.
        final LiveRoomUserB user = users.get(position);
        if (user == null)
            return;
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            holder.avatar.setInnerPadding(8, 8);
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatar, R.drawable.img_boy_default);
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is filled in, and it comes from the entry captured at bind time, not
                // from the list at click time.
                UserBasicInfo userInfo = new UserBasicInfo();
                userInfo.setUser_id(user.getId());
                onUserInfoClick(userInfo);
            }
        });

    }

    /**
     * A tapped avatar. By default this hands on to onUserClick.
     */
    protected void onUserInfoClick(UserBasicInfo user) {
        onUserClick(user);
    }

    protected void onUserClick(UserBasicInfo user) {
    }

    class RoomUserHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;

        public RoomUserHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_item_avatar);
        }
    }

}

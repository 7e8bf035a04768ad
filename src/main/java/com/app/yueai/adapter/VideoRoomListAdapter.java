/*
 * RecyclerView adapter for video rooms. Each row pairs the room user's avatar on the left with the
 * other user's avatar on the right, plus names, a count and a city. Rooms come from a list held by
 * reference, so the caller owns changes and must notify the adapter. Images load through Glide
 * with a rounded-corner transform. Row clicks go through VideoRoomListAdapter$1, which reports the
 * bound position to the OnClickListener.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.glide.CornerTransform;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.jieyuanhunlian.main.R;

import java.util.List;

public class VideoRoomListAdapter extends RecyclerView.Adapter<VideoRoomListAdapter.ViewHolder> {

    private Context context;

    /**
     * Package-private so VideoRoomListAdapter$1 can reach it; it is supplied once, through the
     * constructor.
     */
    OnClickListener clickListener;

    private List<BasicRoomB> rooms;

    private ImagePresenter imagePresenter;


    public VideoRoomListAdapter(Context context, List<BasicRoomB> rooms, OnClickListener clickListener) {
        this.context = context;
        // Stored without copying, so edits to the caller's list show up once the adapter is
        // notified.
        this.rooms = rooms;
        this.clickListener = clickListener;
        imagePresenter = new ImagePresenter(0);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_room_list, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BasicRoomB room = rooms.get(position);
        if (room != null) {
            if (!BaseUtils.isEmpty(room.getUser_avatar_url())) {
                // The left image is loaded only when the row layout provides that view.
                if (holder.leftImageView != null) {
                    // The transform is given 10 dp converted to pixels for the current density.
                    // The left and right images pass opposite corner flag patterns.
                    CornerTransform transformation = new CornerTransform(context, BaseUtils.dpToPx(context, 10f));
                    transformation.setCorners(false, true, false, true);
                    Glide.c(context).a(room.getUser_avatar_url()).j().a(new Transformation[]{transformation}).b(R.drawable.img_home_avatar_default).d(R.drawable.img_home_avatar_default).a(holder.leftImageView);
                }
            }
            if (!BaseUtils.isEmpty(room.getOther_user_avatar_url())) {
                CornerTransform transformation = new CornerTransform(context, BaseUtils.dpToPx(context, 10f));
                transformation.setCorners(true, false, true, false);
                Glide.c(context).a(room.getOther_user_avatar_url()).j().a(new Transformation[]{transformation}).b(R.drawable.img_home_avatar_default).d(R.drawable.img_home_avatar_default).a(holder.rightImageView);
                // With a second avatar, the empty label is hidden. Without one, the empty
                // background and label show instead. Both branches set both views, so a recycled
                // row is correct.
                holder.rightEmptyView.setVisibility(View.GONE);
            }else {
                holder.rightImageView.setImageResource(R.drawable.bg_video_head_empty);
                holder.rightEmptyView.setVisibility(View.VISIBLE);
            }
            if (!BaseUtils.isEmpty(room.getUser_nickname())) {
                holder.userNameView.setText(room.getUser_nickname());
            }
            if (!BaseUtils.isEmpty(room.getName())) {
                holder.roomNameView.setText(room.getName());
            }
            if (!BaseUtils.isEmpty(room.getUser_num())) {
                holder.numView.setText(room.getUser_num());
            }
            if (!BaseUtils.isEmpty(room.getUser_city_name())) {
                // The address shows only when a city is known, and GONE lets the layout close the
                // gap.
                holder.addressView.setText(room.getUser_city_name());
                holder.addressView.setVisibility(View.VISIBLE);
            }else {
                holder.addressView.setVisibility(View.GONE);
            }
            // The click reports the position captured at bind time.
            holder.roomLayout.setOnClickListener(new VideoRoomListAdapter$1(this, position));
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout roomLayout;
        private ImageView leftImageView;
        private ImageView rightImageView;
        private TextView userNameView;
        private TextView roomNameView;
        private TextView rightEmptyView;
        private TextView addressView;
        private TextView numView;

        public ViewHolder(View itemView) {
            super(itemView);
            roomLayout = (RelativeLayout) itemView.findViewById(R.id.ll_go_room);
            leftImageView = (ImageView) itemView.findViewById(R.id.img_left);
            rightImageView = (ImageView) itemView.findViewById(R.id.img_right);
            userNameView = (TextView) itemView.findViewById(com.wyb.otherpagelib.R.id.tv_user_name);
            roomNameView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_room_name);
            rightEmptyView = (TextView) itemView.findViewById(R.id.tv_right_empty);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * Receives the adapter position of the clicked room row.
     */
    public interface OnClickListener {
        public void onRoomClick(int position);
    }
}

/*
 * Shows multi-person chat rooms from a list supplied by the caller, one row per BasicRoomB. Each
 * bind fills the host name, room name and member count, and loads the host avatar with rounded
 * corners as the row background. It also marks the first row and shows up to six seated users'
 * avatars. A row tap goes through a listener object bound to that row's position, which passes the
 * position to the room listener type shared with VideoRoomListAdapter.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.glide.CornerTransform;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人聊房间列表适配器
 */
public class ManyPeopleRoomListAdapter extends RecyclerView.Adapter<ManyPeopleRoomListAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list object is kept as is, so later changes to it show once the adapter is
     * notified; getItemCount reads its size directly.
     */
    private List<BasicRoomB> rooms;

    /**
     * This is package-visible so the row click listener can reach it through its adapter field.
     */
    VideoRoomListAdapter.OnClickListener clickListener;
    private ImagePresenter imagePresenter;

    public ManyPeopleRoomListAdapter(Context context, List<BasicRoomB> rooms, VideoRoomListAdapter.OnClickListener clickListener) {
        this.context = context;
        this.rooms = rooms;
        this.clickListener = clickListener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_many_people_room_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BasicRoomB room = rooms.get(position);
        if (room != null) {
            // Only position 0 gets the top mark; every other position hides it again, so reused
            // holders stay correct.
            if (position == 0) {
                holder.topMark.setVisibility(View.VISIBLE);
            } else {
                holder.topMark.setVisibility(View.GONE);
            }

            // A 5 dp corner transform for the background image, built anew on every bind.
            CornerTransform transform = new CornerTransform(context, BaseUtils.dpToPx(context, 5));
            if (!BaseUtils.isEmpty(room.getUser_avatar_url())) {
                Glide.with(context).load(room.getUser_avatar_url()).j().a(transform).a(holder.bgImage);
            }

            if (!BaseUtils.isEmpty(room.getUser_nickname())) {
                holder.name.setText(room.getUser_nickname());
            } else {
                holder.name.setText("");
            }

            if (!BaseUtils.isEmpty(room.getName())) {
                holder.roomName.setText(room.getName());
            } else {
                holder.roomName.setText("");
            }

            if (!BaseUtils.isEmpty(room.getUser_num())) {
                holder.num.setText(room.getUser_num());
            } else {
                holder.num.setText("");
            }

            /// 上麦用户展示
            if (!BaseUtils.isListEmpty(room.getOn_seat_users())) {
                // Walks the six holder slots. Slot i shows the i-th seated user's avatar while one
                // exists, and the remaining slots turn INVISIBLE so the strip keeps its width. For
                // example, three seated users fill slots 0 to 2 and hide 3 to 5; users beyond the
                // sixth are not shown.
                for (int i = 0; i < holder.seatImages.size(); i++) {
                    if (i < room.getOn_seat_users().size()) {
                        holder.seatImages.get(i).setVisibility(View.VISIBLE);
                        this.imagePresenter.displayImage(room.getOn_seat_users().get(i).getUser_avatar_small_url(),
                                holder.seatImages.get(i), com.app.hx_lib.R.drawable.avatar_default_round);
                    } else {
                        holder.seatImages.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                holder.imagesLayout.setVisibility(View.VISIBLE);

            } else {
                // With no seated users the whole avatar strip is INVISIBLE rather than GONE, so it
                // keeps its space in the row.
                holder.imagesLayout.setVisibility(View.INVISIBLE);
            }


            // A new listener is created on each bind and carries this adapter and the bound
            // position. Its aspect-wrapped click hands that position to clickListener.
            holder.goRoomView.setOnClickListener(new ManyPeopleRoomListAdapter$1(this, position));

        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Looks up the row views once per inflated row and gives each of the six seat avatars a 1 dp
     * white border.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View goRoomView;
        private TextView name;
        private TextView roomName;
        private ImageView bgImage;
        private TextView num;
        private View topMark;
        private LinearLayout imagesLayout;

        private CircleImageView seat1, seat2, seat3, seat4, seat5, seat6;

        /**
         * The order of the adds fixes which slot shows which seated user in onBindViewHolder.
         */
        private List<CircleImageView> seatImages = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);
            this.goRoomView = itemView.findViewById(R.id.rl_go_room);
            this.name = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_name);
            this.roomName = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_room_name);
            this.bgImage = (ImageView) itemView.findViewById(R.id.img_bg);
            this.num = (TextView) itemView.findViewById(R.id.tv_num);
            this.topMark = itemView.findViewById(com.wyb.otherpagelib.R.id.view);

            this.imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_imgs);

            this.seat1 = (CircleImageView) itemView.findViewById(R.id.img1);
            this.seat2 = (CircleImageView) itemView.findViewById(R.id.img2);
            this.seat3 = (CircleImageView) itemView.findViewById(R.id.img3);
            this.seat4 = (CircleImageView) itemView.findViewById(R.id.img4);
            this.seat5 = (CircleImageView) itemView.findViewById(R.id.img5);
            this.seat6 = (CircleImageView) itemView.findViewById(R.id.img6);

            this.seatImages.add(this.seat1);
            this.seatImages.add(this.seat2);
            this.seatImages.add(this.seat3);
            this.seatImages.add(this.seat4);
            this.seatImages.add(this.seat5);
            this.seatImages.add(this.seat6);

            int strokeWidth = BaseUtils.dpToPx(context, 1f);
            for (int i = 0; i < this.seatImages.size(); i++) {
                this.seatImages.get(i).setBorder(Color.parseColor("#FFFFFF"), strokeWidth);
            }
        }

    }
}

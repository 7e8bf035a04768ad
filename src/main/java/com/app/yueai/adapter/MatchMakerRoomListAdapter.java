/*
 * Shows matchmaker rooms from a caller-supplied list, one row per BasicRoomB. Each bind fills the
 * host avatar, the names and a VIP mark. If the room has a seated user, it loads that user's photo
 * with rounded corners and shows their nickname and a city and age line; without one, those parts
 * are cleared. A row tap goes through a listener object bound to the row's position, which passes
 * the position to the room listener type shared with VideoRoomListAdapter.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.glide.CornerTransform;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.jieyuanhunlian.main.R;

import java.util.List;

/**
 * 红娘房间列表适配器
 */
public class MatchMakerRoomListAdapter extends RecyclerView.Adapter<MatchMakerRoomListAdapter.ViewHolder> {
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

    public MatchMakerRoomListAdapter(Context context, List<BasicRoomB> rooms, VideoRoomListAdapter.OnClickListener
            clickListener) {
        this.context = context;
        this.rooms = rooms;
        this.clickListener = clickListener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchmaker_room_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BasicRoomB basicRoomB = rooms.get(position);
        if (basicRoomB != null) {
            // Only position 0 gets the top mark; every other position hides it again, so reused
            // holders stay correct.
            if (position == 0) {
                holder.topMark.setVisibility(View.VISIBLE);
            } else {
                holder.topMark.setVisibility(View.GONE);
            }

            // An empty avatar URL falls back to the default round avatar, so a reused holder does
            // not keep the previous host's picture.
            if (!BaseUtils.isEmpty(basicRoomB.getUser_avatar_url())) {
                imagePresenter.displayImage(basicRoomB.getUser_avatar_url(), holder.headImage, com.app.hx_lib.R.drawable
                        .avatar_default_round);
            } else {
                holder.headImage.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
            }

            if (!BaseUtils.isEmpty(basicRoomB.getUser_nickname())) {
                holder.name.setText(basicRoomB.getUser_nickname());
            } else {
                holder.name.setText("");
            }

            if (!BaseUtils.isEmpty(basicRoomB.getName())) {
                holder.roomName.setText(basicRoomB.getName());
            } else {
                holder.roomName.setText("");
            }
            // 直播类型为 4 时显示 VIP 标识
            if (basicRoomB.getLive_type() == 4) {
                holder.vipLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the VIP area keeps its place in the row.
                holder.vipLayout.setVisibility(View.INVISIBLE);
            }
            // Without a seated user, the seat photo, name and address are cleared.
            if (basicRoomB.getRoom_seat_user() != null) {
                // One 5 dp corner transform serves both the seat photo and the text background
                // below.
                CornerTransform transform = new CornerTransform(context, BaseUtils.dpToPx(context, 5));
                // An empty seat avatar is still loaded, as a null URL, through the same transform
                // chain and into the same view.
                if (!BaseUtils.isEmpty(basicRoomB.getRoom_seat_user().getAvatar_url())) {
                    Glide.with(context).load(basicRoomB.getRoom_seat_user().getAvatar_url()).j().a(transform).a(holder
                            .bgImage);
                } else {
                    Glide.with(context).load((String) null).j().a(transform).a(holder.bgImage);
                }
                Glide.with(context).load(R.drawable.bg_home_match_list_item).j().a(transform).a(holder.textBgImage);

                if (!BaseUtils.isEmpty(basicRoomB.getRoom_seat_user().getNickname())) {
                    holder.otherName.setText(basicRoomB.getRoom_seat_user().getNickname());
                } else {
                    holder.otherName.setText("");
                }

                // Builds the address line from city and age. With both, Beijing and 28 give
                // "Beijing·28岁"; a city alone gives just the city; an age alone gives "28岁"; with
                // neither the text is cleared.
                if (!BaseUtils.isEmpty(basicRoomB.getRoom_seat_user().getCity_name())) {
                    if (!BaseUtils.isEmpty(basicRoomB.getRoom_seat_user().getAge())) {
                        holder.address.setText(basicRoomB.getRoom_seat_user().getCity_name() + "·" +
                                basicRoomB.getRoom_seat_user().getAge() + "岁");
                    } else {
                        holder.address.setText(basicRoomB.getRoom_seat_user().getCity_name());
                    }
                } else {
                    if (!BaseUtils.isEmpty(basicRoomB.getRoom_seat_user().getAge())) {
                        holder.address.setText(basicRoomB.getRoom_seat_user().getAge() + "岁");
                    } else {
                        holder.address.setText("");
                    }
                }

            } else {
                Glide.with(context).load((String) null).j().a(new CornerTransform(context, BaseUtils.dpToPx(context,
                        5))).a(holder.bgImage);
                holder.otherName.setText("");
                holder.address.setText("");
            }
            // A new listener is created on each bind and carries this adapter and the bound
            // position. Its aspect-wrapped click hands that position to clickListener.
            holder.goRoomView.setOnClickListener(new MatchMakerRoomListAdapter$1(this, position));
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Looks up the row views once per inflated row, using ids from this app's R and two library R
     * classes.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View goRoomView;
        private View vipLayout;
        private CircleImageView headImage;
        private TextView name;
        private TextView roomName;
        private ImageView bgImage;
        private ImageView textBgImage;
        private TextView otherName;
        private TextView address;
        private View topMark;


        public ViewHolder(View itemView) {
            super(itemView);
            this.goRoomView = itemView.findViewById(R.id.rl_go_room);
            this.vipLayout = itemView.findViewById(R.id.ll_vip);
            this.headImage = (CircleImageView) itemView.findViewById(com.app.hx_lib.R.id.img_head);
            this.name = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_name);
            this.roomName = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_room_name);
            this.bgImage = (ImageView) itemView.findViewById(R.id.img_bg);
            this.textBgImage = (ImageView) itemView.findViewById(R.id.img_text_bg);
            this.otherName = (TextView) itemView.findViewById(R.id.tv_other_name);
            this.address = (TextView) itemView.findViewById(R.id.tv_address);
            this.topMark = itemView.findViewById(com.wyb.otherpagelib.R.id.view);
        }

    }
}

/*
 * Shows live-room users in rows with an avatar, nickname, a combined region, age and occupation
 * line, identity badges and an optional seat button. Data arrives through updateUsers, which
 * appends or replaces depending on clearOnUpdate. When inviteMode is on and the user is not
 * silent, the button calls the InvitedUpUserPresenter: inviteUser for users not on a seat, and
 * loadSeatInfo with the current seat id for seated users. Rows for seated users, and for the
 * viewer's own id, show an animated on-seat icon. The badge helpers are public and static, so they
 * can fill any LinearLayout.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.presenter.InvitedUpUserPresenter;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请上麦用户列表适配器
 */
public class InvitedUpUserListAdapter extends RecyclerView.Adapter<InvitedUpUserListAdapter.ViewHolder> {

    private Context context;
    private ImagePresenter imagePresenter;
    /**
     * getUsers hands out this same list, so a caller's changes to it show after the next notify.
     */
    private List<LiveRoomUserB> users = new ArrayList<>();
    // 刷新是否要清除原数据
    private boolean clearOnUpdate;
    /**
     * Compared with each user's id so the viewer's own row is marked like a seated one.
     */
    private int selfUserId;
    /**
     * Read on every bind, so changing it affects only rows bound afterwards.
     */
    public boolean inviteMode;// true 时显示邀请入座/抱下麦按钮
    private InvitedUpUserPresenter presenter;

    public InvitedUpUserListAdapter(Context context, InvitedUpUserPresenter inPresenter,
                                    boolean mode, int id) {
        this.context = context;
        presenter = inPresenter;
        inviteMode = mode;
        selfUserId = id;
        imagePresenter = new ImagePresenter(0);
    }

    public void setClearOnUpdate(boolean clearOnUpdate){
        this.clearOnUpdate = clearOnUpdate;
    }

    /**
     * Example: with clearOnUpdate false, two calls of 20 users each leave 40 rows; with it true,
     * the second call leaves 20.
     */
    public void updateUsers(List<LiveRoomUserB> list){
        if (clearOnUpdate){
            if (!BaseUtils.isEmpty(users)){
                users.clear();
            }
        }
        users.addAll(list);
        notifyDataSetChanged();
    }

    public List<LiveRoomUserB> getUsers(){
        return users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invited_up_user_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemView(holder,position);
    }

    public void bindItemView(ViewHolder holder, final int pos) {
        final LiveRoomUserB user = users.get(pos);
        // A null entry returns before any view of the row is touched.
        if (user == null){
            return;
        }

        // 头像
        if (!BaseUtils.isEmptyText(user.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(),
                    holder.avatar, R.drawable.avatar_default_round);
        }else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }

        // 昵称
        if (!BaseUtils.isEmptyText(user.getNickname())) {
            holder.nameText.setText(user.getNickname());
        }else {
            // Setting empty text matters because rows are reused; otherwise a recycled row would
            // keep the previous user's name.
            holder.nameText.setText("");
        }

        // 地区
        if (!BaseUtils.isEmptyText(user.getProvince_name())){
            // dataText is built in three steps: province, then " | age", then " | occupation".
            // Example: a province and age 25 with no occupation gives "<province> | 25", and an
            // age with no province gives " | 25".
            holder.dataText.setText(user.getProvince_name());
        }else {
            holder.dataText.setText("");
        }

        // 年龄
        if (!BaseUtils.isEmptyText(user.getAge())){
            // Reads back the text written so far and appends to it, so the order of these blocks
            // sets the order of the parts.
            holder.dataText.setText(holder.dataText.getText().toString()+" | "+user.getAge());
        }

        // 职业
        if (!BaseUtils.isEmptyText(user.getOccupation_name())){
            holder.dataText.setText(holder.dataText.getText().toString()+" | "+user.getOccupation_name());
        }

        // 身份标识
        addUserBadges(user,holder.badgeLayout);

        // 事件
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user's detail screen through the global controller, with 0 as the
                // second argument.
                BaseControllerFactory.getController().gotoOtherDetails(user.getId(), 0);
            }
        });

        // Silent users never get a button, even in invite mode.
        if (inviteMode && !user.isIs_silent()) {
            holder.inviteText.setVisibility(View.VISIBLE);
            // The click listener is replaced on every bind, so a recycled row always acts on the
            // user it currently shows.
            if (user.isIn_room_seat()) {
                holder.inviteText.setBackgroundResource(R.drawable.shape_item_invited_down_bg);
                int color = Color.parseColor("#333333");
                holder.inviteText.setTextColor(color);
                holder.inviteText.setText("抱下麦");
                holder.inviteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes both the seat the user now holds and the user's id, so the
                        // presenter can act on that seat.
                        presenter.loadSeatInfo(user.getCurrent_room_seat_id(),user.getId());
                    }
                });
            } else {
                holder.inviteText.setBackgroundResource(R.drawable.shape_item_invited_up_bg);
                int color = Color.parseColor("#FF7B65");
                holder.inviteText.setTextColor(color);
                holder.inviteText.setText("邀请入座");
                holder.inviteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An off-seat user is invited by id alone.
                        presenter.inviteUser(user.getId());
                    }
                });
            }
        } else {
            holder.inviteText.setVisibility(View.GONE);
        }

        // 正在上麦或者就是自己
        if (user.isIn_room_seat() || user.getId() == selfUserId){
            holder.headBg.setVisibility(View.VISIBLE);
            holder.onSeatIcon.setVisibility(View.VISIBLE);
            // The animation drawable is set as the background and then started; an
            // AnimationDrawable that is not started shows only its first frame.
            AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().
                    getDrawable(R.drawable.anim_in_seat);
            holder.onSeatIcon.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
        }else{
            // Both views are hidden together, so a row recycled from a seated user does not keep
            // the icon.
            holder.onSeatIcon.setVisibility(View.GONE);
            holder.headBg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    /**
     * Looks up the child views once per row so binding only writes to them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;// 头像
        private LinearLayout badgeLayout;// 标识
        private TextView nameText;// 昵称
        private TextView dataText;// 其他文本
        private ImageView onSeatIcon;// 上麦图标
        private TextView inviteText;// 邀请上麦
        private View headBg;// 头像背景

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_head);
            badgeLayout = (LinearLayout) itemView.findViewById(R.id.ll_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dataText = (TextView) itemView.findViewById(R.id.tv_data);
            inviteText = (TextView) itemView.findViewById(R.id.tv_invited_up);
            onSeatIcon = (ImageView) itemView.findViewById(R.id.iv_on_seat);
            headBg = itemView.findViewById(R.id.view_head_bg);
        }
    }

    // 给用户加标识
    public static void addUserBadges(LiveRoomUserB userB,LinearLayout linearLayout){
        // Clears old icons first because each call appends and the layout is reused across rows.
        // Icons are added in the order vip, sex, id card, face, house, car.
        linearLayout.removeAllViews();
        // vip图标
        if (userB.getVip_status() == 1){
            // Vip status 1 and 2 choose between two icons; any other value adds no vip icon.
            addBadgeIcon(linearLayout,R.drawable.icon_user_vip);
        }else if (userB.getVip_status() == 2){
            addBadgeIcon(linearLayout,R.drawable.icon_user_super_vip);
        }
        // 性别图标
        if (userB.getSex() == 0){
            // Only sex 0 gets the woman icon; any other value gets the man icon.
            addBadgeIcon(linearLayout,R.drawable.icon_user_woman);
        }else{
            addBadgeIcon(linearLayout,R.drawable.icon_user_man);
        }
        // 实名认证
        if (userB.getId_card_auth_status() == 1){
            // Each verification badge appears only when its status is exactly 1.
            addBadgeIcon(linearLayout,R.drawable.icon_user_card);
        }
        // 真人认证图标
        if (userB.getFace_auth_status() == 1){
            addBadgeIcon(linearLayout,R.drawable.icon_user_face);
        }
        // 房屋认证图标
        if (userB.getHouse_auth_status() == 1){
            addBadgeIcon(linearLayout,R.drawable.icon_user_house);
        }
        // 车辆认证图标
        if (userB.getCar_auth_status() == 1){
            addBadgeIcon(linearLayout,R.drawable.icon_user_car);
        }
    }

    // 给用户加单个标识
    public static void addBadgeIcon(LinearLayout linearLayout,int value){
        // Each icon is 15×15dp with a 4dp left margin and is tagged with its drawable id, so the
        // icon can be identified later through getTag.
        ImageView imageView = new ImageView(linearLayout.getContext());
        imageView.setImageResource(value);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BaseUtils.dip2px(linearLayout.getContext(),15),
                BaseUtils.dip2px(linearLayout.getContext(),15));
        // 与上一控件保持距离
        layoutParams.setMargins(BaseUtils.dip2px(linearLayout.getContext(),4),0,0,0);
        imageView.setLayoutParams(layoutParams);
        imageView.setTag(value);
        linearLayout.addView(imageView);
    }

    /**
     * 邀请用户列表点击回调
     */
    public interface OnInvitedUpUserClickListener{
        /**
         * Row click callback; nothing in this adapter registers or calls it.
         */
        public void onInvitedUserClick(View view,int pos);
    }
}

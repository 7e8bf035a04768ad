/*
 * RecyclerView adapter that lists users, each row showing an avatar, a name, one line combining
 * city, age and occupation, and a blind-date badge. New pages arrive through updateUsers, which
 * replaces the list or appends to it depending on the presenter's refresh flag. A click on the row
 * body goes through MeetFateAdapter$1, which reports the user's current room id. A click on the
 * avatar reports the user id. Both reach the OnClickListener given to setClickListener.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.yueai.presenter.MeetFatePresenter;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

import other.utils.AddUserBadgeUtil;

public class MeetFateAdapter extends RecyclerView.Adapter<MeetFateAdapter.ViewHolder> {

    private Context context;

    /**
     * Package-private so MeetFateAdapter$1 can call onRoomClick on it. Rows call it on click, so
     * set it before the list is interactive.
     */
    OnClickListener clickListener;

    private List<UserSimpleP> users = new ArrayList<>();

    private ImagePresenter imagePresenter;

    private MeetFatePresenter presenter;

    public MeetFateAdapter(Context context, MeetFatePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(0);
    }


    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateUsers(List<UserSimpleP> users) {
        // A refresh replaces the list; otherwise the page is appended, so 10 shown plus 5 new
        // gives 15 rows.
        if (presenter.isRefresh()) {
            this.users.clear();
        }
        this.users.addAll(users);
        // The whole list is notified, since appended and replaced rows are not tracked separately.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_fate_list, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserSimpleP user=users.get(position);
        if (user!=null) {
            if (!BaseUtils.isEmpty(user.getAvatar_url())) {
                imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatarView, com.app.hx_lib.R.drawable.avatar_default_round);
            }else {
                holder.avatarView.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
            }
            if (!BaseUtils.isEmpty(user.getNickname())){
                holder.nameView.setText(user.getNickname());
            }else {
                holder.nameView.setText("");
            }
            // City text is set or cleared first so the appends below start fresh on a recycled
            // holder. City Paris, age 25 and occupation Nurse give "Paris | 25岁 | Nurse".
            if (!BaseUtils.isEmpty(user.getCity_name())){
                holder.dataView.setText(user.getCity_name());
            }else {
                holder.dataView.setText("");
            }
            if (!BaseUtils.isEmpty(user.getAge())){
                holder.dataView.setText(holder.dataView.getText().toString()+" | "+user.getAge()+"岁");
            }
            if (!BaseUtils.isEmpty(user.getOccupation_name())){
                holder.dataView.setText(holder.dataView.getText().toString()+" | "+user.getOccupation_name());
            }
            // Only seated users show the badge, and live type 5 switches to the second string and
            // background. INVISIBLE rather than GONE keeps the row's layout space.
            if (user.isIs_on_seat()){
                if (user.getCurrent_room_live_type()==5){
                    holder.blindDateView.setText(context.getString(com.app.hx_lib.R.string.on_blind_date2));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date2);
                }else {
                    holder.blindDateView.setText(context.getString(com.app.hx_lib.R.string.on_blind_date));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date);
                }
                holder.blindDateLayout.setVisibility(View.VISIBLE);
            }else {
                holder.blindDateLayout.setVisibility(View.INVISIBLE);
            }
            AddUserBadgeUtil.addBadge(user, holder.imageLayout, true);
            // A new listener is made on each bind and captures this row's user, so the room id
            // comes from the user shown.
            holder.contentLayout.setOnClickListener(new MeetFateAdapter$1(this, user));
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onAvatarClick(user.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up the row's views once so that binds skip findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout contentLayout;
        private CircleImageView avatarView;
        private LinearLayout imageLayout;
        private TextView nameView;
        private TextView dataView;
        private LinearLayout blindDateLayout;
        private TextView blindDateView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout= (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            avatarView= (CircleImageView) itemView.findViewById(com.app.hx_lib.R.id.img_head);
            imageLayout= (LinearLayout) itemView.findViewById(R.id.ll_img);
            nameView= (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_name);
            dataView= (TextView) itemView.findViewById(R.id.tv_data);
            blindDateLayout= (LinearLayout) itemView.findViewById(R.id.ll_blind_date);
            blindDateView= (TextView) itemView.findViewById(R.id.tv_blind_date);
        }
    }

    /**
     * Host callbacks: onRoomClick gets the user's current room id and onAvatarClick gets the user
     * id.
     */
    public interface OnClickListener{
        public void onRoomClick(int roomId);
        public void onAvatarClick(int userId);
    }
}

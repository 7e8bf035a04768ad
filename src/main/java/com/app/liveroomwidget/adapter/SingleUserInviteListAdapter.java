/*
 * Binds UserSimpleP entries to invite rows: avatar, display name, sex icon, a joined age, city and
 * occupation line, activity text, several badges and a selection mark. The adapter keeps the
 * caller's list by reference, so edits to it show after a notify call, and each bind reads
 * selection state from the entry's isInviteSelect. Taps on the row body or the avatar go to the
 * OnItemClickListener with the bound position, and the listener tells them apart by the view it
 * receives.
 */
package com.app.liveroomwidget.adapter;

import android.graphics.Color;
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

public class SingleUserInviteListAdapter extends RecyclerView.Adapter {

    /**
     * Not copied: the constructor stores the given list, and getItemCount reads its size directly.
     */
    private List<UserSimpleP> users;
    private ImagePresenter imagePresenter;
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public SingleUserInviteListAdapter(List<UserSimpleP> users, OnItemClickListener itemClickListener){
        this.users = users;
        this.itemClickListener = itemClickListener;
        imagePresenter = new ImagePresenter(0);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the root layout attributes from the item XML.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_user_invite, parent, false));
    }

    /**
     * Apart from a null entry, which returns early, each view is set on every branch, so a
     * recycled row does not keep another user's values.
     */
    public void bindUser(ViewHolder holder, final int position) {
        final UserSimpleP user = users.get(position);
        if (user == null)
            return;
        if (!BaseUtils.isEmptyString(user.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
        }else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }
        // A friend note takes precedence over the nickname; with neither, the name is cleared.
        if (!BaseUtils.isEmptyString(user.getFriend_note())) {
            holder.name.setText(user.getFriend_note());
        } else {
            if (!BaseUtils.isEmptyString(user.getNickname())) {
                holder.name.setText(user.getNickname());
            }else{
                holder.name.setText("");
            }
        }
        // Only 0 selects the girl icon; any other value shows the boy icon.
        if (user.getSex() == 0){
            holder.sexIcon.setImageResource(R.drawable.icon_sex_girl);
        }else {
            holder.sexIcon.setImageResource(R.drawable.icon_sex_boy);
        }
        // Joins the non-empty parts among age, city and occupation with " | " and appends 岁 to the
        // age; for example, age "25", no city and occupation "Nurse" gives "25岁 | Nurse", and all
        // three empty clears the text.
        if (!BaseUtils.isEmptyString(user.getAge())){
            if (!BaseUtils.isEmptyString(user.getCity_name())){
                if (!BaseUtils.isEmptyString(user.getOccupation_name())){
                    holder.content.setText(user.getAge() + "岁 | " + user.getCity_name() + " | " + user.getOccupation_name());
                }else {
                    holder.content.setText(user.getAge() + "岁 | " + user.getCity_name());
                }
            }else {
                if (!BaseUtils.isEmptyString(user.getOccupation_name())){
                    holder.content.setText(user.getAge() + "岁 | " + user.getOccupation_name());
                }else {
                    holder.content.setText(user.getAge() + "岁");
                }
            }
        }else {
            if (!BaseUtils.isEmptyString(user.getCity_name())){
                if (!BaseUtils.isEmptyString(user.getOccupation_name())){
                    holder.content.setText(user.getCity_name() + " | " + user.getOccupation_name());
                }else {
                    holder.content.setText(user.getCity_name());
                }
            }else {
                if (!BaseUtils.isEmptyString(user.getOccupation_name())){
                    holder.content.setText(user.getOccupation_name());
                }else {
                    holder.content.setText("");
                }
            }
        }
        // A pinned entry shows the top label and a separate background colour; other entries get
        // the plain background back, so recycled rows reset.
        if (user.is_top){
            holder.topLabel.setVisibility(View.VISIBLE);
            holder.contentLayout.setBackgroundColor(Color.parseColor("#FFF9F8"));
        }else {
            holder.topLabel.setVisibility(View.GONE);
            holder.contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        if (!BaseUtils.isEmptyString(user.getActive_time_text())) {
            holder.activeTime.setText(user.getActive_time_text());
        }else {
            holder.activeTime.setText("");
        }
        if (user.is_ormosia){
            holder.redBeanIcon.setVisibility(View.VISIBLE);
        }else {
            holder.redBeanIcon.setVisibility(View.GONE);
        }
        // Shows the count inside its text, so 3 gives 被呼3次; zero or a negative count hides the
        // label.
        if (user.getMatchmaker_call_num() > 0){
            holder.beCalledLabel.setVisibility(View.VISIBLE);
            holder.beCalledLabel.setText("被呼" + user.getMatchmaker_call_num() + "次");
        }else {
            holder.beCalledLabel.setVisibility(View.GONE);
        }
        // The icon mirrors isInviteSelect, which this adapter never changes, so a toggle shows
        // only after this position is rebound.
        if (user.isInviteSelect){
            holder.selectIcon.setImageResource(R.drawable.icon_active_user_select);
        }else {
            holder.selectIcon.setImageResource(R.drawable.icon_active_user_select_no);
        }

        // position is captured at bind time, so clicks report the index the row had when it was
        // last bound.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Caches the row's views once per inflated item, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView name;
        private ImageView sexIcon;
        private TextView content;
        private TextView activeTime;
        private ImageView selectIcon;
        private RelativeLayout contentLayout;
        private TextView topLabel;
        private ImageView redBeanIcon;
        private TextView beCalledLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_avatar);
            name = itemView.findViewById(R.id.tv_name);
            sexIcon = itemView.findViewById(R.id.img_sex);
            content = itemView.findViewById(R.id.tv_content);
            activeTime = itemView.findViewById(R.id.tv_active_time);
            selectIcon = itemView.findViewById(R.id.img_select);
            contentLayout = itemView.findViewById(R.id.rl_content);
            topLabel = itemView.findViewById(R.id.tv_top);
            redBeanIcon = itemView.findViewById(R.id.img_red_bean);
            beCalledLabel = itemView.findViewById(R.id.tv_be_called);
        }
    }

}

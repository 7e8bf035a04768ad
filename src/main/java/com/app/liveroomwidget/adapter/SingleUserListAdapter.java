/*
 * Binds UserSimpleP entries to user rows showing avatar, display name, a joined age, city and
 * occupation line, activity text and a set of relationship badges. The caller's list is kept by
 * reference, so its edits appear after a notify call. Taps on the row body, the avatar or the more
 * label all go to the OnItemClickListener with the bound position, and the listener tells them
 * apart by the view passed in. This row has no sex icon and no selection mark.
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

public class SingleUserListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from the constructor; getItemCount reads its size on each call.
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

    public SingleUserListAdapter(List<UserSimpleP> users, OnItemClickListener itemClickListener){
        this.users = users;
        this.itemClickListener = itemClickListener;
        imagePresenter = new ImagePresenter(0);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the root layout attributes from the item XML.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_user, parent, false));
    }

    /**
     * Except for a null entry, which returns before any view is touched, each view and badge is
     * set on both branches, so recycled rows are reset.
     */
    public void bindUser(ViewHolder holder, final int position) {
        final UserSimpleP user = users.get(position);
        if (user == null)
            return;
        // Without a small avatar URL, the default round drawable is set directly instead of
        // loaded.
        if (!BaseUtils.isEmptyString(user.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
        }else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }
        // The name comes from the friend note, then the nickname, and is empty when both are
        // missing.
        if (!BaseUtils.isEmptyString(user.getFriend_note())) {
            holder.name.setText(user.getFriend_note());
        } else {
            if (!BaseUtils.isEmptyString(user.getNickname())) {
                holder.name.setText(user.getNickname());
            }else{
                holder.name.setText("");
            }
        }
        // Builds the summary from whichever of age, city and occupation are non-empty, separated
        // by " | " with 岁 after the age; for example, no age, city "Paris" and occupation "Chef"
        // gives "Paris | Chef".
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
        // A pinned entry gets the top label and a separate background colour; the else branch
        // restores the plain colour for recycled rows.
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
        // A positive count shows the label as 相亲, then the count, then 次, so 2 gives 相亲2次; zero or
        // a negative count hides it.
        if (user.getBlind_date_times() > 0){
            holder.blindDateLabel.setVisibility(View.VISIBLE);
            holder.blindDateLabel.setText("相亲" + user.getBlind_date_times() + "次");
        }else {
            holder.blindDateLabel.setVisibility(View.GONE);
        }
        // This flag and the two after it each show or hide one badge on their own, so any
        // combination of the three can appear together.
        if (user.is_heart){
            holder.beckoningLabel.setVisibility(View.VISIBLE);
        }else {
            holder.beckoningLabel.setVisibility(View.GONE);
        }
        if (user.is_my_guard){
            holder.guardLabel.setVisibility(View.VISIBLE);
        }else {
            holder.guardLabel.setVisibility(View.GONE);
        }
        if (user.is_guard_mine){
            holder.beGuardLabel.setVisibility(View.VISIBLE);
        }else {
            holder.beGuardLabel.setVisibility(View.GONE);
        }

        // All three listeners report the same captured position; the listener tells a body tap, an
        // avatar tap and a more-label tap apart by the view argument.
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
        holder.moreLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Looks up all row views once per inflated item; a field stays null if its id is absent from
     * the inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView name;
        private TextView content;
        private TextView activeTime;
        private RelativeLayout contentLayout;
        private TextView topLabel;
        private ImageView redBeanIcon;
        private TextView blindDateLabel;
        private TextView beckoningLabel;
        private TextView guardLabel;
        private TextView beGuardLabel;
        private TextView moreLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_avatar);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            activeTime = itemView.findViewById(R.id.tv_active_time);
            contentLayout = itemView.findViewById(R.id.rl_content);
            topLabel = itemView.findViewById(R.id.tv_top);
            redBeanIcon = itemView.findViewById(R.id.img_red_bean);
            blindDateLabel = itemView.findViewById(R.id.tv_blind_date);
            beckoningLabel = itemView.findViewById(R.id.tv_beckoning);
            guardLabel = itemView.findViewById(R.id.tv_guard);
            beGuardLabel = itemView.findViewById(R.id.tv_be_guard);
            moreLabel = itemView.findViewById(R.id.tv_more);
        }
    }

}

/*
 * Binds guard entries to rows of item_guard_list, showing a rank number, avatar, nickname and a
 * guard value with a flower icon. Callers set displayType and rankShifted, then push data through
 * updateGuards, which replaces the held list and redraws every row. bindItemView reads both flags
 * on each bind, so a flag change shows only after the rows are bound again. Display type 1 moves
 * the guard value to a separate text view and allows the priority icon on the first row, while
 * rankShifted raises every shown rank by one.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.model.protocol.bean.GuardsB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护贡献榜适配器
 */
public class GuardRankingAdapter extends RecyclerView.Adapter<GuardRankingAdapter.ViewHolder> {

    /**
     * Used during binding to load the flower drawable and to convert the dp padding to pixels.
     */
    private Context context;
    private ImagePresenter imagePresenter;
    /**
     * Starts empty and is never replaced, only cleared and refilled, so getItemCount returns 0
     * before the first update.
     */
    private List<GuardsB> guards = new ArrayList<>();
    /**
     * When true, position 0 shows rank 2 and position 3 shows rank 5; in this mode the priority
     * icon's visibility is not set.
     */
    private boolean rankShifted = false;
    // 展示类型
    private int displayType = 0;

    public GuardRankingAdapter(Context context) {
        this.context = context;
        imagePresenter = new ImagePresenter(0);
    }

    public void setDisplayType(int displayType){
        this.displayType = displayType;
    }

    public void setRankShifted(boolean rankShifted){
        this.rankShifted = rankShifted;
    }

    /**
     * Replaces rather than appends: old entries are cleared first and then the new list is copied
     * in. A null list throws from addAll after the clear has already run.
     */
    public void updateGuards(List<GuardsB> list){
        if (!BaseUtils.isEmpty(guards)){
            guards.clear();
        }
        guards.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can attach the row itself; viewType is
     * ignored because there is only one row layout.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guard_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemView(holder,position);
    }

    /**
     * Rows are recycled, so each view that one branch shows is hidden by another branch; the
     * avatar and nickname are written only when the entry has a non-empty value.
     */
    public void bindItemView(ViewHolder holder, final int pos) {
        final GuardsB guard = guards.get(pos);
        if (rankShifted){
            // Example: with rankShifted on, position 0 shows "2"; with it off, position 0 shows
            // "1".
            holder.rankText.setText(String.valueOf(pos+2));
        }else{
            holder.rankText.setText(String.valueOf(pos+1));
            // 展示类型为1时仅第一名显示优先标识
            if (displayType == 1 &&
                    pos == 0){
                // In type 1 only the first row gets the icon, and every other row hides it.
                holder.priorityIcon.setVisibility(View.VISIBLE);
            }else{
                holder.priorityIcon.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(guard.getAvatar_small_url())){
            imagePresenter.loadImageWithoutCachePlaceholder(guard.getAvatar_small_url(),
                    holder.avatar, R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(guard.getNickname())){
            holder.nicknameText.setText(guard.getNickname());
        }

        // 展示类型为1时守护值显示在另一个文本控件上
        if (displayType == 1){
            // In type 1 the plain flower count is hidden and the value goes to myGuardFlowerText
            // instead.
            holder.flowerNumText.setVisibility(View.GONE);
            // A guard value of zero or less hides the value view entirely rather than showing "0".
            if (guard.getGuard() > 0){
                holder.myGuardFlowerText.setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_guard_red_flower);
                holder.myGuardFlowerText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                // Leaves a 5dp gap between the icon and the number, converted to pixels for the
                // screen density.
                holder.myGuardFlowerText.setCompoundDrawablePadding(BaseUtils.dip2px(context,5f));
                holder.myGuardFlowerText.setText(String.valueOf(guard.getGuard()));
            }else{
                holder.myGuardFlowerText.setVisibility(View.GONE);
            }
        }else{
            // Mirrors the type-1 branch: here myGuardFlowerText is always hidden and flowerNumText
            // carries the value.
            holder.myGuardFlowerText.setVisibility(View.GONE);
            if (guard.getGuard() > 0){
                holder.flowerNumText.setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_guard_red_flower);
                holder.flowerNumText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                holder.flowerNumText.setCompoundDrawablePadding(BaseUtils.dip2px(context,5f));
                holder.flowerNumText.setText(String.valueOf(guard.getGuard()));
            }else{
                holder.flowerNumText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return guards.size();
    }


    /**
     * Looks up the row's child views once when the row is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView rankText;
        private TextView nicknameText;
        private TextView dataText;
        private TextView flowerNumText;
        private ImageView priorityIcon;
        private TextView myGuardFlowerText;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            rankText = (TextView) itemView.findViewById(R.id.tv_rank);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            dataText = (TextView) itemView.findViewById(R.id.tv_data);
            flowerNumText = (TextView) itemView.findViewById(R.id.tv_flower_num);
            priorityIcon = (ImageView) itemView.findViewById(R.id.iv_priority_display);
            myGuardFlowerText = (TextView) itemView.findViewById(R.id.tv_flower_num_my_guard);
        }
    }

    /**
     * Click callback taking the clicked view and the row position; nothing in this adapter
     * registers or calls it.
     */
    public interface OnGuardRankingClickListener{
        public void onRankingClick(View view,int pos);
    }
}

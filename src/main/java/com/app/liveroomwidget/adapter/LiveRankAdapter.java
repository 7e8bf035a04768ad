/*
 * Shows contribution-ranking avatars sorted by flower count, marking the top three with icons and
 * colored avatar borders. updateRanks replaces the held list and sorts it in descending order
 * before redrawing, and setData simply forwards to it. Subclasses implement onUserClick, which an
 * avatar tap calls with the user's id when the entry has an avatar url and a positive id.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.liveroomwidget.R;
import com.app.model.protocol.bean.LiveRankB;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 贡献榜适配器
 */
public abstract class LiveRankAdapter extends RecyclerView.Adapter<LiveRankAdapter.LiveRankHolder> {

    Context context;
    private ImagePresenter imagePresenter;
    /**
     * Stays null until the first update; getItemCount and bindItemView treat null as an empty
     * list.
     */
    private List<LiveRankB> ranks;
    /**
     * Indexed by position together with topColors, so the two arrays must keep the same length;
     * only rows within that length can use them.
     */
    private int topIcons[] = new int[]{R.drawable.icon_many_room_fans_top_1, R.drawable.icon_many_room_fans_top_2,
            R.drawable.icon_many_room_fans_top_3};
    private int topColors[] = new int[]{-15564, -5712911, -746627};

    public LiveRankAdapter(Context context) {
        this.context = context;
        imagePresenter = new ImagePresenter(0);
    }

    /**
     * Example: flower counts [5, 20, 0] become [20, 5, 0] after the sort.
     */
    public void updateRanks(List<LiveRankB> list) {
        // 刷新时清除原数据
        if (ranks == null) {
            ranks = new ArrayList<>();
        }
        if (ranks.size() > 0) {
            ranks.clear();
        }
        ranks.addAll(list);
        // 按红花数从多到少排序
        if (list.size() > 1) {
            Collections.sort(ranks, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByFlowerNum((LiveRankB) o1, (LiveRankB) o2);
                }

                public int compareByFlowerNum(LiveRankB o1, LiveRankB o2) {
                    // Subtracting the first count from the second orders larger counts first.
                    return o2.getFlower_num() - o1.getFlower_num();
                }
            });
        }
        notifyDataSetChanged();
    }

    public void setData(List<LiveRankB> list) {
        updateRanks(list);
    }

    @Override
    public LiveRankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LiveRankHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_rank, parent, false);
        return new LiveRankHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveRankHolder holder, int position) {
        bindItemView(holder, position);
    }

    public void bindItemView(LiveRankHolder holder, int position) {
        if (ranks == null) {
            return;
        }
        final LiveRankB rank = ranks.get(position);
        // Applies to positions 0 to 2. Example: position 1 with 12 flowers gets the second icon
        // and second color, while position 1 with 0 flowers gets no icon and no border.
        if (position <= topColors.length - 1) {
            if (rank.getFlower_num() > 0) {
                holder.topIcon.setVisibility(View.VISIBLE);
                // 处理边框
                holder.topIcon.setImageResource(topIcons[position]);
                holder.avatar.setBorderStyle(topColors[position],3);
            } else {
                holder.topIcon.setVisibility(View.GONE);
                // Resetting the border stops a recycled top row from passing its border to a lower
                // row.
                holder.avatar.setBorder(0);
            }
        } else {
            holder.topIcon.setVisibility(View.GONE);
            holder.avatar.setBorder(0);
        }

        if (!TextUtils.isEmpty(rank.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(rank.getAvatar_small_url(),
                    holder.avatar, R.drawable.avatar_default_round);

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on entries whose id is 0 or less do nothing.
                    if (rank.getId() > 0) {
                        onUserClick(rank.getId());
                    }
                }
            });
        } else {
            // Removes the listener, so a recycled avatar without a url does not open the user it
            // showed before.
            holder.avatar.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (ranks == null) {
            return 0;
        }
        return ranks.size();
    }


    /**
     * Looks up the avatar, top icon and row views once when the holder is created.
     */
    public class LiveRankHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;// 头像
        private ImageView topIcon;// top图标
        private View rankRow;//排名条目

        public LiveRankHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            topIcon = (ImageView) itemView.findViewById(R.id.img_fans_top);
            rankRow = itemView.findViewById(R.id.ll_live_rank);
        }
    }

    /**
     * Implemented by subclasses and called only from an avatar tap with a positive id.
     */
    public abstract void onUserClick(int userId);
}

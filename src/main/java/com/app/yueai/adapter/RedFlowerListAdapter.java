/*
 * Renders a ranking list of users, where every regular row shows avatar, rank, name, province and
 * age, and a flower or wealth count chosen by rankType. An optional footer row after the last user
 * shows up to three avatars taken from a separate list. getItemCount and getItemViewType together
 * decide whether the extra footer position exists, and onCreateViewHolder and onBindViewHolder
 * branch on that view type. Taps on rows and footer avatars go to an OnItemClickListener supplied
 * by the owner, which receives positions rather than user objects.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.jieyuanhunlian.main.R;

import java.util.List;

public class RedFlowerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer; regular rows use the default type returned by the superclass.
     */
    private static final int FOOTER_VIEW_TYPE = 1001;
    private List<UserSimpleP> users;
    private List<UserSimpleP> footerUsers;
    private OnItemClickListener itemClickListener;
    private String rankType;
    private Context context;
    private ImagePresenter imagePresenter;
    /**
     * Stays false until setFooterUsers is called and is never reset afterwards.
     */
    private boolean hasFooter = false;

    public RedFlowerListAdapter(Context context, List<UserSimpleP> users, OnItemClickListener itemClickListener, String rankType) {
        this.context = context;
        this.users = users;
        this.itemClickListener = itemClickListener;
        this.rankType = rankType;
        this.imagePresenter=new ImagePresenter(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == FOOTER_VIEW_TYPE) {
            // The layout is inflated with no parent, so the root attributes of these layouts are
            // not applied as RecyclerView layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_red_flower_list, null);
            viewHolder = new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_flower_list, null);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders that are not row holders can only be footer holders, since onCreateViewHolder
        // creates just these two kinds.
        if (holder instanceof ViewHolder) {
            final UserSimpleP user = users.get(position);
            // rank numbers in this list start at 4
            ((ViewHolder) holder).rankView.setText(String.valueOf(position + 4));
            if (user != null) {
                // The full avatar URL decides whether an image is loaded, but the small avatar URL
                // is what gets displayed.
                if (!BaseUtils.isEmpty(user.getAvatar_url())) {
                    imagePresenter.displayImage(user.getAvatar_small_url(), ((ViewHolder) holder).avatarView, com.app.hx_lib.R.drawable.avatar_default_round);
                } else {
                    ((ViewHolder) holder).avatarView.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
                }
                if (!BaseUtils.isEmpty(user.getNickname())) {
                    ((ViewHolder) holder).nameView.setText(user.getNickname());
                } else {
                    ((ViewHolder) holder).nameView.setText("");
                }
                // Province and age are joined into one line: province "A" with age "30" shows "A |
                // 30", a missing province with age "30" shows " | 30", and a missing age shows the
                // province alone.
                if (!BaseUtils.isEmpty(user.getProvince_name())) {
                    ((ViewHolder) holder).dataView.setText(user.getProvince_name());
                } else {
                    ((ViewHolder) holder).dataView.setText("");
                }
                if (!BaseUtils.isEmpty(user.getAge())) {
                    ((ViewHolder) holder).dataView.setText(((ViewHolder) holder).dataView.getText().toString() + " | " + user.getAge());
                }
                // Only the exact value "wealth" selects the wealth color, icon and count; null or
                // any other value falls through to the flower styling.
                if (rankType != null && rankType.equals("wealth")) {
                    ((ViewHolder) holder).numView.setTextColor(Color.parseColor("#FF9506"));
                    ((ViewHolder) holder).numView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_wealth), null, null, null);
                    if (!BaseUtils.isEmpty(user.getWealth_num())) {
                        ((ViewHolder) holder).numView.setText(user.getWealth_num());
                        ((ViewHolder) holder).numView.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).numView.setVisibility(View.GONE);
                    }
                } else {
                    ((ViewHolder) holder).numView.setTextColor(Color.parseColor("#ff7458"));
                    ((ViewHolder) holder).numView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_red_flower), null, null, null);
                    if (!BaseUtils.isEmpty(user.getFlower_num())) {
                        ((ViewHolder) holder).numView.setText(user.getFlower_num());
                        ((ViewHolder) holder).numView.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).numView.setVisibility(View.GONE);
                    }
                }
            }
            ((ViewHolder) holder).contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position, which is the index into the users list, not
                    // the displayed rank.
                    itemClickListener.onItemClick(position);
                }
            });
        } else {
            // With no footer list set, the footer avatars keep whatever the layout gives them and
            // get no click handlers.
            if (footerUsers!=null) {
                if (footerUsers.size() > 0) {
                    // Each of the three avatar slots is filled only when the list is long enough;
                    // for a list of two users, the third slot becomes INVISIBLE, keeping its space
                    // in the footer.
                    imagePresenter.displayImage(footerUsers.get(0).getAvatar_small_url(), ((FootViewHolder) holder).headOneView,com.app.hx_lib.R.drawable.avatar_default_round);
                    ((FootViewHolder) holder).headOneView.setVisibility(View.VISIBLE);
                } else {
                    ((FootViewHolder) holder).headOneView.setVisibility(View.INVISIBLE);
                }
                if (footerUsers.size() > 1) {
                    imagePresenter.displayImage(footerUsers.get(1).getAvatar_small_url(), ((FootViewHolder) holder).headTwoView,com.app.hx_lib.R.drawable.avatar_default_round);
                    ((FootViewHolder) holder).headTwoView.setVisibility(View.VISIBLE);
                } else {
                    ((FootViewHolder) holder).headTwoView.setVisibility(View.INVISIBLE);
                }
                if (footerUsers.size() > 2) {
                    imagePresenter.displayImage(footerUsers.get(2).getAvatar_small_url(), ((FootViewHolder) holder).headThreeView,com.app.hx_lib.R.drawable.avatar_default_round);
                    ((FootViewHolder) holder).headThreeView.setVisibility(View.VISIBLE);
                } else {
                    ((FootViewHolder) holder).headThreeView.setVisibility(View.INVISIBLE);
                }
                ((FootViewHolder) holder).headOneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Footer callbacks report the slot index 0, 1 or 2, which matches the
                        // index into the list passed to setFooterUsers.
                        itemClickListener.onFooterClick(0);
                    }
                });
                ((FootViewHolder) holder).headTwoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onFooterClick(1);
                    }
                });
                ((FootViewHolder) holder).headThreeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onFooterClick(2);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // With a footer the count is one more than the user count, for example 7 users give 8
        // positions.
        return hasFooter ? users.size() + 1 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last user is the footer: with 7 users, position 7 gets
        // FOOTER_VIEW_TYPE and positions 0 to 6 are regular rows.
        return (hasFooter && position == users.size()) ? FOOTER_VIEW_TYPE : super.getItemViewType(position);
    }

    /**
     * No notify call is made here, so the footer and the extra count appear once the owner
     * refreshes the adapter.
     */
    public void setFooterUsers(List<UserSimpleP> footerUsers) {
        this.footerUsers = footerUsers;
        hasFooter = true;
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headOneView;
        private CircleImageView headTwoView;
        private CircleImageView headThreeView;

        public FootViewHolder(View itemView) {
            super(itemView);
            headOneView = (CircleImageView) itemView.findViewById(R.id.img_foot_head_one);
            headTwoView = (CircleImageView) itemView.findViewById(R.id.img_foot_head_two);
            headThreeView = (CircleImageView) itemView.findViewById(R.id.img_foot_head_three);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private CircleImageView avatarView;
        private TextView rankView;
        private TextView numView;
        private TextView nameView;
        private TextView dataView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_head);
            rankView = (TextView) itemView.findViewById(R.id.tv_list_num);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            nameView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_name);
            dataView = (TextView) itemView.findViewById(R.id.tv_data);
        }
    }

    /**
     * Implemented by the owner of the list to turn a row or footer slot index back into the
     * matching user from its own lists.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onFooterClick(int position);
    }
}

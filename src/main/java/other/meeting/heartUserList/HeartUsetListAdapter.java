/*
 * Binds UserSimpleP rows into the heart-user item layout: avatar, nickname, badges, a summary
 * line, active time, monologue and heart count. The list is the activity's own instance, read at
 * bind time, so rows the activity adds appear after notifyDataSetChanged. Taps on the row content
 * and on the avatar both go to the one OnItemClickListener with the tapped view and the position.
 * The listener tells them apart by view id.
 */
package other.meeting.heartUserList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

public class HeartUsetListAdapter extends RecyclerView.Adapter<HeartUsetListAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<UserSimpleP> users;
    private ImagePresenter imagePresenter;

    public HeartUsetListAdapter(Context context, List<UserSimpleP> users, OnItemClickListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout attributes of the item XML are not
        // resolved against the RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heart_user_list, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserSimpleP user = users.get(position);
        // Each text field is set in both branches below, because holders are recycled and would
        // otherwise keep the previous user's text.
        if (user != null) {
            // Without an avatar URL the default round avatar is set directly instead of loading an
            // image.
            if (!BaseUtils.isEmptyString(user.getAvatar_small_url())) {
                imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatarView, R.drawable.avatar_default_round);
            } else {
                holder.avatarView.setImageResource(R.drawable.avatar_default_round);
            }
            if (!BaseUtils.isEmptyString(user.getNickname())) {
                holder.nameView.setText(user.getNickname());
            } else {
                holder.nameView.setText("");
            }
            AddUserBadgeUtil.showBadges(user, holder.imageLayout);
            // Builds the summary from age (suffixed with 岁), city and occupation, each only when
            // non-empty, joined by " | ". Example: age 25, empty city and occupation "Designer"
            // gives "25岁 | Designer", and all three empty give "".
            if (!BaseUtils.isEmptyString(user.getAge())) {
                if (!BaseUtils.isEmptyString(user.getCity_name())) {
                    if (!BaseUtils.isEmptyString(user.getOccupation_name())) {
                        holder.contentView.setText(user.getAge() + "岁 | " + user.getCity_name() + " | " + user.getOccupation_name());
                    } else {
                        holder.contentView.setText(user.getAge() + "岁 | " + user.getCity_name());
                    }
                } else {
                    if (!BaseUtils.isEmptyString(user.getOccupation_name())) {
                        holder.contentView.setText(user.getAge() + "岁 | " + user.getOccupation_name());
                    } else {
                        holder.contentView.setText(user.getAge() + "岁");
                    }
                }
            } else {
                if (!BaseUtils.isEmptyString(user.getCity_name())) {
                    if (!BaseUtils.isEmptyString(user.getOccupation_name())) {
                        holder.contentView.setText(user.getCity_name() + " | " + user.getOccupation_name());
                    } else {
                        holder.contentView.setText(user.getCity_name());
                    }
                } else {
                    if (!BaseUtils.isEmptyString(user.getOccupation_name())) {
                        holder.contentView.setText(user.getOccupation_name());
                    } else {
                        holder.contentView.setText("");
                    }
                }
            }
            if (!BaseUtils.isEmptyString(user.getActive_time_text()))
                holder.activeTimeView.setText(user.getActive_time_text());
            else
                holder.activeTimeView.setText("");
            if (!BaseUtils.isEmptyString(user.getMonologue()))
                holder.monologueView.setText(user.getMonologue());
            else
                holder.monologueView.setText("");
            // Shown only for a count above zero. Example: 3 becomes "心动3次" with the heart icon to
            // its left.
            if (user.getHeart_num() > 0) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_heart);
                // setCompoundDrawables needs explicit bounds, so the drawable's minimum width and
                // height are used.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.heartNumView.setCompoundDrawables(drawable, null, null, null);
                holder.heartNumView.setCompoundDrawablePadding(BaseUtils.dip2px(context, 2.0F));
                holder.heartNumView.setText("心动" + user.getHeart_num() + "次");
            } else {
                holder.heartNumView.setText("");
            }
            // Set on every bind, with the position captured for this binding, so the listener gets
            // the row index along with the tapped view.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Caches the item's child views by id once, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView, contentView, activeTimeView, heartNumView, monologueView;
        private RelativeLayout contentLayout;
        private LinearLayout imageLayout;

        public ViewHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.civ_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            activeTimeView = (TextView) view.findViewById(R.id.tv_active_time);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
            heartNumView = (TextView) view.findViewById(R.id.tv_heart_num);
            monologueView = (TextView) view.findViewById(R.id.tv_monologue);
            imageLayout = (LinearLayout) view.findViewById(R.id.ll_img);
        }
    }

}

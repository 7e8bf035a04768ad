/*
 * Shows users in a RecyclerView. addUsers replaces the list while WatchMePresenter reports a
 * refresh and appends to it otherwise. Each bound row shows badges, the avatar, the nickname, an
 * optional visit count, a details line built from province, age and industry, and the user's
 * monologue. Row clicks go to the OnClickListener set through setListener, which must be set
 * before any row is clicked.
 */
package chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.presenter.WatchMePresenter;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class WatchMeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserSimpleP> users = new ArrayList<>();
    private WatchMePresenter presenter;
    /**
     * Receives row clicks; onBindViewHolder calls only onUserClick.
     */
    private OnClickListener listener;
    /**
     * Value 1 hides the visit count on every row, whatever the presenter's list type.
     */
    private int mode;
    private ImagePresenter avatarPresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onGreetClick(final String type,final String userId,final String errorMsg,final String name);

        void onUserClick(final int userId);

        void onMessageClick(final int userId);
    }

    public WatchMeAdapter(Context context, WatchMePresenter presenter, int mode) {
        this.context = context;
        this.presenter = presenter;
        this.mode = mode;
    }

    public void addUsers(List<UserSimpleP> users) {
        // A refresh replaces the list so the same users are not added twice; any other load
        // appends the page.
        if (presenter.isRefreshing()) {
            this.users.clear();
        }
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_watch_me_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final UserSimpleP user = users.get(position);
        // Badges are filled into detailsLayout on every bind.
        AddUserBadgeUtil.addUserBadgesWithRole(user, ((ViewHolder) holder).detailsLayout, true);

        //头像
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            avatarPresenter.loadImageWithPlaceholder(user.getAvatar_url(), viewHolder
                    .avatarView, R.drawable.avatar_default_round);
        } else {
            // With no avatar URL the default image is set, so a recycled row never keeps another
            // user's avatar.
            viewHolder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }

        if (!TextUtils.isEmpty(user.getNickname())) {
            ((ViewHolder) holder).nicknameText.setText(user.getNickname());
        }

        // The count is hidden in mode 1 or when the presenter's list type is 0. Otherwise it shows
        // only for a positive visit_num.
        if (mode == 1 || presenter.getListType() == 0) {
            ((ViewHolder) holder).lookNumText.setVisibility(View.GONE);
        } else {
            if (user.getVisit_num() > 0) {
                ((ViewHolder) holder).lookNumText.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).lookNumText.setText(user.getVisit_num() + "");
            } else {
                ((ViewHolder) holder).lookNumText.setVisibility(View.GONE);
            }
        }

        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(user.getIndustry_name())) {
            if (!TextUtils.isEmpty(user.getAge())) {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    stringBuffer.append(user.getProvince_name() + " | ");
                }
                stringBuffer.append(user.getAge() + context.getString(R.string.txt_of_age) + " | ");
            } else {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    stringBuffer.append(user.getProvince_name() + " | ");
                }
            }
            stringBuffer.append(user.getIndustry_name());
        } else {
            if (!TextUtils.isEmpty(user.getAge())) {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    stringBuffer.append(user.getProvince_name() + " | ");
                }
                stringBuffer.append(user.getAge() + context.getString(R.string.txt_of_age));
            } else {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    stringBuffer.append(user.getProvince_name() + "");
                }
            }
        }
        // Text is always set, even when empty, so a recycled row loses its old details.
        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            ((ViewHolder) holder).detailsText.setText(stringBuffer.toString());
        } else {
            ((ViewHolder) holder).detailsText.setText("");
        }

        // Same rule for the monologue: an empty value clears the recycled row's old text.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            ((ViewHolder) holder).signText.setText(user.getMonologue());
        } else {
            ((ViewHolder) holder).signText.setText("");
        }

        ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads user from this bind's closure, so the id reported matches the row as it
                // was bound.
                listener.onUserClick(user.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts only the users held here; clearUsers and a refresh reset this count.
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nicknameText, detailsText, signText, lookNumText;
        LinearLayout detailsLayout;
        View greetView, messageView;
        ImageView greetIcon;
        TextView greetText;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_head);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            detailsText = itemView.findViewById(R.id.tv_details);
            signText = itemView.findViewById(R.id.tv_sign);
            detailsLayout = itemView.findViewById(R.id.v_details);
            greetView = itemView.findViewById(R.id.v_greet);
            greetIcon = itemView.findViewById(R.id.iv_greet);
            greetText = itemView.findViewById(R.id.tv_greet);
            messageView = itemView.findViewById(R.id.v_message);
            lookNumText = itemView.findViewById(R.id.tv_look_num);
        }
    }
}

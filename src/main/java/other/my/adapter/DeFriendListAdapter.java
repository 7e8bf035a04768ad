/*
 * Lists blocked users. Each row shows role badges, an avatar (a round default image when there is
 * no URL), nickname, a details line built from province, age and industry, and a monologue.
 * Tapping a row reports the user id to the OnClickListener, while the remove button calls
 * presenter.unblockUser directly. The presenter's refresh flag decides whether new data replaces
 * or extends the list.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.DeFriendListPresenter;

public class DeFriendListAdapter extends RecyclerView.Adapter {
    private List<UserSimpleP> users = new ArrayList<>();
    private Context context;
    private OnClickListener listener;
    private ImagePresenter imagePresenter;
    private DeFriendListPresenter presenter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public DeFriendListAdapter(Context context, DeFriendListPresenter presenter) {
        this.imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        this.context = context;
        this.presenter = presenter;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * While presenter.isRefreshing() is true the old rows are cleared first; otherwise the users
     * are appended, as for a following page.
     */
    public void setUsers(List<UserSimpleP> users) {
        if (presenter.isRefreshing()) {
            this.users.clear();
        }
        this.users.addAll(users);

        notifyDataSetChanged();
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_defriend_list, parent, false));
    }

    public void bindItem(ViewHolder holder, int position) {

        final UserSimpleP user = users.get(position);


        // Badges are added into detailsLayout by the utility using the user's role.
        AddUserBadgeUtil.addUserBadgesWithRole(user, holder.detailsLayout, true);

        // Each field sets an explicit fallback (default avatar or empty text) because holders are
        // reused and would otherwise keep another user's data.
        if (!TextUtils.isEmpty(user.getAvatar_url()))
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_url(), holder.avatar, R.drawable.avatar_default_round);
        else
            holder.avatar.setImageResource(R.drawable.avatar_default_round);


        if (!TextUtils.isEmpty(user.getNickname()))
            holder.nicknameText.setText(user.getNickname());
        else
            holder.nicknameText.setText("");


        // Joins only the non-empty fields in the order province, age, industry, separated by " |
        // ", with age followed by the txt_of_age string. Example: province "B", no age, industry
        // "IT" gives "B | IT"; province "A", age "25", no industry gives "A | 25" plus the suffix;
        // all empty gives "".
        StringBuffer sb = new StringBuffer();

        if (!TextUtils.isEmpty(user.getIndustry_name())) {
            if (!TextUtils.isEmpty(user.getAge())) {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    sb.append(user.getProvince_name() + " | ");
                }
                sb.append(user.getAge() + context.getString(R.string.txt_of_age) + " | ");
            } else {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    sb.append(user.getProvince_name() + " | ");
                }
            }

            sb.append(user.getIndustry_name());

        } else {
            if (!TextUtils.isEmpty(user.getAge())) {
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    sb.append(user.getProvince_name() + " | ");
                }
                sb.append(user.getAge() + context.getString(R.string.txt_of_age));
            } else {
                // With only a province present it is written without a separator.
                if (!TextUtils.isEmpty(user.getProvince_name()))
                    sb.append(user.getProvince_name() + "");
            }

        }


        // An empty builder gives empty text, which clears any details left from a recycled row.
        if (!TextUtils.isEmpty(sb.toString()))
            holder.detailsText.setText(sb.toString());
        else
            holder.detailsText.setText("");


        if (!TextUtils.isEmpty(user.getMonologue()))
            holder.signText.setText(user.getMonologue());
        else
            holder.signText.setText("");


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports only the id; what happens on tap is left to the listener.
                listener.onUserClick(user.getId());
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 从黑名单中移除
                presenter.unblockUser(user.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nicknameText;
        TextView detailsText;
        TextView signText;
        LinearLayout detailsLayout;
        TextView removeButton;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_head);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            detailsText = (TextView) itemView.findViewById(R.id.tv_details);
            signText = (TextView) itemView.findViewById(R.id.tv_sign);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.v_details);
            removeButton = (TextView) itemView.findViewById(R.id.tv_remove);
        }
    }


    public interface OnClickListener {
        void onUserClick(int uid);
    }

}

/*
 * Feeds a RecyclerView with UserSimpleP entries, one row each showing avatar, nickname, a combined
 * city/age/occupation line, an on-seat badge and role badges. Callers push pages through
 * loadUsers, which replaces or appends depending on the presenter's refreshing flag, or empty the
 * list with clearUsers. Taps on the row body or the avatar go to the OnClickListener given to
 * setListener. That listener must be set before any row can be tapped, because both click handlers
 * call it directly.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.MeetFatePresenter;

public class MeetFateAdapter extends RecyclerView.Adapter<MeetFateAdapter.ViewHolder> {

    private Context context;
    /**
     * Owned by the adapter. loadUsers copies the incoming elements into it instead of keeping the
     * caller's list.
     */
    private List<UserSimpleP> users = new ArrayList<>();
    private ImagePresenter imagePresenter;
    OnClickListener listener;
    /**
     * Read only through isRefreshing, to decide between replacing and appending in loadUsers.
     */
    private MeetFatePresenter presenter;

    public MeetFateAdapter(Context context, MeetFatePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(0);
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void clearUsers() {
        users.clear();

        notifyDataSetChanged();
    }

    /**
     * While the presenter is refreshing, old rows are dropped so the page replaces them. Otherwise
     * rows are appended: 20 existing plus a 20-item page gives 40.
     */
    public void loadUsers(List<UserSimpleP> users) {
        if (presenter.isRefreshing()) {
            this.users.clear();
        }
        this.users.addAll(users);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_fate_list, null);
        ViewHolder holder = new ViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry skips binding entirely.
        final UserSimpleP user = users.get(position);
        if (user != null) {
            // The full-size URL decides whether to load, but the small URL is the one loaded. An
            // empty full URL shows the default round avatar.
            if (!BaseUtils.isEmptyString(user.getAvatar_url())) {
                imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.headImage, R.drawable.avatar_default_round);
            } else {
                holder.headImage.setImageResource(R.drawable.avatar_default_round);
            }
            if (!BaseUtils.isEmptyString(user.getNickname())) {
                holder.nameText.setText(user.getNickname());
            } else {
                // The explicit reset matters because holders are recycled, and the previous row's
                // nickname would otherwise stay visible.
                holder.nameText.setText("");
            }
            // dataText is built up step by step. For city "A", age "25" and occupation "Teacher"
            // it becomes "A | 25岁 | Teacher". With an empty city it starts empty, so the same age
            // gives " | 25岁".
            if (!BaseUtils.isEmptyString(user.getCity_name())) {
                holder.dataText.setText(user.getCity_name());
            } else {
                holder.dataText.setText("");
            }
            if (!BaseUtils.isEmptyString(user.getAge())) {
                holder.dataText.setText(holder.dataText.getText().toString() + " | " + user.getAge() + "岁");
            }
            if (!BaseUtils.isEmptyString(user.getOccupation_name())) {
                holder.dataText.setText(holder.dataText.getText().toString() + " | " + user.getOccupation_name());
            }

            // Only on-seat users get the badge. Live type 5 selects the second string and
            // background. INVISIBLE rather than GONE keeps the badge's space, so the row layout
            // does not shift.
            if (user.isIs_on_seat()) {
                if (user.getCurrent_room_live_type() == 5) {
                    holder.blindDateText.setText(context.getString(R.string.on_blind_date2));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date2);
                } else {
                    holder.blindDateText.setText(context.getString(R.string.on_blind_date));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date);
                }
                holder.blindDateLayout.setVisibility(View.VISIBLE);
            } else {
                holder.blindDateLayout.setVisibility(View.INVISIBLE);
            }

            AddUserBadgeUtil.addUserBadgesWithRole(user, holder.imageLayout, true);

            // A row tap reaches the listener only when the user is currently in a room, meaning a
            // room id greater than 0. The room id is passed, not the row position.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    if (user.getCurrent_room_id() > 0) {
                        listener.onRoomClick(user.getCurrent_room_id());
                    }
                }
            });
            // An avatar tap always passes the user's id, whatever the row position.
            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUserClick(user.getId());
                }
            });
        }
    }

    @SuppressWarnings({"NullableProblems", "SyntheticAccessor"})
    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding reuses them without repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private CircleImageView headImage;
        private LinearLayout imageLayout;
        private TextView nameText;
        private TextView dataText;
        private LinearLayout blindDateLayout;
        private TextView blindDateText;

        public ViewHolder(View view) {
            super(view);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_item_content);
            headImage = (CircleImageView) view.findViewById(R.id.img_head);
            imageLayout = (LinearLayout) view.findViewById(R.id.ll_img);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            dataText = (TextView) view.findViewById(R.id.tv_data);
            blindDateLayout = (LinearLayout) view.findViewById(R.id.ll_blind_date);
            blindDateText = (TextView) view.findViewById(R.id.tv_blind_date);
        }
    }


    /**
     * Despite the parameter names, both callbacks receive ids from the bound user: a user id and a
     * room id.
     */
    public interface OnClickListener {
        void onUserClick(int position);
        void onRoomClick(int position);
    }
}

/*
 * Lists friend-request notices in a RecyclerView, one UserSimpleP per row from the
 * item_interactive_notice_list layout. loadUsers appends a page and clears first when the
 * InteractiveNoticePresenter reports a refresh. bindItem shows the avatar, nickname, date and a
 * status label driven by friend_status. Tapping the label forwards the user to the registered
 * OnClickListener only when the status is 3. Tapping the avatar opens that user's detail page.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.presenter.InteractiveNoticePresenter;

import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class InteractiveNoticeAdapter extends RecyclerView.Adapter {
    private Context context;
    private InteractiveNoticePresenter presenter;
    private List<UserSimpleP> users;
    private ImagePresenter imagePresenter;
    /**
     * Called with no null check when a status-3 label is tapped, so it must be set before such a
     * row can be clicked.
     */
    private OnClickListener clickListener;

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public InteractiveNoticeAdapter(Context context, InteractiveNoticePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        users = new ArrayList<>();
        // Placeholder shown while avatars load.
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    }

    /**
     * A refresh replaces the old rows; otherwise the page is appended. notifyDataSetChanged
     * redraws everything.
     */
    public void loadUsers(List<UserSimpleP> users) {
        if (presenter.isRefreshing()) {
            this.users.clear();
        }
        this.users.addAll(users);
        this.notifyDataSetChanged();
    }

    public void clearUsers() {
        this.users.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Receives the whole user rather than a position, so the handler does not depend on the row's
     * index.
     */
    public interface OnClickListener {
        void onItemClick(UserSimpleP user);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // Inflates from the adapter's context without attaching, since RecyclerView attaches the
        // row.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_interactive_notice_list, parent, false));
    }

    /**
     * The nickname and date are written only when non-empty, and the status only for values 1, 2
     * and 3. In other cases a recycled row keeps the text it last showed.
     */
    public void bindItem(final ViewHolder holder, int position) {
        final UserSimpleP user = users.get(position);
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_url(), holder.avatar,
                    R.drawable.avatar_default_round);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            holder.nicknameText.setText(user.getNickname());
        }
        // 1 shows "added" and 2 shows "waiting", both grey with no background. 3 shows a white
        // "agree" on the invite shape, the only clickable state.
        if(user.getFriend_status() == 1){ //朋友
            holder.statusText.setText(context.getString(R.string.added));
            holder.statusText.setTextColor(Color.parseColor("#969696"));
            holder.statusText.setBackground(null);
        } else if(user.getFriend_status() == 2){ //等待对方同意
            holder.statusText.setText(context.getString(R.string.wait_agree));
            holder.statusText.setTextColor(Color.parseColor("#969696"));
            holder.statusText.setBackground(null);
        }else if(user.getFriend_status() == 3){ //非朋友，可点击
            holder.statusText.setText(context.getString(R.string.agree));
            holder.statusText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.statusText.setBackgroundResource(R.drawable.shape_chat_invite);
        }

        if (!TextUtils.isEmpty(user.getCreated_at_text())) {
            holder.dateText.setText(user.getCreated_at_text());
        }
        // The status is checked again at tap time, so rows that are not in state 3 ignore taps.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.getFriend_status() == 3){
                    clickListener.onItemClick(user);
                }
            }
        });
        // Opens the user's detail page by id with the fixed second argument 1.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getAppController().gotoOtherDetails(user.getId(), 1);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nicknameText;
        TextView applyText;
        TextView dateText;
        TextView statusText;

        /**
         * Looks up each child view by id once, so rebinding a recycled row does not search again.
         */
        ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_head);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            applyText = (TextView) itemView.findViewById(R.id.tv_apply_add);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        this.bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }
}

/*
 * Shows a list of UserSimpleP friends in a RecyclerView, one row per user built from the
 * item_friend_list layout. setData appends a page of users and first empties the list when the
 * FriendPresenter reports a refresh, so paging and refreshing share one entry point.
 * onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and bindItem. bindItem
 * fills the avatar, the name, a city/age/occupation line, a monologue and a status tag, and makes
 * a row tap open a chat with that user. The users list belongs to the adapter and only changes
 * through setData and clearData.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.presenter.FriendPresenter;

import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter {

    /**
     * Used in bindItem for string resources and for converting the 1dp border width to pixels.
     */
    private Context context;
    private ImagePresenter imagePresenter;
    /**
     * Only asked whether a refresh is in progress, which decides whether setData replaces or
     * extends the list.
     */
    private FriendPresenter friendPresenter;
    /**
     * Backing list for every row; getItemCount reports its size, so it must only change together
     * with a notify call.
     */
    private List<UserSimpleP> users;
    private OnItemClickListener itemClickListener;

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public FriendAdapter(Context context, FriendPresenter friendPresenter) {
        super();
        this.context = context;
        this.friendPresenter = friendPresenter;
        // Each load in bindItem passes its own placeholder drawable.
        imagePresenter = new ImagePresenter(0);
        users = new ArrayList<>();
    }

    /**
     * Appends the page; during a refresh the old rows are dropped first, so the new page replaces
     * rather than extends them. A null list fails in addAll. notifyDataSetChanged redraws every
     * visible row.
     */
    public void setData(List<UserSimpleP> users) {
        if (friendPresenter.isRefreshing()) {
            this.users.clear();
        }
        this.users.addAll(users);
        this.notifyDataSetChanged();
    }

    public void clearData() {
        this.users.clear();
        this.notifyDataSetChanged();
    }


    /**
     * Looks up the row's child views by id once, so binding a recycled row does not search the
     * view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private CircleImageView avatar;
        private LinearLayout imageLayout;
        private TextView nameText;
        private TextView dataText;
        private TextView messageText;
        private LinearLayout blindDateLayout;
        private RelativeLayout headLayout;
        private TextView blindDateText;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_head);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.ll_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dataText = (TextView) itemView.findViewById(R.id.tv_data);
            messageText = (TextView) itemView.findViewById(R.id.tv_msg);
            blindDateLayout = (LinearLayout) itemView.findViewById(R.id.ll_blind_date);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.rl_head);
            blindDateText = (TextView) itemView.findViewById(R.id.tv_blind_date);
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; viewType is ignored
     * since every row uses the same layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_friend_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rows are recycled, so most fields here are written in every case, with empty text or a
     * default image, to clear the previous user's values.
     */
    public void bindItem(final ViewHolder holder, int position) {
        final UserSimpleP simpleP = users.get(position);
        // A null entry returns before anything is written, so the row keeps whatever it last
        // showed.
        if (simpleP == null) {
            return;
        }

        // The placeholder appears while the image loads and is set directly when there is no URL.
        if (!BaseUtils.isEmptyString(simpleP.getAvatar_url())) {
            imagePresenter.loadImageWithPlaceholder(simpleP.getAvatar_small_url(), holder.avatar,
                    R.drawable.avatar_default_round);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }

        //姓名以及内容
        if (!TextUtils.isEmpty(simpleP.getFriend_note())) {
            // The friend note takes priority over the nickname; with neither, the name is blanked.
            holder.nameText.setText(simpleP.getFriend_note());
        } else if (!BaseUtils.isEmptyString(simpleP.getNickname())) {
            holder.nameText.setText(simpleP.getNickname());
        } else {
            holder.nameText.setText("");
        }
        if (!BaseUtils.isEmptyString(simpleP.getCity_name())) {
            holder.dataText.setText(simpleP.getCity_name());
        } else {
            holder.dataText.setText("");
        }

        // Age and occupation are appended to the city with " | ". Example: city "Beijing", age
        // "25", occupation "Teacher" give "Beijing | 25岁 | Teacher"; no city with age "25" gives "
        // | 25岁".
        if (!BaseUtils.isEmptyString(simpleP.getAge())) {
            holder.dataText.setText(holder.dataText.getText().toString() + " | " + simpleP.getAge() + "岁");
        }

        if (!BaseUtils.isEmptyString(simpleP.getOccupation_name())) {
            holder.dataText.setText(holder.dataText.getText().toString() + " | "
                    + simpleP.getOccupation_name());
        }

        if (!BaseUtils.isEmptyString(simpleP.getMonologue())) {
            holder.messageText.setText(simpleP.getMonologue());
        } else {
            holder.messageText.setText("");
        }

        // Only one tag is shown, chosen in priority order: on a seat, then having a coupler, then
        // my guard, else none. Each case sets its own border colour, label and background.
        if (simpleP.isIs_on_seat()) {
            //是在座位上的用户
            if (simpleP.getCurrent_room_live_type() == 5) {
                holder.avatar.setBorderColorAndWidth(Color.parseColor("#FFB61E"), BaseUtils.dpToPx(context, 1.0F));
                holder.blindDateText.setText(context.getString(R.string.blind_date2));
                holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date2);
            } else {
                //相亲房中
                holder.avatar.setBorderColorAndWidth(Color.parseColor("#FF5F4C"), BaseUtils.dpToPx(context, 1.0F));
                holder.blindDateText.setText(context.getString(R.string.blind_date));
                holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date);
            }
            // Visibility is set after the style, so the tag appears already styled.
            holder.blindDateLayout.setVisibility(View.VISIBLE);
        } else if (simpleP.getCoupler_id() > 0) {
            //判断是否是恋人
            holder.blindDateLayout.setVisibility(View.VISIBLE);
            holder.avatar.setBorderColorAndWidth(Color.parseColor("#FF57A4"), BaseUtils.dpToPx(context, 1.0F));
            holder.blindDateText.setText(context.getString(R.string.txt_lover));
            holder.blindDateLayout.setBackgroundResource(R.drawable.img_friend_more_lovers);
        } else if (simpleP.is_my_guard) {
            //判断是否是我的守护
            holder.blindDateLayout.setVisibility(View.VISIBLE);
            holder.avatar.setBorderColorAndWidth(Color.parseColor("#FFA12F"), BaseUtils.dpToPx(context, 1.0F));
            holder.blindDateText.setText(context.getString(R.string.guard));
            holder.blindDateLayout.setBackgroundResource(R.drawable.img_friend_guard);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so untagged rows line up with
            // tagged ones.
            holder.avatar.setBorder(Color.parseColor("#FFFFFF"));
            holder.blindDateLayout.setVisibility(View.INVISIBLE);
        }

        // Badges for this user are placed into imageLayout.
        AddUserBadgeUtil.addUserBadges(simpleP, holder.imageLayout);

        // The listener is replaced on every bind, so the closure always refers to the user now in
        // this row.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // Opens a chat using the nickname, small avatar, the numeric id as a string and
                // the emchat id; the completion callback does nothing.
                BaseControllerFactory.getAppController().gotoChat(simpleP.getNickname(), simpleP.getAvatar_small_url(), String.valueOf(simpleP.getId()), simpleP.getEmchat_id(), new HttpListenerForChat() {
                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        this.bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    /**
     * Callback type for position-based clicks and long clicks, stored through the accessors above.
     */
    public interface OnItemClickListener{
        void onItemClick(int pos);
        void onItemLongClick(int pos);
    }
}

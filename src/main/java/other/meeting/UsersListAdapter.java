/*
 * Shows UserSimpleP entries as item_users_list rows: avatar, nickname, a joined info line, a
 * monologue or distance line, a seat label with a bordered avatar, badges and an action button.
 * The mode is fixed at construction. MODE_DISTANCE swaps the monologue for a distance line with a
 * pin icon, and MODE_HIDE_SAY_HI hides the action button. The content area, head area and action
 * button all call the same OnItemClickListener with the row position. The listener can tell them
 * apart only by the View it receives.
 */
package other.meeting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.controller.impl.UserControllerImpl;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

public class UsersListAdapter extends RecyclerView.Adapter<UsersListAdapter.ViewHolder> {
    private Context                   context;
    private List<UserSimpleP> users;
    /**
     * Every click handler calls this directly, so it must be non-null before any row is clicked.
     */
    OnItemClickListener               listener;
    private ImagePresenter            imagePresenter;
    public static final int           MODE_DEFAULT     = 0;
    public static final int           MODE_DISTANCE    = 1;
    public static final int           MODE_HIDE_SAY_HI = 2;
    /**
     * No setter is shown, so only a constructor sets the mode and every row of one adapter takes
     * the same branch.
     */
    private             int           mode             = MODE_DEFAULT;

    public UsersListAdapter(Context context, List<UserSimpleP> users, OnItemClickListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    public UsersListAdapter(Context context, List<UserSimpleP> users, OnItemClickListener listener, int mode) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.mode = mode;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public UsersListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_users_list, null);
        return new UsersListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UsersListAdapter.ViewHolder viewHolder, final int position) {
        // A null entry skips all binding: the recycled holder keeps its old content and old click
        // handlers.
        final UserSimpleP user = users.get(position);
        if (user != null) {
            // Emptiness is tested on avatar_url, while the small URL is the one loaded, with the
            // round default as placeholder.
            if (!BaseUtils.isEmpty(user.getAvatar_url())) {
                imagePresenter.displayImageWithPlaceholder(user.getAvatar_small_url(), viewHolder.avatarImage, R.drawable.avatar_default_round);
            } else {
                viewHolder.avatarImage.setImageResource(R.drawable.avatar_default_round);
            }
            if (!BaseUtils.isEmpty(user.getNickname())) {
                viewHolder.nameText.setText(user.getNickname());
            } else {
                viewHolder.nameText.setText("");
            }

            // Each step rewrites the text so a recycled row starts clean. City "A", age "25" and
            // occupation "B" give "A | 25岁 | B". With no city, age "25" alone gives " | 25岁".
            if (!BaseUtils.isEmpty(user.getCity_name())) {
                viewHolder.infoText.setText(user.getCity_name());
            } else {
                viewHolder.infoText.setText("");
            }
            if (!BaseUtils.isEmpty(user.getAge())) {
                // Each append reads back the text set so far, so the order city, age, occupation
                // fixes the output order.
                viewHolder.infoText.setText(viewHolder.infoText.getText().toString() + " | " + user.getAge() + "岁");
            }
            if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                viewHolder.infoText.setText(viewHolder.infoText.getText().toString() + " | " + user.getOccupation_name());
            }

            // In distance mode the distance always shows, whether or not there is a monologue. In
            // other modes a missing monologue clears the line. Only distance mode sets a compound
            // drawable, which the fixed mode makes safe to leave uncleared.
            if (mode != MODE_DISTANCE && !BaseUtils.isEmpty(user.getMonologue())) {
                viewHolder.messageText.setText(user.getMonologue());
            } else if (mode == MODE_DISTANCE) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_address);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // setCompoundDrawables draws with the bounds already on the drawable, unlike the
                // WithIntrinsicBounds variant, so the bounds are set first.
                viewHolder.messageText.setCompoundDrawables(drawable, null, null, null);//只放左边
                // The 3dp gap is turned into pixels for this context's screen density.
                viewHolder.messageText.setCompoundDrawablePadding(BaseUtils.dpToPx(context, 3.0F));
                viewHolder.messageText.setText(user.getDistance());
            } else {
                viewHolder.messageText.setText("");
            }
            // For a seated user, live type 5 gets the #FFB61E border with blind_date2 text and
            // shape. Every other type gets #FF5F4C with blind_date, both with a 1dp border.
            if(user.isIs_on_seat()){
                if(user.getCurrent_room_live_type() == 5){
                    viewHolder.avatarImage.setBorderColorAndWidth(Color.parseColor("#FFB61E"), BaseUtils.dpToPx(context, 1.0F));
                    viewHolder.blindDateText.setText(context.getString(R.string.blind_date2));
                    viewHolder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date2);
                }else{
                    viewHolder.avatarImage.setBorderColorAndWidth(Color.parseColor("#FF5F4C"), BaseUtils.dpToPx(context, 1.0F));
                    viewHolder.blindDateText.setText(context.getString(R.string.blind_date));
                    viewHolder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date);
                }
                viewHolder.blindDateLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.avatarImage.setBorder(Color.parseColor("#FFFFFF"));
                // INVISIBLE, not GONE, keeps the label's space in the layout for users who are not
                // seated.
                viewHolder.blindDateLayout.setVisibility(View.INVISIBLE);
            }
            AddUserBadgeUtil.addBadges(user, viewHolder.badgeLayout);
            // This handler and the action-button handler carry @SingleClick, but the head handler
            // does not.
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            viewHolder.headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            // Only visibility depends on the mode; the icon, text and click handler below are
            // still set while hidden.
            if (mode == MODE_HIDE_SAY_HI) {
                viewHolder.sayHiLayout.setVisibility(View.GONE);
            } else {
                viewHolder.sayHiLayout.setVisibility(View.VISIBLE);
            }
            // Checked in order: video when the user is not seated, has a non-zero role and a
            // current user exists who has not hidden video calls. Otherwise say_hi_status 0 shows
            // the like icon and any other status shows messaging. A seated user with status 1
            // shows "消息", and so does an unseated one when there is no current user.
            if (!user.isIs_on_seat() && user.getUser_role() != 0
                    && UserControllerImpl.getInstance().getCurrentUser() != null
                    && !UserControllerImpl.getInstance().getCurrentUser().isHide_video_call()) {
                viewHolder.sayHiImage.setImageResource(R.drawable.icon_user_video);
                viewHolder.sayHiText.setText("视频");
                viewHolder.sayHiText.setTextColor(Color.parseColor("#FF7D3D"));
            } else if (user.getSay_hi_status() == 0) {
                viewHolder.sayHiImage.setImageResource(R.drawable.icon_hi);
                viewHolder.sayHiText.setText("喜欢");
                viewHolder.sayHiText.setTextColor(Color.parseColor("#FF533E"));
            } else {
                viewHolder.sayHiImage.setImageResource(R.drawable.icon_go_chat);
                viewHolder.sayHiText.setText("消息");
                viewHolder.sayHiText.setTextColor(Color.parseColor("#40B1FF"));
            }
            viewHolder.sayHiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, though their rows bind nothing.
        return users.size();
    }

    /**
     * Each inflated row looks up its twelve views once.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout  contentLayout;
        private CircleImageView avatarImage;
        private LinearLayout    badgeLayout;
        private TextView        nameText;
        private TextView        infoText;
        private TextView        messageText;
        private LinearLayout    sayHiLayout;
        private ImageView       sayHiImage;
        private TextView        sayHiText;
        private LinearLayout blindDateLayout;
        private RelativeLayout headLayout;
        private TextView blindDateText;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            // The CircleImageView cast is needed for the setBorder and setBorderColorAndWidth
            // calls in onBindViewHolder.
            avatarImage = (CircleImageView) itemView.findViewById(R.id.img_head);
            badgeLayout = (LinearLayout) itemView.findViewById(R.id.ll_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            infoText = (TextView) itemView.findViewById(R.id.tv_data);
            messageText = (TextView) itemView.findViewById(R.id.tv_msg);
            sayHiLayout = (LinearLayout) itemView.findViewById(R.id.ll_say_hi);
            sayHiImage = (ImageView) itemView.findViewById(R.id.img_say_hi);
            sayHiText = (TextView) itemView.findViewById(R.id.tv_say_hi);
            blindDateLayout = (LinearLayout) itemView.findViewById(R.id.ll_blind_date);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.rl_head);
            blindDateText = (TextView) itemView.findViewById(R.id.tv_blind_date);
        }
    }
}

/*
 * Shows a visitor-history list, one row per visitor, with avatar, nickname, live room type,
 * relative visit time, live and mic-link markers, greet state and user badges. setVisitedHistories
 * either replaces or appends entries, depending on the presenter's refreshing flag, and then
 * redraws every row. Greet, avatar and message taps are passed to the OnClickListener given
 * through setClickListener. A tap on the row itself opens the visitor's live room through the
 * controller when the visitor is live, and otherwise shows a toast. setClickListener must be
 * called before any greet, avatar or message tap, because those handlers call the listener with no
 * null check.
 */
package other.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.VisitedHistoryB;
import com.app.presenter.ImagePresenter;
import com.app.ui.CustomToast;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.FootHistoryPresenter;

public class FootHistoryAdapter extends RecyclerView.Adapter<FootHistoryAdapter.ViewHolder> {

    private Context context;
    private ImagePresenter imagePresenter;
    /**
     * Owned by the adapter and filled only through setVisitedHistories; the reference is never
     * replaced, so getItemCount always reads this same list.
     */
    private List<VisitedHistoryB> histories = new ArrayList<>();
    private OnClickListener clickListener;
    /**
     * Only consulted for isRefreshing, which decides whether new data replaces or extends the
     * list.
     */
    private FootHistoryPresenter presenter;


    public FootHistoryAdapter(Context context, FootHistoryPresenter presenter) {
        this.context = context;
        // One image loader is shared by every row this adapter binds.
        imagePresenter = new ImagePresenter(0);
        this.presenter = presenter;
    }

    /**
     * Greet and avatar callbacks get the user id as an int, while the message callback gets it as
     * a String along with nickname, avatar URL and emchat id.
     */
    public interface OnClickListener {
        void onGreetClick(int userId);

        void onAvatarClick(int userId);

        void onMessageClick(String userName, String headUrl, String userId,
                            String emchatId);
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * models must not be null, since addAll throws on null. Example: 20 rows shown and 10 new
     * models give 10 rows while refreshing and 30 rows otherwise.
     */
    public void setVisitedHistories(List<VisitedHistoryB> models) {
        if (presenter.isRefreshing()) {
            histories.clear();
        }
        histories.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView but leaves attaching it to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout
                .item_history_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // vo is final so the click handlers below can capture it. Each bind installs new handlers,
        // so a recycled holder always acts on the entry it currently shows.
        final VisitedHistoryB vo = histories.get(position);

        // A new animation is taken from resources and started on every bind, even when the living
        // layout ends up hidden.
        AnimationDrawable ad = (AnimationDrawable) context.getResources()
                .getDrawable
                        (R.drawable.anim_living);
        holder.livingView.setBackgroundDrawable(ad);
        ad.start();

        // Every field below sets a value in both branches, so a recycled holder never keeps the
        // previous visitor's avatar or text.
        if (!TextUtils.isEmpty(vo.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(vo
                            .getAvatar_small_url(),
                    holder.avatarView, R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(vo.getUser_nickname())) {
            holder.nicknameView.setText(vo.getUser_nickname());
        } else {
            holder.nicknameView.setText("");
        }
        // Only live_type 1 (audio room text) and 2 (video room text) set the type label. Other
        // values clear the label.
        if (vo.getLive_type() == 1) {
            holder.typeView.setText(R.string.txt_user_audio_live_room);
        } else if (vo.getLive_type() == 2) {
            holder.typeView.setText(R.string.txt_user_video_live_room);
        } else {
            holder.typeView.setText("");
        }
        // A visit time of zero or less leaves the time label empty instead of formatting it.
        if (vo.getVisited_at() > 0) {
            holder.timeView.setText(BaseUtils.formatRelativeTime(vo
                    .getVisited_at()));
        } else {
            holder.timeView.setText("");
        }
        //是否在直播
        if (vo.isLive_status()) {
            holder.livingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.livingLayout.setVisibility(View.GONE);
        }
        //是否正在连麦
        if (vo.isConnect_microphone_status()) {
            holder.connectMicrophoneView.setVisibility(View.VISIBLE);
        } else {
            holder.connectMicrophoneView.setVisibility(View.GONE);
        }
        //是否打过招呼
        if (vo.getSay_hi_status() == 0) {
            // Only say_hi_status 0 shows the active greet icon, orange text and the say-hello
            // label; any other value, such as 1, shows the grey greeted state.
            holder.greetIconView.setBackground(context.getResources()
                    .getDrawable(R.drawable.img_greet));
            holder.greetTextView.setTextColor(Color.parseColor("#ffff7458"));
            holder.greetTextView.setText(R.string.txt_say_hello);
        } else {
            holder.greetIconView.setBackground(context.getResources()
                    .getDrawable(R.drawable.img_greeted));
            holder.greetTextView.setTextColor(Color.parseColor("#BDBDBD"));
            holder.greetTextView.setText(R.string.txt_say_helloed);
        }
        //添加徽章
        final UserSimpleP userSimpleP = new UserSimpleP();
        // Only the four status fields are copied into UserSimpleP, which is all AddUserBadgeUtil
        // receives to add badges into detailsLayout.
        userSimpleP.setVip_status(vo.getVip_status());
        userSimpleP.setId_card_auth_status(vo.getId_card_auth_status());
        userSimpleP.setCar_auth_status(vo.getCar_auth_status());
        userSimpleP.setHouse_auth_status(vo.getHouse_auth_status());
        AddUserBadgeUtil.addUserBadges(userSimpleP, holder.detailsLayout);
        // Only forwards while say_hi_status is 0. The status on vo is not changed here, so the row
        // only turns to greeted once new data is supplied.
        holder.greetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo.getSay_hi_status() == 0) {
                    clickListener.onGreetClick(vo.getUser_id());
                }
            }
        });
        //查看主播详情事件
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of zero or less is ignored, so no profile is opened for it.
                if (vo.getUser_id() > 0) {
                    clickListener.onAvatarClick(vo.getUser_id());
                }
            }
        });
        // Always forwarded, whatever the greet or live state; the int user id is turned into a
        // String for this callback.
        holder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMessageClick(vo.getUser_nickname(),
                        vo.getAvatar_small_url(), String.valueOf(vo
                                .getUser_id()), vo.getEmchat_id());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room form uses vo.getId(), not the user id, and sets isFinishPage to true.
                if (vo.isLive_status()) {
                    LiveRoomForm form = new LiveRoomForm();
                    form.id = vo.getId();
                    form.isFinishPage = true;
                    BaseControllerFactory.getController().gotoLiveRoom(form);

                } else {
                    CustomToast.getInstance().showToast(context, R.string
                            .txt_end_of_live);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return histories.size();
    }

    /**
     * Looks up each row view once, when the holder is created, so binding only sets values on the
     * cached views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nicknameView;
        TextView typeView;
        TextView timeView;
        View greetView;
        View messageView;
        View spaceView;
        ImageView livingView;


        LinearLayout detailsLayout;
        LinearLayout livingLayout;
        ImageView connectMicrophoneView;
        ImageView greetIconView;
        TextView greetTextView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id
                    .iv_head);
            nicknameView = (TextView) itemView.findViewById(R.id
                    .tv_nickname);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id
                    .v_details);
            greetView = itemView.findViewById(R.id.v_greet);
            messageView = itemView.findViewById(R.id.v_message);
            spaceView = itemView.findViewById(R.id.v_space);

            livingView = (ImageView) itemView.findViewById(R.id.iv_living);
            livingLayout = (LinearLayout) itemView.findViewById(R.id
                    .ll_living);
            connectMicrophoneView = (ImageView) itemView.findViewById(R
                    .id.iv_connect_microphone);
            greetIconView = (ImageView) itemView.findViewById(R.id.iv_greet);
            greetTextView = (TextView) itemView.findViewById(R.id.tv_greet);
        }
    }
}

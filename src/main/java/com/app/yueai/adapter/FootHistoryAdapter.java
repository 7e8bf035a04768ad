/*
 * Shows a list of visit records in a RecyclerView, one row per VisitedHistoryB. The presenter's
 * refresh flag decides whether updateHistory replaces the held list or appends a new page to it.
 * Each bind fills a row from its record and wires the row's parts to the listener set through
 * setListener: greeting, avatar and message taps go to that listener. A tap on the row itself is
 * handled here, either showing a toast or opening the live room through the controller factory.
 */
package com.app.yueai.adapter;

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
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.yueai.presenter.FootHistoryPresenter;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

import other.utils.AddUserBadgeUtil;

/**
 * 足迹（访问记录）列表适配器
 */
public class FootHistoryAdapter extends RecyclerView.Adapter<FootHistoryAdapter.ViewHolder> {
    /**
     * Used to inflate rows, fetch drawables and show the end-of-live toast.
     */
    private Context context;
    private ImagePresenter imagePresenter;
    /**
     * The adapter's own list, which starts empty, so getItemCount is 0 until updateHistory runs;
     * the caller's elements are added into it and the caller's list is not kept.
     */
    private List<VisitedHistoryB> historyList = new ArrayList<>();
    /**
     * Read only for its refresh flag in updateHistory.
     */
    private FootHistoryPresenter presenter;
    /**
     * Receives the greeting, avatar and message taps of every bound row; it is set after
     * construction through setListener.
     */
    private OnClickListener listener;

    public FootHistoryAdapter(Context context, FootHistoryPresenter presenter) {
        this.context = context;
        imagePresenter = new ImagePresenter(0);
        this.presenter = presenter;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears first only when the presenter reports a refresh, then appends and redraws all rows.
     * For example, with 20 rows held, a refresh page of 10 leaves 10 rows, and a later non-refresh
     * page of 10 brings it back to 20.
     */
    public void updateHistory(List<VisitedHistoryB> historyList) {
        if (presenter.isRefresh()) {
            this.historyList.clear();
        }
        this.historyList.addAll(historyList);
        notifyDataSetChanged();
    }

    @Override
    public FootHistoryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new FootHistoryAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_list,
                parent, false));
    }

    @Override
    public void onBindViewHolder(FootHistoryAdapter.ViewHolder holder, int position) {
        final VisitedHistoryB visitedHistoryB = historyList.get(position);
        // A fresh animation is fetched and started on every bind, independent of the live status
        // checked further down.
        AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable
                .anim_living);
        holder.living.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        // An empty URL falls back to the default round avatar, so a recycled holder never keeps
        // the previous row's picture.
        if (!TextUtils.isEmpty(visitedHistoryB.getAvatar_small_url()))
            imagePresenter.displayImage(visitedHistoryB.getAvatar_small_url(), holder.avatar, com.app.hx_lib.R.drawable
                    .avatar_default_round);
        else
            holder.avatar.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
        // Every text and visibility below is set on both branches, so a reused holder carries
        // nothing over from the row it showed before.
        if (!TextUtils.isEmpty(visitedHistoryB.getUser_nickname())) {
            holder.nickname.setText(visitedHistoryB.getUser_nickname());
        } else {
            holder.nickname.setText("");
        }
        // Only live types 1 (audio) and 2 (video) set a label. Any other value clears the label.
        if (visitedHistoryB.getLive_type() == 1) {
            holder.type.setText(R.string.txt_user_audio_live_room);
        } else if (visitedHistoryB.getLive_type() == 2) {
            holder.type.setText(R.string.txt_user_video_live_room);
        } else {
            holder.type.setText("");
        }

        // A visited_at of 0 or below counts as unknown, so the time is cleared.
        if (visitedHistoryB.getVisited_at() > 0) {
            holder.time.setText(BaseUtils.formatTime(visitedHistoryB.getVisited_at()));
        } else {
            holder.time.setText("");
        }

        // The same live flag also decides, in the row tap below, whether a room is opened or the
        // end-of-live toast is shown.
        if (visitedHistoryB.isLive_status()) {
            holder.livingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.livingLayout.setVisibility(View.GONE);
        }

        if (visitedHistoryB.isConnect_microphone_status()) {
            holder.connectMicrophone.setVisibility(View.VISIBLE);
        } else {
            holder.connectMicrophone.setVisibility(View.GONE);
        }

        // A say-hi status of 0 means not yet greeted and gets the active icon and accent colour.
        // Any other value shows the greyed done state, and the greet tap below then does nothing.
        if (visitedHistoryB.getSay_hi_status() == 0) {
            holder.greetIcon.setBackground(context.getResources().getDrawable(R.drawable.img_greet));
            holder.greetText.setTextColor(Color.parseColor("#ffff7458"));
            holder.greetText.setText(R.string.txt_say_hello);
        } else {
            holder.greetIcon.setBackground(context.getResources().getDrawable(R.drawable.img_greeted));
            holder.greetText.setTextColor(Color.parseColor("#BDBDBD"));
            holder.greetText.setText(R.string.txt_say_helloed);
        }

        // The badge helper takes a UserSimpleP, so the four status fields are copied from the
        // record into a new instance before badges are added to the details layout.
        UserSimpleP userSimpleP = new UserSimpleP();
        userSimpleP.setVip_status(visitedHistoryB.getVip_status());
        userSimpleP.setId_card_auth_status(visitedHistoryB.getId_card_auth_status());
        userSimpleP.setCar_auth_status(visitedHistoryB.getCar_auth_status());
        userSimpleP.setHouse_auth_status(visitedHistoryB.getHouse_auth_status());
        AddUserBadgeUtil.addBadges(userSimpleP,holder.details);

        // Calls onGreetClick only while say_hi_status is still 0. The record is not changed here,
        // so the row keeps its ungreeted look until new data is passed to updateHistory.
        holder.greet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitedHistoryB.getSay_hi_status() == 0) {
                    listener.onGreetClick(visitedHistoryB.getUser_id());
                }
            }
        });
        // User ids of 0 or below are treated as absent and the tap is ignored.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitedHistoryB.getUser_id() > 0) {
                    listener.onUserClick(visitedHistoryB.getUser_id());
                }
            }
        });
        // Passes the nickname, avatar URL, the user id turned into a string in the group_id slot,
        // and the emchat id, with no checks on any of them.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageClick(visitedHistoryB.getUser_nickname(), visitedHistoryB.getAvatar_small_url(),
                        String.valueOf(visitedHistoryB.getUser_id()), visitedHistoryB.getEmchat_id());
            }
        });

        // The room is opened only for a live record. The form takes the record's own id, not its
        // user id, and sets isFinishPage before the controller is asked to go to the live room.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!visitedHistoryB.isLive_status()) {
                    CustomToast.getInstance().showToast(context, com.app.hx_lib.R.string.txt_end_of_live);
                } else {
                    LiveRoomForm liveRoomForm = new LiveRoomForm();
                    liveRoomForm.id = visitedHistoryB.getId();
                    liveRoomForm.isFinishPage = true;
                    BaseControllerFactory.getController().gotoLiveRoom(liveRoomForm);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Callbacks for the row parts. The tap on the whole row is handled inside the adapter and does
     * not go through this interface.
     */
    public interface OnClickListener {
        void onUserClick(int userId);

        void onMessageClick(String name, String avatar, String group_id, String hx_id);

        void onGreetClick(int userId);
    }

    /**
     * Looks up each row view once, when the row is inflated. The ids come from this app's R and
     * two library R classes, and all are resolved against item_history_list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nickname;
        LinearLayout details;
        TextView type;
        TextView time;
        View greet;
        View message;
        View space;
        ImageView living;
        //直播状态
        LinearLayout livingLayout;
        //连麦图片
        ImageView connectMicrophone;
        ImageView greetIcon;
        TextView greetText;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(com.wyb.otherpagelib.R.id.iv_head);
            nickname = (TextView) itemView.findViewById(com.wyb.otherpagelib.R.id.tv_nickname);
            type = (TextView) itemView.findViewById(R.id.tv_type);
            details = (LinearLayout) itemView.findViewById(com.wyb.otherpagelib.R.id.v_details);
            time = (TextView) itemView.findViewById(com.wyb.otherpagelib.R.id.tv_time);
            greet = itemView.findViewById(R.id.v_greet);
            message = itemView.findViewById(R.id.v_message);
            space = itemView.findViewById(com.wyb.otherpagelib.R.id.v_space);
            living = (ImageView) itemView.findViewById(R.id.iv_living);
            livingLayout = (LinearLayout) itemView.findViewById(R.id.ll_living);
            connectMicrophone = (ImageView) itemView.findViewById(R.id.iv_connect_microphone);
            greetIcon = (ImageView) itemView.findViewById(R.id.iv_greet);
            greetText = (TextView) itemView.findViewById(R.id.tv_greet);
        }
    }
}

/*
 * RecyclerView adapter that shows one row per UserSimpleP: avatar, nickname, a joined
 * city/age/occupation line, monologue or distance, badges and a say-hi button. RecyclerView's
 * onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and bindItem. Both the row
 * body and the say-hi area report taps through the single OnClickListener, which tells them apart
 * by the clicked view's id; a say-hi tap reaches it only while the user's say-hi status is 0. The
 * caller's list reference is stored as given, so changes the caller makes to it appear after a
 * notify call.
 */
package com.app.yueai.adapter;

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
import android.widget.Toast;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.click.SingleClick;
import com.app.yueai.util.AddUserBadgeUtil;
import com.jieyuanhunlian.main.R;

import java.util.List;

public class UsersListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserSimpleP> users;
    /**
     * When true, the message line shows the distance with an address icon instead of the
     * monologue; only the four-argument constructor sets it.
     */
    private boolean showDistance = false;
    private OnClickListener listener;
    private ImagePresenter imagePresenter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because inflateViewHolder is the only place holders are created and it
        // always builds this adapter's ViewHolder.
        bindItem((ViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * Gets both row taps and say-hi taps; the view passed is the clicked layout, so its id
     * (rl_item_content or ll_say_hi) says which one was tapped.
     */
    public interface OnClickListener {
        void onItemClick(View view, int position);
    }

    public UsersListAdapter(Context context, List<UserSimpleP> users, OnClickListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    public UsersListAdapter(Context context, List<UserSimpleP> users, OnClickListener listener, boolean showDistance) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.showDistance = showDistance;
        imagePresenter = new ImagePresenter(0);
    }

    public UsersListAdapter.ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_users_list, null);
        return new ViewHolder(view);
    }

    public void bindItem(final UsersListAdapter.ViewHolder holder, final int position) {
        // A null entry skips all binding, so a recycled holder keeps whatever the previous row put
        // in it.
        final UserSimpleP user = users.get(position);
        if (user != null) {
            // 加载头像
            if (!BaseUtils.isEmpty(user.getAvatar_url ())) {
                // The same default round drawable is passed to loadImage and set directly when the
                // avatar URL is empty.
                imagePresenter.loadImage(user.getAvatar_small_url (), holder.avatarView, com.app.hx_lib.R.drawable.avatar_default_round);
            } else {
                holder.avatarView.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
            }

            // 姓名
            if (!BaseUtils.isEmpty(user.getNickname())) {
                holder.nameView.setText(user.getNickname());
            } else {
                // Text is reset explicitly because holders are recycled; without it a row with no
                // nickname would show the previous user's name.
                holder.nameView.setText("");
            }

            // 城市
            if (!BaseUtils.isEmpty(user.getCity_name ())) {
                holder.dataView.setText(user.getCity_name ());
            } else {
                holder.dataView.setText("");
            }

            // 年龄
            if (!BaseUtils.isEmpty(user.getAge())) {
                // Parts are appended to whatever is already there: city "Shanghai", age 28 and an
                // occupation give "Shanghai | 28岁 | occupation", while an empty city gives " | 28岁
                // | occupation".
                holder.dataView.setText(holder.dataView.getText().toString() + " | " + user.getAge() + "岁");
            }

            // 职业
            if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                holder.dataView.setText(holder.dataView.getText().toString() + " | " + user.getOccupation_name());
            }

            // 独白或距离
            if (showDistance || BaseUtils.isEmpty(user.getMonologue())) {
                if (showDistance) {
                    Drawable drawableLeft = context.getResources().getDrawable(R.drawable.icon_address);
                    // setCompoundDrawables draws only a drawable that has bounds, so they are set
                    // from its minimum size first.
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    holder.msgView.setCompoundDrawables(drawableLeft, null, null, null);
                    holder.msgView.setCompoundDrawablePadding(BaseUtils.dip2px(context, 3.0F));
                    holder.msgView.setText(user.getDistance());
                } else {
                    holder.msgView.setText("");
                }
            } else {
                holder.msgView.setText(user.getMonologue());
            }

            AddUserBadgeUtil.addUserBadge(user, holder.imageLayout);

            // A new listener is made on every bind and captures this bind's position, so the index
            // passed on is the one from the latest bind; SingleClick drops quick repeat taps.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });

            // 打招呼
            if (user.getSay_hi_status() == 0) {
                //可以打招呼
                holder.sayHiIcon.setImageResource(R.drawable.icon_hi);
                // Greetable rows get the active icon and colour, others the greyed ones, so the
                // two branches must stay in step.
                holder.sayHiText.setTextColor(Color.parseColor("#FF7458"));
            } else {
                holder.sayHiIcon.setImageResource(R.drawable.icon_hi_no);
                holder.sayHiText.setTextColor(Color.parseColor("#505050"));
            }

            holder.sayHiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    // The status is read on the captured user object at tap time, so once the
                    // caller sets it to 1 the toast shows even before the row is rebound.
                    if (user.getSay_hi_status() == 0) {
                        listener.onItemClick(v, position);
                    } else {
                        ToastUtils.showToast(context, "您已打过招呼！", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return users.size();
    }

    /**
     * Caches the row's child views once per inflated item; nameView comes from the hx_lib resource
     * ids while the others come from this app's ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private CircleImageView avatarView;
        private LinearLayout imageLayout;
        private TextView nameView;
        private TextView dataView;
        private TextView msgView;
        private LinearLayout sayHiLayout;
        private ImageView sayHiIcon;
        private TextView sayHiText;

        public ViewHolder(View view) {
            super(view);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_item_content);
            avatarView = (CircleImageView) view.findViewById(R.id.img_head);
            imageLayout = (LinearLayout) view.findViewById(R.id.ll_img);
            nameView = (TextView) view.findViewById(com.app.hx_lib.R.id.tv_name);
            dataView = (TextView) view.findViewById(R.id.tv_data);
            msgView = (TextView) view.findViewById(R.id.tv_msg);
            sayHiLayout = (LinearLayout) view.findViewById(R.id.ll_say_hi);
            sayHiIcon = (ImageView) view.findViewById(R.id.img_say_hi);
            sayHiText = (TextView) view.findViewById(R.id.tv_say_hi);
        }
    }

}

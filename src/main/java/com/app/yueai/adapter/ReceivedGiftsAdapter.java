/*
 * RecyclerView adapter for a gift history that works in two directions, chosen by mode. With mode
 * 1, each row shows and acts on the sender's avatar, name and id; any other mode uses the user
 * fields instead. Pages are merged by updateGifts, which replaces or appends depending on the
 * presenter's refresh flag. Avatar, send and message clicks pass the chosen person's data to the
 * OnClickListener.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.GiftListB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.yueai.presenter.ReceivedGiftsPresenter;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

public class ReceivedGiftsAdapter extends RecyclerView.Adapter<ReceivedGiftsAdapter.ViewHolder> {

    private OnClickListener clickListener;

    /**
     * A value of 1 selects the sender fields and the txt_send_you label; any other value selects
     * the user fields and txt_received.
     */
    private int mode;

    private Context context;

    private List<GiftListB> gifts = new ArrayList<>();

    private ImagePresenter imagePresenter;

    private ReceivedGiftsPresenter presenter;

    public ReceivedGiftsAdapter(Context context, int mode, ReceivedGiftsPresenter presenter) {
        // ImagePresenter is built with -1 here, unlike the 0 used by the other adapters in this
        // package.
        imagePresenter = new ImagePresenter(-1);
        this.context = context;
        this.mode = mode;
        this.presenter = presenter;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateGifts(List<GiftListB> gifts) {
        // A refresh clears the list before adding; otherwise the page is appended, so 20 existing
        // and 10 new rows give 30.
        if (presenter.isRefresh()) {
            this.gifts.clear();
        }
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the item layout's params are resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.item_received_gift, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GiftListB gift = gifts.get(position);
        // Every field below is chosen by mode. The click handlers repeat the same test, so display
        // and action stay on the same person.
        if (mode == 1) {
            holder.sendTextView.setText(R.string.txt_send_you);
            // A missing avatar URL falls back to the default round drawable, so a recycled row
            // does not keep an old face.
            if (!TextUtils.isEmpty(gift.getSender_avatar_small_url())) {
                imagePresenter.displayImage(gift.getSender_avatar_small_url(), holder.avatarView, com.app.hx_lib.R.drawable.avatar_default_round);
            } else {
                holder.avatarView.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
            }
            if (!TextUtils.isEmpty(gift.getSender_nickname())) {
                holder.nameView.setText(gift.getSender_nickname());
            } else {
                holder.nameView.setText("");
            }
        } else {
            holder.sendTextView.setText(R.string.txt_received);
            if (!TextUtils.isEmpty(gift.getUser_avatar_small_url())) {
                imagePresenter.displayImage(gift.getUser_avatar_small_url(), holder.avatarView, com.app.hx_lib.R.drawable.avatar_default_round);
            } else {
                holder.avatarView.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
            }
            if (!TextUtils.isEmpty(gift.getUser_nickname())) {
                holder.nameView.setText(gift.getUser_nickname());
            } else {
                holder.nameView.setText("");
            }
        }
        // Only positive timestamps are formatted, through BaseUtils.formatTime.
        if (gift.getCreated_at() > 0) {
            holder.timeView.setText(BaseUtils.formatTime(gift.getCreated_at()) + "");
        }
        if (!TextUtils.isEmpty(gift.getImage_small_url())) {
            imagePresenter.displayImage(gift.getImage_small_url(), holder.giftView, com.app.hx_lib.R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(gift.getGift_name())) {
            // Name and count are joined with a literal x, so Rose and 3 give "Rosex3".
            holder.giftNumView.setText(gift.getGift_name() + "x" + gift.getGift_num());
        }
        // Listeners are recreated on each bind so they capture this row's gift and the current
        // mode.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    clickListener.onAvatarClick(gift.getSender_id());
                } else {
                    clickListener.onAvatarClick(gift.getUser_id());
                }
            }
        });
        holder.sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    clickListener.onSendClick(gift.getSender_id(), v);
                } else {
                    clickListener.onSendClick(gift.getUser_id(), v);
                }
            }
        });
        holder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    // The person's id is passed as a string, alongside the gift's emchat id.
                    clickListener.onMessageClick(gift.getSender_nickname(),gift.getSender_avatar_small_url(),String.valueOf(gift.getSender_id()),gift.getEmchat_id());
                } else {
                    clickListener.onMessageClick(gift.getUser_nickname(),gift.getUser_avatar_small_url(),String.valueOf(gift.getUser_id()),gift.getEmchat_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Caches the row's view lookups. The ids come from this module's R class and from two library
     * R classes.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView timeView;
        ImageView giftView;
        TextView giftNumView;
        ImageView sendView;
        ImageView messageView;
        TextView sendTextView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_photo);
            nameView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_name);
            timeView = (TextView) itemView.findViewById(com.wyb.otherpagelib.R.id.tv_time);
            giftView = (ImageView) itemView.findViewById(com.wyb.otherpagelib.R.id.iv_gift);
            giftNumView = (TextView) itemView.findViewById(R.id.tv_gift_num);
            sendView = (ImageView) itemView.findViewById(R.id.iv_send);
            messageView = (ImageView) itemView.findViewById(R.id.iv_message);
            sendTextView = (TextView) itemView.findViewById(com.wyb.otherpagelib.R.id.tv_send);
        }
    }

    /**
     * Host callbacks. onSendClick also receives the clicked view.
     */
    public interface OnClickListener {
        void onSendClick(int id, View v);

        void onAvatarClick(int id);

        void onMessageClick(String name,String img,String id,String chatId);
    }
}

/*
 * Lists gift records in a RecyclerView, either as gifts received or gifts sent, chosen once by the
 * mode passed to the constructor. In mode 1 each row shows the record's sender; in any other mode
 * it shows the record's user fields. The same choice decides which id the avatar, send and message
 * buttons hand to the OnClickListener. New pages arrive through loadGifts, which replaces the list
 * while the presenter is refreshing and appends otherwise. The listener must be set before any
 * tap, because the handlers call it directly.
 */
package other.my.adapter;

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
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.ReceivedGiftsPresenter;

/**
 * 收/送礼物列表
 */
public class ReceivedGiftsAdapter extends RecyclerView.Adapter<ReceivedGiftsAdapter.ViewHolder> {

    private Context context;
    // 1 -> 收到礼物  其他 -> 送出礼物
    private int viewType;
    private List<GiftListB> gifts = new ArrayList<>();
    private OnClickListener listener;
    /**
     * Consulted only through isRefreshing in loadGifts.
     */
    private ReceivedGiftsPresenter presenter;

    private ImagePresenter imagePresenter = new ImagePresenter(-1);

    public ReceivedGiftsAdapter(Context context, int viewType, ReceivedGiftsPresenter presenter) {
        this.context = context;
        this.viewType = viewType;
        this.presenter = presenter;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshing clears first, so the page replaces old rows. Otherwise it appends: 10 shown plus
     * 10 new gives 10 plus 10, 20 rows.
     */
    public void loadGifts(List<GiftListB> gifts) {
        if (presenter.isRefreshing()) {
            this.gifts.clear();
        }
        this.gifts.addAll(gifts);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, as RecyclerView adds the
        // view itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_received_gift, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GiftListB gift = gifts.get(position);
        // Mode 1 labels the row with txt_send_you and shows the sender. Every other mode uses
        // txt_received and shows the record's user. An empty avatar URL falls back to the default
        // round avatar.
        if (viewType == 1) {
            holder.sendText.setText(R.string.txt_send_you);
            if (!TextUtils.isEmpty(gift.getSender_avatar_small_url())) {
                imagePresenter.loadImageWithPlaceholder(gift.getSender_avatar_small_url(), holder.photoImage, R.drawable.avatar_default_round);
            } else {
                holder.photoImage.setImageResource(R.drawable.avatar_default_round);
            }
            if (!TextUtils.isEmpty(gift.getSender_nickname())) {
                holder.nameText.setText(gift.getSender_nickname());
            } else {
                holder.nameText.setText("");
            }
        } else {
            holder.sendText.setText(R.string.txt_received);
            if (!TextUtils.isEmpty(gift.getUser_avatar_small_url())) {
                imagePresenter.loadImageWithPlaceholder(gift.getUser_avatar_small_url(), holder.photoImage, R.drawable.avatar_default_round);
            } else {
                holder.photoImage.setImageResource(R.drawable.avatar_default_round);
            }
            if (!TextUtils.isEmpty(gift.getUser_nickname())) {
                holder.nameText.setText(gift.getUser_nickname());
            } else {
                holder.nameText.setText("");
            }
        }
        // Only a positive created_at is formatted, as a relative time by BaseUtils.
        if (gift.getCreated_at() > 0) {
            holder.timeText.setText("" + BaseUtils.formatRelativeTime(gift.getCreated_at()));
        }

        if (!TextUtils.isEmpty(gift.getImage_small_url())) {
            imagePresenter.loadImageWithPlaceholder(gift.getImage_small_url(), holder.giftImage, R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(gift.getGift_name())) {
            // Joins the gift name and count with a literal "x": a gift named "Rose" with count 3
            // shows "Rosex3".
            holder.giftNumText.setText(gift.getGift_name() + "x" + gift.getGift_num());
        }

        // Picks the sender id in mode 1 and the user id otherwise, matching the person shown on
        // the row.
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewType == 1) {
                    listener.onUserClick(gift.getSender_id());
                } else {
                    listener.onUserClick(gift.getUser_id());
                }
            }
        });

        // Same id choice as the avatar tap, but the tapped button view is also handed to the
        // listener.
        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewType == 1) {
                    listener.onUserViewClick(gift.getSender_id(), view);
                } else {
                    listener.onUserViewClick(gift.getUser_id(), view);
                }
            }
        });
        // Passes nickname, small avatar URL and the id converted with String.valueOf for the shown
        // person. emchat_id is read from the same field in both modes.
        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewType == 1) {
                    listener.onChatClick(gift.getSender_nickname(), gift.getSender_avatar_small_url(), String.valueOf(gift.getSender_id()), gift.getEmchat_id());
                } else {
                    listener.onChatClick(gift.getUser_nickname(), gift.getUser_avatar_small_url(), String.valueOf(gift.getUser_id()), gift.getEmchat_id());
                }
            }
        });
    }

    @SuppressWarnings({"NullableProblems", "SyntheticAccessor"})
    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photoImage;
        TextView nameText;
        TextView timeText;
        ImageView giftImage;
        TextView giftNumText;
        // 发送按钮
        ImageView sendButton;
        // 私信按钮
        ImageView messageButton;

        TextView sendText;

        ViewHolder(View view) {
            super(view);
            photoImage = (CircleImageView) view.findViewById(R.id.img_photo);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            giftImage = (ImageView) view.findViewById(R.id.iv_gift);
            giftNumText = (TextView) view.findViewById(R.id.tv_gift_num);
            sendButton = (ImageView) view.findViewById(R.id.iv_send);
            messageButton = (ImageView) view.findViewById(R.id.iv_message);
            sendText = (TextView) view.findViewById(R.id.tv_send);
        }
    }

    /**
     * The int arguments carry user ids taken from the gift record, not adapter positions.
     */
    public interface OnClickListener {
        void onUserClick(int position);
        void onUserViewClick(int position, View view);
        void onChatClick(String nickName, String url, String toChatUsername, String emchatId);
    }
}

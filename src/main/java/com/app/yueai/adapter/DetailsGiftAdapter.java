/*
 * Shows a user's gifts in a RecyclerView as square images sized from the screen width, each with
 * an "x" count. When the presenter's user id is above 0, a refresh puts a blank GiftInfoB at
 * position 0, and bindItem draws that entry as a fixed send-gift image with its own text instead
 * of a gift. Loads replace the rows on refresh and append them otherwise. Taps on any row, the
 * entry included, report the position and view to the listener.
 */
package com.app.yueai.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hx_lib.R;
import com.app.imagePicker.Utils;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.ImagePresenter;
import com.app.util.Util;
import com.app.widget.CircleImageView;
import com.app.yueai.presenter.DetailsPresenter;

import java.util.ArrayList;
import java.util.List;

public class DetailsGiftAdapter extends RecyclerView.Adapter {
    private OnClickListener listener;
    private List<GiftInfoB> gifts = new ArrayList<>();
    private ImagePresenter imagePresenter;
    private Context context;
    private DetailsPresenter presenter;
    int screenWidth;

    public interface OnClickListener {
        void onGiftClick(int position, View view);
    }

    public DetailsGiftAdapter(Context context, DetailsPresenter presenter) {
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        this.context = context;
        this.presenter = presenter;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        screenWidth = Utils.getScreenWidth((Activity) context);

    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void loadGifts(List<GiftInfoB> gifts) {
        if (presenter.isRefresh()) {
            this.gifts.clear();
            // The entry is added only on refresh, so appended pages follow it and loaded gifts
            // start at position 1.
            if (presenter.getUserId() > 0) {
                // placeholder item for the "send gift" entry at position 0
                GiftInfoB giftInfoB = new GiftInfoB();
                this.gifts.add(giftInfoB);
            }
        }
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(com.jieyuanhunlian.main.R.layout.item_details_gift, parent, false));
    }

    public void bindItem(ViewHolder holder, final int position) {
        GiftInfoB gift = gifts.get(position);
        holder.giftImage.setCornerRadius(5, 5);
        // Each side is 15.5% of the screen width: a 1080px screen gives 167.4, truncated to 167px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (Util.getScreenWidth(context) * 0.155), (int) (Util.getScreenWidth(context) * 0.155));
        holder.giftImage.setLayoutParams(params);

        if (presenter.getUserId() > 0) {
            // Position 0 is the send entry only while the user id is above 0, the same test
            // loadGifts used to insert it.
            if (position == 0) {
                holder.giftImage.setImageResource(com.jieyuanhunlian.main.R.drawable.img_details_send_gift);
                holder.numText.setText("表达爱慕");
            } else {
                if (!TextUtils.isEmpty(gift.getImage_small_url())) {
                    imagePresenter.loadImage(gift.getImage_small_url(), holder.giftImage, com.wyb.otherpagelib.R.drawable.img_load_defult_gift);
                }
                // A count of 3 shows "x3"; zero or less clears the text so a recycled row drops
                // its old count.
                if (gift.getNum() > 0) {
                    holder.numText.setText("x" + gift.getNum());
                } else {
                    holder.numText.setText("");
                }
            }
        } else {
            // Without the entry, every position, including 0, is a real gift drawn the same way.
            if (!TextUtils.isEmpty(gift.getImage_small_url())) {
                imagePresenter.loadImage(gift.getImage_small_url(), holder.giftImage, com.wyb.otherpagelib.R.drawable.img_load_defult_gift);
            }
            if (gift.getNum() > 0) {
                holder.numText.setText("x" + gift.getNum());
            } else {
                holder.numText.setText("");
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is captured at bind time; with the entry present, the gift at position
                // p is the (p - 1)th loaded gift of a refreshed list.
                listener.onGiftClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView giftImage;
        TextView numText;

        ViewHolder(View view) {
            super(view);
            giftImage = (CircleImageView) view.findViewById(com.wyb.otherpagelib.R.id.img_gift);
            numText = (TextView) view.findViewById(com.jieyuanhunlian.main.R.id.tv_gift_num);
        }
    }
}

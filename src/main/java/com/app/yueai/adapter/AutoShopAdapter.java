/*
 * Lists gifts in a RecyclerView whose row layout and actions switch on AutoCarPresenter.getPage().
 * On page 1 each row shows its expiry days, an in-use label and a renew button, and tapping a row
 * makes it the current gift, whose id the presenter stores. Other pages show amount and expiry
 * days with a buy button. Rows arrive through loadGifts, which replaces or appends depending on
 * the presenter's refresh state. Every tap is forwarded to the OnClickListener given to
 * setListener, so it must be set before rows can be clicked.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.ImagePresenter;
import com.app.yueai.presenter.AutoCarPresenter;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

public class AutoShopAdapter extends RecyclerView.Adapter {
    private OnClickListener listener;
    private List<GiftInfoB> gifts = new ArrayList<>();
    private Context context;
    private ImagePresenter imagePresenter;
    private AutoCarPresenter carPresenter;

    /**
     * onGiveGift carries the request built for a row plus its display text, onGiftSelected fires
     * from the picture, and onStatusClick reports the status of a newly chosen page-1 row.
     */
    public interface OnClickListener {
        void onGiveGift(GivingGiftP giving, String money);

        void onGiftSelected(GiftInfoB giftInfoB);

        void onStatusClick(int status);
    }


    public AutoShopAdapter(Context context, AutoCarPresenter carPresenter) {
        this.context = context;
        imagePresenter = new ImagePresenter(0);
        this.carPresenter = carPresenter;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AutoShopAdapter.ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * A refresh replaces the current rows; any other load appends, so successive pages build up in
     * arrival order.
     */
    public void loadGifts(List<GiftInfoB> gifts) {
        if (carPresenter.isRefreshing()) {
            this.gifts.clear();
        }
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    public void clearGifts() {
        this.gifts.clear();
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public AutoShopAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AutoShopAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_auto_shop_list, parent, false));
    }

    public void bindItem(final AutoShopAdapter.ViewHolder holder, final int position) {
        final GiftInfoB gift = gifts.get(position);
        if (!TextUtils.isEmpty(gift.getImage_small_url())) {
            imagePresenter.loadImage(gift.getImage_small_url(), holder.pic, com.wyb.otherpagelib.R.drawable.img_load_defult_gift);
        }
        if (!TextUtils.isEmpty(gift.getName())) {
            holder.nameText.setText(gift.getName());
        }
        if (carPresenter.getPage() == 1) {
            holder.redBeanIcon.setVisibility(View.GONE);
            holder.dateText.setText(gift.getExpire_day() + context.getString(com.app.hx_lib.R.string.day));
            // Status 0 hides the in-use label; any other value shows it.
            if (gift.getStatus() == 0) {
                holder.beingUsedText.setVisibility(View.GONE);
            } else {
                holder.beingUsedText.setVisibility(View.VISIBLE);
            }
            // Every row whose gift_id equals the presenter's stored id gets the selected
            // background, and all others are reset to plain, which also clears highlights left on
            // recycled views.
            if (carPresenter.getGiftId() == gift.getGift_id()) {
                holder.itemLayout.setBackgroundResource(R.drawable.shape_auto_car_select_bg);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.shape_white5_bg);
            }
            holder.buyText.setText(context.getString(com.app.hx_lib.R.string.renewal));
        } else {
            holder.beingUsedText.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundResource(R.drawable.shape_white5_bg);
            holder.redBeanIcon.setVisibility(View.VISIBLE);
            // Amount and expiry days are joined by a full-width slash, so 100 and 30 give "100／30"
            // followed by the day string.
            holder.dateText.setText(gift.getAmount() + "／" + gift.getExpire_day() + context.getString(com.app.hx_lib.R.string.day));
            holder.buyText.setText(context.getString(com.app.hx_lib.R.string.buy));
        }
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGiftSelected(gift);
            }
        });
        holder.buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 builds the request from gift_id and shows gift_expire_day, while other
                // pages use id and expire_day.
                if (carPresenter.getPage() == 1) {
                    GivingGiftP giftP = new GivingGiftP(gift.getGift_id(), 1, 0, "", 5);
                    listener.onGiveGift(giftP, gift.getAmount() + "／" + gift.getGift_expire_day() + context.getString(com.app.hx_lib.R.string.day));
                } else {
                    GivingGiftP giftP = new GivingGiftP(gift.getId(), 1, 0, "", 5);
                    listener.onGiveGift(giftP, gift.getAmount() + "／" + gift.getExpire_day() + context.getString(com.app.hx_lib.R.string.day));
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only page-1 rows react, and only when a different gift is chosen; tapping the
                // current row again does nothing.
                if (carPresenter.getPage() == 1) {
                    if (carPresenter.getGiftId() != gift.getGift_id()) {
                        holder.itemLayout.setBackgroundResource(R.drawable.shape_auto_car_select_bg);
                        carPresenter.setGiftId(gift.getGift_id());
                        // Rebinding all rows lets the previously highlighted one revert; the
                        // direct background change above updates this row at once.
                        notifyDataSetChanged();

                        listener.onStatusClick(gift.getStatus());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView testDriveText;
        TextView nameText;
        TextView dateText;
        TextView buyText;
        LinearLayout itemLayout;
        ImageView redBeanIcon;
        TextView beingUsedText;

        ViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.iv_auto_shop_pic);
            testDriveText = (TextView) view.findViewById(R.id.tv_test_drive);
            nameText = (TextView) view.findViewById(R.id.tv_auto_shop_name);
            dateText = (TextView) view.findViewById(R.id.tv_auto_shop_date);
            buyText = (TextView) view.findViewById(R.id.tv_buy);
            redBeanIcon = (ImageView) view.findViewById(R.id.iv_red_bean);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_auto_shop);
            beingUsedText = (TextView) view.findViewById(R.id.tv_being_used);
        }
    }
}

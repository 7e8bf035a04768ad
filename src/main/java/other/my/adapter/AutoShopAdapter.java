/*
 * Lists cars in one of two modes chosen by carPresenter.getIndex(). Index 1 shows owned cars with
 * remaining days, an in-use tag, a highlight on the selected car and a renew button; any other
 * index shows shop items with price, bean icon and a buy button. The presenter is shared state:
 * each bind reads the mode, the selected car id and the loading flag from it, and a row click
 * writes a new car id back. User actions go out through OnClickListener, so setListener must be
 * called before rows can be clicked.
 */
package other.my.adapter;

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
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.AutoCarPresenter;

public class AutoShopAdapter extends RecyclerView.Adapter {
    private List<GiftInfoB> gifts = new ArrayList<>();
    private Context context;
    private OnClickListener listener;
    private ImagePresenter imagePresenter;
    private AutoCarPresenter carPresenter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public AutoShopAdapter(Context context, AutoCarPresenter carPresenter) {
        this.context = context;
        this.imagePresenter = new ImagePresenter(0);
        this.carPresenter = carPresenter;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setGifts(List<GiftInfoB> gifts) {
        // While carPresenter.isLoading() is true the current rows are dropped, so the new list
        // replaces them; otherwise the items are appended after the existing ones.
        if (carPresenter.isLoading()) {
            this.gifts.clear();
        }
        this.gifts.addAll(gifts);

        notifyDataSetChanged();
    }

    public void clear() {
        gifts.clear();
        notifyDataSetChanged();
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_auto_shop_list, parent, false));
    }

    public void bindItem(final ViewHolder holder, int position) {
        final GiftInfoB gift = gifts.get(position);

        // The image and name are set only when non-empty.
        if (!TextUtils.isEmpty(gift.getImage_small_url()))
            imagePresenter.loadImageWithPlaceholder(gift.getImage_small_url(), holder.picture, R.drawable.img_load_defult_gift);

        if (!TextUtils.isEmpty(gift.getName()))
            holder.nameText.setText(gift.getName());

        // Only is_vip_car == 1 shows the VIP badge; any other value hides it.
        if (gift.getIs_vip_car() == 1) {
            // vip 座驾
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        // Owned-car mode hides the price icon and shows only remaining days, e.g. expire_day 30
        // gives "30" followed by the day string.
        if (carPresenter.getIndex() == 1) {
            holder.beanIcon.setVisibility(View.GONE);
            // 当前是座驾信息
            holder.dateText.setText(gift.getExpire_day() + context.getString(R.string.day));
            // Status 0 hides the in-use label; any other status shows it.
            if (gift.getStatus() == 0) {

                holder.usingText.setVisibility(View.GONE);
            } else {
                holder.usingText.setVisibility(View.VISIBLE);
            }

            // A car counts as selected when its gift_id equals the id stored in the presenter, and
            // only that row gets the highlighted background.
            if (carPresenter.getCarId() == gift.getGift_id()) {
                // 设置被选中背景
                holder.container.setBackgroundResource(R.drawable.shape_auto_car_select_bg);
            } else {
                // 设置普通背景
                holder.container.setBackgroundResource(R.drawable.shape_white5_bg);
            }

            holder.buyButton.setText(context.getString(R.string.renewal));

        } else {
            // 当前是座驾商店
            holder.usingText.setVisibility(View.GONE);
            // Shop rows always use the plain background, because a recycled holder may still carry
            // the highlight from owned-car mode.
            holder.container.setBackgroundResource(R.drawable.shape_white5_bg);

            holder.beanIcon.setVisibility(View.VISIBLE);
            // Price and duration share one line, e.g. amount 100 and expire_day 30 give "100／30"
            // followed by the day string.
            holder.dateText.setText(gift.getAmount() + "／" + gift.getExpire_day() + context.getString(R.string.day));
            holder.buyButton.setText(context.getString(R.string.buy));
        }

        holder.testDriveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGiftClick(gift);
            }
        });

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renewal builds the GivingGiftP from gift_id and labels it with gift_expire_day,
                // while a purchase uses id and expire_day; both pass the same remaining arguments
                // (1, 0, "", 5).
                if (carPresenter.getIndex() == 1) {
                    // 续费
                    GivingGiftP givingGiftP = new GivingGiftP(gift.getGift_id(), 1, 0, "", 5);

                    listener.onGiftGive(givingGiftP, gift.getAmount() + "／" + gift.getGift_expire_day() + context.getString(R.string.day));

                } else {
                    // 购买
                    GivingGiftP givingGiftP = new GivingGiftP(gift.getId(), 1, 0, "", 5);

                    listener.onGiftGive(givingGiftP, gift.getAmount() + "／" + gift.getExpire_day() + context.getString(R.string.day));
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only owned-car mode reacts, and tapping the car that is already selected does
                // nothing. Otherwise the new id is stored, every row is redrawn so the old
                // highlight clears, and the car's status is reported.
                if (carPresenter.getIndex() == 1) {
                    if (carPresenter.getCarId() != gift.getGift_id()) {
                        // 设置被选中背景
                        holder.container.setBackgroundResource(R.drawable.shape_auto_car_select_bg);
                        carPresenter.setCarId(gift.getGift_id());
                        notifyDataSetChanged();

                        listener.onStatusChanged(gift.getStatus());
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Caches the row's views once per inflated item so bindItem does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView testDriveButton;
        TextView nameText;
        TextView dateText;
        TextView buyButton;
        ImageView beanIcon;
        LinearLayout container;
        TextView usingText;
        ImageView vipIcon;

        ViewHolder(View itemView) {
            super(itemView);

            picture = (ImageView) itemView.findViewById(R.id.iv_auto_shop_pic);
            testDriveButton = (TextView) itemView.findViewById(R.id.tv_test_drive);
            nameText = (TextView) itemView.findViewById(R.id.tv_auto_shop_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_auto_shop_date);
            buyButton = (TextView) itemView.findViewById(R.id.tv_buy);
            beanIcon = (ImageView) itemView.findViewById(R.id.iv_red_bean);
            container = (LinearLayout) itemView.findViewById(R.id.ll_auto_shop);
            usingText = (TextView) itemView.findViewById(R.id.tv_being_used);

            vipIcon = (ImageView) itemView.findViewById(R.id.iv_auto_shop_vip);
        }
    }

    /**
     * Callbacks for row actions; onGiftGive receives the prepared request and the price/duration
     * text shown to the user.
     */
    public interface OnClickListener {
        void onGiftClick(GiftInfoB gift);

        void onGiftGive(GivingGiftP p, String message);

        void onStatusChanged(int status);
    }
}

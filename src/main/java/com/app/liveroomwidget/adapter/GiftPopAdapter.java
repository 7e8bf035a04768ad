/*
 * RecyclerView adapter for a gift grid in which every cell is built as a MyNormalgiftHolder. Each
 * cell shows the gift's image, name with count, and price, and it marks purchased gifts by
 * selecting a background view. A tap forwards the gift to a GiftClickListener and then records
 * this adapter's mode in the static selectedIndex, which is shared by every instance. displayMode
 * decides whether the price is shown as text or as a number.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.views.listener.GiftClickListener;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.ImagePresenter;

import java.util.List;

public class GiftPopAdapter extends RecyclerView.Adapter {
    /**
     * Static, so the value is shared across all instances. It starts at -1 and, after any tap,
     * holds the mode of the adapter whose gift was tapped.
     */
    public static int selectedIndex = -1;
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_SPECIAL = 1;
    private List<GiftInfoB> gifts;
    private GiftClickListener clickListener;
    private GiftInfoB selectedGift;
    private ImagePresenter imagePresenter;
    private int mode;
    int displayMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GiftPopAdapter.MyRecylceHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public GiftPopAdapter(List<GiftInfoB> gifts, int mode,int displayMode) {
        this.gifts = gifts;
        this.mode = mode;
        this.displayMode = displayMode;
        this.imagePresenter = new ImagePresenter(0);
    }

    /**
     * Swaps the list reference and rebinds everything; passing null shows an empty grid because
     * getItemCount returns 0.
     */
    public void updateGifts(List<GiftInfoB> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();

    }

    /**
     * Hands binding to the holder, passing the row position as the holder's second argument.
     */
    public void bindItem(MyRecylceHolder normalgiftHolder, int position) {
        normalgiftHolder.bind(gifts.get(position),position);
    }

    /**
     * The viewType is ignored, so every cell uses the same layout and holder class.
     */
    public MyRecylceHolder inflateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
         return new MyNormalgiftHolder(view);
    }

    @Override
    public int getItemCount() {
        if (gifts == null) return 0;
        return gifts.size();
    }

    public void setSelectedGift(GiftInfoB selectedGift) {
        this.selectedGift = selectedGift;
    }

    /**
     * The listener is called first and selectedIndex is updated afterwards, even when no listener
     * is set.
     */
    private void notifyGiftClick(View view, GiftInfoB selectedGift) {
        if (clickListener != null) {
            clickListener.onGiftClick(view, selectedGift);
        }
        selectedIndex = mode;
    }

    public void setClickListener(GiftClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class MyNormalgiftHolder extends MyRecylceHolder {
        private View rootView;
        private ImageView giftImage;
        private TextView nameText;
        private TextView amountText;
        private View bgView;

        public MyNormalgiftHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.giftImage = (ImageView) rootView.findViewById(R.id.img_gift_url);
            this.nameText = (TextView) rootView.findViewById(R.id.txt_gift_name);
            this.amountText = (TextView) rootView.findViewById(R.id.txt_amount);
            this.bgView = rootView.findViewById(R.id.view_bg);
        }

        @Override
        public void bind(final GiftInfoB gift, int selectedModePosition) {
            // A gift without an image URL is hidden with GONE but still takes a position in the
            // list. The tap listener is attached only when the image is present.
            if (!TextUtils.isEmpty(gift.getImage_url())) {
                rootView.setVisibility(View.VISIBLE);
                imagePresenter.loadImageWithPlaceholder(gift.getImage_url(),
                        giftImage, R.drawable.img_load_defult_gift);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyGiftClick(rootView, gift);
                    }
                });
            } else {
                rootView.setVisibility(View.GONE);
            }
            // Only displayMode 3 shows the server's amount_text string; every other mode shows the
            // numeric amount, for example 100 as "100".
            if (displayMode==3){
                amountText.setText(gift.getAmount_text());
            }else {
                amountText.setText(String.valueOf(gift.getAmount()));
            }
            // The selected state on the background view marks gifts whose buy_status is true.
            if (gift.isBuy_status()) {
                bgView.setSelected(true);
            } else {
                bgView.setSelected(false);
            }
            if (!TextUtils.isEmpty(gift.getName())) {
                // A positive number adds a count suffix: "Rose" with number 5 shows "Rose x5",
                // while 0 shows just "Rose".
                if (gift.getNumber()>0){
                    nameText.setText(gift.getName()+" x"+gift.getNumber());
                }else {
                    nameText.setText(gift.getName());
                }
            }
        }
    }

    /**
     * Base holder that lets bindItem call bind without knowing which concrete holder it has.
     */
    public abstract class MyRecylceHolder extends RecyclerView.ViewHolder {

        public MyRecylceHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(GiftInfoB gift,int postion);
    }


}

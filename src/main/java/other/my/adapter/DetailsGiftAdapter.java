/*
 * Fills a gift grid on a profile page. When presenter.getUserId() is above 0, each refresh inserts
 * an empty GiftInfoB at position 0, which binds as a give-present tile; otherwise every row is a
 * real gift with image and count. Each image is a square 15.5% of the screen width, and taps
 * report the position and view to the listener.
 */
package other.my.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.imagePicker.Utils;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.ImagePresenter;
import com.app.util.Util;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.DetailsPresenter;

public class DetailsGiftAdapter extends RecyclerView.Adapter {
    private List<GiftInfoB> gifts = new ArrayList<>();
    private Context context;
    private OnClickListener listener;
    private ImagePresenter imagePresenter;
    private DetailsPresenter presenter;

    int displayWidth;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public DetailsGiftAdapter(Context context, DetailsPresenter presenter) {
        this.imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        this.context = context;
        this.presenter = presenter;
        // The context must be an Activity, because it is cast for Utils.getScreenWidth.
        this.displayWidth = Utils.getScreenWidth((Activity) context);
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * On refresh the list is cleared and, for another user's page, the tile entry is added first.
     * Appended pages add no tile, so it only ever sits at index 0.
     */
    public void setGifts(List<GiftInfoB> gifts) {
        if (presenter.isRefreshing()) {
            this.gifts.clear();

            if (presenter.getUserId() > 0) {
                GiftInfoB gift = new GiftInfoB();
                this.gifts.add(gift);
            }
        }

        this.gifts.addAll(gifts);

        notifyDataSetChanged();
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_details_gift, parent, false));
    }

    public void bindItem(ViewHolder holder, final int position) {

        final GiftInfoB gift = gifts.get(position);

        holder.giftImage.setCornerRadius(5, 5);

        // Example: a 1080px-wide screen gives 0.155 × 1080 = 167.4, truncated to a 167px square.
        double picWidth = 0.155 * Util.getScreenWidth(context);
        double picHeight = 0.155 * Util.getScreenWidth(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) picWidth, (int) picHeight);
        holder.giftImage.setLayoutParams(lp);

        // This must use the same test as setGifts; otherwise position 0 would be a real gift drawn
        // as the tile, or the empty tile entry drawn as a gift.
        if (presenter.getUserId() > 0) {
            // 查看别人的资料页面

            if (0 == position) {
                holder.giftImage.setImageResource(R.drawable.img_details_send_gift);
                holder.giftNum.setText(context.getString(R.string.txt_give_present));
            } else {
                if (!TextUtils.isEmpty(gift.getImage_small_url()))
                    imagePresenter.loadImageWithPlaceholder(gift.getImage_small_url(), holder.giftImage, R.drawable.img_load_defult_gift);

                // A count above 0 shows e.g. "x3"; otherwise the text is cleared so a recycled
                // holder does not keep another gift's count.
                if (gift.getNum() > 0) {
                    holder.giftNum.setText("x" + gift.getNum());
                } else {

                    holder.giftNum.setText("");
                }
            }

        } else {
            // 查看自己的资料页面
            if (!TextUtils.isEmpty(gift.getImage_small_url()))
                imagePresenter.loadImageWithPlaceholder(gift.getImage_small_url(), holder.giftImage, R.drawable.img_load_defult_gift);

            if (gift.getNum() > 0) {
                holder.giftNum.setText("x" + gift.getNum());
            } else {
                holder.giftNum.setText("");
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the adapter index, so when the tile is present, 0 means the tile and
                // real gifts start at 1.
                listener.onItemClick(position, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView giftImage;
        TextView giftNum;

        ViewHolder(View itemView) {
            super(itemView);
            giftImage = (CircleImageView) itemView.findViewById(R.id.img_gift);
            giftNum = (TextView) itemView.findViewById(R.id.tv_gift_num);
        }
    }


    public interface OnClickListener {
        void onItemClick(int position, View view);
    }

}

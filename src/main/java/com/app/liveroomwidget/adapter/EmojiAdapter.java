/*
 * RecyclerView adapter for a grid of emoji. Each cell shows an image and a name, and a tap passes
 * the EmojiB to an EmojiSendListener. The name colour comes from a colour resource that can be
 * changed at any time through setTextColorRes. The list is kept by reference from the constructor.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.views.listener.EmojiSendListener;
import com.app.model.protocol.bean.EmojiB;
import com.app.presenter.ImagePresenter;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<EmojiB> emojis;
    private EmojiSendListener sendListener;
    private ImagePresenter imagePresenter;
    /**
     * Colour resource id, not a colour value; it is resolved through Resources.getColor at each
     * bind.
     */
    @ColorRes
    private int textColorRes = R.color.whites;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HolderItem) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public EmojiAdapter(Context context, List<EmojiB> emojis, EmojiSendListener listener) {
        this.context = context;
        this.emojis = emojis;
        // The presenter is used for plain loadImage calls here, with no placeholder argument.
        this.imagePresenter = new ImagePresenter(0);
        this.sendListener = listener;
    }

    /**
     * Triggers a full rebind so existing cells pick up the new colour immediately.
     */
    public void setTextColorRes(@ColorRes int colorRes) {
        this.textColorRes = colorRes;
        notifyDataSetChanged();
    }

    public HolderItem inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_emoji, parent, false);
        return new HolderItem(view);
    }

    public void bindItem(HolderItem holder, final int position) {
        if (emojis == null) {
            return;
        }
        final EmojiB emoji = emojis.get(position);
        // The image and the name, with its colour, are each set only when the value is non-empty;
        // an empty value leaves whatever the recycled cell already had.
        if (!TextUtils.isEmpty(emoji.getImage_url())) {
            imagePresenter.loadImage(emoji.getImage_url(), holder.avatar);
        }
        if (!TextUtils.isEmpty(emoji.getName())) {
            holder.nameText.setText(emoji.getName());
            holder.nameText.setTextColor(context.getResources().getColor(textColorRes));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while no listener is set.
                if (sendListener == null) return;
                sendListener.onEmojiSend(emoji);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The constructor list is read directly here, so it must not be null.
        return emojis.size();
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    class HolderItem extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameText;

        public HolderItem(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.img_emoji_avatar);
            nameText = (TextView) view.findViewById(R.id.txt_emoji_name);
        }
    }
}

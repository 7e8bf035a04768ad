/*
 * Holds the views of one seat cell, found by id once when the holder is created. Most views are
 * stored twice, in the first group of fields and again in a second group that is assigned the same
 * objects. Both names therefore point to one widget, and a write through either one changes the
 * same view. Three status and occupant views are reachable only through the second group.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.widget.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

/**
 * 麦位item控件集合
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public CircleImageView avatar;//头像
    public TextView nameText;
    public TextView redFlowerText;
    public TextView seatStatusText;
    public TextView lianmaiText;
    public LinearLayout nullSeatLayout;
    public FrameLayout videoFrame;
    public TextView groundStatusText;
    public ImageView emojiImage;
    public GifImageView gifEmoji;
    // 边框
    public View borderView;
    // The same views under the names the seat adapters and room screens use.
    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView flowerText;
    public TextView flowerNumText;
    public TextView seatHintText;
    public View seatBadge;
    public View emptySeatLayout;
    public FrameLayout videoContainer;
    public TextView groudText;
    public ImageView gameImage;
    public GifImageView emojiGif;
    public View voiceView;
    public View statusIcon;
    public View occupantIcon;
    public View occupantLabel;

    /**
     * findViewById returns null for an id the inflated layout lacks, so such a field is null for
     * the holder's lifetime.
     */
    public ItemHolder(View itemView) {
        super(itemView);
        avatar = (CircleImageView) itemView.findViewById(R.id.civ_item_avatar);
        // 名字
        nameText = (TextView) itemView.findViewById(R.id.txt_item_name);
        // 红花数量
        redFlowerText = (TextView) itemView.findViewById(R.id.txt_item_redflower);
        // 座位状态
        seatStatusText = (TextView) itemView.findViewById(R.id.txt_item_seat_status);
        // 连麦
        lianmaiText = (TextView) itemView.findViewById(R.id.txt_item_lianmai);
        // 空麦位
        nullSeatLayout = (LinearLayout) itemView.findViewById(R.id.layout_null_seat);
        // 视频view的容器
        videoFrame = (FrameLayout) itemView.findViewById(R.id.frame_video_view);
        borderView = itemView.findViewById(R.id.view_border);
        groundStatusText = (TextView) itemView.findViewById(R.id.txt_groud_status);
        // 表情
        emojiImage = (ImageView) itemView.findViewById(R.id.drawable_emoji);
        gifEmoji = (GifImageView) itemView.findViewById(R.id.gif_emoji);
        // The aliases must be assigned after the lookups above; assigned earlier, they would copy
        // null.
        avatarImage = avatar;
        nicknameText = nameText;
        // flowerText and flowerNumText both refer to the one red flower text view, so text set
        // through one replaces text set through the other.
        flowerText = redFlowerText;
        flowerNumText = redFlowerText;
        seatHintText = seatStatusText;
        seatBadge = lianmaiText;
        emptySeatLayout = nullSeatLayout;
        videoContainer = videoFrame;
        groudText = groundStatusText;
        // gameImage is the same ImageView as emojiImage, and voiceView below is the border view.
        gameImage = emojiImage;
        emojiGif = gifEmoji;
        voiceView = borderView;
        // Seat status icon, occupant icon and occupant label
        statusIcon = itemView.findViewById(R.id.img_item_status);
        occupantIcon = itemView.findViewById(R.id.img_item_occupant);
        occupantLabel = itemView.findViewById(R.id.txt_item_occupant);
    }

}

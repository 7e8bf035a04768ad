/*
 * Holds the two views a seat item binds: the frame that receives a video SurfaceView and the
 * default avatar image, both found once per inflated item.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.liveroomwidget.R;

public class SeatInfoHolder extends RecyclerView.ViewHolder {

    public FrameLayout seatFrame;
    public ImageView defaultAvatar;

    public SeatInfoHolder(View itemView) {
        super(itemView);
        seatFrame = itemView.findViewById(R.id.fl_view);
        defaultAvatar = itemView.findViewById(R.id.img_defalut_avatar);
    }
}

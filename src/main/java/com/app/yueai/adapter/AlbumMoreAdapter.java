/*
 * Shows album photos from the ImageItem list passed in, drawing each as a square thumbnail sized
 * so three fit across the screen. One shared selectedPosition decides which single cell reveals
 * its delete/cancel bar. Cancel clears that selection and redraws the list, while delete hands the
 * photo id and position to AlbumMorePresenter. Photos whose check status matches the
 * waiting-review string also show a badge pinned along the cell's bottom edge.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.imagePicker.bean.ImageItem;
import com.app.presenter.ImagePresenter;
import com.app.util.Util;
import com.app.widget.CircleImageView;
import com.app.yueai.presenter.AlbumMorePresenter;
import com.bumptech.glide.Glide;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;

public class AlbumMoreAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private AlbumMorePresenter presenter;
    private ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * -1 means no cell is selected; any other value is the adapter position whose delete bar
     * getView shows.
     */
    private int selectedPosition = -1;
    private ImagePresenter imagePresenter;

    public AlbumMoreAdapter(Context context, ArrayList<ImageItem> items, AlbumMorePresenter presenter) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        imagePresenter = new ImagePresenter(0);
    }

    /**
     * Only stores the index; callers must call notifyDataSetChanged afterwards for visible cells
     * to show or hide their bar.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHodel hodel = null;

        // Child views are looked up once per inflated cell and cached in the tag, so recycled
        // convertViews skip findViewById.
        if (convertView == null) {
            hodel = new ViewHodel();
            convertView = inflater.inflate(R.layout.item_albummore, parent, false);
            hodel.delLayout = (LinearLayout) convertView.findViewById(R.id.ll_del);
            hodel.delText = (TextView) convertView.findViewById(R.id.tv_del);
            hodel.cancelText = (TextView) convertView.findViewById(R.id.tv_cancle);
            hodel.avatar = (CircleImageView) convertView.findViewById(R.id.img_item_photo);
            hodel.avatar.setCornerRadius(8, 8);
            hodel.authPic = (ImageView) convertView.findViewById(R.id.iv_album_auth_pic);
            convertView.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
        }
        Glide.with(context)
                .load(items.get(position).getPath())
                .d(R.drawable.avatar_default_edit)
                .into(hodel.avatar);
        // three columns, each with 7dp margins on both sides
        int width = (Util.getScreenWidth(context) - dp2px(context, 7) * 6) / 3;
        // Example: a 1080px screen at density 3 gives dp2px(7) = 21, so (1080 - 126) / 3 = 318px,
        // used for both sides to keep the thumbnail square.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        hodel.avatar.setLayoutParams(lp);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(width,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hodel.authPic.setLayoutParams(layoutParams);

        // Both branches set visibility because a recycled cell may still carry the bar from
        // another position.
        if (selectedPosition > -1 && selectedPosition == position) {
            hodel.delLayout.setVisibility(View.VISIBLE);
        } else {
            hodel.delLayout.setVisibility(View.GONE);
        }
        // The badge shows only when the status text equals the localized waiting-review string
        // exactly.
        if(items.get(position).getCheckStatus().equals(context.getString(com.app.hx_lib.R.string.txt_wait_check))) {
            hodel.authPic.setVisibility(View.VISIBLE);
        } else {
            hodel.authPic.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind so they capture this position, not the one the
        // recycled view first held.
        hodel.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(-1);
                notifyDataSetChanged();
            }
        });
        hodel.delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id together with the adapter position; this handler resets the
                // selection but does not redraw the cells.
                presenter.deleteAlbumPhoto(items.get(position).getId(),position);
                setSelectedPosition(-1);
            }
        });
        return convertView;
    }

    public class ViewHodel {
        private CircleImageView avatar;
        private TextView delText;
        private TextView cancelText;
        private LinearLayout delLayout;
        private ImageView authPic;
    }

    /**
     * Adds 0.5 before the int cast to round to nearest: 7dp at density 2.75 is 19.25, plus 0.5
     * gives 19.75, truncated to 19.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5F);
    }
}

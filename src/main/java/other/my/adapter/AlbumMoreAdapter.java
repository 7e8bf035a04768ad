/*
 * Fills a grid of album photos. Each cell loads its ImageItem path with Glide, is sized to a third
 * of the screen width minus margins, and shows a marker while the photo's status equals the
 * pending-review string. Only the cell at selectedPosition shows its delete/cancel panel. Cancel
 * clears the selection and redraws; delete passes the photo id and position to
 * AlbumMorePresenter.deletePhoto.
 */
package other.my.adapter;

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
import com.bumptech.glide.Glide;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;

import other.my.presenter.AlbumMorePresenter;

public class AlbumMoreAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the list given to the constructor, so the adapter reads the caller's list and
     * shows changes to it after notifyDataSetChanged.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    private AlbumMorePresenter presenter;
    /**
     * -1 means no cell shows its delete panel.
     */
    private int selectedPosition = -1;
    private ImagePresenter imagePresenter;

    public AlbumMoreAdapter(Context context, ArrayList<ImageItem> images, AlbumMorePresenter presenter) {
        this.context = context;
        this.images = images;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        this.imagePresenter = new ImagePresenter(0);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHodel viewHodel;
        // Inflates and looks up views only for new cells; recycled cells get their holder back
        // from the view tag.
        if (view == null) {
            viewHodel = new ViewHodel();
            view = inflater.inflate(R.layout.item_albummore, parent, false);
            viewHodel.delLayout = (LinearLayout) view.findViewById(R.id.ll_del);
            viewHodel.delText = (TextView) view.findViewById(R.id.tv_del);
            viewHodel.cancelText = (TextView) view.findViewById(R.id.tv_cancle);
            viewHodel.avatar = (CircleImageView) view.findViewById(R.id.img_item_photo);
            viewHodel.avatar.setCornerRadius(8, 8);
            viewHodel.authIcon = (ImageView) view.findViewById(R.id.iv_album_auth_pic);
            view.setTag(viewHodel);
        } else {
            viewHodel = (ViewHodel) view.getTag();
        }
        Glide.with(context).load(images.get(position).getPath()).placeholder(R.drawable.avatar_default_edit).into(viewHodel.avatar);

        // Six 7dp gaps are taken from the screen width before dividing by three. Example: 1080px
        // wide at density 3 gives 7dp = 21px, so (1080 - 126) / 3 = 318px per square cell.
        int width = (Util.getScreenWidth(context) - dp2px(context, 7) * 6) / 3;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        viewHodel.avatar.setLayoutParams(params);

        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewHodel.authIcon.setLayoutParams(statusParams);

        // The else branch is needed because recycled cells may still show the panel from another
        // position.
        if (selectedPosition > -1 && selectedPosition == position) {
            viewHodel.delLayout.setVisibility(View.VISIBLE);
        } else {
            viewHodel.delLayout.setVisibility(View.GONE);
        }

        //当前状态为 待审核
        if (images.get(position).getStatus().equals(context.getString(R.string.txt_wait_check))) {
            viewHodel.authIcon.setVisibility(View.VISIBLE);
        } else {
            viewHodel.authIcon.setVisibility(View.GONE);
        }

        viewHodel.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the field alone does not redraw, so the grid is refreshed to hide the
                // panel.
                setSelectedPosition(-1);
                notifyDataSetChanged();
            }
        });

        viewHodel.delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter removes the photo; the selection is reset so the panel does not
                // appear on the next redraw.
                presenter.deletePhoto(images.get(position).getId(), position);
                setSelectedPosition(-1);
            }
        });

        return view;
    }

    public class ViewHodel {
        private CircleImageView avatar;
        private LinearLayout delLayout;
        private TextView delText;
        private TextView cancelText;
        private ImageView authIcon;
    }

    /**
     * Rounds to the nearest pixel: at density 2, 7dp gives 14 + 0.5 = 14.5, which truncates to 14.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Shows BasicRoomB rooms in a RecyclerView, each row pairing the room user's avatar on the left
 * with the other user's avatar on the right, plus names, user count and city. Avatars are loaded
 * directly with Glide through a CornerTransform, with URLs resolved by RuntimeData.getURL. Tapping
 * the go-room area reports the row's adapter position to the listener supplied at construction.
 * The room list is held by reference and this adapter never calls notify itself, so whoever
 * changes the list must notify the adapter.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.glide.CornerTransform;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.wyb.otherpagelib.R;

import java.util.List;

public class VideoRoomListAdapter extends RecyclerView.Adapter<VideoRoomListAdapter.ViewHolder> {

    private Context context;
    /**
     * Caller's list, kept by reference. getItemCount and onBindViewHolder read it directly.
     */
    private List<BasicRoomB> rooms;
    OnClickListener listener;
    private ImagePresenter imagePresenter;

    public VideoRoomListAdapter(Context context, List<BasicRoomB> rooms, OnClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_room_list, null);
        final ViewHolder holder = new ViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BasicRoomB room = rooms.get(position);
        if (room != null) {
            // The left avatar loads only when the layout provides leftImage. The corner radius is
            // 10dp converted to pixels. Left and right transforms use mirrored corner flag
            // patterns. Placeholder and error both show the default home avatar.
            if (!BaseUtils.isEmptyString(room.getUser_avatar_url()) && holder.leftImage != null) {
                CornerTransform transform = new CornerTransform(context, BaseUtils.dpToPx(context, 10));
                transform.setCorners(false, true, false, true);
                Glide.with(context)
                        .load(RuntimeData.getInstance().getURL(room.getUser_avatar_url())).asBitmap().transform(transform).placeholder(R.drawable.img_home_avatar_default).error(R.drawable.img_home_avatar_default).into(holder.leftImage);
            }
            // Without a second avatar, the right side shows the empty background and its hint
            // text. When an avatar is present, the hint is hidden.
            if (!BaseUtils.isEmptyString(room.getOther_user_avatar_url())) {
                CornerTransform transform = new CornerTransform(context, BaseUtils.dpToPx(context, 10));
                transform.setCorners(true, false, true, false);
                Glide.with(context)
                        .load(RuntimeData.getInstance().getURL(room.getOther_user_avatar_url())).asBitmap().transform(transform).placeholder(R.drawable.img_home_avatar_default).error(R.drawable.img_home_avatar_default).into(holder.rightImage);
                holder.rightEmptyText.setVisibility(View.GONE);
            } else {
                holder.rightImage.setImageResource(R.drawable.bg_video_head_empty);
                holder.rightEmptyText.setVisibility(View.VISIBLE);
            }
            if (!BaseUtils.isEmptyString(room.getUser_nickname())) {
                holder.userNameText.setText(room.getUser_nickname());
            }
            if (!BaseUtils.isEmptyString(room.getName())) {
                holder.roomNameText.setText(room.getName());
            }
            if (!BaseUtils.isEmptyString(room.getUser_num())) {
                holder.numText.setText(room.getUser_num());
            }
            // The address line is removed with GONE when there is no city, so it takes no space.
            if (!BaseUtils.isEmptyString(room.getUser_city_name())) {
                holder.addressText.setText(room.getUser_city_name());
                holder.addressText.setVisibility(View.VISIBLE);
            } else {
                holder.addressText.setVisibility(View.GONE);
            }

            // The listener receives the position captured when this row was bound, which indexes
            // the caller's rooms list.
            holder.goRoomLayout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    listener.onRoomClick(position);
                }
            });
        }
    }

    @SuppressWarnings({"NullableProblems", "SyntheticAccessor"})
    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Holds the row's views, found once when the item layout is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout goRoomLayout;
        private ImageView leftImage;
        private ImageView rightImage;
        private TextView userNameText;
        private TextView roomNameText;
        private TextView rightEmptyText;
        private TextView addressText;
        private TextView numText;

        public ViewHolder(View view) {
            super(view);
            goRoomLayout = (RelativeLayout) view.findViewById(R.id.ll_go_room);
            leftImage = (ImageView) view.findViewById(R.id.img_left);
            rightImage = (ImageView) view.findViewById(R.id.img_right);
            userNameText = (TextView) view.findViewById(R.id.tv_user_name);
            roomNameText = (TextView) view.findViewById(R.id.tv_room_name);
            rightEmptyText = (TextView) view.findViewById(R.id.tv_right_empty);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            numText = (TextView) view.findViewById(R.id.tv_num);

        }
    }

    /**
     * The position is an index into the rooms list passed to the constructor.
     */
    public interface OnClickListener {
        void onRoomClick(int position);
    }
}

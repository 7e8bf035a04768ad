/*
 * Shows a list of multi-person rooms. Each row shows the host avatar as a rounded background, the
 * host nickname, the room name, an optional label image, the user count and up to six seat
 * avatars. The adapter keeps the caller's list rather than a copy, so the caller must notify the
 * adapter after changing it. A tap on the go-room area passes the row position to the shared
 * VideoRoomListAdapter.OnClickListener.
 */
package other.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.glide.CornerTransform;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

public class ManyPeopleRoomListAdapter extends RecyclerView.Adapter<ManyPeopleRoomListAdapter.ViewHolder> {

    /**
     * Of the listener's methods, only onRoomClick is called here.
     */
    VideoRoomListAdapter.OnClickListener listener;

    private Context context;
    /**
     * Held by reference, so getItemCount and binding always read the caller's current list.
     */
    private List<BasicRoomB> rooms;
    private ImagePresenter imagePresenter;

    public ManyPeopleRoomListAdapter(Context mContext, List<BasicRoomB> rooms, VideoRoomListAdapter.OnClickListener listener) {
        this.context = mContext;
        this.rooms = rooms;
        this.listener = listener;
        // One image loader is shared by all rows for the label and seat avatars.
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManyPeopleRoomListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_many_people_room_list, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BasicRoomB room = rooms.get(position);
        // A null entry skips all binding, so that holder keeps whatever it showed before.
        if(room!=null){
            // Only the first row shows the separator; every other row removes it from layout with
            // GONE.
            if (position == 0){
                holder.separatorView.setVisibility(View.VISIBLE);
            }else{
                holder.separatorView.setVisibility(View.GONE);
            }
            //背景
            CornerTransform cornerTransform = new CornerTransform(context, BaseUtils.dpToPx(context, 5));
            // The avatar path is resolved to a full URL through RuntimeData before Glide loads it.
            // It is decoded as a bitmap and passed through a corner transform with a 5 dp radius,
            // turned into pixels for the current screen density.
            if (!BaseUtils.isEmptyString(room.getUser_avatar_url())){
                Glide.with(context)
                        .load(RuntimeData.getInstance().getURL(room.getUser_avatar_url()))
                        .asBitmap()
                        .transform(new Transformation[]{cornerTransform})
                        .into(holder.backgroundView);
            }
            // Empty or missing texts are set to "" so a recycled row never shows the previous
            // room's values.
            if (!BaseUtils.isEmptyString(room.getUser_nickname())){
                holder.nameView.setText(room.getUser_nickname());
            }else{
                holder.nameView.setText("");
            }
            if (!BaseUtils.isEmptyString(room.getName())){
                holder.roomNameView.setText(room.getName());
            }else{
                holder.roomNameView.setText("");
            }
            //标签图片
            if (!BaseUtils.isEmptyString(room.getLabel_image())) {
                // INVISIBLE, unlike GONE, keeps the label's space, so the row layout stays the
                // same with or without a label.
                holder.labelView.setVisibility(View.VISIBLE);
                imagePresenter.loadImage(room.getLabel_image(), holder.labelView);
            }else{
                holder.labelView.setVisibility(View.INVISIBLE);
            }
            // The user count arrives as a String and is shown as given.
            if (!BaseUtils.isEmptyString(room.getUser_num())){
                holder.numView.setText(room.getUser_num());
            }else{
                holder.numView.setText("");
            }
            // Seat user i goes to avatar slot i. Example: 3 seat users fill slots 0 to 2 and make
            // slots 3 to 5 INVISIBLE. With more than six users, only the first six are shown. When
            // isEmptyList reports no seat users, the whole avatar strip is made INVISIBLE.
            if (!BaseUtils.isEmptyList(room.getOn_seat_users())){
                for (int i = 0; i < holder.seatAvatars.size(); i++) {
                    if (i < room.getOn_seat_users().size()){
                        holder.seatAvatars.get(i).setVisibility(View.VISIBLE);
                        imagePresenter.loadImageWithPlaceholder(room.getOn_seat_users().get(i)
                                .getUser_avatar_small_url()
                                , holder.seatAvatars.get(i), R.drawable.avatar_default_round);
                    }else{
                        holder.seatAvatars.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                holder.imagesLayout.setVisibility(View.VISIBLE);
            }else{
                holder.imagesLayout.setVisibility(View.INVISIBLE);
            }
            // The listener gets the position captured at bind time, not a room object, so it must
            // look the room up in the same list.
            holder.goRoomView.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    listener.onRoomClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Holds the row views, with the six seat avatars also gathered in a list for the bind loop.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View goRoomView;
        private TextView nameView;
        private TextView roomNameView;
        private ImageView backgroundView;
        private TextView numView;
        private ImageView labelView;
        private View separatorView;
        private LinearLayout imagesLayout;
        private List<CircleImageView> seatAvatars = new ArrayList<>();
        private CircleImageView seatAvatar1;
        private CircleImageView seatAvatar2;
        private CircleImageView seatAvatar3;
        private CircleImageView seatAvatar4;
        private CircleImageView seatAvatar5;
        private CircleImageView seatAvatar6;

        public ViewHolder(View itemView) {
            super(itemView);
            goRoomView = itemView.findViewById(R.id.rl_go_room);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            roomNameView = (TextView) itemView.findViewById(R.id.tv_room_name);
            backgroundView = (ImageView) itemView.findViewById(R.id.img_bg);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            labelView = (ImageView) itemView.findViewById(R.id.img_label);
            separatorView = itemView.findViewById(R.id.view);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_imgs);
            seatAvatar1 = (CircleImageView) itemView.findViewById(R.id.img1);
            seatAvatar2 = (CircleImageView) itemView.findViewById(R.id.img2);
            seatAvatar3 = (CircleImageView) itemView.findViewById(R.id.img3);
            seatAvatar4 = (CircleImageView) itemView.findViewById(R.id.img4);
            seatAvatar5 = (CircleImageView) itemView.findViewById(R.id.img5);
            seatAvatar6 = (CircleImageView) itemView.findViewById(R.id.img6);
            // Adding img1 to img6 in this order is what lets index i in the bind loop match seat
            // user i.
            seatAvatars.add(seatAvatar1);
            seatAvatars.add(seatAvatar2);
            seatAvatars.add(seatAvatar3);
            seatAvatars.add(seatAvatar4);
            seatAvatars.add(seatAvatar5);
            seatAvatars.add(seatAvatar6);
            // A white border 1 dp wide, turned into pixels, is set once per holder, because
            // binding never changes it. The adapter's context is used, which the inner class can
            // reach.
            int w = BaseUtils.dpToPx(context, 1);
            for (int i = 0; i < seatAvatars.size(); i++) {
                seatAvatars.get(i).setBorder(Color.parseColor("#FFFFFF"), w);
            }
        }
    }
}

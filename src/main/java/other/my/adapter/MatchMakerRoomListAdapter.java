/*
 * Shows a list of matchmaker rooms. Each row shows the host avatar, host name and room name, a VIP
 * marker for one live type, and a card for the seated guest with a rounded photo, a rounded text
 * background, the guest name and a city and age line. The caller's list is kept by reference and
 * read on every bind. A tap on the go-room area passes the row position to the shared
 * VideoRoomListAdapter.OnClickListener.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.List;

public class MatchMakerRoomListAdapter extends RecyclerView.Adapter<MatchMakerRoomListAdapter.ViewHolder> {

    /**
     * Of the listener's methods, only onRoomClick is called here.
     */
    VideoRoomListAdapter.OnClickListener listener;

    private Context context;
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private List<BasicRoomB> rooms;
    private ImagePresenter imagePresenter;

    public MatchMakerRoomListAdapter(Context mContext, List<BasicRoomB> rooms, VideoRoomListAdapter.OnClickListener listener) {
        this.context = mContext;
        this.rooms = rooms;
        this.listener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_matchmaker_room_list, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BasicRoomB room = rooms.get(position);
        // A null entry skips all binding, leaving the holder as it was last bound.
        if(room!=null){
            // Only the first row shows the separator; the others remove it from layout.
            if (position == 0){
                holder.separatorView.setVisibility(View.VISIBLE);
            }else{
                holder.separatorView.setVisibility(View.GONE);
            }
            // An empty avatar path falls back to the default round avatar, which also replaces an
            // avatar left from a recycled row.
            if (!BaseUtils.isEmptyString(room.getUser_avatar_url())){
                imagePresenter.loadImageWithPlaceholder(room.getUser_avatar_url(), holder.headView, R.drawable.avatar_default_round);
            }else{
                holder.headView.setImageResource(R.drawable.avatar_default_round);
            }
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
            // Only live_type 4 shows the VIP marker. INVISIBLE keeps its space, so row layout does
            // not shift between types.
            if (room.getLive_type() == 4){
                holder.vipView.setVisibility(View.VISIBLE);
            }else{
                holder.vipView.setVisibility(View.INVISIBLE);
            }

            // The guest picture, text background, guest name and address are bound when a seat
            // user exists; otherwise the guest picture, name and address are cleared.
            if (room.getRoom_seat_user() != null){
                //背景
                CornerTransform cornerTransform = new CornerTransform(context, BaseUtils.dpToPx(context, 5));
                // The guest photo path is resolved to a full URL through RuntimeData and loaded as
                // a bitmap with 5 dp rounded corners.
                if (!BaseUtils.isEmptyString(room.getRoom_seat_user().getAvatar_url())){
                    Glide.with(context)
                            .load(RuntimeData.getInstance().getURL(room.getRoom_seat_user().getAvatar_url()))
                            .asBitmap()
                            .transform(new Transformation[]{cornerTransform})
                            .into(holder.backgroundView);
                }else{
                    // Clearing Glide first cancels any load still running into this view, so a
                    // recycled row cannot later show another guest's photo; the drawable is then
                    // removed.
                    Glide.clear(holder.backgroundView);
                    holder.backgroundView.setImageDrawable(null);
                }
                // The text background is a fixed drawable, but it goes through Glide with the same
                // corner transform so its corners match the photo. It is only loaded when a seat
                // user exists.
                Glide.with(context)
                        .load(R.drawable.bg_home_match_list_item)
                        .asBitmap()
                        .transform(new Transformation[]{cornerTransform})
                        .into(holder.textBackgroundView);

                if (!BaseUtils.isEmptyString(room.getRoom_seat_user().getNickname())){
                    holder.otherNameView.setText(room.getRoom_seat_user().getNickname());
                }else{
                    holder.otherNameView.setText("");
                }

                // City C with age 25 gives "C·25岁", city alone gives "C", age alone gives "25岁",
                // and neither gives an empty label.
                if (!BaseUtils.isEmptyString(room.getRoom_seat_user().getCity_name())){
                    if (!BaseUtils.isEmptyString(room.getRoom_seat_user().getAge())){
                        holder.addressView.setText(room.getRoom_seat_user().getCity_name()+ "·"+room.getRoom_seat_user().getAge()+"岁");
                    } else{
                        holder.addressView.setText(room.getRoom_seat_user().getCity_name());
                    }
                }else{
                    if (!BaseUtils.isEmptyString(room.getRoom_seat_user().getAge())){
                        holder.addressView.setText(room.getRoom_seat_user().getAge()+"岁");
                    }else{
                        holder.addressView.setText("");
                    }
                }
            } else {
                // The same clear-then-null order as above keeps a late load from refilling the
                // emptied photo view.
                Glide.clear(holder.backgroundView);
                holder.backgroundView.setImageDrawable(null);
                holder.otherNameView.setText("");
                holder.addressView.setText("");
            }
            // The listener gets the position captured at bind time and must look the room up in
            // the same list.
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
     * Looks up the row views once per holder, so binding only sets values on the cached views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View goRoomView;
        private View vipView;
        private CircleImageView headView;
        private TextView nameView;
        private TextView roomNameView;
        private ImageView backgroundView;
        private ImageView textBackgroundView;
        private TextView otherNameView;
        private TextView addressView;
        private View separatorView;

        public ViewHolder(View itemView) {
            super(itemView);
            goRoomView = itemView.findViewById(R.id.rl_go_room);
            vipView = itemView.findViewById(R.id.ll_vip);
            headView = (CircleImageView) itemView.findViewById(R.id.img_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            roomNameView = (TextView) itemView.findViewById(R.id.tv_room_name);
            backgroundView = (ImageView) itemView.findViewById(R.id.img_bg);
            textBackgroundView = (ImageView) itemView.findViewById(R.id.img_text_bg);
            otherNameView = (TextView) itemView.findViewById(R.id.tv_other_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            separatorView = itemView.findViewById(R.id.view);
        }
    }
}

/*
 * Binds a list of voice rooms to rows that show two round avatars, the host's nickname, the room
 * name, the user count and an optional city. The list passed in is kept by reference, so a caller
 * that adds to it must call notifyDataSetChanged for new rows to appear. Each bound row gets a
 * fresh VoiceRoomListAdapter$1 that carries its position, and that listener reports clicks to the
 * VideoRoomListAdapter.OnClickListener given here.
 */
package other.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

public class VoiceRoomListAdapter extends RecyclerView.Adapter<VoiceRoomListAdapter.ViewHolder> {

    private Context context;
    private List<BasicRoomB> rooms;
    /**
     * Package-visible so the row click listener can reach it; its onRoomClick receives the clicked
     * position.
     */
    VideoRoomListAdapter.OnClickListener onClickListener;

    private ImagePresenter imagePresenter;

    public VoiceRoomListAdapter(Context context, List<BasicRoomB> data, VideoRoomListAdapter.OnClickListener onItemClickListener) {
        this.context = context;
        this.rooms = data;
        this.onClickListener = onItemClickListener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ parameters in the item XML are not resolved against the
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_room_list, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows alternate backgrounds by parity: positions 0, 2 and 4 get bg_voice_room_item, and
        // positions 1, 3 and 5 get bg_voice_room_item2.
        if (position%2==0){
            holder.photoLayout.setBackgroundResource(R.drawable.bg_voice_room_item);
        }else {
            holder.photoLayout.setBackgroundResource(R.drawable.bg_voice_room_item2);
        }

        BasicRoomB roomB = rooms.get(position);
        // A null room leaves the recycled row as it was and gives it no new click listener.
        if (roomB!=null){
            // An empty left avatar URL skips the load, whereas an empty right URL resets that
            // image to the default head.
            if(!BaseUtils.isEmptyString(roomB.getUser_avatar_url())) {
                imagePresenter.displayImage(roomB.getUser_avatar_url(), holder.leftImage, R.drawable.icon_room_list_head_default);
            }
            if(!BaseUtils.isEmptyString(roomB.getOther_user_avatar_url())) {
                imagePresenter.displayImage(roomB.getOther_user_avatar_url(), holder.rightImage, R.drawable.icon_room_list_head_default);
            } else {
                holder.rightImage.setImageResource(R.drawable.icon_room_list_head_default);
            }

            // The text fields follow the same rule: an empty value leaves the view's current text
            // in place.
            if (!BaseUtils.isEmptyString(roomB.getUser_nickname())){
                holder.userNameText.setText(roomB.getUser_nickname());
            }
            if (!BaseUtils.isEmptyString(roomB.getName())){
                holder.roomNameText.setText(roomB.getName());
            }
            if (!BaseUtils.isEmptyString(roomB.getUser_num())){
                holder.numText.setText(roomB.getUser_num());
            }
            // The city line is the only text that is hidden, with GONE, when its value is empty.
            if (!BaseUtils.isEmptyString(roomB.getUser_city_name())){
                holder.addressText.setText(roomB.getUser_city_name());
                holder.addressText.setVisibility(View.VISIBLE);
            }else {
                holder.addressText.setVisibility(View.GONE);
            }
            // The listener captures the bind-time position, which onRoomClick uses to index the
            // caller's room list.
            holder.roomLayout.setOnClickListener(new VoiceRoomListAdapter$1(this, position));
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Looks up the row's views once per holder; both avatars get the same border, 3 dp converted
     * to pixels with the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout roomLayout;
        private LinearLayout photoLayout;
        private CircleImageView leftImage;
        private CircleImageView rightImage;
        private TextView userNameText;
        private TextView roomNameText;
        private TextView addressText;
        private TextView numText;

        public ViewHolder(View itemView) {
            super(itemView);
            roomLayout = (RelativeLayout) itemView.findViewById(R.id.ll_go_room);
            photoLayout = (LinearLayout) itemView.findViewById(R.id.ll_photo);
            leftImage = (CircleImageView) itemView.findViewById(R.id.img_left);
            rightImage = (CircleImageView) itemView.findViewById(R.id.img_right);
            userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            roomNameText = (TextView) itemView.findViewById(R.id.tv_room_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            leftImage.setBorder(Color.parseColor("#80FFFFFF"), BaseUtils.dpToPx(VoiceRoomListAdapter.this.context, 3.0F));
            rightImage.setBorder(Color.parseColor("#80FFFFFF"), BaseUtils.dpToPx(VoiceRoomListAdapter.this.context, 3.0F));
        }
    }

}

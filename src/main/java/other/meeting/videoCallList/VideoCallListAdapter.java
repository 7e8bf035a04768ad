/*
 * Binds a list of UserSimpleP into grid cells showing a rounded avatar, a nickname and an optional
 * label image, and reports taps on a cell or its call button to an OnClickListener. The list is
 * the caller's own instance, so the caller changes it and then calls notifyDataSetChanged. Each
 * bind attaches fresh listeners that carry the position; these pass through the single-click
 * aspect before reaching onItemChildClick with the tapped view.
 */
package other.meeting.videoCallList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.glide.CornerTransform;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.wyb.otherpagelib.R;

import java.util.List;

public class VideoCallListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Same list object that the activity fills; the item count and binding read it directly.
     */
    private List<UserSimpleP> users;
    private ImagePresenter imagePresenter;

    /**
     * Package-visible so that the click listener classes can reach it.
     */
    OnClickListener listener;

    /**
     * Receives the tapped child view, whose id tells the cell from the call button, plus the bound
     * position.
     */
    public interface OnClickListener {
        void onItemChildClick(View view, int position);
    }

    public VideoCallListAdapter(Context context, List<UserSimpleP> datas, OnClickListener listener) {
        this.context = context;
        this.users = datas;
        this.listener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        return createItemHolder(parent, itemType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int itemType) {
        // Inflating with a null parent means the item root's layout params are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_call_list, null);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        UserSimpleP user = users.get(position);
        // A null entry leaves the recycled holder's previous content and listeners in place.
        if (null != user) {
            if (!BaseUtils.isEmptyString(user.getAvatar_url())) {
                // Rounds corners by 5 dp converted to pixels, and only on the two corners flagged
                // true.
                CornerTransform cornerTransform = new CornerTransform(context, BaseUtils.dpToPx(context, 5.0F));
                cornerTransform.setCorners(false, false, true, true);
                Glide.with(context).load(user.getAvatar_url()).asBitmap().transform(cornerTransform).into(viewHolder.headImage);
            } else {
                // Clearing the Glide request stops a late load meant for a recycled row from
                // filling this image.
                Glide.clear(viewHolder.headImage);
                viewHolder.headImage.setImageDrawable(null);
            }
            if (!BaseUtils.isEmptyString(user.getNickname())) {
                viewHolder.nameText.setText(user.getNickname());
            } else {
                // Resets the text so that a recycled holder doesn't show the previous user's name.
                viewHolder.nameText.setText("");
            }
            // Labels 1 and 2 pick different images; any other value, e.g. 0 or 3, hides the image.
            if (user.getEmotion_label() == 1) {
                viewHolder.typeImage.setImageResource(R.drawable.img_video_call_type1);
                viewHolder.typeImage.setVisibility(View.VISIBLE);
            } else if (user.getEmotion_label() == 2) {
                viewHolder.typeImage.setImageResource(R.drawable.img_video_call_type2);
                viewHolder.typeImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeImage.setVisibility(View.GONE);
            }
            // Each bind creates new listeners that capture this position; they stay tied to it
            // until the row is bound again.
            viewHolder.contentLayout.setOnClickListener(new VideoCallListAdapter$1(this, position));
            viewHolder.callButton.setOnClickListener(new VideoCallListAdapter$2(this, position));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size, so it stays in step only if a notify follows each change.
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView headImage, typeImage, callButton;
        private TextView nameText;

        public ViewHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.rl_content);
            headImage = view.findViewById(R.id.img_head);
            typeImage = view.findViewById(R.id.img_type);
            nameText = view.findViewById(R.id.tv_name);
            callButton = view.findViewById(R.id.img_call);
        }


    }
}

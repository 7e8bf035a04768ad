/*
 * Looks up every seat view once by id when a holder is created and keeps the references in public
 * fields that ThreeRoomAreaGridAdapter reads and writes on each bind. Layouts differ by room type,
 * so a lookup can return null for a view a layout lacks; the adapter null-checks only the
 * edit-profile, rank, add-friend and has-user views and uses the rest directly. The constructor
 * also gives the microphone icon an initial true tag and gives the three fan avatars distinct
 * colored borders three units wide.
 */
package com.app.liveroomwidget.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.widget.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

public class ThreeViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView fansImage1;
    public CircleImageView fansImage2;
    public CircleImageView fansImage3;
    public CircleImageView userAvatarImage;
    public ImageView emojiImage;
    public GifImageView emojiGif;
    public ImageView editProfileImage;
    public View fansLayout;
    public ImageView genderImage;
    public FrameLayout videoContainer;
    public View areaContent;
    public View hasUserLayout;
    public ImageView voiceControlImage;
    public ImageView championImage;
    public ImageView flowerImage;
    public ImageView addFollowImage;
    public View borderView;
    public TextView groupStatusText;
    public View inviteLayout;
    public TextView inviteUserText;
    public View giftBackground;
    public TextView userNameText;
    public TextView addFriendText;
    public TextView redFlowerText;
    public TextView rankNumText;

    public ThreeViewHolder(View itemView) {
        super(itemView);
        fansLayout=itemView.findViewById(R.id.rl_fans);
        emojiGif=itemView.findViewById(R.id.gif_emoji);
        emojiImage=itemView.findViewById(R.id.drawable_emoji);
        videoContainer=itemView.findViewById(R.id.frame_video_view);
        areaContent=itemView.findViewById(R.id.rl_area_content);
        inviteLayout=itemView.findViewById(R.id.ll_invite);
        addFriendText=itemView.findViewById(R.id.txt_add_friend);
        userNameText=itemView.findViewById(R.id.tv_user_name);
        flowerImage=itemView.findViewById(R.id.img_send_flower);
        addFollowImage=itemView.findViewById(R.id.img_add_follow);
        championImage=itemView.findViewById(R.id.img_champion);
        voiceControlImage=itemView.findViewById(R.id.img_voice_control);
        redFlowerText=itemView.findViewById(R.id.txt_item_redflower);
        // The adapter casts this tag to boolean on every bind and click, so it must be set before
        // the first bind; true means the icon starts in the microphone-on state.
        voiceControlImage.setTag(true);
        genderImage=itemView.findViewById(R.id.imgView_gender);
        inviteUserText=itemView.findViewById(R.id.tv_invite_user);
        giftBackground=itemView.findViewById(R.id.layout_gift_bg);
        fansImage1=itemView.findViewById(R.id.img_fans_1);
        fansImage2=itemView.findViewById(R.id.img_fans_2);
        fansImage3=itemView.findViewById(R.id.img_fans_3);
        hasUserLayout=itemView.findViewById(R.id.ll_has_user);
        userAvatarImage=itemView.findViewById(R.id.imgView_user);
        // Each fan slot gets its own border color, keeping the three ranked positions apart.
        fansImage1.setBorder(Color.parseColor("#FFC334"),3);
        fansImage2.setBorder(Color.parseColor("#C6E8FF"),3);
        fansImage3.setBorder(Color.parseColor("#D4896F"),3);
        borderView=itemView.findViewById(R.id.view_border);
        groupStatusText=itemView.findViewById(R.id.txt_groud_status);
        rankNumText=itemView.findViewById(R.id.txt_rank_num);

        editProfileImage=itemView.findViewById(R.id.img_edit_profile);
    }
}

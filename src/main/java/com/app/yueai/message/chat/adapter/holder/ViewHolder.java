/*
 * Caches the widgets of one chat row, which has a left and a right copy of each part: time,
 * avatar, text, picture, voice, gift and return-gift areas. The constructor looks the views up by
 * id, the getters hand them to whatever code binds message data, and showSide makes only one of
 * the two halves visible. Apart from leftLayout and rightLayout, every field has a twin ending in
 * 2 that is bound to the id with the same suffix, so code that fills one side must use the
 * matching set.
 */
package com.app.yueai.message.chat.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.widget.CircleImageView;
import com.jieyuanhunlian.main.R;

/**
 * 聊天消息的Holder类，分左右两侧布局
 */

public class ViewHolder extends RecyclerView.ViewHolder{

    /**
     * The two halves of the row whose visibility showSide sets; all other fields are found inside
     * the same row view.
     */
    private View leftLayout, rightLayout;
    private CircleImageView avatarView, chatImage;
    private CircleImageView avatarView2, chatImage2;
    private TextView lastTimeView,thankText,backGiveText;
    private TextView lastTimeView2,thankText2,backGiveText2;
    private ImageView playBackImage;
    private ImageView playBackImage2;
    private TextView lastMsgText;
    private TextView lastMsgText2;
    private ImageView voiceImage;
    private ImageView voiceImage2;
    private TextView lengthText;
    private TextView lengthText2;
    /**
     * Containers for the return-gift, voice, play, receiver, gift content and gift back areas; the
     * next line holds their suffix-2 twins.
     */
    private View regiveLayout,voiceLayout, playLayout, receiverLayout, giftContentLayout, giftBackLayout;
    private View regiveLayout2,voiceLayout2, playLayout2, receiverLayout2, giftContentLayout2, giftBackLayout2;

    /**
     * Like every getter here, returns the view found in the constructor, which is null if the
     * inflated layout has no view with that id.
     */
    public TextView getLastTimeView() {
        return lastTimeView;
    }

    public TextView getLastTimeView2() {
        return lastTimeView2;
    }

    public CircleImageView getAvatarView() {
        return avatarView;
    }

    public CircleImageView getAvatarView2() {
        return avatarView2;
    }

    public TextView getLastMsgText() {
        return lastMsgText;
    }

    public TextView getLastMsgText2() {
        return lastMsgText2;
    }

    public ImageView getVoiceImage() {
        return voiceImage;
    }

    public ImageView getVoiceImage2() {
        return voiceImage2;
    }

    public TextView getLengthText() {
        return lengthText;
    }

    public TextView getLengthText2() {
        return lengthText2;
    }

    public View getVoiceLayout() {
        return voiceLayout;
    }

    public View getVoiceLayout2() {
        return voiceLayout2;
    }

    /**
     * The chat picture views are the only fields the constructor does more than look up: it calls
     * setRadius(10, 10) on both.
     */
    public CircleImageView getChatImage() {
        return chatImage;
    }
    public CircleImageView getChatImage2() {
        return chatImage2;
    }

    public View getRegiveLayout() {
        return regiveLayout;
    }

    public View getRegiveLayout2() {
        return regiveLayout2;
    }

    public TextView getThankText() {
        return thankText;
    }

    public TextView getThankText2() {
        return thankText2;
    }

    public TextView getBackGiveText() {
        return backGiveText;
    }

    public TextView getBackGiveText2() {
        return backGiveText2;
    }

    public ImageView getPlayBackImage() {
        return playBackImage;
    }

    public ImageView getPlayBackImage2() {
        return playBackImage2;
    }

    public View getPlayLayout() {
        return playLayout;
    }

    public View getPlayLayout2() {
        return playLayout2;
    }
    public View getReceiverLayout() {
        return receiverLayout;
    }

    public View getReceiverLayout2() {
        return receiverLayout2;
    }
    public View getGiftContentLayout() {
        return giftContentLayout;
    }

    public View getGiftContentLayout2() {
        return giftContentLayout2;
    }
    public View getGiftBackLayout() {
        return giftBackLayout;
    }

    public View getGiftBackLayout2() {
        return giftBackLayout2;
    }

    /**
     * Callers may also change the halves' visibility directly; showSide is the method that sets
     * both together.
     */
    public View getLeftLayout() {
        return leftLayout;
    }

    public View getRightLayout() {
        return rightLayout;
    }
    /**
     * Runs once per holder, so RecyclerView reuse avoids repeating these findViewById lookups on
     * each bind; convertView must be the inflated chat row layout.
     */
    public ViewHolder(View convertView) {
        super(convertView);
        leftLayout = convertView.findViewById(R.id.rl_left);
        rightLayout = convertView.findViewById(R.id.rl_right);

        // Labels and layouts are bound in pairs, the unsuffixed id first and its suffix-2 twin
        // right after it.
        lastTimeView = convertView.findViewById(R.id.txt_chat_lasttime);
        lastTimeView2 = convertView.findViewById(R.id.txt_chat_lasttime2);
        avatarView = convertView.findViewById(R.id.txt_chat_avatar);
        avatarView2 = convertView.findViewById(R.id.txt_chat_avatar2);

        regiveLayout = convertView.findViewById(R.id.ll_regive);
        regiveLayout2 = convertView.findViewById(R.id.ll_regive2);

        thankText = convertView.findViewById(R.id.tv_thank);
        thankText2 = convertView.findViewById(R.id.tv_thank2);

        backGiveText = convertView.findViewById(R.id.tv_back_give);
        backGiveText2 = convertView.findViewById(R.id.tv_back_give2);

        playBackImage = convertView.findViewById(R.id.v_play_back);
        playBackImage2 = convertView.findViewById(R.id.v_play_back2);

        playLayout = convertView.findViewById(R.id.v_play);
        playLayout2 = convertView.findViewById(R.id.v_play2);

        receiverLayout = convertView.findViewById(R.id.ll_receiver);
        receiverLayout2 = convertView.findViewById(R.id.ll_receiver2);

        lastMsgText = (TextView) convertView.findViewById(R.id.txt_chat_lastmsg);
        lastMsgText2 = (TextView) convertView.findViewById(R.id.txt_chat_lastmsg2);

        // Both img_chat_img views must exist in the layout, since setRadius is called on them at
        // once and a null lookup would throw NullPointerException here.
        chatImage = (CircleImageView) convertView.findViewById(R.id.img_chat_img);
        chatImage2 = (CircleImageView) convertView.findViewById(R.id.img_chat_img2);
        chatImage.setRadius(10,10);
        chatImage2.setRadius(10,10);

        voiceImage = convertView.findViewById(R.id.iv_voice);
        voiceImage2 = convertView.findViewById(R.id.iv_voice2);
        lengthText = convertView.findViewById(R.id.tv_length);
        lengthText2 = convertView.findViewById(R.id.tv_length2);

        voiceLayout = convertView.findViewById(R.id.rl_voice);
        voiceLayout2 = convertView.findViewById(R.id.rl_voice2);

        giftContentLayout = convertView.findViewById(R.id.rl_gift_content);
        giftContentLayout2 = convertView.findViewById(R.id.rl_gift_content2);

        giftBackLayout = convertView.findViewById(R.id.rl_gift_back);
        giftBackLayout2 = convertView.findViewById(R.id.rl_gift_back2);

        leftLayout = convertView.findViewById(R.id.rl_left);
        rightLayout = convertView.findViewById(R.id.rl_right);
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden half takes no space; true shows the left half,
     * false the right.
     */
    public void showSide(boolean isLeft) {
        if (isLeft) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
        }
    }
}

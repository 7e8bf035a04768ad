/*
 * Holds the views of one chat row for a RecyclerView. The constructor looks up a left container, a
 * right container, most message widgets as pairs of a base view and a view suffixed 2, and one
 * add-friend tip. Callers read the views through the getters and fill them in. showSide and
 * showFriendTip each set the visibility of all three areas, so on a recycled row the last of these
 * calls decides what is shown.
 */
package chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import pl.droidsonroids.gif.GifImageView;

public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each field is found once in the constructor. Only gif, gif2 and addFriendSuccess can be
     * replaced later, through their setters.
     */
    private TextView lastTime;
    private TextView lastTime2;
    private CircleImageView avatar;
    private CircleImageView avatar2;
    private View regiveLayout;
    private View regiveLayout2;
    private TextView thank;
    private TextView thank2;
    private TextView backGive;
    private TextView backGive2;
    private ImageView playBack;
    private ImageView playBack2;
    private View play;
    private View play2;
    private View receiverLayout;
    private View receiverLayout2;
    private TextView lastMsg;
    private TextView lastMsg2;
    private CircleImageView chatImg;
    private CircleImageView chatImg2;
    private ImageView voice;
    private ImageView voice2;
    private TextView length;
    private TextView length2;
    private View voiceLayout;
    private View voiceLayout2;
    private View giftContent;
    private View giftContent2;
    private View giftBack;
    private View giftBack2;
    private View leftLayout;
    private View rightLayout;
    private GifImageView gif;
    private GifImageView gif2;
    private TextView addFriendSuccess;


    public GifImageView getGif() {
        return gif;
    }

    /**
     * Swapping the view here leaves the layout unchanged; it only changes which GifImageView later
     * callers of getGif receive.
     */
    public void setGif(GifImageView gif) {
        this.gif = gif;
    }

    public GifImageView getGif2() {
        return gif2;
    }

    public void setGif2(GifImageView gif2) {
        this.gif2 = gif2;
    }

    public TextView getLastTime() {
        return lastTime;
    }

    public TextView getLastTime2() {
        return lastTime2;
    }

    public CircleImageView getAvatar() {
        return avatar;
    }

    public CircleImageView getAvatar2() {
        return avatar2;
    }

    public TextView getLastMsg() {
        return lastMsg;
    }

    public TextView getLastMsg2() {
        return lastMsg2;
    }

    public ImageView getVoice() {
        return voice;
    }

    public ImageView getVoice2() {
        return voice2;
    }

    public TextView getLength() {
        return length;
    }

    public TextView getLength2() {
        return length2;
    }

    public View getVoiceLayout() {
        return voiceLayout;
    }

    public View getVoiceLayout2() {
        return voiceLayout2;
    }

    public CircleImageView getChatImg() {
        return chatImg;
    }

    public CircleImageView getChatImg2() {
        return chatImg2;
    }

    public View getRegiveLayout() {
        return regiveLayout;
    }

    public View getRegiveLayout2() {
        return regiveLayout2;
    }

    public TextView getThank() {
        return thank;
    }

    public TextView getThank2() {
        return thank2;
    }

    public TextView getBackGive() {
        return backGive;
    }

    public TextView getBackGive2() {
        return backGive2;
    }

    public ImageView getPlayBack() {
        return playBack;
    }

    public ImageView getPlayBack2() {
        return playBack2;
    }

    public View getPlay() {
        return play;
    }

    public View getPlay2() {
        return play2;
    }

    public View getReceiverLayout() {
        return receiverLayout;
    }

    public View getReceiverLayout2() {
        return receiverLayout2;
    }

    public View getGiftContent() {
        return giftContent;
    }

    public View getGiftContent2() {
        return giftContent2;
    }

    public View getGiftBack() {
        return giftBack;
    }

    public View getGiftBack2() {
        return giftBack2;
    }

    public View getLeftLayout() {
        return leftLayout;
    }

    public View getRightLayout() {
        return rightLayout;
    }

    public TextView getAddFriendSuccess() { return addFriendSuccess; }

    /**
     * showSide and showFriendTip call setVisibility on whatever this holds, so a null here makes
     * either of them throw NullPointerException.
     */
    public void setAddFriendSuccess(TextView addFriendSuccess) { this.addFriendSuccess = addFriendSuccess; }

    /**
     * Every view is looked up once here rather than on each bind. All ids must exist in the
     * inflated layout with the cast types. chatImg and chatImg2 are used at once, so a missing one
     * throws NullPointerException during creation, and a view of another type fails its cast.
     */
    public ViewHolder(View itemView) {
        super(itemView);
        leftLayout = itemView.findViewById(R.id.rl_left);
        rightLayout = itemView.findViewById(R.id.rl_right);
        lastTime = itemView.findViewById(R.id.txt_chat_lasttime);
        lastTime2 = itemView.findViewById(R.id.txt_chat_lasttime2);
        avatar = itemView.findViewById(R.id.txt_chat_avatar);
        avatar2 = itemView.findViewById(R.id.txt_chat_avatar2);
        regiveLayout = itemView.findViewById(R.id.ll_regive);
        regiveLayout2 = itemView.findViewById(R.id.ll_regive2);
        thank = itemView.findViewById(R.id.tv_thank);
        thank2 = itemView.findViewById(R.id.tv_thank2);
        backGive = itemView.findViewById(R.id.tv_back_give);
        backGive2 = itemView.findViewById(R.id.tv_back_give2);
        playBack = itemView.findViewById(R.id.v_play_back);
        playBack2 = itemView.findViewById(R.id.v_play_back2);
        play = itemView.findViewById(R.id.v_play);
        play2 = itemView.findViewById(R.id.v_play2);
        receiverLayout = itemView.findViewById(R.id.ll_receiver);
        receiverLayout2 = itemView.findViewById(R.id.ll_receiver2);
        lastMsg = itemView.findViewById(R.id.txt_chat_lastmsg);
        lastMsg2 = itemView.findViewById(R.id.txt_chat_lastmsg2);
        chatImg = (CircleImageView) itemView.findViewById(R.id.img_chat_img);
        chatImg2 = (CircleImageView) itemView.findViewById(R.id.img_chat_img2);
        // Both images get setRadius(10, 10) once at creation, so binding code does not need to
        // repeat it for recycled rows.
        chatImg.setRadius(10, 10);
        chatImg2.setRadius(10, 10);
        voice = (ImageView) itemView.findViewById(R.id.iv_voice);
        voice2 = (ImageView) itemView.findViewById(R.id.iv_voice2);
        length = itemView.findViewById(R.id.tv_length);
        length2 = itemView.findViewById(R.id.tv_length2);
        voiceLayout = itemView.findViewById(R.id.rl_voice);
        voiceLayout2 = itemView.findViewById(R.id.rl_voice2);
        giftContent = itemView.findViewById(R.id.rl_gift_content);
        giftContent2 = itemView.findViewById(R.id.rl_gift_content2);
        giftBack = itemView.findViewById(R.id.rl_gift_back);
        giftBack2 = itemView.findViewById(R.id.rl_gift_back2);
        leftLayout = itemView.findViewById(R.id.rl_left);
        rightLayout = itemView.findViewById(R.id.rl_right);
        gif = (GifImageView) itemView.findViewById(R.id.imgView_gif);
        gif2 = (GifImageView) itemView.findViewById(R.id.imgView_gif2);
        addFriendSuccess = itemView.findViewById(R.id.tv_addfriend_success);
    }

    /**
     * isFrom true shows leftLayout and hides rightLayout; false does the reverse. GONE frees the
     * hidden side's space, where INVISIBLE would leave a blank area.
     */
    public void showSide(boolean isFrom) {
        if (isFrom) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
        }
        // The tip is hidden on every call, so a row recycled from showFriendTip goes back to
        // showing a normal message.
        addFriendSuccess.setVisibility(View.GONE);
    }

    /**
     * For a row that carries only a tip: both containers go GONE and the tip shows the given text.
     * A later showSide call reverses all three settings.
     */
    public void showFriendTip(String tip) {
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        addFriendSuccess.setText(tip);
        addFriendSuccess.setVisibility(View.VISIBLE);
    }

}

/*
 * Displays one chat conversation in a RecyclerView, where every row is the same item_chat layout
 * holding a left and a right bubble set. bindItem reads the message at a position and compares its
 * sender id with the current user's id to pick a side. bindLeft or bindRight then fills that
 * side's views for the message's content type, and setBubbleVisibility runs last to decide which
 * of that side's child views are shown. Voice messages play through MyPlayMusicHelper, which
 * reports back through the MusicListener callbacks that start and stop the speaker animation.
 * setCurrentUser must be called before any non-notice row is bound, because bindItem reads the
 * current user's id.
 */
package chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.ChatUtils;
import chat.holder.ViewHolder;
import chat.iview.IChatView;
import chat.player.MusicListener;
import chat.player.MyPlayMusicHelper;

import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.util.DateUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter and playback listener in one: it passes itself to MyPlayMusicHelper in the constructor,
 * so audio state changes come back to onPlayStateChanged, onPrepareFailed and
 * onPlayStateChangedWithAudio.
 */
@SuppressLint("all")
public class ChatAdapter extends RecyclerView.Adapter implements MusicListener {

    private Activity activity;
    /**
     * Rows map one to one onto this list by index, and setTimestamp relies on index order matching
     * time order to compare each message with the one before it.
     */
    private List<ChatListDetailsP.ChatListDetailsB> messages;
    private ImagePresenter imagePresenter;
    /**
     * Shared by every voice row; a tap on any voice bubble goes through this single helper.
     */
    private MyPlayMusicHelper musicHelper;
    /**
     * Holds only the most recently started voice animation, so stopVoiceAnimation stops that one
     * whatever view it is given.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Its id decides the side of every non-notice row; rows whose sender id matches it go on the
     * right.
     */
    private UserSimpleP currentUser;
    /**
     * Receives the row actions that the adapter does not handle itself: opening the gift popup,
     * sending a thank-you and playing a gift animation.
     */
    private IChatView chatView;

    /**
     * Releases the helper only while its player is actually playing; a paused or finished player
     * is left alone.
     */
    public void stopMusic() {
        if (!BaseUtils.isNull(musicHelper)&&musicHelper.getMediaPlayer().isPlaying()) {
            musicHelper.release();
        }
    }

    public void setCurrentUser(UserSimpleP currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the visible rows stay until a
     * later add or notify call refreshes them.
     */
    public void resetMessages() {
        if (BaseUtils.isNull(messages)) {
            messages = new ArrayList<>();
        }
        messages.clear();
    }

    /**
     * Appends the batch, re-sorts the whole list by creation time and redraws every row, so older
     * pages can be added in any order.
     */
    public void addMessages(List<ChatListDetailsP.ChatListDetailsB> messages) {
        this.messages.addAll(messages);
        sortMessages(this.messages);
        notifyDataSetChanged();
    }

    /**
     * Unlike addMessages this does not sort, so the message stays at the end; callers should add
     * it only when it is the newest.
     */
    public void addMessage(ChatListDetailsP.ChatListDetailsB message) {
        this.messages.add(message);
        notifyDataSetChanged();
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    /**
     * Sorts in place in ascending creation time, so the oldest message is at position 0 and the
     * newest at the end.
     */
    private void sortMessages(List<ChatListDetailsP.ChatListDetailsB> messages) {
        Collections.sort(messages, new Comparator<ChatListDetailsP.ChatListDetailsB>() {
            @Override
            public int compare(ChatListDetailsP.ChatListDetailsB message1, ChatListDetailsP.ChatListDetailsB message2) {
                // A negative result puts message1 first; for created_at 100 and 160 the result is
                // -60, so the earlier message sorts first.
                return (int) ((long) message1.getCreated_at() - message2.getCreated_at());
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Creates an empty list so the add and clear methods can run before any reset; the music
     * helper is built here with this adapter as its listener.
     */
    public ChatAdapter(Activity activity,IChatView chatView) {
        this.activity = activity;
        this.messages = new ArrayList<ChatListDetailsP.ChatListDetailsB>();
        this.imagePresenter = new ImagePresenter(0);
        this.musicHelper = new MyPlayMusicHelper(activity, this);
        this.chatView=chatView;
    }

    /**
     * Returns without binding when the list holds null at this position; otherwise every row
     * except a notice is split into a side, filled, and then has its bubble views shown or hidden.
     */
    public void bindItem(final ViewHolder holder, int position) {
        final ChatListDetailsP.ChatListDetailsB message = getMessage(position);
        if (message == null) {
            return;
        }

        final String content_type = getContentType(position);
        MLog.d("dev",getMessage(position).getMessage_type());
        // Rows whose message_type is "notice" skip both bubble sides and setBubbleVisibility, and
        // only show the content as a tip.
        if(!BaseUtils.isEqualValue(getMessage(position).getMessage_type(),"notice")) {
            // true 表示当前用户发出的消息
            boolean isReceiver = getMessage(position).getSender_id() == currentUser.getId();
            // A true value selects bindRight, so messages from the current user appear on the
            // right side.
            if (isReceiver) {
                bindRight(holder, position, message, content_type);
            } else {
                bindLeft(holder, position, message, content_type);
            }

            // Must run after the bind step: the visibility it sets for the six bubble views is the
            // final state for this row.
            setBubbleVisibility(isReceiver, holder, content_type);

        }else  {
            holder.showFriendTip(message.getContent());

        }
    }
    /**
     * Fills the left bubble, used for messages from other users: avatar with a tap to the sender's
     * profile, the timestamp, and then content that depends on the content type.
     */
    private void bindLeft(final ViewHolder holder, int position, final ChatListDetailsP.ChatListDetailsB message, String content_type) {
        holder.showSide(true);
        loadAvatar(holder.getAvatar(), message);
        setTimestamp(holder.getLastTime(), position, message);

        switch (content_type) {

            case "image/image":
                loadImage(holder.getChatImg(), message);
                break;
             case "goods/gift"://赠送礼物
                 // Rows are recycled, so both gift layouts are set here each time: on the left the
                 // give-back layout is hidden and the receiver layout with its reply buttons is
                 // shown.
                 holder.getRegiveLayout().setVisibility(View.GONE);
                 holder.getReceiverLayout().setVisibility(View.VISIBLE);
                 holder.getBackGive().setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         chatView.toggleGiftPopup();
                     }
                 });
                 holder.getThank().setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         chatView.sendThanksMessage(message.getGift_render_type());
                     }
                 });
                if(!BaseUtils.isEmptyString(message.getImage_url())) {
                    imagePresenter.displayImage(message.getImage_url(), holder.getPlayBack());
                    holder.getGiftBack().setVisibility(View.VISIBLE);
                    // The play button appears only when the gift has an animation URL and
                    // ChatUtils has no record that it was already played, so each gift can be
                    // played once from this button.
                    if(!BaseUtils.isEmptyString(message.getGift_svga_image_url())&&!ChatUtils.isRecordPlayGift(message)) {
                        holder.getPlay().setVisibility(View.VISIBLE);
                        holder.getPlay().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The play is recorded before the button is hidden, so when the
                                // row is bound again the check above keeps the button hidden.
                                chatView.playGiftSvga(message.getGift_render_type(),message.getGift_svga_image_url());
                                //保存已经播过的礼物信息
                                ChatUtils.saveRecordPlayGift(message);
                                holder.getPlay().setVisibility(View.GONE);
                            }
                        });
                    }else{
                        holder.getPlay().setVisibility(View.GONE);
                    }
                }else{
                    holder.getGiftBack().setVisibility(View.GONE);
                    holder.getPlay().setVisibility(View.GONE);
                }
                break;
            case "audio/mp3":
                // The duration is shown with a trailing double quote; a duration of 7 is shown as
                // 7".
                holder.getLength().setText(String.valueOf(message.getAudio_duration()) + "\"");

                holder.getVoiceLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The false flag marks a left-side voice row, which later selects the
                        // left-side icons in startVoiceAnimation and stopVoiceAnimation.
                        musicHelper.playAudio(false, holder.getVoice(), message);
                    }
                });
                break;
            case "image/gif":
                // The loading drawable is set first so a recycled row never shows the previous
                // GIF; with an empty URL it stays on the loading drawable.
                holder.getGif().setImageResource(R.drawable.loading);
                if(!BaseUtils.isEmptyString(message.getDynamic_image_url())) {
                    this.loadGif(message.getDynamic_image_url(), holder.getGif());
                }
                break;
            default:
                // A positive status or the "video_call" message type adds the video icon to the
                // left of the text with 5 dp padding.
                if (message.getStatus() > 0 || BaseUtils.isEqualValue(message.getMessage_type(), "video_call")) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.img_video_chat_left);
                    holder.getLastMsg().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    holder.getLastMsg().setCompoundDrawablePadding(BaseUtils.dpToPx(activity, 5));
                } else {
                    // The else branch clears the icon and padding so a recycled row that showed a
                    // video call does not keep it.
                    holder.getLastMsg().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.getLastMsg().setCompoundDrawablePadding(BaseUtils.dpToPx(activity, 0));
                }

                if (!BaseUtils.isNull(holder.getLastMsg())) {
                    // Empty content is replaced by the txt_chat_extra string so the text bubble is
                    // never blank.
                    holder.getLastMsg().setText(BaseUtils.isEmptyString(message.getContent()) ? activity.getText(R.string.txt_chat_extra) : message.getContent());
                }
                break;
        }
    }

    /**
     * Fills the right bubble for the current user's own messages; the avatar is loaded here
     * without a tap handler, and gift rows have no thank or play buttons.
     */
    private void bindRight(final ViewHolder holder, int position, final ChatListDetailsP.ChatListDetailsB message, String content_type) {
        holder.showSide(false);
        if (message != null && !TextUtils.isEmpty(message.getSender_avatar_small_url())) {
            imagePresenter.loadImage(message.getSender_avatar_small_url(), holder.getAvatar2(), R.drawable.avatar_default_round);
        }
        setTimestamp(holder.getLastTime2(), position, message);

        switch (content_type) {
            case "image/image":
                loadImage(holder.getChatImg2(), message);
                break;
            case "goods/gift"://赠送礼物
                // On the right only the give-back layout is shown, and a tap on it opens the gift
                // popup through chatView.
                holder.getRegiveLayout2().setVisibility(View.VISIBLE);
                holder.getRegiveLayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chatView.toggleGiftPopup();
                    }
                });
                holder.getReceiverLayout2().setVisibility(View.GONE);
                if(!BaseUtils.isEmptyString(message.getImage_url())) {
                    imagePresenter.displayImage(message.getImage_url(), holder.getPlayBack2());
                    holder.getGiftBack2().setVisibility(View.VISIBLE);
                }else{
                    holder.getGiftBack2().setVisibility(View.GONE);
                }
                break;
            case "audio/mp3":
                holder.getLength2().setText(String.valueOf(message.getAudio_duration()) + "\"");

                holder.getVoiceLayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The true flag marks a right-side voice row, selecting the right-side
                        // icons for the animation.
                        musicHelper.playAudio(true, holder.getVoice2(), message);
                    }
                });
                break;
            case "image/gif":
                holder.getGif2().setImageResource(R.drawable.loading);
                if(!BaseUtils.isEmptyString(message.getDynamic_image_url())) {
                    this.loadGif(message.getDynamic_image_url(), holder.getGif2());
                }
                break;
            default:
                if (message.getStatus() > 0 || BaseUtils.isEqualValue(message.getMessage_type(), "video_call")) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.img_video_chat_right);
                    holder.getLastMsg2().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); //设置左图标
                    holder.getLastMsg2().setCompoundDrawablePadding(BaseUtils.dpToPx(activity, 5));
                } else {
                    holder.getLastMsg2().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.getLastMsg2().setCompoundDrawablePadding(BaseUtils.dpToPx(activity, 0));
                }

                if (!BaseUtils.isNull(holder.getLastMsg2())) {
                    holder.getLastMsg2().setText(BaseUtils.isEmptyString(message.getContent()) ? activity.getText(R.string.txt_chat_extra) : message.getContent());
                }
                break;
        }
    }

    /**
     * Shows a time header above the first row and above any row not close enough in time to the
     * row before it, as judged by DateUtils.isCloseEnough.
     */
    private void setTimestamp(TextView textView, int position, ChatListDetailsP.ChatListDetailsB message) {
        if (position == 0) {
            // created_at is treated as seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic, so 1500 becomes 1500000.
            textView.setText(DateUtils.getTimestampString(new Date(message.getCreated_at() * 1000L)));
            textView.setVisibility(View.VISIBLE);
        } else {
            // Looks up the previous row by index, which is why the list must stay in time order
            // for the headers to group messages correctly.
            if (DateUtils.isCloseEnough(getMessage(position - 1).getCreated_at() * 1000L, message.getCreated_at() * 1000L)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(DateUtils.getTimestampString(new Date(message.getCreated_at() * 1000L)));
                textView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Loads the small image and makes a tap open the full image_url in a preview; with no small
     * URL the view is left as the recycled row had it.
     */
    private void loadImage(final CircleImageView image, final ChatListDetailsP.ChatListDetailsB message) {
        if (!BaseUtils.isEmptyString(message.getImage_small_url())) {
            // URLs beginning with "http" load with the img_default placeholder, and any other
            // value goes through displayImageWithoutCache.
            if (message.getImage_small_url().startsWith("http")) {
                imagePresenter.loadImage(message.getImage_small_url(), image, R.drawable.img_default);
            } else {
                imagePresenter.displayImageWithoutCache(message.getImage_small_url(), image);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.openImagePreview(activity, message.getImage_url());
                }
            });
        }
    }

    /**
     * Loads the sender's small avatar with a round default and makes a tap open that sender's
     * detail page; with no avatar URL nothing is changed.
     */
    private void loadAvatar(ImageView avatar, final ChatListDetailsP.ChatListDetailsB message) {
        if (message != null && !TextUtils.isEmpty(message.getSender_avatar_small_url())) {
            imagePresenter.loadImage(message.getSender_avatar_small_url(), avatar, R.drawable.avatar_default_round);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseControllerFactory.getController().gotoOtherDetails(message.getSender_id(), 1);
                }
            });
        }
    }

    /**
     * Shows, on the chosen side, the child view for the content type and hides the others; unknown
     * types fall to the default case and show the text bubble.
     */
    private void setBubbleVisibility(boolean isReceiver, ViewHolder holder, String content_type) {
        switch (content_type) {
            case "image/image":
                if (isReceiver) {
                    holder.getLastMsg2().setVisibility(View.GONE);
                    holder.getVoiceLayout2().setVisibility(View.GONE);
                    holder.getGiftContent2().setVisibility(View.GONE);
                    holder.getGiftBack2().setVisibility(View.GONE);
                    holder.getChatImg2().setVisibility(View.VISIBLE);
                    holder.getGif2().setVisibility(View.GONE);
                } else {
                    holder.getLastMsg().setVisibility(View.GONE);
                    holder.getVoiceLayout().setVisibility(View.GONE);
                    holder.getGiftContent().setVisibility(View.GONE);
                    holder.getGiftBack().setVisibility(View.GONE);
                    holder.getChatImg().setVisibility(View.VISIBLE);
                    holder.getGif().setVisibility(View.GONE);
                }
                break;
            case "audio/mp3":
                if (isReceiver) {
                    holder.getLastMsg2().setVisibility(View.GONE);
                    holder.getVoiceLayout2().setVisibility(View.VISIBLE);
                    holder.getGiftContent2().setVisibility(View.GONE);
                    holder.getGiftBack2().setVisibility(View.GONE);
                    holder.getChatImg2().setVisibility(View.GONE);
                    holder.getGif2().setVisibility(View.GONE);
                } else {
                    holder.getLastMsg().setVisibility(View.GONE);
                    holder.getVoiceLayout().setVisibility(View.VISIBLE);
                    holder.getGiftContent().setVisibility(View.GONE);
                    holder.getGiftBack().setVisibility(View.GONE);
                    holder.getChatImg().setVisibility(View.GONE);
                    holder.getGif().setVisibility(View.GONE);
                }
                break;
            // Gift rows are the only case that shows two views at once: the gift content and the
            // gift background.
            case "goods/gift"://赠送礼物
                if (isReceiver) {
                    holder.getLastMsg2().setVisibility(View.GONE);
                    holder.getVoiceLayout2().setVisibility(View.GONE);
                    holder.getGiftContent2().setVisibility(View.VISIBLE);
                    holder.getGiftBack2().setVisibility(View.VISIBLE);
                    holder.getChatImg2().setVisibility(View.GONE);
                    holder.getGif2().setVisibility(View.GONE);
                } else {
                    holder.getLastMsg().setVisibility(View.GONE);
                    holder.getVoiceLayout().setVisibility(View.GONE);
                    holder.getGiftContent().setVisibility(View.VISIBLE);
                    holder.getGiftBack().setVisibility(View.VISIBLE);
                    holder.getChatImg().setVisibility(View.GONE);
                    holder.getGif().setVisibility(View.GONE);
                }
                break;
            case "image/gif":
                if (isReceiver) {
                    holder.getLastMsg2().setVisibility(View.GONE);
                    holder.getVoiceLayout2().setVisibility(View.GONE);
                    holder.getGiftContent2().setVisibility(View.GONE);
                    holder.getGiftBack2().setVisibility(View.GONE);
                    holder.getChatImg2().setVisibility(View.GONE);
                    holder.getGif2().setVisibility(View.VISIBLE);
                } else {
                    holder.getLastMsg().setVisibility(View.GONE);
                    holder.getVoiceLayout().setVisibility(View.GONE);
                    holder.getGiftContent().setVisibility(View.GONE);
                    holder.getGiftBack().setVisibility(View.GONE);
                    holder.getChatImg().setVisibility(View.GONE);
                    holder.getGif().setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (isReceiver) {
                    holder.getLastMsg2().setVisibility(View.VISIBLE);
                    holder.getVoiceLayout2().setVisibility(View.GONE);
                    holder.getGiftContent2().setVisibility(View.GONE);
                    holder.getGiftBack2().setVisibility(View.GONE);
                    holder.getChatImg2().setVisibility(View.GONE);
                    holder.getGif2().setVisibility(View.GONE);
                } else {
                    holder.getLastMsg().setVisibility(View.VISIBLE);
                    holder.getVoiceLayout().setVisibility(View.GONE);
                    holder.getGiftContent().setVisibility(View.GONE);
                    holder.getGiftBack().setVisibility(View.GONE);
                    holder.getChatImg().setVisibility(View.GONE);
                    holder.getGif().setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Counts every message, notices included, so each list entry gets one row.
     */
    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * viewType is not used: every row inflates the same item_chat layout, with attachToRoot false
     * because RecyclerView attaches the view itself.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new ViewHolder(inflater.inflate(R.layout.item_chat, parent, false));
    }

    /**
     * This callback and the two below only log; they do not change any view.
     */
    @Override
    public void onDownloadStart() {
        MLog.d("XX", "音频播放准备");
    }

    @Override
    public void onPlayError() {
        MLog.d("XX", "音频播放准备失败");
    }

    @Override
    public void onDownloadProgress() {
        MLog.d("XX", "音频播放准备完成");
    }

    @Override
    public void onPlayStateChanged(boolean isReceiver, ImageView imageView) {
        MLog.d("XX", "音频播放开始");
        startVoiceAnimation(isReceiver, imageView);
    }

    @Override
    public void onPrepareFailed(boolean isReceiver, ImageView imageView) {
        MLog.d("XX", "音频播放失败");
        stopVoiceAnimation(isReceiver, imageView);
    }

    @Override
    public void onPlayStateChangedWithAudio(boolean isReceiver, ImageView imageView, ChatListDetailsP.ChatListDetailsB audio) {
        MLog.d("dev", "音频播放完成");
        stopVoiceAnimation(isReceiver, imageView);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; the adapter only calls it
     * with positions RecyclerView binds or with position minus one when position is above 0.
     */
    private ChatListDetailsP.ChatListDetailsB getMessage(int position) {
        return this.messages.get(position);
    }

    private String getContentType(int position) {
        return this.messages.get(position).getContent_type();
    }

    /**
     * A false flag selects the left-side icon and a true flag the right-side icon, matching the
     * flags that bindLeft and bindRight pass to playAudio.
     */
    private void startVoiceAnimation(boolean isReceiver, ImageView voice) {
        if (!isReceiver) {
            voice.setImageResource(R.drawable.voice_from_icon);
        } else {
            voice.setImageResource(R.drawable.voice_to_icon);
        }

        // The cast requires both voice drawables to be AnimationDrawable resources; the result is
        // kept so stopVoiceAnimation can stop it later.
        voiceAnimation = (AnimationDrawable) voice.getDrawable();

        voiceAnimation.start();
    }

    /**
     * Stops the stored animation when there is one, then sets the still icon for the side given by
     * the flag.
     */
    private void stopVoiceAnimation(boolean isReceiver, ImageView voice) {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }

        if (!isReceiver) {
            voice.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            voice.setImageResource(R.drawable.ease_chatto_voice_playing);
        }
    }
    /**
     * The list must not be empty: with no messages the index is -1 and get throws
     * IndexOutOfBoundsException.
     */
    public ChatListDetailsP.ChatListDetailsB getLastMessage() {
        return messages.get(messages.size()-1);
    }
    // 加载gif动画
    private void loadGif(String url, GifImageView imageView) {
        // Loads the URL as an animated GIF scaled with fitCenter, caches the source data on disk,
        // and shows the loading drawable while waiting and on error.
        Glide.with(activity)
                .load(url)
                .asGif()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(demo.tuboshu.com.chatlib.R.drawable.loading)
                .placeholder(demo.tuboshu.com.chatlib.R.drawable.loading)
                .into(imageView);
    }
}

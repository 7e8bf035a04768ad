/*
 * Shows a chat conversation in a RecyclerView, where each row uses one layout that has an incoming
 * side and an outgoing side. onBindViewHolder calls bindItem, which compares the sender with
 * currentUser, fills the matching side through bindReceivedItem or bindSentItem by content type,
 * and then resets view visibility in updateItemVisibility. Messages live in one list that bulk
 * adds keep sorted by created_at. Voice rows play through MyPlayMusicHelper, which reports to this
 * adapter as its MusicListener so the voice icon can be swapped and animated; gift and recharge
 * taps go to IChatView.
 */
package com.app.yueai.message.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.hx_lib.R;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.yueai.message.chat.adapter.holder.ViewHolder;
import com.app.yueai.message.chat.config.ChatUtils;
import com.app.yueai.message.chat.config.player.MusicListener;
import com.app.yueai.message.chat.config.player.MyPlayMusicHelper;
import com.app.yueai.message.chat.iview.IChatView;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("all")
public class ChatAdapter extends RecyclerView.Adapter implements MusicListener {

    private Activity activity;
    /**
     * Backing list for every row; an index in this list is the adapter position, and showTimestamp
     * compares each row with the entry just before it.
     */
    private List<ChatListDetailsP.ChatListDetailsB> chatMessages;
    private ImagePresenter imagePresenter;
    private MyPlayMusicHelper musicHelper;
    /**
     * Must be set through setCurrentUser before any row is bound, because bindItem reads its id to
     * decide which side a message belongs to.
     */
    private UserSimpleP currentUser;
    /**
     * Only the most recently started voice animation is kept, so a stop always stops that one,
     * whatever image view is passed.
     */
    private AnimationDrawable voiceAnimation;
    private IChatView chatView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    /**
     * The adapter passes itself as the MusicListener, so playback events from musicHelper arrive
     * at the callbacks below.
     */
    public ChatAdapter(Activity activity, IChatView view) {
        this.activity = activity;
        chatMessages = new ArrayList<>();
        imagePresenter = new ImagePresenter(0);
        musicHelper = new MyPlayMusicHelper(activity, this);
        this.chatView = view;
    }

    //停止与关闭音频播放
    public void stopVoice() {
        // Releases the player only while it is playing; a player that is not playing is left as it
        // is.
        if (!BaseUtils.isNull(musicHelper)) {
            if (musicHelper.getMediaPlayer().isPlaying()) {
                musicHelper.release();
            }
        }
    }

    //设置当前用户
    public void setCurrentUser(UserSimpleP p) {
        currentUser = p;
    }

    //加入消息列表
    public void addMessages(List<ChatListDetailsP.ChatListDetailsB> messages) {
        // A bulk add re-sorts the whole list, so an older page can be appended and still land
        // before newer messages.
        chatMessages.addAll(messages);
        sortByCreatedAt(chatMessages);
        notifyDataSetChanged();
    }

    //单个消息更新
    public void addMessage(ChatListDetailsP.ChatListDetailsB message) {
        // A single message is appended without sorting, so it shows last whatever its created_at.
        chatMessages.add(message);
        notifyDataSetChanged();
    }

    //聊天列表排序
    private void sortByCreatedAt(List<ChatListDetailsP.ChatListDetailsB> messages) {
        Collections.sort(messages, new Comparator<ChatListDetailsP.ChatListDetailsB>() {
            @Override
            public int compare(ChatListDetailsP.ChatListDetailsB message1, ChatListDetailsP.ChatListDetailsB message2) {
                return compareCreatedAt(message1, message2);
            }

            public int compareCreatedAt(ChatListDetailsP.ChatListDetailsB obj1, ChatListDetailsP.ChatListDetailsB obj2) {
                // Returns the first created_at minus the second, giving ascending order: values
                // 100 and 160 give -60, so the message at 100 comes first.
                return (int) ((long) obj1.getCreated_at() - obj2.getCreated_at());
            }
        });
    }

    //处理数据绑定
    public void bindItem(ViewHolder holder, int position) {
        ChatListDetailsP.ChatListDetailsB message = getMessage(position);
        if (message != null) {
            String type = getContentType(position);
            // A message counts as sent by the current user when its sender id equals currentUser's
            // id; such rows use the outgoing views, whose getters end in 2.
            boolean isChatItem = getMessage(position).getSender_id() == currentUser.getId();
            if (isChatItem) {
                bindSentItem(holder, position, message, type);
            } else {
                bindReceivedItem(holder, position, message, type);
            }
            // Visibility is applied after the side-specific binding, so it decides which content
            // views on that side end up visible.
            updateItemVisibility(isChatItem, holder, type);
        }
    }

    /**
     * Fills the incoming side: the avatar opens the sender's details, then the timestamp, then
     * content chosen by type; any type other than image, gift and audio is shown as text.
     */
    private void bindReceivedItem(ViewHolder holder, int position, ChatListDetailsP.ChatListDetailsB message, String type) {
        holder.showSide(true);
        loadAvatar(holder.getAvatarView(), message);
        showTimestamp(holder.getLastTimeView(), position, message);
        switch (type) {
            case "image/image":
                loadImageView(holder.getChatImage(), message);
                break;
            case "goods/gift":
                // On a received gift the regive view is hidden and the receiver actions are shown
                // instead.
                holder.getRegiveLayout().setVisibility(View.GONE);
                holder.getReceiverLayout().setVisibility(View.VISIBLE);
                holder.getBackGiveText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatView.showRechargeDialog();
                    }
                });
                holder.getThankText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatView.onGiftSent(message.getGift_render_type());
                    }
                });
                // The gift image and back layout need an image URL; the play button also needs an
                // SVGA URL and a gift that ChatUtils does not report as already played.
                if (!BaseUtils.isEmpty(message.getImage_url())) {
                    imagePresenter.displayImage(message.getImage_url(), holder.getPlayBackImage());
                    holder.getGiftBackLayout().setVisibility(View.VISIBLE);
                    if (!BaseUtils.isEmpty(message.getGift_svga_image_url()) && !ChatUtils.isGiftPlayed(message)) {
                        holder.getPlayLayout().setVisibility(View.VISIBLE);
                        holder.getPlayLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping play hands the render type and SVGA URL to the view,
                                // marks the gift as played and hides the button at once.
                                chatView.showCodeMessage(message.getGift_render_type(), message.getGift_svga_image_url());
                                ChatUtils.markGiftPlayed(message);
                                holder.getPlayLayout().setVisibility(View.GONE);
                            }
                        });
                    } else {
                        holder.getPlayLayout().setVisibility(View.GONE);
                    }
                } else {
                    holder.getGiftBackLayout().setVisibility(View.GONE);
                    holder.getPlayLayout().setVisibility(View.GONE);
                }
                break;
            case "audio/mp3":
                // The duration is followed by a double quote mark, so a value of 12 shows as 12
                // with that mark after it.
                holder.getLengthText().setText(message.getAudio_duration() + "\"");
                holder.getVoiceLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false selects the incoming side for playback, which decides the icon set
                        // used by the animation callbacks.
                        musicHelper.playAudio(false, holder.getVoiceImage(), message);
                    }
                });
                break;
            default:
                // The text is set only when the holder returns a text view.
                if (!BaseUtils.isNull(holder.getLastMsgText())) {
                    holder.getLastMsgText().setText(message.getContent());
                }
                break;
        }
    }

    /**
     * Fills the outgoing side; the avatar loads without a tap listener, and a gift row only offers
     * the regive action, which opens the recharge dialog.
     */
    private void bindSentItem(ViewHolder holder, int position, ChatListDetailsP.ChatListDetailsB message, String type) {
        holder.showSide(false);
        if (message != null) {
            String avatarUrl = message.getSender_avatar_small_url();
            if (!TextUtils.isEmpty(avatarUrl)) {
                imagePresenter.displayImage(avatarUrl, holder.getAvatarView2(), R.drawable.avatar_default_round);
            }
        }
        showTimestamp(holder.getLastTimeView2(), position, message);
        switch (type) {
            case "image/image":
                loadImageView(holder.getChatImage2(), message);
                break;
            case "goods/gift":
                holder.getRegiveLayout2().setVisibility(View.VISIBLE);
                holder.getRegiveLayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatView.showRechargeDialog();
                    }
                });
                holder.getReceiverLayout2().setVisibility(View.GONE);
                if (!BaseUtils.isEmpty(message.getImage_url())) {
                    imagePresenter.displayImage(message.getImage_url(), holder.getPlayBackImage2());
                    holder.getGiftBackLayout2().setVisibility(View.VISIBLE);
                } else {
                    holder.getGiftBackLayout2().setVisibility(View.GONE);
                }
                break;
            case "audio/mp3":
                holder.getLengthText2().setText(message.getAudio_duration() + "\"");
                holder.getVoiceLayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // true selects the outgoing side for playback and its voice icons.
                        musicHelper.playAudio(true, holder.getVoiceImage2(), message);
                    }
                });
                break;
            default:
                if (!BaseUtils.isNull(holder.getLastMsgText2())) {
                    holder.getLastMsgText2().setText(message.getContent());
                }
                break;
        }
    }

    //显示消息发送时间
    private void showTimestamp(TextView timestampTextView, int position, ChatListDetailsP.ChatListDetailsB currentMessage) {
        // The first row always shows its time; a later row shows it only when DateUtils does not
        // judge it close enough to the previous row's time.
        if (position == 0) {
            // created_at is in seconds and is multiplied by 1000L to get milliseconds, so 1700
            // becomes 1700000; the long literal makes the product a long.
            timestampTextView.setText(DateUtils.getTimestampString(new Date(currentMessage.getCreated_at() * 1000L)));
            timestampTextView.setVisibility(View.VISIBLE);
        } else {
            ChatListDetailsP.ChatListDetailsB previousMessage = getMessage(position - 1);
            if (DateUtils.isCloseEnough(previousMessage.getCreated_at() * 1000L, currentMessage.getCreated_at() * 1000L)) {
                timestampTextView.setVisibility(View.GONE);
            } else {
                timestampTextView.setText(DateUtils.getTimestampString(new Date(currentMessage.getCreated_at() * 1000L)));
                timestampTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    //加载图片
    private void loadImageView(CircleImageView imageView, ChatListDetailsP.ChatListDetailsB message) {
        // When the small URL is empty nothing is loaded and no tap listener is set here.
        if (!BaseUtils.isEmpty(message.getImage_small_url())) {
            // Small URLs starting with http load remotely with a placeholder; anything else goes
            // to displayLocalImage as a local path.
            if (message.getImage_small_url().startsWith("http")) {
                imagePresenter.displayImage(message.getImage_small_url(), imageView, com.jieyuanhunlian.main.R.drawable.img_default);
            } else {
                imagePresenter.displayLocalImage(message.getImage_small_url(), imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview opens the full image_url, not the small URL used for the
                    // thumbnail.
                    BaseUtils.previewImage(activity, message.getImage_url());
                }
            });
        }
    }

    //加载头像
    private void loadAvatar(ImageView avatarView, ChatListDetailsP.ChatListDetailsB message) {
        if (message != null) {
            String avatarUrl = message.getSender_avatar_small_url();
            if (!TextUtils.isEmpty(avatarUrl)) {
                imagePresenter.displayImage(avatarUrl, avatarView, R.drawable.avatar_default_round);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseControllerFactory.getController().gotoOtherDetails(message.getSender_id());
                    }
                });
            }
        }
    }

    //根据发送消息的类型显示相应的布局
    private void updateItemVisibility(boolean isChatItem, ViewHolder holder, String type) {
        // Each branch sets all five content views on the side in use. Rows are recycled, so views
        // left from an earlier message type must be reset. Text, voice and image each show alone,
        // while gifts show both gift layouts; this runs after the bind step, so its settings win.
        switch (type) {
            case "image/image":
                if (isChatItem) {
                    holder.getLastMsgText2().setVisibility(View.GONE);
                    holder.getVoiceLayout2().setVisibility(View.GONE);
                    holder.getGiftContentLayout2().setVisibility(View.GONE);
                    holder.getGiftBackLayout2().setVisibility(View.GONE);
                    holder.getChatImage2().setVisibility(View.VISIBLE);
                } else {
                    holder.getLastMsgText().setVisibility(View.GONE);
                    holder.getVoiceLayout().setVisibility(View.GONE);
                    holder.getGiftContentLayout().setVisibility(View.GONE);
                    holder.getGiftBackLayout().setVisibility(View.GONE);
                    holder.getChatImage().setVisibility(View.VISIBLE);
                }
                break;
            case "goods/gift":
                if (isChatItem) {
                    holder.getLastMsgText2().setVisibility(View.GONE);
                    holder.getVoiceLayout2().setVisibility(View.GONE);
                    holder.getGiftContentLayout2().setVisibility(View.VISIBLE);
                    holder.getGiftBackLayout2().setVisibility(View.VISIBLE);
                    holder.getChatImage2().setVisibility(View.GONE);
                } else {
                    holder.getLastMsgText().setVisibility(View.GONE);
                    holder.getVoiceLayout().setVisibility(View.GONE);
                    holder.getGiftContentLayout().setVisibility(View.VISIBLE);
                    holder.getGiftBackLayout().setVisibility(View.VISIBLE);
                    holder.getChatImage().setVisibility(View.GONE);
                }
                break;
            case "audio/mp3":
                if (isChatItem) {
                    holder.getLastMsgText2().setVisibility(View.GONE);
                    holder.getVoiceLayout2().setVisibility(View.VISIBLE);
                    holder.getGiftContentLayout2().setVisibility(View.GONE);
                    holder.getGiftBackLayout2().setVisibility(View.GONE);
                    holder.getChatImage2().setVisibility(View.GONE);
                } else {
                    holder.getLastMsgText().setVisibility(View.GONE);
                    holder.getVoiceLayout().setVisibility(View.VISIBLE);
                    holder.getGiftContentLayout().setVisibility(View.GONE);
                    holder.getGiftBackLayout().setVisibility(View.GONE);
                    holder.getChatImage().setVisibility(View.GONE);
                }
                break;
            default:
                if (isChatItem) {
                    holder.getLastMsgText2().setVisibility(View.VISIBLE);
                    holder.getVoiceLayout2().setVisibility(View.GONE);
                    holder.getGiftContentLayout2().setVisibility(View.GONE);
                    holder.getGiftBackLayout2().setVisibility(View.GONE);
                    holder.getChatImage2().setVisibility(View.GONE);
                } else {
                    holder.getLastMsgText().setVisibility(View.VISIBLE);
                    holder.getVoiceLayout().setVisibility(View.GONE);
                    holder.getGiftContentLayout().setVisibility(View.GONE);
                    holder.getGiftBackLayout().setVisibility(View.GONE);
                    holder.getChatImage().setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    /**
     * Every row inflates the same layout and ignores the view type, because both sides live in it
     * and bindItem picks one through showSide.
     */
    public ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(com.jieyuanhunlian.main.R.layout.item_chat, viewGroup, false));
    }


    //音频播放准备
    @Override
    public void onDownloadStart() {
        MLog.log("XX", "音频播放准备");
    }

    //音频播放准备失败
    @Override
    public void onFailure() {
        MLog.log("XX", "音频播放准备失败");
    }

    //音频播放准备完成
    @Override
    public void onDownloadProgress() {
        MLog.log("XX", "音频播放准备完成");
    }

    //音频开始播放
    @Override
    public void onPlayStarted(boolean isChatItem, ImageView imageView) {
        MLog.log("XX", "音频播放开始");
        startVoiceAnimation(isChatItem, imageView);
    }

    //音频播放失败
    @Override
    public void onPlayError(boolean isChatItem, ImageView imageView) {
        MLog.log("XX", "音频播放失败");
        stopVoiceAnimation(isChatItem, imageView);
    }

    //音频播放完成
    @Override
    public void onPlayStopped(boolean isChatItem, ImageView imageView, ChatListDetailsP.ChatListDetailsB message) {
        MLog.log("zsh", "音频播放完成");
        stopVoiceAnimation(isChatItem, imageView);
    }

    //根据列表index获取相应的message数据
    private ChatListDetailsP.ChatListDetailsB getMessage(int position) {
        // An index outside the list throws from List.get; showTimestamp calls this with position -
        // 1 only when position is above 0.
        return chatMessages.get(position);
    }

    //根据列表index获取消息类型
    private String getContentType(int position) {
        return chatMessages.get(position).getContent_type();
    }

    //开始语音播放动画
    private void startVoiceAnimation(boolean isChatItem, ImageView imageView) {
        // The incoming side uses the from icon and the outgoing side the to icon; both must be
        // AnimationDrawable, or the cast below fails.
        if (!isChatItem) {
            imageView.setImageResource(com.jieyuanhunlian.main.R.drawable.voice_from_icon);
        } else {
            imageView.setImageResource(com.jieyuanhunlian.main.R.drawable.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) imageView.getDrawable();
        voiceAnimation.start();
    }

    //停止语音播放动画
    private void stopVoiceAnimation(boolean isChatItem, ImageView imageView) {
        // The null check covers a stop that comes before any start; the icon is then reset to the
        // static image for its side.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (!isChatItem) {
            imageView.setImageResource(com.jieyuanhunlian.main.R.drawable.ease_chatfrom_voice_playing);
        } else {
            imageView.setImageResource(com.jieyuanhunlian.main.R.drawable.ease_chatto_voice_playing);
        }
    }
}

/*
 * Keeps a live room's chat messages in an in-memory list and draws each one into a MessageHolder
 * row. fillMessageHolder first hides every optional view, then branches on msg_type. System and
 * mic-link messages set the content text directly, while chat, gift, game-result and empty-type
 * messages go through renderMessage with an array of text colours. A join-room message matches no
 * branch, so its row shows with every optional view hidden. addMessage and addMessages notify the
 * RecyclerView, but setMessages replaces the contents without notifying. Subclasses supply
 * onUserClick, which receives the sender of a tapped row unless that sender is the current user.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.contans.TopicMessageType;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户直播间留言
 */
public abstract class TopicMessageAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the current user, whose id is compared with the sender id on each row click.
     */
    private LiveRoomPresenter liveRoomPresenter;

    /**
     * Backing list for every row; it is created here so it is never null, and getMessages hands
     * out this same object.
     */
    private List<TopicMessage> messages = new ArrayList<>();

    private ImagePresenter imagePresenter;

    /**
     * Replaces the contents in place without notifying the RecyclerView, so the caller has to
     * refresh the view itself. newMsg must not be null, because ArrayList.addAll throws on null.
     */
    public void setMessages(List<TopicMessage> newMsg) {
        if (messages != null) {
            messages.clear();
        }

        if (messages != null) messages.addAll(newMsg);

    }

    /**
     * Returns the live backing list, not a copy, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<TopicMessage> getMessages() {
        return messages;
    }

    /**
     * Adding first and then reading getItemCount makes the index the new last one: with 3 messages
     * the list grows to 4 and position 3 is notified.
     */
    public void addMessage(TopicMessage message) {
        messages.add(message); //在原有基础上添加新的消息
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Appends the messages and notifies the inserted range. A null list is ignored.
     */
    public void addMessages(List<TopicMessage> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // The old size is where the new block begins, so 5 existing messages plus 3 new ones
        // notifies positions 5 to 7. An empty list also returns early.
        int start = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * The latest message, or null when there is none.
     */
    public TopicMessage getTopicMessage() {
        return messages.size() == 0 ? null : messages.get(messages.size() - 1);
    }

    /**
     * Stays null when the two-argument constructor is used.
     */
    private RecyclerView recyclerView;

    private Context context;

    protected TopicMessageAdapter(Context context, LiveRoomPresenter liveRoomPresenter) {
        // Each adapter owns its own image loader, which is used for avatars and gift images.
        this.imagePresenter = new ImagePresenter(0);
        this.liveRoomPresenter = liveRoomPresenter;
        this.context = context;
    }

    /**
     * As above, also keeping the list the adapter is shown in.
     */
    protected TopicMessageAdapter(Context context, LiveRoomPresenter liveRoomPresenter, RecyclerView recyclerView) {
        this(context, liveRoomPresenter);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed along, but every row uses the same layout and holder class.
        return newMessageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces MessageHolder instances.
        fillMessageHolder((MessageHolder) holder, position);
    }

    /**
     * Called with the sender of a tapped row. fillMessageHolder never calls it for the current
     * user's own messages or for join, system and mic-link rows.
     */
    protected abstract void onUserClick(UserBasicInfo userBasicInfo);

    public MessageHolder newMessageHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_message, parent, false));
    }

    public void fillMessageHolder(MessageHolder holder, int position) {
        if (messages.size() == 0) return;
        TopicMessage message = messages.get(position);
        if (message == null) return;
        // Holders are recycled, so every optional view is hidden first. Each branch below turns on
        // only what its type needs, and nothing shown for an earlier row carries over.
        holder.lianmaiIcon.setVisibility(View.GONE);
        holder.giftImage.setVisibility(View.GONE);
        holder.gameResultImage.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.contentText.setVisibility(View.GONE);
        holder.levelLayout.setVisibility(View.GONE);
        holder.levelImage.setVisibility(View.GONE);
        holder.avatarLayout.setVisibility(View.GONE);
        holder.medalNameText.setVisibility(View.GONE);
        holder.specialTagImage.setVisibility(View.GONE);
        holder.angelIcon.setVisibility(View.GONE);

        // An empty msg_type is rendered as an entry notice. getMsg_type must not return null,
        // since equals is called on it here and below. In each int array of colours, the first
        // entry colours the sender name and the last colours plain chat content.
        if(message.getMsg_type().equals("")){
            renderMessage(message, holder, new int[]{-15234});
        }else if(message.getMsg_type().equals(TopicMessageType.TEXT_CHAT_MSG_TYPE)){
            //发言
            if (!TextUtils.isEmpty(message.getMsg_prompt())) {
                renderMessage(message, holder, new int[]{-15234, -35752});
            } else {
                renderMessage(message, holder, new int[]{-15234, -1});
            }

        }else if(message.getMsg_type().equals(TopicMessageType.SYSTEM_MSG_TYPE)){
            //系统信息

            if (!TextUtils.isEmpty(message.getContent())) {
                // System and mic-link rows show only the content text, with no avatar or name.
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setTextColor(-35752);
                holder.contentText.setText(message.getContent());
            }
        }else if(message.getMsg_type().equals(TopicMessageType.CONNECT_MICROPHONE_MSG_TYPE)){
            //连麦
            holder.lianmaiIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message.getContent())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setTextColor(-35752);
                holder.contentText.setText(message.getContent());
            }

        }else if(message.getMsg_type().equals(TopicMessageType.GIFT_MSG_TYPE)){
            //礼物
            renderMessage(message, holder, null);
        }else if(message.getMsg_type().equals(TopicMessageType.GAME_RESULT_MSG_TYPE)){
            //游戏结果
            renderMessage(message, holder, new int[]{-15234});
        }

        // Rows of these three types get no click handler. Every other type, including the empty
        // type, opens the sender through onUserClick.
        if((!message.getMsg_type().equals(TopicMessageType.JOIN_ROOM_MSG_TYPE))
                &&(!message.getMsg_type().equals(TopicMessageType.SYSTEM_MSG_TYPE))
                &&(!message.getMsg_type().equals(TopicMessageType.CONNECT_MICROPHONE_MSG_TYPE))){

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored on rows with no sender info and on rows whose sender id
                    // equals the current user's id.
                    if (message.getBasicInfo() != null && message.getBasicInfo().getUser_id() != liveRoomPresenter.getCurrentUser().getId()) {
                        onUserClick(message.getBasicInfo());
                    }
                }
            });
        }else {
            // Clearing is needed because a recycled holder may still carry the listener of an
            // earlier clickable row.
            holder.itemView.setOnClickListener(null);
        }

    }

    /**
     * Fills in the avatar, medal or VIP badge, name, angel icon and type-specific content from the
     * sender info, and returns at once if the message has no basic info. selectedColor may be null
     * only for gift messages, because it is read only in the non-medal, non-gift name path and in
     * the plain chat path.
     */
    private void renderMessage(TopicMessage message, MessageHolder holder, int[] selectedColor) {
        if (message == null) return;
        UserBasicInfo userInfo = message.getBasicInfo();
        if (userInfo == null) return;

        // The 60x60 avatar is preferred and the small one is the fallback; with neither, the
        // avatar layout stays hidden from the reset.
        if (!TextUtils.isEmpty(userInfo.getAvatar_60x60_url())) {
            holder.avatarLayout.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);

            imagePresenter.loadImageWithPlaceholder(
                    userInfo.getAvatar_60x60_url(), holder.avatarView, R.drawable.avatar_default_round);
        }else if(!TextUtils.isEmpty(userInfo.getAvatar_small_url())){
            holder.avatarLayout.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);

            imagePresenter.loadImageWithPlaceholder(
                    userInfo.getAvatar_small_url(), holder.avatarView, R.drawable.avatar_default_round);
        }


        // A medal replaces the name line. The name and VIP branch below is skipped, so nameText
        // stays hidden and the medal name shows instead, if there is one.
        if (message.getMedal_type() > 0) {
            holder.specialTagImage.setVisibility(View.VISIBLE);
            if (message.getMedal_user_name() != null && !message.getMedal_user_name().equals("")) {
                // Gift rows keep only the medal tag image, never the medal name.
                if(message.getMsg_type().equals(TopicMessageType.GIFT_MSG_TYPE)){
                    holder.medalNameText.setVisibility(View.GONE);
                }else{
                    holder.medalNameText.setVisibility(View.VISIBLE);
                    holder.medalNameText.setText(message.getMedal_user_name());
                }
            }

            // Types 1 and 2 differ only in the tag image; type 3 uses its own text colour and
            // background.
            switch (message.getMedal_type()){
                case 1: //恋人
                    holder.specialTagImage.setImageResource(R.drawable.img_topic_lover1_tag);
                    holder.medalNameText.setTextColor(-1);
                    holder.medalNameText.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_medal_lover_bg));
                    break;
                case 2:
                    holder.specialTagImage.setImageResource(R.drawable.img_topic_lover_tag);
                    holder.medalNameText.setTextColor(-1);
                    holder.medalNameText.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_medal_lover_bg));
                    break;
                case 3: //守护者
                    holder.specialTagImage.setImageResource(R.drawable.img_topic_guardian_tag);
                    holder.medalNameText.setTextColor(-7715072);
                    holder.medalNameText.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_medal_guardian_bg));
                    break;
            }
            // For an empty msg_type with a medal, the content line shows a fixed entry text
            // instead of the message content.
            if(message.getMsg_type().equals("")){
                holder.contentText.setTextColor(-15234);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText("进入了房间");
            }

        } else {
            if(!message.getMsg_type().equals(TopicMessageType.GIFT_MSG_TYPE)){
                // INVISIBLE hides the tag but keeps its layout space.
                holder.specialTagImage.setVisibility(View.INVISIBLE);
                holder.medalNameText.setVisibility(View.GONE);
                // VIP status 1 and 2 select the regular and the super VIP icon.
                if (userInfo.getVip_status() > 0) {
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    holder.levelImage.setVisibility(View.VISIBLE);
                    if (userInfo.getVip_status() == 1) {
                        holder.levelImage.setImageResource(R.drawable.icon_user_vip);
                    } else if (userInfo.getVip_status() == 2) {
                        holder.levelImage.setImageResource(R.drawable.icon_user_super_vip);
                    }

                } else {
                    holder.levelImage.setVisibility(View.GONE);
                    holder.levelLayout.setVisibility(View.GONE);
                }
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(selectedColor[0]);
                // For an empty msg_type, the message content goes into the name slot. Otherwise
                // the nickname is shown, followed by " : ".
                if(message.getMsg_type().equals("")){
                    if (!TextUtils.isEmpty(message.getContent())) {
                        holder.nameText.setText(message.getContent());
                    }

                }else{
                    if (!TextUtils.isEmpty(userInfo.getNickname())) {
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.nameText.setText(userInfo.getNickname() + " : ");
                    }
                }
            }
        }

        // Angel types 1 and 2 each pick their own image, and any higher value falls through to the
        // last image.
        if (message.getAngel_type()>0) {
            holder.angelIcon.setVisibility(View.VISIBLE);

            if (message.getAngel_type()==1) {
                holder.angelIcon.setImageResource(R.drawable.img_angle_2);
            }else if (message.getAngel_type()==2) {
                holder.angelIcon.setImageResource(R.drawable.img_angle_4);
            }else {
                holder.angelIcon.setImageResource(R.drawable.img_angle_6);
            }
        } else {
            holder.angelIcon.setVisibility(View.GONE);
        }

        if(message.getMsg_type().equals(TopicMessageType.GAME_RESULT_MSG_TYPE)){
            //游戏结果
            int[] arrys = message.getArrysItems();
            // Without an image array nothing more is shown. getRandom must be a valid index into
            // the array, for example 0 to 2 for three images.
            if(arrys == null) return;
            holder.gameResultImage.setVisibility(View.VISIBLE);
            holder.gameResultImage.setImageResource(arrys[message.getRandom()]);
        }else if(message.getMsg_type().equals(TopicMessageType.TEXT_CHAT_MSG_TYPE)){
            //发言
            holder.contentText.setVisibility(View.VISIBLE);
            //快捷消息
            if (!TextUtils.isEmpty(message.getMsg_prompt())) {

                //提示语与其后的正文分色显示
                if(message.getContent().equals("") || message.getContent().length() <= message.getMsg_prompt().length()) {
                    // The prompt is shown alone when the content is empty or no longer than the
                    // prompt, for example prompt "Hi" with content "Hi".
                    holder.contentText.setTextColor(-35752);
                    holder.contentText.setText(message.getMsg_prompt());
                }else{
                    holder.contentText.setVisibility(View.VISIBLE);
                    // Otherwise the prompt is drawn in one colour and the content from the
                    // prompt's length onward in a second colour, so prompt "Hi" and content "Hi
                    // there" give "Hi" then " there". This expects the content to begin with the
                    // prompt, because the first prompt.length() characters are dropped whatever
                    // they are. htmlEncode keeps either text from being read as markup.
                    String str = "<font color='#FF7458'>"+TextUtils.htmlEncode(message.getMsg_prompt())+"</font><font color='#ffffff'>"+ TextUtils.htmlEncode(message.getContent().substring(message.getMsg_prompt().length(),message.getContent().length())) +"</font>";
                    holder.contentText.setText(Html.fromHtml(str));
                }

            }
            else if (!TextUtils.isEmpty(message.getContent())) {
                holder.contentText.setText(message.getContent());
                // The last colour entry applies here; for chat rows it is the second entry passed
                // by fillMessageHolder.
                holder.contentText.setTextColor(selectedColor[selectedColor.length - 1]);
            }

        }else if(message.getMsg_type().equals(TopicMessageType.GIFT_MSG_TYPE)){
            //礼物
            if (!TextUtils.isEmpty(message.getGift_content())) {
                holder.contentText.setVisibility(View.VISIBLE);
                // The gift text is parsed as HTML, so any markup in it is rendered as styled text.
                holder.contentText.setText(Html.fromHtml(message.getGift_content().toString()));
            }
            if (!TextUtils.isEmpty(message.getGift_url())) {
                holder.giftImage.setVisibility(View.VISIBLE);
                imagePresenter.loadImage(message.getGift_url(), holder.giftImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list gives 0 rows.
        if (messages.size() == 0) {
            return 0;
        } else {
            return messages.size();
        }
    }


    /**
     * Looks up each child view of the row layout once, so binding needs no findViewById calls.
     */
    class MessageHolder extends RecyclerView.ViewHolder {

        TextView contentText;

        ImageView lianmaiIcon;

        TextView nameText;

        ImageView giftImage;

        TextView levelText;

        ImageView gameResultImage;

        View levelLayout;

        ImageView levelImage;

        CircleImageView avatarView;

        ImageView specialTagImage;

        View avatarLayout;

        TextView medalNameText;

        ImageView angelIcon;

        MessageHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.txt_content);
            lianmaiIcon = (ImageView) itemView.findViewById(R.id.img_lianmai);

            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_url);
            levelText = (TextView) itemView.findViewById(R.id.txt_user_level);
            gameResultImage = (ImageView) itemView.findViewById(R.id.game_result);
            levelLayout = itemView.findViewById(R.id.flayout_level);
            levelImage = (ImageView) itemView.findViewById(R.id.img_level);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_user_avatar);
            specialTagImage = (ImageView) itemView.findViewById(R.id.img_special_tag);
            avatarLayout = itemView.findViewById(R.id.fl_avatar);
            medalNameText = (TextView) itemView.findViewById(R.id.txt_medal_name);
            angelIcon = (ImageView) itemView.findViewById(R.id.img_angle_icon);
        }
    }

}

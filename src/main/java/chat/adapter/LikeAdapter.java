/*
 * Lists chat conversations as ChatListP.User rows from the layout_like_item layout, each with an
 * avatar, nickname, preview text, timestamp, lock icon and unread count. updateUsers appends or
 * replaces a page, refreshUser moves or inserts one updated conversation at the top, and
 * removeUser drops one. Each of these calls notifyDataSetChanged. bindUserItem picks the preview:
 * a locked conversation whose last message status is neither 2 nor 3 shows age and city, and every
 * other conversation goes through bindMessageContent, which labels by content type. Taps and long
 * presses are told apart by timing the touch on touchView and are reported to the
 * OnItemClickListener.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.hyphenate.util.DateUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Backing list for all rows; getItemCount, getUser and the binders read it by position.
     */
    private List<ChatListP.User> users;
    private ImagePresenter imagePresenter;
    private UserSimpleP currentUser;
    private OnItemClickListener itemListener;
    /**
     * Shared by all rows: set on ACTION_DOWN and reset to 0 on ACTION_UP. One press therefore
     * measures against the latest down on any row.
     */
    private long lastClickTime;


    public LikeAdapter(Context context, OnItemClickListener listener) {
        super();
        this.context = context;
        users = new ArrayList<>();
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        this.currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        // Receives taps and long presses detected in the touch handler.
        this.itemListener = listener;
    }

    /**
     * Returns the live backing list, so changes made by the caller skip notifyDataSetChanged.
     */
    public List<ChatListP.User> getUsers() {
        return this.users;
    }

    /**
     * With isRefresh true the page replaces the list, otherwise it is appended; the local user is
     * re-read each time.
     */
    public void updateUsers(boolean isRefresh, List<ChatListP.User> users) {
        this.currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        if (isRefresh) {
            this.users.clear();
        }
        this.users.addAll(users);
        this.notifyDataSetChanged();
    }


    /**
     * Brings one conversation to the top. Example with [A, B, C]: position 0 with A' gives [A', B,
     * C]; position -1 with D gives [D, A, B, C]; position 2 with C' gives [C', A, B]. Other
     * positions must be valid indexes, and position 0 needs a non-empty list, or the list
     * operations throw IndexOutOfBoundsException.
     */
    public void refreshUser(int position, ChatListP.User updateUser) {
        this.currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        if (position == 0) {
            MLog.log("XX", "刷新第一条");
            users.set(0, updateUser);
        } else if (position == -1) {//表示需要刷新全部
            MLog.log("XX", "刷新全部");
            users.add(0, updateUser);
        } else {
            MLog.log("XX", "刷新全部");
            users.remove(position);
            users.add(0, updateUser);
        }

        this.notifyDataSetChanged();
    }


    /**
     * Holds the row's views, found by id once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView lockIcon;
        CircleImageView avatar;
        TextView contentText;
        TextView timeText;
        TextView beforeText;
        TextView nameText;
        TextView unreadText;
        View centerView, touchView;
        android.support.v4.widget.Space spaceView;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_head);
            unreadText = (TextView) itemView.findViewById(R.id.tv_count);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            beforeText = (TextView) itemView.findViewById(R.id.tv_before);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
            centerView = itemView.findViewById(R.id.v_center);
            touchView = itemView.findViewById(R.id.v_touch);
            spaceView = (android.support.v4.widget.Space) itemView.findViewById(R.id.v_space);
        }

    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_like_item, parent, false));
    }

    /**
     * Every row is a user row, so binding passes straight to bindUserItem.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        this.bindUserItem(holder, position);
    }


    /**
     * 绑定好友数据
     */
    private void bindUserItem(final ViewHolder holder, final int position) {
        // Looked up by the bound position; the listeners below capture this user and position.
        final ChatListP.User user = this.users.get(position);
        ChatListP.User.Chat chat = user.getChat();
        if (!BaseUtils.isEmptyString(user.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatar,
                    R.drawable.avatar_default_round);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }

        if (!BaseUtils.isEmptyString(user.getNickname())) {
            holder.nameText.setText(user.getNickname());
        } else {
            holder.nameText.setText("");
        }

        // Without a chat, the content and time views are cleared.
        if (!BaseUtils.isNull(chat)) {
            // Content type string that bindMessageContent matches against.
            String type = chat.getContent_type();
            // Locked conversations outside message statuses 2 and 3 hide the message and show
            // profile text. Example: age 25 and city "Shanghai" give "25岁 | Shanghai"; age 0 gives
            // "Shanghai"; neither gives empty text.
            if (user.getLast_message_status() != 2 && user.getLast_message_status() != 3 && user.isIs_show_lock()) {
                holder.contentText.setText("");
                holder.contentText.setVisibility(View.VISIBLE);
                holder.beforeText.setVisibility(View.GONE);
                if (user.getAge() > 0) {
                    holder.contentText.setText(String.valueOf(user.getAge()) + "岁");
                }

                // The city goes alone when no age text was written, and is joined with " | "
                // otherwise.
                if (BaseUtils.isViewEmpty(holder.contentText)) {
                    if (!BaseUtils.isEmptyString(user.getCity_name())) {
                        holder.contentText.setText(user.getCity_name());
                    }
                } else if (!BaseUtils.isEmptyString(user.getCity_name())) {
                    holder.contentText.setText(BaseUtils.getViewText(holder.contentText) + " | " + user.getCity_name());
                }
            } else {
                bindMessageContent(holder, user, type);
            }
            if (chat.getCreated_at() > 0) {
                // created_at is multiplied by 1000 to get the millisecond value Date expects; the
                // long literal keeps the product in long arithmetic. A value of 0 or below blanks
                // the time.
                holder.timeText.setText(DateUtils.getTimestampString(new Date(chat.getCreated_at() * 1000L)));
            } else {
                holder.timeText.setText("");
            }

        } else {
            holder.contentText.setText("");
            holder.beforeText.setVisibility(View.GONE);
            holder.timeText.setText("");
        }


        // The icon follows the same is_show_lock flag that chose the profile-text preview.
        if (!user.isIs_show_lock()) {
            holder.lockIcon.setVisibility(View.GONE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }

        // A count above 0 shows the number; otherwise the badge is removed from layout.
        if (user.getUnread_num() > 0) {
            holder.unreadText.setText(String.valueOf(user.getUnread_num()));
            holder.unreadText.setVisibility(View.VISIBLE);
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }

        // Returning true consumes every event, so touchView takes no other click handling. A press
        // shorter than 500ms counts as a tap and one of 500ms or more counts as a long press.
        // Example: down at 1000 and up at 1300 gives 300, a tap; up at 1700 gives 700, a long
        // press anchored on centerView.
        holder.touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 算down到up持续的时间
                        lastClickTime = System.currentTimeMillis();
                        MLog.log("zsh", "按下" + lastClickTime);
                        break;
                    case MotionEvent.ACTION_UP:
                        long clickTime = System.currentTimeMillis();
                        long dur = clickTime - lastClickTime;
                        lastClickTime = 0;
                        MLog.log("zsh", "抬起" + clickTime + "时长:" + dur);
                        if (dur > 0 && dur < 500) {
                            // The position is captured at bind time and reported as it was then.
                            itemListener.onItemClick(v, position);
                        } else if (dur >= 500) {
                            itemListener.onItemLongClick(holder.centerView, position);
                        }
                        break;
                }
                return true;
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // The id is converted to int through its string form, so a value outside int range
                // throws NumberFormatException.
                BaseControllerFactory.getAppController().gotoOtherDetails(Integer.parseInt(String.valueOf(user.getId())), 1);
            }
        });
    }

    /**
     * Checks are in order: gift, image, mp3 audio, then gif only when it has a dynamic name, shown
     * as "[name]". A status above 0 or a video_call message type comes next, then plain text.
     * Label-only cases hide contentText, and text cases fall back to txt_chat_extra when the
     * content is empty.
     */
    private void bindMessageContent(ViewHolder holder, ChatListP.User user, String type) {
        ChatListP.User.Chat chat = user.getChat();
        if (BaseUtils.isEqualValue(type, "goods/gift")) {
            holder.beforeText.setText(context.getString(R.string.msg_gift));
            holder.beforeText.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
        } else if (BaseUtils.isEqualValue(type, "image/image")) {
            holder.beforeText.setText(context.getString(R.string.photo));
            holder.beforeText.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
        } else if (BaseUtils.isEqualValue(type, "audio/mp3")) {
            holder.beforeText.setText(context.getString(R.string.msg_voice));
            holder.beforeText.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
        } else if (BaseUtils.isEqualValue(type, "image/gif") && !BaseUtils.isEmptyString(chat.getDynamic_name())) {
            holder.beforeText.setText("[" + chat.getDynamic_name() + "]");
            holder.beforeText.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
        } else if (chat.getStatus() > 0 || BaseUtils.isEqualValue(chat.getMessage_type(), "video_call")) {
            holder.beforeText.setText(context.getString(R.string.txt_video_chat));
            holder.beforeText.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(BaseUtils.isEmptyString(chat.getContent())
                    ? context.getString(R.string.txt_chat_extra) : chat.getContent());
            // beforeText was made visible just above, so this branch hides the space.
            if (holder.beforeText.getVisibility() == View.VISIBLE) {
                holder.spaceView.setVisibility(View.GONE);
            } else {
                holder.spaceView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.beforeText.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(BaseUtils.isEmptyString(chat.getContent())
                    ? context.getString(R.string.txt_chat_extra) : chat.getContent());
            // beforeText was hidden just above, so this branch shows the space.
            if (holder.beforeText.getVisibility() == View.VISIBLE) {
                holder.spaceView.setVisibility(View.GONE);
            } else {
                holder.spaceView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * List.remove(Object) drops the first element equal to the user; if none matches, the list is
     * unchanged but still redrawn.
     */
    public void removeUser(ChatListP.User user) {
        if (BaseUtils.isEmptyList(this.users)) {
            return;
        }
        this.users.remove(user);
        this.notifyDataSetChanged();
    }


    /**
     * Text longer than 20 characters becomes its first 17 plus "...", 20 in all; a 25-character
     * string yields 20. The first 4 characters are coloured, so text shorter than 4 makes setSpan
     * throw.
     */
    private void setHighlightedText(TextView tv, String originalText) {
        String cuteString = originalText;
        if (originalText.length() > 20) {
            cuteString = originalText.subSequence(0, 17) + "...";
        }

        SpannableString ss = new SpannableString(cuteString);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor
                ("#FF7458"));

        ss.setSpan(fcs, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv.setText(ss);
    }

    /**
     * Empties the list and redraws, leaving zero rows.
     */
    public void clearUsers() {
        this.users.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    /**
     * Reads the live list by index; an out-of-range position throws IndexOutOfBoundsException.
     */
    public ChatListP.User getUser(int position) {
        return this.users.get(position);
    }
}

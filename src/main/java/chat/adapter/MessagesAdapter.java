package chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.click.SingleClick;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversation list adapter. It owns its list, which starts empty and is filled through
 * replaceUsers and updateUser.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {
    private Context context;
    private List<ChatListP.User> users;
    private ImagePresenter imagePresenter;
    private UserSimpleP currentUser;
    private OnItemClickListener itemClickListener;

    public MessagesAdapter(Context context,OnItemClickListener itemClickListener) {
        this.context = context;
        this.users = new ArrayList<>();
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        // The current user's VIP flag decides whether the last message text is shown. It is reread
        // on every replace and update so a changed flag takes effect.
        currentUser= UserControllerImpl.getInstance().getCurrentUser();
        this.itemClickListener=itemClickListener;
    }

    public List<ChatListP.User> getUsers() {
        return users;
    }

    /**
     * needClear false appends userList to the rows already present; true replaces them.
     */
    public void replaceUsers(boolean needClear,List<ChatListP.User> userList) {
        currentUser= UserControllerImpl.getInstance().getCurrentUser();
        if (needClear){
            users.clear();
        }
        users.addAll(userList);
        notifyDataSetChanged();
    }

    /**
     * Puts a conversation at the top. Position 0 replaces the top row in place. -1 inserts a new
     * row at the top. Any other index moves that row to the top, so the count stays the same. Any
     * other value outside the list throws.
     */
    public void updateUser(int position,ChatListP.User user) {
        currentUser= UserControllerImpl.getInstance().getCurrentUser();
        if (position==0) {
            MLog.log("XX", "刷新第一条");
            users.set(0, user);
        }else if(position==-1){
            MLog.log("XX", "刷新全部");
            users.add(0,user);
        }else{
            MLog.log("XX", "刷新全部");
            users.remove(position);
            users.add(0,user);
        }
        notifyDataSetChanged();
    }

    @Override
    public MessagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(com.jieyuanhunlian.main.R.layout.layout_messages_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessagesAdapter.ViewHolder holder, int position) {
        fillViewHolder(holder, position);
    }

    private void fillViewHolder(final MessagesAdapter.ViewHolder holder, final int position) {
        final ChatListP.User user = users.get(position);
        ChatListP.User.Chat chat=user.getChat();
        if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatarView,R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }
        if (!BaseUtils.isEmpty(user.getNickname())) {
            holder.nameView.setText(user.getNickname());
        } else {
            holder.nameView.setText("");
        }
        String content_type=chat.getContent_type();
        // Non-VIP users with status 1 see age and city instead of the message. Statuses 2 and 3
        // show the message. Other statuses leave the text as it is.
        if(currentUser.isVip()){
            setLastMessageText(holder,chat,content_type);
        }else{
            if (user.getLast_message_status()==1){
                // Age comes first, then the city joined with " | ", e.g. "25岁 | " plus the city.
                // With no age, only the city is set.
                if(user.getAge()>0)
                    holder.contentView.setText(user.getAge()+"岁");
                if(BaseUtils.isEmptyText(holder.contentView)){
                    if(!BaseUtils.isEmpty(user.getCity_name()))
                        holder.contentView.setText(user.getCity_name());
                }else{
                    if(!BaseUtils.isEmpty(user.getCity_name()))
                        holder.contentView.setText(BaseUtils.getText(holder.contentView)+ " | "+ user.getCity_name());
                }
            }else if(user.getLast_message_status()==2||user.getLast_message_status()==3){
                setLastMessageText(holder,chat,content_type);
            }
        }
        if (chat.getCreated_at()>0) {
            // created_at is in seconds. Multiplying by the long 1000L keeps milliseconds from
            // overflowing int, e.g. 1500000000 becomes 1500000000000.
            holder.timeView.setText(DateUtils.getTimestampString(new Date(chat.getCreated_at()*1000L)));
        } else {
            holder.timeView.setText("");
        }
        if(!user.isIs_show_lock()){
            holder.lockView.setVisibility(View.GONE);
        }else{
            holder.lockView.setVisibility(View.VISIBLE);
        }
        if (user.getUnread_num()>0) {
            holder.unreadCountView.setText(String.valueOf(user.getUnread_num()));
            holder.unreadCountView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCountView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // Tap passes unreadCountView and long press passes centerView, so the listener
                // tells the two gestures apart by the view it receives.
                itemClickListener.onItemClick(holder.unreadCountView,position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener.onItemLongClick(holder.centerView,position);
                return true;
            }
        });
    }

    private void setLastMessageText(MessagesAdapter.ViewHolder holder,ChatListP.User.Chat chat,String content_type){
        // Gift, image and audio messages show fixed labels. Anything else shows its raw content,
        // or nothing when that is empty.
        if(BaseUtils.isEqual(content_type,"goods/gift")){//显示礼物
            setColoredText(holder.contentView, context.getString(R.string.msg_gift));
        }else if(BaseUtils.isEqual(content_type,"image/image")) {//显示图片
            holder.contentView.setText(context.getString(R.string.photo));
        }else if(BaseUtils.isEqual(content_type,"audio/mp3")) {
            holder.contentView.setText(context.getString(R.string.msg_voice));
        }else if (!BaseUtils.isEmpty(chat.getContent())) {
            holder.contentView.setText(chat.getContent());
        } else {
            holder.contentView.setText("");
        }
    }

    /**
     * Removes by equals. Does nothing when the list is empty.
     */
    public void removeUser(ChatListP.User user){
        if(!BaseUtils.isEmptyList(users)){
            users.remove(user);
            notifyDataSetChanged();
        }
    }

    private void setColoredText(TextView tv,String message){
        // Messages over 20 characters become the first 17 plus "...", e.g. 25 characters become
        // 20. The first 4 characters are coloured, so the message needs at least 4 characters or
        // setSpan throws.
        if(message.length()>20){
            message=message.subSequence(0,17)+"...";
        }
        SpannableString ss = new SpannableString(message);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF7458"));
        ss.setSpan(foregroundColorSpan,0,4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ss);
    }

    public void clearUsers(){
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public ChatListP.User getUser(int position) {
        return users.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView unreadCountView;
        TextView contentView;
        TextView timeView;
        ImageView lockView;
        View centerView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(com.jieyuanhunlian.main.R.id.iv_head);
            unreadCountView = (TextView) itemView.findViewById(com.jieyuanhunlian.main.R.id.tv_count);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(com.jieyuanhunlian.main.R.id.tv_time);
            lockView= (ImageView) itemView.findViewById(com.jieyuanhunlian.main.R.id.iv_lock);
            centerView=itemView.findViewById(com.jieyuanhunlian.main.R.id.v_center);
        }
    }

}

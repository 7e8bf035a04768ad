package chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.UserSimpleP;
import com.app.popwindow.CustomPopupWindow;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.yueai.activity.MainActivity;
import chat.adapter.MessagesAdapter;
import chat.iview.IMessageView;
import com.app.liveroomwidget.model.ChatEvent;
import chat.ChatUtils;
import chat.activity.SysnotifyActivity;
import chat.presenter.MessagePresenter;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import demo.tuboshu.com.chatlib.R;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */
public class MessageFragment extends BaseFragment implements IMessageView, XRecyclerView.LoadingListener {
    private XRecyclerView messageList;
    private MessagesAdapter messagesAdapter;
    private CustomPopupWindow deletePopup;
    private MessagePresenter messagePresenter;
    //系统消息
    private TextView systemNameText, systemContentText, systemTimeText, systemCountText;
    private ChatListP.User systemUser;
    /** The conversation opened last from this list. */
    private ChatListP.User currentUser;
    private int unreadCount;
    private LinearLayout contentLayout;
    private TextView promptText;


    @Override
    protected Presenter getPresenter() {
        return getMessagePresenter();
    }

    protected MessagePresenter getMessagePresenter() {
        // Built on first use, so getPresenter and getMessagePresenter share one instance.
        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter(this);
        }
        return messagePresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        setRootView(rootView);
        return rootView;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy. The guard avoids EventBus throwing
        // on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        setTitle(getString(com.app.core.R.string.app_name));
        messageList = (XRecyclerView) findViewById(R.id.rv_message_list);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        contentLayout = (LinearLayout) findViewById(com.app.liveroomwidget.R.id.rl_content);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        bindLoadingListener();
        deletePopup = new CustomPopupWindow(getContext());
        // One delete view is inflated and reused for every long press.
        final View deleteView = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_delete_window, null);
        deleteView.findViewById(R.id.v_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePopup.dismiss();
            }
        });
        deletePopup.setBubbleContent(deleteView);


        messagesAdapter = new MessagesAdapter(getContext(), new OnItemClickListener() {
            @Override
            public void onItemClick(TextView textView, int position) {
                final ChatListP.User user = messagesAdapter.getUser(position);
                currentUser = user;
                BaseControllerFactory.getAppController().gotoChat(user.getNickname(), user.getAvatar_small_url(), String.valueOf(user.getId()), user.getEmchat_id(), new HttpListenerForChat() {
                    @Override
                    public void onFinish() {
                        // After the chat closes, the row is updated locally and the list is
                        // redrawn without reloading.
                        user.setUnread_num(0);
                        user.setIs_show_lock(false);
                        user.setLast_message_status(2);
                        messagesAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onItemLongClick(View v, final int position) {
                deletePopup.showWithGravity(v, Gravity.TOP, 0.0F);
                // The delete listener is replaced on each long press, so it always removes the row
                // pressed last.
                deleteView.findViewById(R.id.v_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMessagePresenter().deleteChat(messagesAdapter.getUser(position));
                        deletePopup.dismiss();
                    }
                });
            }
        });
        // With no item animator, rows update in place without change animations.
        messageList.setItemAnimator(null);
        messageList.setAdapter(messagesAdapter);
        addSystemNoticeHeader();
        messageList.c();
    }

    private void addSystemNoticeHeader() {
        // contentLayout supplies layout params only. The header is not attached to it and goes
        // into the list instead.
        View systemHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_messages_item, contentLayout, false);
        CircleImageView icon = (CircleImageView) systemHeader.findViewById(R.id.iv_head);
        icon.setImageResource(R.drawable.icon_notice);
        systemNameText = (TextView) systemHeader.findViewById(com.app.hx_lib.R.id.tv_name);
        systemContentText = (TextView) systemHeader.findViewById(com.app.hx_lib.R.id.tv_content);
        systemTimeText = (TextView) systemHeader.findViewById(R.id.tv_time);
        systemCountText = (TextView) systemHeader.findViewById(R.id.tv_count);
        systemNameText.setText(com.app.hx_lib.R.string.txt_app_notice);
        systemHeader.findViewById(R.id.iv_lock).setVisibility(View.GONE);
        systemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(SysnotifyActivity.class);
                // The badge and counter are cleared locally as soon as the notices page opens.
                systemCountText.setVisibility(View.GONE);
                unreadCount = 0;
                UserControllerImpl.getInstance().loadUserInfo(new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        onSystemUser((UserSimpleP) obj);
                    }

                    public void onSystemUser(UserSimpleP user) {
                    }
                });
            }
        });
        messageList.a(systemHeader);
    }

    /**
     * 绑定消息列表滑动监听
     */
    private void bindLoadingListener() {
        messageList.setLoadingListener(this);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        messageList.e();
        messageList.b();
    }

    @Override
    public void onRefresh() {
        // The page is reset before loading with true, so a refresh starts from the first page.
        // onLoadMore passes false and keeps paging.
        getMessagePresenter().clearChatList();
        getMessagePresenter().loadChatList(true);
    }

    @Override
    public void onLoadMore() {
        getMessagePresenter().loadChatList(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(ChatEvent event) {
        // Only the refresh-message action is handled. Other chat events are ignored.
        if (BaseUtils.isEqual(event.getName(), "event_refresh_message")) {
            updateUserList(ChatUtils.convertToUserList(event.getMessages()));
        }
    }

    /**
     * 收到刷新消息列表的event，重新刷新一下
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(SimpleForm event) {
        if (event == null) {
            return;
        }
        // Only a form with the refresh flag set reloads the list.
        if (!event.isIsrefresh_message()) {
            return;
        }
        onRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears sticky events for the whole default bus.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showChatList(boolean is_first, String prompt, ChatListP chatListP) {
        // The prompt is updated even when the result is empty. An empty prompt hides it.
        if (BaseUtils.isTextEmpty(prompt)) {
            promptText.setVisibility(View.GONE);
        } else {
            promptText.setVisibility(View.VISIBLE);
            promptText.setText(prompt);
        }
        // An empty result leaves the header and the rows as they were.
        if (BaseUtils.isEmpty(chatListP)) {
            return;
        }
        //顶部的系统消息
        ChatListP.SystemUser system_user = chatListP.getSystem_user();
        if (!BaseUtils.isEmpty(system_user)) {
            // An empty nickname or description keeps the text already shown.
            if (!BaseUtils.isTextEmpty(system_user.getNickname())) {
                systemNameText.setText(system_user.getNickname());
            }
            if (!BaseUtils.isTextEmpty(system_user.getDescription())) {
                systemContentText.setText(system_user.getDescription());
            }
            // A zero count hides the badge but leaves unreadCount unchanged. A positive count
            // overwrites it.
            if (system_user.getUnread_num() > 0) {
                systemCountText.setText(String.valueOf(system_user.getUnread_num()));
                systemCountText.setVisibility(View.VISIBLE);
                unreadCount = system_user.getUnread_num();
                MLog.log("XX", "系统消息未读:" + unreadCount);
            } else {
                systemCountText.setVisibility(View.GONE);
            }
            systemTimeText.setText(BaseUtils.formatTime(system_user.getLast_message_time()));
        }

        //列表替换
        messagesAdapter.replaceUsers(is_first, chatListP.getUsers());
    }

    @Override
    public void showUser(ChatListP.User item) {
        showToast(getResString(com.app.hx_lib.R.string.txt_del_success));
        messagesAdapter.removeUser(item);
        getMessagePresenter().loadUnreadCount();
    }

    /**
     * 刷新im item
     *
     * @param receivedUsers 接收到的user列表
     */
    public void updateUserList(List<ChatListP.User> receivedUsers) {
        // Rows are matched by emchat_id. The first match is updated and the search stops. A user
        // with no match is added through updateUser with index -1.
        if (BaseUtils.isEmpty(receivedUsers)) {
            return;
        }
        for (int i = 0; i < receivedUsers.size(); i++) {
            ChatListP.User receivedUser = receivedUsers.get(i);
            boolean isNewUser = true;
            for (int j = 0; j < messagesAdapter.getItemCount(); j++) {
                ChatListP.User existUser = messagesAdapter.getUser(j);
                if (BaseUtils.isEqual(existUser.getEmchat_id(), receivedUser.getEmchat_id())) {//相等
                    //当前有用户在聊天，不统计消息数
                    if (receivedUser.isReceive() && !receivedUser.isNowContact()) {
                        existUser.setUnread_num(receivedUser.getUnread_num());
                    }
                    existUser.setAvatar_small_url(receivedUser.getAvatar_small_url());
                    existUser.setNickname(receivedUser.getNickname());
                    existUser.setChat(receivedUser.getChat());
                    existUser.setIs_show_lock(receivedUser.isIs_show_lock());
                    messagesAdapter.updateUser(j, existUser);
                    isNewUser = false;
                    break;
                }
            }
            if (isNewUser) {
                //用户不存在，添加
                messagesAdapter.updateUser(-1, receivedUser);
            }

        }

    }

    public void showLastMessage(@NonNull EMMessage message, boolean isUnread) {
        // This can be called before initViews has created the header views.
        if (BaseUtils.isEmpty(systemContentText) || BaseUtils.isEmpty(systemTimeText)) {
            return;
        }
        // A missing content falls back to the new-chat text. created_at is in seconds, with 0 if
        // absent.
        String content = message.getStringAttribute("content", getString(com.app.hx_lib.R.string.txt_new_chat));
        int time = message.getIntAttribute("created_at", 0);
        systemContentText.setText(content);
        // The value is widened to long before multiplying. For example, 1,700,000,000 × 1000 would
        // overflow an int.
        systemTimeText.setText(DateUtils.getTimestampString(new Date((long) time * 1000)));
        // Each unread notice adds one to the badge. A read notice resets the count to 0, hides the
        // badge, and sets its text to 0.
        if (isUnread) {
            unreadCount++;
            systemCountText.setVisibility(View.VISIBLE);
        } else {
            unreadCount = 0;
            systemCountText.setVisibility(View.GONE);
        }
        systemCountText.setText(String.valueOf(unreadCount));
    }

    public ChatListP.User getSystemUser() {
        return systemUser;
    }

    @Override
    public void showUnread(int count) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setUnreadCount(count);
        }
    }

    /** Reloads the list from its first page. */
    public void refresh() {
        onRefresh();
    }

    public ChatListP.User getCurrentUser() {
        return currentUser;
    }

    /** Unread system notices plus the unread messages of the listed conversations. */
    public int getUnreadCount() {
        int count = unreadCount;
        for (ChatListP.User user : messagesAdapter.getUsers()) {
            count += user.getUnread_num();
        }
        return count;
    }
}

/*
 * Shows a two-column grid of users who can be video-called, pages it through
 * VideoCallListPresenter, and starts a call when an item's call button is tapped. The
 * XRecyclerView's refresh and load-more callbacks forward to the presenter, whose replies come
 * back through showActiveUsers and requestDataFinish. A call tap stores the chosen user and sends
 * a video_call message. showSendResult then stops on certain chat statuses, opens a
 * VideoChatDialog, or checks the callee's online status over RTM before sending an invitation. The
 * users list is shared with the adapter, so it is changed in place and the adapter is notified.
 */
package other.meeting.videoCallList;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import chat.controller.ChatController;
import chat.dialog.VideoChatDialog;

import com.app.activity.BaseActivity;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.model.RuntimeData;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCallListActivity extends BaseActivity implements XRecyclerView.LoadingListener, IVideoCallListView, VideoCallListAdapter.OnClickListener {
    private VideoCallListPresenter presenter;
    private XRecyclerView recyclerView;
    private VideoCallListAdapter adapter;
    /**
     * Backing list owned here and handed to the adapter; it is cleared and refilled in place,
     * never replaced.
     */
    private List<UserSimpleP> users;
    /**
     * Created on the first dialog-based call and reused for later calls with the new chat data.
     */
    private VideoChatDialog chatDialog;
    /**
     * User whose call button was tapped last; it is read later, when the send result arrives.
     */
    private UserSimpleP selectedUser;

    @Override
    public Presenter getPresenter() {
        return getCallPresenter();
    }

    /**
     * Creates the presenter lazily so that getPresenter and the click handlers share one instance.
     */
    public VideoCallListPresenter getCallPresenter() {
        if (null == presenter) {
            presenter = new VideoCallListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_call_list);
        super.onCreateContent(savedInstanceState);
        // The view lookup comes first because the listener and adapter setup both use
        // recyclerView.
        initView();
        initLoadingListener();
        initAdapter();
    }

    private void initAdapter() {
        users = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new VideoCallListAdapter(this, users, this);
        recyclerView.setAdapter(adapter);
        // Starts the first load through the refresh listener set in initLoadingListener.
        recyclerView.refresh();
    }

    private void initLoadingListener() {
        recyclerView.setLoadingListener(this);
    }

    private void initView() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle(getResString(R.string.txt_emotional_counseling));
        recyclerView = findViewById(R.id.rv_list);
    }

    @Override
    public void onItemChildClick(View v, int position) {
        int id = v.getId();
        if (id == R.id.rl_content) {
            // Tapping the item body opens that user's details.
            BaseControllerFactory.getAppController().gotoOtherDetails(users.get(position).getId(), 2);
        } else if (id == R.id.img_call) {
            // Remembered so that showSendResult can query this user's online status when the
            // invitation goes over RTM.
            selectedUser = users.get(position);
            SendMessageP sendMessageP = new SendMessageP();
            // The message targets a single user id, wrapped in an array.
            sendMessageP.setUser_id(new int[]{selectedUser.getId()});
            sendMessageP.setMessage_type("video_call");
            sendMessageP.setContent_type("text/plain");
            getCallPresenter().sendMessage(sendMessageP);
        }
    }

    @Override
    public void onRefresh() {
        getCallPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        getCallPresenter().loadMore();
    }

    @Override
    public void requestDataFinish() {
        // Touches the list only when it exists; the base finish handling runs either way.
        if (null != recyclerView) {
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        if (null != recyclerView) {
            recyclerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showActiveUsers(ActiveUserP usersP) {
        // Page 1 means a refresh, so old entries are cleared; later pages append, e.g. page 2 adds
        // its users after page 1's.
        if (usersP.getCurrent_page() == 1) {
            users.clear();
        }
        // An empty or missing users list still notifies the adapter, so a refresh with no results
        // shows an empty grid.
        if (!BaseUtils.isEmpty(usersP.getUsers())) {
            users.addAll(usersP.getUsers());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSendResult(SendMessageP sendMessageP, ReportMessageP reportMessageP) {
        // Status 7 ends handling with nothing shown.
        if (reportMessageP.getChat().getStatus() == 7) {
            return;
        }
        // Status 8 shows the busy reason when one is present, then stops.
        if (reportMessageP.getChat().getStatus() == 8) {
            if (!BaseUtils.isEmptyString(reportMessageP.getBusy_reason())) {
                showToast(reportMessageP.getBusy_reason());
            }
            return;
        }
        // Any other status builds the call data from the reported chat, using the receiver's id as
        // the user id.
        MLog.debug("dev", "上报了");
        PhoneChatP phoneChat = new PhoneChatP();
        phoneChat.setAction("video_chat");
        phoneChat.setAvatar_small_url(reportMessageP.getChat().getReceiver_avatar_small_url());
        phoneChat.setSender_avatar_small_url(reportMessageP.getChat().getSender_avatar_small_url());
        phoneChat.setReceiver_avatar_small_url(reportMessageP.getChat().getReceiver_avatar_small_url());
        phoneChat.setChannel_name(reportMessageP.getChat().getChannel_name());
        // channel_key takes the sender's key, the same value as sender_channel_key.
        phoneChat.setChannel_key(reportMessageP.getChat().getSender_channel_key());
        phoneChat.setSender_channel_key(reportMessageP.getChat().getSender_channel_key());
        phoneChat.setReceiver_channel_key(reportMessageP.getChat().getReceiver_channel_key());
        phoneChat.setUser_id(String.valueOf(reportMessageP.getChat().getReceiver_id()));
        phoneChat.setChat_id(reportMessageP.getChat().getId());
        // When the server says no RTM notice is needed, the dialog is shown directly; otherwise
        // the invitation goes to the callee over RTM.
        if (reportMessageP.isNot_need_rtm_notice()) {
            if (BaseUtils.isNull(chatDialog)) {
                // The dialog is attached to whatever activity RuntimeData reports as current, not
                // necessarily this one.
                chatDialog = new VideoChatDialog(RuntimeData.getInstance().getCurrentActivity(), phoneChat, new VideoChatDialog.VideoChatListener() {
                    @Override
                    public void onAccept(String userId, PhoneChatP chat) {

                    }

                    @Override
                    public void onCancel(String userId, PhoneChatP chat) {
                        // Cancel reports result 3 for this chat and closes the shared dialog.
                        ChatController.getInstance().notifyVideoCallResult(chat.getChat_id(), 3);
                        chatDialog.dismiss();
                    }

                    @Override
                    public void onCountdownTick(String userId, int millisUntilFinished, VideoChatDialog dialog) {
                        if (BaseUtils.isNull(dialog)) {
                            return;
                        }
                        // Fires once the tick value equals 30 minus the server's waiting time;
                        // e.g. a waiting_time of 20 triggers at tick 10, reporting result 4 with
                        // the user id and closing the dialog.
                        if (millisUntilFinished == 30 - reportMessageP.getWaiting_time()) {
                            //时间到  超时访问接口
                            ChatController.getInstance().notifyVideoCallResult(userId, 4);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onTimeout(String userId, PhoneChatP chat) {

                    }
                });
            } else {
                // Reusing the dialog only swaps in the new chat; the listener from the first
                // creation stays, including the waiting time captured from that first report.
                chatDialog.setChat(phoneChat);
            }
            chatDialog.show();
        } else {
            // Without a selected user there is nobody to invite, so nothing happens.
            if (BaseUtils.isNull(selectedUser)) {
                return;
            }
            RTMAgoraHelper.getInstance().queryOnlineStatus(this, selectedUser.getId(), new RTMAgoraHelper.IsOnlineListener() {
                @Override
                public void isOnLine(boolean isOnline) {
                    if (isOnline) {
                        // The invitation carries the call data as JSON, addressed to the selected
                        // user's id.
                        RTMAgoraHelper.getInstance().sendCallInvitation(String.valueOf(selectedUser.getId()), BaseUtils.toJson2(phoneChat));
                    } else {
                        // Offline callee: shows a toast from the chat library's strings and
                        // reports result 3 for the chat.
                        showToast(getString(demo.tuboshu.com.chatlib.R.string.txt_video_other_offline));
                        //通知服务端离线 挂断电话
                        ChatController.getInstance().notifyVideoCallResult(phoneChat.getChat_id(), 3);
                    }
                }
            });
        }
    }
}

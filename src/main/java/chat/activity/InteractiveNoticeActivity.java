/*
 * Lists interaction notices as users in a pull-to-refresh, load-more XRecyclerView, with a
 * title-bar action that clears them all after confirmation. InteractiveNoticePresenter fetches
 * pages and calls back showNotice2, clearNotices or refreshList, while requestDataFinish ends the
 * list's loading state. Tapping a user sends a request through ChatController. On success the list
 * is refreshed, a friend greeting is sent and chat opens, closing this screen when it completes.
 */
package chat.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import chat.ChatUtils;
import chat.adapter.InteractiveNoticeAdapter;
import chat.controller.ChatController;
import chat.iview.IInteractiveNoticeView;
import chat.presenter.InteractiveNoticePresenter;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.widget.QiDialogManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

/**
 * 互动通知页面
 */
public class InteractiveNoticeActivity extends BaseActivity implements InteractiveNoticeAdapter.OnClickListener, IInteractiveNoticeView, XRecyclerView.LoadingListener {

    private XRecyclerView listView;
    private InteractiveNoticeAdapter noticeAdapter;
    /**
     * Created lazily in getPresenter; the same instance is handed to the adapter and used by the
     * dialog and list callbacks.
     */
    private InteractiveNoticePresenter noticePresenter;
    private View emptyView;// 用来显示内容为空提示的view

    @Override
    protected Presenter getPresenter() {
        if (noticePresenter == null) {
            noticePresenter = new InteractiveNoticePresenter(this);
        }
        return noticePresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interactivenotice);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setTitle(R.string.txt_interaction_notice);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right title text opens a confirmation dialog; only its confirm button calls
        // markAllRead, and cancel does nothing.
        setRightText(R.string.empty, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.txt_warm_front); // 温馨提示
                String right = getString(R.string.confirm); // 确定
                String left = getString(R.string.cancel); // 取消
                String content = getString(R.string.empty_new_friend_hint);
                QiDialogManager.getInstance().showCommonDialog(InteractiveNoticeActivity.this, title, content, left, right, new QiDialogManager.EventListener() {
                    @Override
                    public void onEvent(Object obj) {
                    }

                    @Override
                    public void onRightClick() {
                        noticePresenter.markAllRead();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
            }
        });
        emptyView = findViewById(R.id.v_no_prompt);
        listView = (XRecyclerView) findViewById(R.id.rv_list);
        listView = (XRecyclerView) findViewById(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives both this activity and the presenter.
        noticeAdapter = new InteractiveNoticeAdapter(this, noticePresenter);
        listView.setAdapter(noticeAdapter);

        noticePresenter.refresh(); // 默认进来先刷新一次
    }

    @Override
    protected void initializeListener() {
        listView.setLoadingListener(this);
        noticeAdapter.setClickListener(this);
    }

    @Override
    public void showNotice2(FriendP obj) {
        // Every delivered page hides the empty hint and passes its users to loadUsers; whether
        // they are appended or replace the rows is decided by the adapter.
        hideView(emptyView);
        noticeAdapter.loadUsers(obj.getUsers());
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The null check covers a finish arriving before the list has been looked up; both list
        // calls run after every request, refresh or load more alike.
        if (listView != null) {
            listView.e();
            listView.b();
        }
    }

    @Override
    public void clearNotices() {
        // Empties the adapter and shows the empty hint; refreshList below does exactly the same.
        noticeAdapter.clearUsers();
        showView(emptyView);
    }

    @Override
    public void refreshList() {
        noticeAdapter.clearUsers();
        showView(emptyView);
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads from the start, while onLoadMore asks the presenter for the next page.
        noticePresenter.refresh();
    }

    @Override
    public void onLoadMore() {
        noticePresenter.loadMore();
    }

    @Override
    public void onItemClick(final UserSimpleP user) { // 点击后请求接口，成功则跳转聊天
        // Requests a general result for the tapped user's id; the callback casts the returned
        // object to GeneralResultP.
        ChatController.getInstance().requestGeneralResult(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP result){
                // On success: refresh the list, send a friend greeting with a null second
                // argument, and open chat with the nickname, avatar, id as a string and emchat id;
                // onComplete then closes this screen.
                if (result.isErrorNone()) {
                    noticePresenter.refresh(); // 成功刷新
                    ChatUtils.sendFriendGreeting(user.getId(), null);
                    BaseControllerFactory.getAppFunctionRouter().gotoChat(user.getNickname(), user.getAvatar_small_url(), String.valueOf(user.getId()), user.getEmchat_id(), new HttpListenerForChat() {
                        @Override
                        public void onComplete() {
                            finish();
                        }
                    });
                }
                // Any non-empty error reason is toasted, whether or not the request succeeded.
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    showToast(result.getError_reason()); // 显示错误信息
                }
            }
        });
    }
}

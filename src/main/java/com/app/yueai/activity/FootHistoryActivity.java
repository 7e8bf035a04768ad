/*
 * Shows the user's visited history from FootHistoryPresenter in a paged XRecyclerView and turns
 * adapter taps into navigation: a profile opens on a user tap, a greeting is sent through
 * ChatUtils.sayHi, and a chat opens on a message tap. The view is built in onAfterCreate, after
 * the base class has run onCreateContent, and initView starts the first load itself rather than
 * waiting for onResume. The presenter reports back through showHistory, onClearSuccess and
 * requestDataFinish, and the two loading callbacks ask it for a fresh list or the next page.
 */
package com.app.yueai.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import chat.ChatUtils;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.VisitedHistoryP;
import com.app.presenter.Presenter;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.adapter.FootHistoryAdapter;
import com.app.yueai.iview.IFootHistoryView;
import com.app.yueai.presenter.FootHistoryPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

/**
 * 足迹
 */
public class FootHistoryActivity extends BaseActivity implements
        FootHistoryAdapter.OnClickListener, IFootHistoryView,
        XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private FootHistoryAdapter adapter;
    /**
     * Created lazily in getPresenter; initView and the callbacks read this field directly, so
     * getPresenter must have run before them.
     */
    private FootHistoryPresenter presenter = null;
    private View emptyView;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new FootHistoryPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        setTitle(getString(R.string.txt_history));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.recyclerView = (XRecyclerView) this.findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.v_no_prompt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the presenter as it is at this point, so the lazy creation must
        // already have happened.
        adapter = new FootHistoryAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        adapter.setListener(this);
        // First load of the history; the presenter answers through showHistory and ends with
        // requestDataFinish.
        presenter.refreshFootHistory();
    }

    // 下拉刷新
    @Override
    public void b() {
        presenter.refreshFootHistory();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Progress is hidden here as well as in onDestroy, so every finished request clears the
        // indicator.
        this.hideProgress();
        if (null != recyclerView) {
            recyclerView.e();
            recyclerView.b();
        }

    }

    // 上拉加载更多
    @Override
    public void c() {
        presenter.loadMoreFootHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.hideProgress();
        // The field is nulled after release so requests that finish later skip the list view.
        if (null != recyclerView) {
            recyclerView.a();
            recyclerView = null;
        }
    }

    @Override
    public void showHistory(VisitedHistoryP histories) {
        // Any arriving data hides the empty prompt, and only the rooms list from the response
        // reaches the adapter.
        emptyView.setVisibility(View.GONE);
        adapter.updateHistory(histories.getRooms());
    }

    @Override
    public void onClearSuccess() {
        // Shows the empty prompt once the presenter reports that the history was cleared.
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onUserClick(int userId) {
        // 个人详情跳转
        BaseControllerFactory.getAppController().gotoOtherDetails(userId);
    }

    @Override
    public void onGreetClick(int userId) {
        // The greeting goes through ChatUtils with this activity as context and view; getPresenter
        // is called rather than the field so the presenter is created if it is still missing.
        ChatUtils.sayHi(this, getPresenter(), this, new ChatUtils.SayHiListener() {
            @Override
            public void onSayHiResult(boolean isSendSayhi) {
                if (isSendSayhi) {
                    // The listener's thread is not assumed, so the reload is posted to the UI
                    // thread, and it runs only when the greeting was actually sent.
                    FootHistoryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.refreshFootHistory();
                        }
                    });
                }
            }
        }, userId);
    }

    @Override
    public void onMessageClick(String userId, String avatarUrl, String name, String vipUrl) {
        // Opens the chat screen with the row's user id, avatar URL, name and VIP URL; nothing is
        // done when the call completes.
        BaseControllerFactory.getAppController().gotoChat(userId, avatarUrl, name, vipUrl, new HttpListenerForChat() {
            @Override
            public void onComplete() {

            }
        });
    }

    private void showVipDialog() {
        String cancel = getResString(com.app.hx_lib.R.string.txt_cancel);
        String confirm = getResString(R.string.txt_open_member);
        String content = getResString(com.app.hx_lib.R.string.txt_members_can_use_send_message);
        String title = getResString(com.app.hx_lib.R.string.txt_kindly_reminder);
        final DialogForm form = new DialogForm();
        form.setTitle(title);
        form.setContent(content);
        form.setLeft_txt(cancel);
        form.setRight_txt(confirm);
        BaseDialog.getInstance().showDialog(this, form, new IBaseDialogListener() {
            @Override
            public void onConfirm() {
                getPresenter().getController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void onCancel() {

            }
        });
    }


}

/*
 * Shows the current user's blacklist through DeFriendListPresenter, which loads pages and reports
 * back through the IDeFriendListView callbacks that fill the adapter or show the empty prompt. The
 * list is reloaded on every onResume, on either of the list's two loading callbacks and after a
 * removal succeeds. The presenter is created lazily in getPresenter and read straight from the
 * field by the adapter and onResume, so it must exist before initView runs. A tap on a row opens
 * that user's profile through the app controller.
 */
package com.app.yueai.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.SimpleForm;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.yueai.adapter.DeFriendListAdapter;
import com.app.yueai.iview.IDeFriendListView;
import com.app.yueai.presenter.DeFriendListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 黑名单
 */
public class DeFriendListActivity extends BaseActivity implements
        DeFriendListAdapter.OnClickListener, IDeFriendListView,
        XRecyclerView.LoadingListener {

    /**
     * Package-private, and within this class assigned only in getPresenter, so it stays null until
     * that has run.
     */
    DeFriendListPresenter presenter;
    private XRecyclerView recyclerView;
    private DeFriendListAdapter adapter;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyTextOne;
    private TextView emptyTextTwo;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_defriend_lsit);
        super.onCreateContent(savedInstanceState);
        initView();
    }


    private void initView() {
        setLeftPic(com.app.hx_lib.R.drawable.icon_back_finish,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        setTitle(R.string.txt_blacks_list);
        emptyView = findViewById(R.id.v_no_prompt);
        emptyImage = (ImageView) findViewById(R.id.iv_no_watvh);
        emptyTextOne = (TextView) findViewById(R.id.tv_no_watch_1);
        emptyTextTwo = (TextView) findViewById(R.id.tv_no_watch_2);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is handed the presenter field as it is at this moment, so the presenter must
        // already have been created.
        adapter = new DeFriendListAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        initListeners();

    }


    private void initListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setListener(this);
    }


    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new DeFriendListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume, not once at creation, lets changes made on other screens
        // appear when the user comes back.
        presenter.refreshBlacklist();
    }

    // 下拉刷新
    @Override
    public void b() {
        presenter.refreshBlacklist();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The guard matters because onDestroy nulls the list view, and a request can finish after
        // the screen is gone.
        if (null != recyclerView) {
            recyclerView.e();
            recyclerView.b();
        }

    }

    // 上拉加载更多
    @Override
    public void c() {
        presenter.loadMoreBlacklist();
    }

    @Override
    public void showBlacklist(List<UserSimpleP> users) {
        // The adapter is updated even after destruction; only the visibility switch below is
        // skipped once the list view has been cleared.
        adapter.loadUsers(users);
        if (null != recyclerView) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemoveSuccess() {
        // After a user is taken off the list, the list is reloaded and a SimpleForm with its
        // refresh-message flag set is posted on the default EventBus, so subscribers elsewhere can
        // refresh their messages.
        presenter.refreshBlacklist();
        SimpleForm message = new SimpleForm();
        message.setIsrefresh_message(true);
        EventBus.getDefault().post(message);
    }

    @Override
    public void showEmptyBlacklist() {
        if (null != recyclerView) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        // Clearing the field after releasing it makes late requestDataFinish, showBlacklist and
        // showEmptyBlacklist calls skip the list view.
        if (null != recyclerView) {
            recyclerView.a();
            recyclerView = null;
        }
    }

    @Override
    public void onUserClick(int userId) {
        // 个人详情跳转
        BaseControllerFactory.getAppController().gotoOtherDetails(userId);
    }
}

/*
 * Shows a paged list of heart users for one user id, with HeartUserListPresenter doing the
 * loading. onCreateContent reads the user id from the SimpleForm parameter and gives it to the
 * presenter. It then wires the views, the pull listener and the adapter, all over one shared users
 * list. Refresh and load-more callbacks go to the presenter, which calls showUsers with each page
 * and requestDataFinish when each request ends. The adapter reads the same list instance, so every
 * change to it is followed by notifyDataSetChanged.
 */
package other.meeting.heartUserList;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.SimpleForm;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

public class HeartUserListActivity extends BaseActivity implements OnItemClickListener, XRecyclerView.LoadingListener, IHeartUserListView {

    private XRecyclerView recyclerView;
    private LinearLayout emptyView;
    private HeartUsetListAdapter adapter;
    private HeartUserListPresenter presenter;
    private List<UserSimpleP> users;

    @Override
    public Presenter getPresenter() {
        return getHeartPresenter();
    }

    /**
     * Builds the presenter lazily, so getPresenter, onCreateContent and the load callbacks all
     * share one instance, whichever runs first.
     */
    public HeartUserListPresenter getHeartPresenter() {
        if (presenter == null) {
            presenter = new HeartUserListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heart_user_list);
        super.onCreateContent(savedInstanceState);
        SimpleForm simpleForm = (SimpleForm) getParam();
        // Without a SimpleForm there is no user id to query, so the screen closes before any view
        // or presenter setup runs.
        if (simpleForm == null) {
            finish();
            return;
        }
        // The id must be set before any refresh, because every presenter request sends it.
        getHeartPresenter().setUserId(simpleForm.getUser_id());
        initViews();
        bindLoadingListener();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Created empty and handed to the adapter by reference; showUsers later changes this same
        // list in place and never replaces it.
        users = new ArrayList<UserSimpleP>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HeartUsetListAdapter(this, users, this);
        recyclerView.setAdapter(adapter);
        recyclerView.c();
    }

    /** 绑定下拉和上拉监听器*/
    private void bindLoadingListener() {
        recyclerView.setLoadingListener(this);
    }

    private void initViews() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("Ta心动的人");
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    public void onRefresh() {
        getHeartPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        getHeartPresenter().loadMore();
    }

    @Override
    public void requestDataFinish() {
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.a();
        }
        super.onDestroy();
    }

    @Override
    public void showUsers(ActiveUserP result) {
        // Page 1 means a fresh load, so old rows are dropped, while later pages append. Example:
        // after pages 1 and 2 of 10 rows each, a refresh that returns page 1 leaves 10 rows.
        if (result.getCurrent_page() == 1) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(result.getUsers())) {
            users.addAll(result.getUsers());
        }
        adapter.notifyDataSetChanged();
        // The empty view is judged on the whole accumulated list, not only on the latest page.
        if (users.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The adapter also reports avatar taps here, but only taps on the row content open the
        // profile.
        if (v.getId() == R.id.rl_content) {
            BaseControllerFactory.getAppController().gotoOtherDetails(users.get(position).getId(), 0);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {}

}

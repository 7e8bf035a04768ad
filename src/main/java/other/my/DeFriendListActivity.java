/*
 * Shows the current user's blacklist in a pull-to-refresh list and lets the user open a listed
 * user's profile. The list is reloaded through the presenter on every resume and pull, and the
 * presenter calls back into showBlacklist or showEmptyList, which swap between the list and the
 * empty prompt. After the presenter reports a successful unblock, the list is reloaded and a
 * SimpleForm event is broadcast. Once onDestroy has run, the recycler view field is null, so every
 * callback that touches it checks for null first.
 */
package other.my;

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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import other.my.adapter.DeFriendListAdapter;
import other.my.iview.IDeFriendListView;
import other.my.presenter.DeFriendListPresenter;

public class DeFriendListActivity extends BaseActivity implements XRecyclerView.LoadingListener,
        DeFriendListAdapter.OnClickListener, IDeFriendListView {

    private XRecyclerView recyclerView;
    private DeFriendListAdapter adapter;
    /**
     * Assigned only inside getPresenter, so onResume, onRefresh and onLoadMore depend on
     * getPresenter having run before them.
     */
    DeFriendListPresenter presenter;
    private View noPromptView;
    private ImageView noWatchImage;

    private TextView noWatchText1;

    private TextView noWatchText2;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, and initView runs after it, so every
        // findViewById in initView sees the inflated views.
        setContentView(R.layout.activity_defriend_lsit);
        super.onCreateContent(savedInstanceState);
        initView();
    }

    private void initView() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(R.string.txt_blacks_list);
        noPromptView = findViewById(R.id.v_no_prompt);
        noWatchImage = (ImageView) findViewById(R.id.iv_no_watvh);
        noWatchText1 = (TextView) findViewById(R.id.tv_no_watch_1);
        noWatchText2 = (TextView) findViewById(R.id.tv_no_watch_2);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets whatever the presenter field holds at this moment. The field is only
        // assigned by getPresenter.
        adapter = new DeFriendListAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setListener(this);
    }

    @Override
    protected Presenter getPresenter() {
        // Lazily creates one presenter per activity, so repeated calls return the same instance.
        if (presenter == null) {
            presenter = new DeFriendListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first one, so changes made on other screens show
        // up on return.
        presenter.refreshBlacklist();
    }

    @Override
    public void onRefresh() {
        presenter.refreshBlacklist();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The field is nulled in onDestroy, so a request finishing after that is ignored here.
        if (null != recyclerView) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreBlacklist();
    }

    @Override
    public void showBlacklist(List<UserSimpleP> users) {
        // The adapter gets the new users even when the recycler view is gone. Visibility is only
        // switched while the view still exists.
        adapter.setUsers(users);
        if (null != recyclerView) {
            recyclerView.setVisibility(View.VISIBLE);
            noPromptView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnblockSuccess() {
        // Reloads the list so the unblocked user drops out of it. The posted form, with its
        // refresh-message flag set, goes to any EventBus subscriber in the app.
        presenter.refreshBlacklist();
        SimpleForm form = new SimpleForm();
        form.setIsrefresh_message(true);
        EventBus.getDefault().post(form);
    }

    @Override
    public void showEmptyList() {
        // Returns early after onDestroy, so the empty prompt is not shown on a destroyed screen.
        if (null == recyclerView) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        noPromptView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (null != recyclerView) {
            // Clears the field after the call, which is what the null checks in the other
            // callbacks test for.
            recyclerView.a();
            recyclerView = null;
        }
    }

    @Override
    public void onUserClick(int userId) {
        // Passes -1 as the second argument, whereas the other list screens pass 0 or 2.
        BaseControllerFactory.getAppController().gotoOtherDetails(userId, -1);
    }
}

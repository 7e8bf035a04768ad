/*
 * Shows the local user's friends in an XRecyclerView backed by FriendAdapter and fed by
 * FriendPresenter through the IFriendView callbacks. The views are built the first time the
 * fragment becomes visible, and then the list's c() is called. The loading-listener methods b()
 * and c() ask the presenter to refresh or to load more friends. The presenter answers through
 * showFriend, refreshList and requestDataFinish.
 */
package chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.adapter.FriendAdapter;
import chat.iview.IFriendView;
import chat.presenter.FriendPresenter;

import com.app.activity.BaseFragment;
import com.app.form.EventBusModel;
import com.app.model.protocol.FriendP;
import com.app.presenter.Presenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 朋友列表页
 */
public class FriendFragment extends BaseFragment implements IFriendView, XRecyclerView.LoadingListener {
    private FriendPresenter presenter;
    private FriendAdapter adapter;

    //---------UI---------
    private XRecyclerView recyclerView;
    /**
     * 无提示布局
     */
    private View emptyView;
    /**
     * 遇见更多的人
     */
    private TextView meetFateText;
    /**
     * Assigned in onAttach only when the argument is non-null.
     */
    private Activity activity;

    @Override
    protected Presenter getPresenter() {
        return ensurePresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
            this.activity = activity;
    }

    /**
     * Creates the presenter on the first call and returns the same instance afterwards;
     * getPresenter goes through here.
     */
    protected FriendPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new FriendPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initViews();
        // adapter is assigned by initViews. The recyclerView check covers the list having been
        // cleared in onDestroy.
        if (adapter == null) {
            return;
        }
        //初始化后，拉取第一页数据
        if (recyclerView != null)
            recyclerView.c();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        emptyView = findViewById(R.id.v_no_prompt);
        meetFateText = (TextView) findViewById(R.id.tv_meet_fate);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the presenter field as it stands when the views are built.
        adapter = new FriendAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
        setListeners();
    }

    private void setListeners() {
        recyclerView.setLoadingListener(this);
        meetFateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusModel model = new EventBusModel();
                // Posts an event with code 9 and tab 0 to the default EventBus; the subscribers
                // decide what happens.
                model.setCode(9);
                model.setTab(0);
                EventBus.getDefault().post(model);
            }
        });
    }

    @Override
    public void b() {
        // Loading-listener callback b(): asks the presenter to refresh the friend list.
        presenter.refreshFriends();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The null check covers requests that finish after onDestroy has cleared the list.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void c() {
        // Loading-listener callback c(): asks the presenter for more friends.
        presenter.loadMoreFriends();
    }

    @Override
    public void showFriend(FriendP friendP) {
        // Hides the empty view and gives the response's users to the adapter.
        emptyView.setVisibility(View.GONE);
        adapter.setData(friendP.getUsers());
    }

    @Override
    public void refreshList() {
        // Empties the adapter and shows the empty view with its meet-more button.
        adapter.clearData();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any progress, then calls a() on the list and drops the reference, so later
        // callbacks skip the list through the null checks.
        hideProgress();
        if (recyclerView != null) {
            recyclerView.a();
            recyclerView = null;
        }
    }
}

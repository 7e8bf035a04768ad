/*
 * Screen that searches users by the typed ID or nickname and lists the results. Tapping search or
 * pulling to refresh builds a UserSearchP from the input, gives it to the presenter and starts
 * again from the first page, while loading more asks the presenter for the next page. The
 * presenter reports pages through showAccurateResult, which replaces the list on page 1 and
 * appends otherwise, and requestDataFinish closes the list's refresh and load-more states. Row
 * taps open the user's details, say-hi taps send a greeting, and a SayHiEvent on the EventBus
 * marks that user as greeted.
 */
package com.app.yueai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.yueai.adapter.UsersListAdapter;
import com.app.yueai.iview.IAccurateSearchView;
import com.app.yueai.message.chat.config.ChatUtils;
import com.app.yueai.presenter.AccurateSearchPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccurateSearchFragment extends BaseFragment implements View.OnClickListener, UsersListAdapter.OnClickListener, IAccurateSearchView, XRecyclerView.LoadingListener {

    private AccurateSearchPresenter presenter;
    private List<UserSimpleP> users;
    private UsersListAdapter adapter;
    private XRecyclerView recyclerView;
    private EditText searchInput;
    private ImageView clearButton;
    private ImageView searchButton;
    private LinearLayout emptyView;

    @Override
    protected Presenter getPresenter() {
        return getSearchPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SayHiEvent event) {
        // Events can arrive before setupRecyclerView has run or while the list is empty, so those
        // cases are ignored.
        if (null != recyclerView && adapter != null  && !BaseUtils.isNullOrEmpty(users)) {
            for (UserSimpleP userSimpleP : users) {
                // Each matching entry is marked greeted, and notifyDataSetChanged is called once
                // per match.
                if (userSimpleP.getId() == event.getId()) {
                    userSimpleP.setSay_hi_status(1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected AccurateSearchPresenter getSearchPresenter() {
        // Creates the presenter when the check reports none, then returns the stored instance to
        // getPresenter and every other caller.
        if (BaseUtils.isNullOrEmpty(presenter)) {
            presenter = new AccurateSearchPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accurate_search, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // EventBus throws when the same subscriber is registered twice, so registration is skipped
        // if it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must come first, because initListeners and setupRecyclerView use the fields it
        // fills.
        initViews();
        initListeners();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter keeps this very list, so showAccurateResult and the say-hi updates only need
        // to change it and notify the adapter.
        users = new ArrayList<>();
        adapter = new UsersListAdapter(this.getContext(), users, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);

        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.img_clean);
        searchButton = (ImageView) findViewById(R.id.img_search);
        emptyView = (LinearLayout) findViewById (R.id.ll_empty);
    }

    private void initListeners() {
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box has text.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clean:
                searchInput.setText("");
                break;
            case R.id.img_search:
                // Starts the list's pull-to-refresh, which reaches onRefresh through the loading
                // listener set in setupRecyclerView.
                recyclerView.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The null check covers calls that come before the views are set up.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void onRefresh() {
        // Empty input shows a hint and calls requestDataFinish, so the refresh the list started is
        // closed the same way a finished request closes it.
        if (!BaseUtils.isInputEmpty(searchInput)) {
            UserSearchP search = new UserSearchP();
            search.setS_type(1);
            search.setS_param(searchInput.getText().toString());
            getSearchPresenter().setSearchParams(search);
            // The search parameters must be set before resetAndSearch, which restarts from the
            // first page.
            getSearchPresenter().resetAndSearch();
        } else {
            showToast(getResString(R.string.txt_please_enter_a_user_id_or_nickname));
            requestDataFinish();
        }

    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, the input box is not read or checked here.
        getSearchPresenter().loadNextPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears every sticky event on the default bus, not only ones this
        // fragment used.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            recyclerView.destroy();
        }
    }

    @Override
    public void showAccurateResult(UserSearchP userSearchP) {
        // Page 1 replaces the list, later pages append: 20 users on page 1 and 20 on page 2 give
        // 40 rows, and an empty page 1 clears the list and shows the empty view.
        if (userSearchP.getCurrent_page() == 1) {
            users.clear();
        }
        if (!BaseUtils.isNullOrEmpty(userSearchP.getUsers())) {
            users.addAll(userSearchP.getUsers());
        }
        if (BaseUtils.isNullOrEmpty(users)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The id is that of the layout the adapter attached the listener to, so it tells a say-hi
        // tap from a row tap.
        switch (view.getId()) {
            case R.id.ll_say_hi:
                // The user object is captured so the callback marks the entry that was tapped; the
                // update runs on the UI thread and is skipped if the fragment has no activity by
                // then.
                final UserSimpleP user = users.get(position);
                ChatUtils.sendSayHi(this.getContext(), getSearchPresenter(), this, new ChatUtils.SayHiListener() {
                    @Override
                    public void onResult(boolean success) {
                        final android.app.Activity activity = getActivity();
                        if (success && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    user.setSay_hi_status(1);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }, users.get(position).getId());
                break;
            case R.id.rl_item_content :
                // A row tap opens the details of the user at the tapped position.
                BaseControllerFactory.getController().gotoOtherDetails (users.get (position).getId ());
                break;
            default:
                break;
        }
    }

}

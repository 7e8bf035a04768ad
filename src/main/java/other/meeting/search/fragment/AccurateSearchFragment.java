/*
 * Searches users by id or nickname and pages the results in a pull-to-refresh list. The refresh
 * callback builds a type-1 search from the input text and asks the presenter to refresh, and the
 * load-more callback asks it for more. Results arrive in showSearchResult, where page 1 replaces
 * the list and later pages are added to it. Item clicks open a profile, a chat, a greeting, a
 * video home or a live room, depending on the user's role and seat state. A say-hi event from the
 * event bus marks the matching user as greeted.
 */
package other.meeting.search.fragment;

import android.app.Activity;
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

import chat.ChatUtils;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.meeting.UsersListAdapter;
import other.meeting.search.iview.IAccurateSearchView;
import other.meeting.search.presenter.AccurateSearchPresenter;

public class AccurateSearchFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, XRecyclerView.LoadingListener, IAccurateSearchView {

    private XRecyclerView recyclerView;
    private EditText searchInput;
    private ImageView cleanButton;
    private ImageView searchButton;
    /**
     * This same list is handed to the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<UserSimpleP> users;
    private UsersListAdapter adapter;
    private LinearLayout emptyView;
    private AccurateSearchPresenter presenter;

    @Override
    protected Presenter getPresenter() {
        return getAccuratePresenter();
    }

    /**
     * Runs on the main thread. Any listed user whose id matches the event gets say-hi status 1,
     * and the list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SayHiEvent event) {
        if (recyclerView != null && adapter != null && !BaseUtils.isEmptyList(users)) {
            for (UserSimpleP p : users) {
                if (p.getId() == event.getId()) {
                    p.setSay_hi_status(1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected AccurateSearchPresenter getAccuratePresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new AccurateSearchPresenter(this);
        }

        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accurate_search, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The check prevents a second registration of this fragment on the default bus, which
        // would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();
        bindListeners();
        initAdapter();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        users = new ArrayList<>();
        // The adapter receives the users list created just above; replacing that list later would
        // leave the adapter showing the old one.
        adapter = new UsersListAdapter(getContext(), users, this, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
    }

    private void findViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        searchInput = (EditText) findViewById(R.id.et_search);
        cleanButton = (ImageView) findViewById(R.id.img_clean);
        searchButton = (ImageView) findViewById(R.id.img_search);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void bindListeners() {
        cleanButton.setOnClickListener(this);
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
                // The clean button is shown only while the field holds text.
                if (s.toString().length() > 0) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_clean) {
            // Clearing the text also hides the clean button through the text watcher above.
            searchInput.setText("");
        } else if (id == R.id.img_search) {
            recyclerView.c();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void b() {
        // Empty input sends no search. It prompts the user and still calls requestDataFinish so
        // the refresh round completes.
        if (!BaseUtils.isViewEmpty(searchInput)) {
            UserSearchP p = new UserSearchP();
            // The search type and text are set before refresh, so the refresh runs with the
            // current input.
            p.setS_type(1);
            p.setS_param(searchInput.getText().toString());
            getAccuratePresenter().setSearchParam(p);
            getAccuratePresenter().refresh();
        } else {
            showToast(getResString(R.string.please_enter_userid_nickname));
            requestDataFinish();
        }
    }

    @Override
    public void c() {
        // Load-more needs no parameters here; it goes straight to the presenter.
        getAccuratePresenter().loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears every sticky event on the default bus, not only events used
        // by this fragment.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            recyclerView.a();
        }
    }

    @Override
    public void showSearchResult(UserSearchP p) {
        // A first page replaces earlier results. Any later page, such as page 2, is added after
        // them.
        if (p.getCurrent_page() == 1) {
            users.clear();
        }
        if (!BaseUtils.isEmptyList(p.getUsers())) {
            users.addAll(p.getUsers());
        }
        // The empty view depends on the whole list, so an empty later page keeps earlier results
        // visible.
        if (BaseUtils.isEmptyList(users)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The click position indexes the users list directly.
        final UserSimpleP p = users.get(position);
        int id = view.getId();
        if (id == R.id.rl_item_content) {
            BaseControllerFactory.getAppController().gotoOtherDetails(p.getId(), 0);
        } else if (id == R.id.ll_say_hi) {
            // Role 0, being on seat, a missing home config, or hidden video calls lead to greeting
            // or chat. Any other user opens the video home.
            if (p.getUser_role() == 0
                    || p.isIs_on_seat()
                    || UserControllerImpl.getInstance().getHomeConfig() == null
                    || UserControllerImpl.getInstance().getHomeConfig().isHide_video_call()) {
                // Status 0 sends a greeting. Any other status opens a chat with that user instead.
                if (p.getSay_hi_status() == 0) {
                    ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                        @Override
                        public void onSayHiResult(boolean result) {
                            // The list update is posted to the UI thread and is skipped when the
                            // greeting failed or the fragment has no activity.
                            final Activity activity = getActivity();
                            if (result && activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        p.setSay_hi_status(1);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }, new int[]{p.getId()});
                } else {
                    BaseControllerFactory.getAppController().
                            gotoChat(p.getNickname(), p.getAvatar_small_url(), String.valueOf(p.getId()), p.getEmchat_id(), new HttpListenerForChat() {
                                @Override
                                public void onComplete() {

                                }
                            });
                }
            } else {
                BaseControllerFactory.getAppController().goVideoHome(p.getId());
            }
        } else if (id == R.id.rl_head) {
            // A user on seat opens their current live room by room id. Otherwise the tap opens
            // their profile.
            if (p.isIs_on_seat()) {
                LiveRoomForm form = new LiveRoomForm();
                form.id = p.getCurrent_room_id();
                BaseControllerFactory.getAppController().gotoLiveRoom(form);
            } else {
                BaseControllerFactory.getAppController().gotoOtherDetails(p.getId(), 0);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}

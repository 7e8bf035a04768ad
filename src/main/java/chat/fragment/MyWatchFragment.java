/*
 * Shows a user list with pull-to-refresh and load-more, switched by the click_from argument: 0
 * asks the presenter for visitors, any other value asks for follows. The presenter is created on
 * demand and set to list type 0 when the view is created, but the list and adapter are wired only
 * when the page first becomes visible. Results arrive through the view interface: refreshList
 * empties the adapter and shows the empty prompt, while showVisitor and showFollow hide the prompt
 * and append users. Row taps open a profile, a chat or a say-hi request.
 */
package chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.ChatUtils;
import chat.adapter.WatchMeAdapter;
import chat.iview.IWatchAndMeView;
import chat.presenter.WatchMePresenter;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.Presenter;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

public class MyWatchFragment extends BaseFragment implements WatchMeAdapter.OnClickListener, IWatchAndMeView, XRecyclerView.LoadingListener {
    /**
     * Created lazily by getWatchPresenter; the adapter is given this same instance.
     */
    private WatchMePresenter presenter;

    private XRecyclerView recyclerView;
    private WatchMeAdapter adapter;
    private View emptyView;
    private ImageView noWatchImage;
    private TextView noWatchText1;
    private TextView noWatchText2;

    /**
     * 0 selects visitors and any other value selects follows, for loading as well as for the
     * empty-prompt texts.
     */
    private int         clickFrom = 0;

    @Override
    protected Presenter getPresenter() {
        return getWatchPresenter();
    }

    protected WatchMePresenter getWatchPresenter() {
        if (presenter == null) {
            presenter = new WatchMePresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_watch, container, false);
        if (getArguments() != null) {
            // getInt returns 0 when click_from is missing, so the fragment falls back to visitors.
            clickFrom = getArguments().getInt("click_from");
        }
        presenter.setListType(0);
        setRootView(view);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The views and adapter are wired the first time the page becomes visible, not when its
        // view is created.
        super.onFragmentFirstVisible();
        initViews();
        if (adapter == null) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.c();
        }
    }

    private void initViews() {

        emptyView = findViewById(R.id.v_no_prompt);
        noWatchImage = (ImageView) findViewById(R.id.iv_no_watvh);
        noWatchText1 = (TextView) findViewById(R.id.tv_no_watch_1);
        noWatchText2 = (TextView) findViewById(R.id.tv_no_watch_2);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares this fragment's presenter and receives clickFrom.
        adapter = new WatchMeAdapter(getActivity(), presenter, clickFrom);
        recyclerView.setAdapter(adapter);
        bindListeners();
        // Any non-zero clickFrom switches the empty prompt to the no-follow image and texts; 0
        // keeps the layout's defaults.
        if (clickFrom != 0) {
            noWatchImage.setImageResource(R.drawable.img_no_follow);
            noWatchText1.setText(R.string.txt_hint_no_follow_people);
            noWatchText2.setText(R.string.txt_hint_now_go_follow);
        }
    }


    private void bindListeners() {
        // This fragment takes both the list's refresh and load-more callbacks and the adapter's
        // row-click callbacks.
        recyclerView.setLoadingListener(this);
        adapter.setListener(this);
    }


    // Refresh callback of the list
    @Override
    public void b() {
        if (clickFrom == 0) {
            presenter.refreshVisitUsers();
        } else {
            presenter.refreshFollows();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // onDestroy sets recyclerView to null, so a response that arrives later skips the list
        // calls instead of failing.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    // Load-more callback of the list
    @Override
    public void c() {
        if (clickFrom == 0) {
            presenter.loadMoreVisitUsers();
        } else {
            presenter.loadMoreFollows();
        }
    }

    @Override
    public void showVisitor(VisitUserP requestDone) {
        emptyView.setVisibility(View.GONE);
        // Users are appended, not replaced; only refreshList clears the adapter.
        adapter.addUsers(requestDone.getUsers());

    }

    @Override
    public void showFollow(FollowP requestDone) {
        emptyView.setVisibility(View.GONE);
        adapter.addUsers(requestDone.getUsers());
    }

    @Override
    public void refreshList() {
        // The empty prompt stays visible until the next showVisitor or showFollow hides it.
        adapter.clearUsers();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (recyclerView != null) {
            recyclerView.a();
            recyclerView = null;
        }
    }


    @Override
    public void onUserClick(int id) {
        BaseControllerFactory.getAppRouter()
                .gotoOtherDetails(id, 1);
    }

    @Override
    public void onGreetClick(String id, String nickname, String avatar_url, String avatar_verify) {
        BaseControllerFactory.getAppRouter().gotoChat(id, nickname, avatar_url, avatar_verify, new HttpListenerForChat() {
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onMessageClick(int id) {
        // The refresh is posted to the UI thread before it touches the presenter. A result that
        // arrives after the fragment has detached is dropped.
        ChatUtils.sayHi(new ChatUtils.SayHiListener() {
            @Override
            public void onSayHiResult(boolean success) {
                Activity activity = getActivity();
                if (success && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (clickFrom == 0) {
                                presenter.refreshVisitUsers();
                            } else {
                                presenter.refreshFollows();
                            }
                        }
                    });
                }
            }
        }, new int[]{id});
    }

    private void showVipDialog() {
        DialogForm dialogForm = new DialogForm();

        dialogForm.setTitle(getResString(R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(R.string.txt_members_can_use_send_message));
        dialogForm.setLeft_txt(getResString(R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));

        BaseDialog.getInstance().showCommonDialog(getContext(), dialogForm, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                // The right button opens the member page route through the presenter's controller;
                // the left button has no action.
                getWatchPresenter().getController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {

            }
        });
    }
}

/*
 * Shows a paged user list whose source comes from the "click_from" argument: 0 selects the
 * visit-user requests of WatchMePresenter, and any other value selects the follow-user requests.
 * The presenter is created lazily and shared with the adapter and with ChatUtils, so list requests
 * and row actions go through one instance. Refresh, load-more and the say-hi success path all
 * branch on clickFrom in the same way. The presenter answers through showVisitUsers,
 * showFollowUsers or showEmptyList, each of which toggles the empty view, while adapter callbacks
 * route avatar taps to the user detail screen and message taps to chat.
 */
package com.app.yueai.fragment;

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

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.Presenter;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.adapter.WatchMeAdapter;
import com.app.yueai.iview.IWatchAndMeView;
import com.app.yueai.presenter.WatchMePresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

/**
 * 我关注的人---Fragment
 */
public class MyWatchFragment extends BaseFragment implements WatchMeAdapter.OnClickListener, IWatchAndMeView, XRecyclerView.LoadingListener {

    /**
     * Created on first use by getWatchMePresenter, then handed to the adapter and to ChatUtils, so
     * every caller works on the same instance.
     */
    private WatchMePresenter presenter;//Presenter

    @Override
    protected Presenter getPresenter() {
        return getWatchMePresenter();
    }

    /**
     * Lazy getter behind getPresenter and onSayHiClick that returns the same instance on every
     * call once it has been built.
     */
    protected WatchMePresenter getWatchMePresenter() {
        if (presenter == null) {
            presenter = new WatchMePresenter(this);
        }
        return presenter;
    }

    private XRecyclerView recyclerView;

    /**
     * Read from the "click_from" argument, where 0 means the visit-user list and any other value
     * the follow-user list; it stays 0 when the fragment has no arguments.
     */
    private int clickFrom = 0;//通过哪里跳转过来的

    private WatchMeAdapter adapter;//适配器

    //空布局相关控件
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyTextOne;
    private TextView emptyTextTwo;

    /**
     * 懒加载调用的方法
     */
    @Override
    protected void onFragmentFirstVisible() {
        // Does nothing until initViews has built both the adapter and the list, so a first-visible
        // callback that arrives earlier has no effect.
        if (adapter != null){
            if (recyclerView != null) recyclerView.c();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_watch, container, false);
        // clickFrom must be set before initViews runs, because it is passed into the adapter's
        // constructor and decides the empty-state texts.
        if (getArguments() != null)
            clickFrom = getArguments().getInt("click_from");
        presenter.setType(0);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        emptyView = findViewById(R.id.v_no_prompt);
        emptyImage = (ImageView) findViewById(R.id.iv_no_watvh);
        emptyTextOne = (TextView) findViewById(R.id.tv_no_watch_1);
        emptyTextTwo = (TextView) findViewById(R.id.tv_no_watch_2);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same presenter and the same clickFrom mode as this fragment.
        adapter = new WatchMeAdapter(getActivity(), presenter, clickFrom);
        recyclerView.setAdapter(adapter);

        bindListeners();

        // Only a non-zero clickFrom replaces the layout's own empty-state image and texts with the
        // no-follow versions; mode 0 keeps the layout defaults.
        if (clickFrom != 0) {
            emptyImage.setImageResource(R.drawable.img_no_follow);
            emptyTextOne.setText(R.string.txt_hint_no_follow_people);
            emptyTextTwo.setText(R.string.txt_hint_now_go_follow);
        }
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setClickListener(this);
    }

    /**
     * 刷新时调用
     */
    @Override
    public void b() {
        // Refresh targets the list that clickFrom picked: for example, clickFrom 0 refreshes visit
        // users, while clickFrom 2 refreshes follow users.
        if (clickFrom == 0) {
            presenter.refreshVisitUsers();
        } else {
            presenter.refreshFollowUsers();
        }
    }

    /**
     * 请求结束时调用
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The list is set to null in onDestroy, so a request that finishes after destruction skips
        // these calls.
        if (recyclerView != null){
            recyclerView.e();
            recyclerView.b();
        }
    }

    /**
     * 加载更多时调用
     */
    @Override
    public void c() {
        // Paging follows the same rule as b(): mode 0 loads more visit users, and any other mode
        // loads more follow users.
        if (clickFrom == 0) {
            presenter.loadMoreVisitUsers();
        } else {
            presenter.loadMoreFollowUsers();
        }
    }

    /**
     * 获取到我的足迹时调用
     */
    @Override
    public void showVisitUsers(VisitUserP p) {
        // The empty view is hidden on every result, because showEmptyList may have shown it after
        // an earlier request.
        emptyView.setVisibility(View.GONE);
        adapter.updateUsers(p.getUsers());
    }

    /**
     * 获取到我的关注时调用
     */
    @Override
    public void showFollowUsers(FollowP p) {
        emptyView.setVisibility(View.GONE);
        adapter.updateUsers(p.getUsers());
    }

    /**
     * 列表返回空时调用
     */
    @Override
    public void showEmptyList() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        // Clearing the field makes later requestDataFinish or onFragmentFirstVisible calls see
        // null and leave the list alone.
        if (recyclerView != null){
            recyclerView.a();
            recyclerView = null;
        }
    }

    /**
     * 头像点击回调
     *
     * @param userId
     */
    @Override
    public void onAvatarClick(int userId) {
        // Opens the detail screen of the tapped user through the app controller.
        BaseControllerFactory.getAppController().gotoOtherDetails(userId);
    }

    /**
     * 消息按钮点击回调
     *
     * @param id
     */
    @Override
    public void onMessageClick(String id, String head, String sex, String name) {
        // Starts a chat with the row's id, avatar, sex and name; the completion listener does
        // nothing.
        BaseControllerFactory.getAppController().gotoChat(id, head, sex, name,
                new HttpListenerForChat() {
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 打招呼按钮点击回调
     *
     * @param userId
     */
    @Override
    public void onSayHiClick(int userId) {
        ChatUtils.sayHi(
                getContext(),
                getWatchMePresenter(),
                this,
                new ChatUtils.SayHiListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        // The refresh is posted with runOnUiThread so the presenter is driven from
                        // the UI thread, and it is skipped when the greeting failed or the
                        // fragment no longer has an activity.
                        final Activity activity = getActivity();
                        if (isSuccess && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After a successful greeting, the current list is reloaded
                                    // using the same clickFrom rule as b().
                                    if (clickFrom == 0) {
                                        presenter.refreshVisitUsers();
                                    } else {
                                        presenter.refreshFollowUsers();
                                    }
                                }
                            });
                        }
                    }
                },
                userId);
    }

    /**
     * 弹窗通知开通会员
     */
    private void showVipDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(com.app.hx_lib.R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(com.app.hx_lib.R.string.txt_members_can_use_send_message));

        dialogForm.setLeft_txt(getResString(com.app.hx_lib.R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));

        BaseDialog.getInstance().showDialog(getContext(), dialogForm, new IBaseDialogListener() {
            @Override
            public void onConfirm() {
                getWatchMePresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void onCancel() {

            }
        });
    }
}

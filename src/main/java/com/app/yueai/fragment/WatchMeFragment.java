/*
 * List screen that shows either the users who viewed the current user (clickFrom 0) or the users
 * who follow them (any other value), backed by WatchMePresenter and a paging XRecyclerView. The
 * mode comes from the "click_from" argument in onCreateView, and every load, refresh, load-more
 * and say-hi reload branches on it. Visitors load once when the views are built; followers load on
 * every onResume. The presenter answers through showVisitors, showFollowers or showNoPrompt. For
 * followers, users who are not VIPs see a mask and a blurred snapshot of the list.
 */
package com.app.yueai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.ChatUtils;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.Presenter;
import com.app.utils.BitmapUtils;
import com.app.utils.ImageUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.adapter.WatchMeAdapter;
import com.app.yueai.iview.IWatchAndMeView;
import com.app.yueai.presenter.WatchMePresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

/*看我的*/
public class WatchMeFragment extends BaseFragment implements View.OnClickListener, WatchMeAdapter.OnClickListener, IWatchAndMeView, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private WatchMeAdapter adapter;
    private WatchMePresenter presenter;

    private View noPromptView;
    private ImageView noWatchImage;
    private TextView noWatchHint1, noWatchHint2;

    private LinearLayout followMaskingLayout;
    private TextView followMeText, openMemberText;
    private ImageView blurImage;
    private FrameLayout followListLayout;

    private int clickFrom = 0;//0：看过我的，其他：关注我的

    @Override
    protected Presenter getPresenter() {
        return obtainPresenter();
    }

    /**
     * Lazily creates the presenter; onCreateView and initViews use the field directly, so this
     * must have run before them.
     */
    protected WatchMePresenter obtainPresenter() {
        if (presenter == null) {
            presenter = new WatchMePresenter(this);
        }
        return presenter;
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_me, container, false);
        if (getArguments() != null) {
            // When the key is absent, Bundle.getInt returns 0, which selects visitor mode.
            clickFrom = getArguments().getInt("click_from");
        }
        presenter.setType(1);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        noPromptView = findViewById(R.id.v_no_prompt);
        noWatchImage = (ImageView) findViewById(R.id.iv_no_watvh);
        noWatchHint1 = (TextView) findViewById(R.id.tv_no_watch_1);
        noWatchHint2 = (TextView) findViewById(R.id.tv_no_watch_2);

        followListLayout= (FrameLayout) findViewById(R.id.fl_follow_list);
        followMaskingLayout = (LinearLayout) findViewById(R.id.ll_follow_masking);
        followMeText = (TextView) findViewById(R.id.tv_follow_me);
        openMemberText = (TextView) findViewById(R.id.tv_open_member);
        blurImage = (ImageView) findViewById(R.id.iv_blur);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置adapter
        adapter = new WatchMeAdapter(getActivity(),presenter,clickFrom);
        recyclerView.setAdapter(adapter);
        bindListeners();
        // Visitors load here once; followers are left to onResume so they reload each time the
        // screen returns. Only the empty-state texts switch to follower wording.
        if(clickFrom==0){
            presenter.loadVisitors();
        }else {
           noWatchImage.setImageResource(R.drawable.img_no_follow);
            noWatchHint1.setText(R.string.txt_hint_no_fans);
            noWatchHint2.setText(R.string.txt_hint_go_live_show_me);
        }

    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setClickListener(this);
        openMemberText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(clickFrom>0){
            presenter.loadFollowers();
        }
    }

    /*刷新*/
    @Override
    public void b() {
        if(clickFrom==0){
            presenter.loadVisitors();
        }else {
            presenter.loadFollowers();
        }
    }

    /*数据加载完成*/
    @Override
    public void requestDataFinish() {
        // Runs after each request finishes; the recycler calls are skipped once onDestroy has
        // cleared the field.
        super.requestDataFinish();
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }


    /*加载数据*/
    @Override
    public void c() {
        // Requests the next page for the current mode.
        if(clickFrom==0){
            presenter.loadMoreVisitors();
        }else {
            presenter.loadMoreFollowers();
        }
    }

    /*显示看过我的用户*/
    @Override
    public void showVisitors(VisitUserP visitUserP) {
        this.noPromptView.setVisibility(View.GONE);
        // Replaces the adapter's data with this response's users and hides the empty-state view.
        adapter.setData(visitUserP.getUsers());
    }

    /*显示关注过我的啊用户*/
    @Override
    public void showFollowers(FollowP followP) {
        this.noPromptView.setVisibility(View.GONE);
        adapter.setData(followP.getUsers());
        /*当数据加载成功500毫秒后才去截图，添加蒙版*/
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if (recyclerView == null || getActivity() == null) {
                    return;
                }
                blurImage.setImageBitmap(ImageUtils.blur(getActivity(), BitmapUtils.captureView(recyclerView),19));
            }
        }, 500);

        // Resource prefix, user count, then resource suffix; for example, 5 users put "5" between
        // the two strings. The count is the size of this response's list only.
        followMeText.setText(getString(com.app.hx_lib.R.string.txt_hint_recently_follow_1)+followP.getUsers().size()+getString(com.app.hx_lib.R.string.txt_hint_recently_follow_2));

        // The mask and blur are removed only when the presenter reports VIP and the response's
        // vip_status is positive; either check failing keeps them.
        if(presenter.isVip()&&followP.getVip_status()>0){
            /*会员用户*/
            followMaskingLayout.setVisibility(View.GONE);
            blurImage.setVisibility(View.GONE);
        }else {
            /*非会员用户*/
            followMaskingLayout.setVisibility(View.VISIBLE);
            blurImage.setVisibility(View.VISIBLE);
        }
    }

    /*没有提醒*/
    @Override
    public void showNoPrompt() {
        // Only shows the empty-state view; the adapter keeps its old rows.
        this.noPromptView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (recyclerView != null) {
            // Nulling the field makes the delayed blur task and requestDataFinish skip their work
            // after destruction.
            recyclerView.a();
            recyclerView = null;
        }
    }
    /*进入到另外的人的详情界面*/
    @Override
    public void openUserDetail(int id) {
        BaseControllerFactory.getAppController().gotoOtherDetails(id);
    }

    /*打开聊天窗口*/
    @Override
    public void openChat(String hx_im_id, String user_name, String user_head,String is_russian) {
        // The chat completion callback does nothing here.
        BaseControllerFactory.getAppController().gotoChat(hx_im_id, user_name, user_head, is_russian, new HttpListenerForChat(){
            @Override
            public void onComplete() {

            }
        });
    }

    /*打招呼*/
    @Override
    public void sayHi(int uid) {
        // On success the current mode's list is reloaded on the UI thread. Nothing happens on
        // failure or when the fragment is detached, which is why the activity is read before
        // posting.
        ChatUtils.sayHi(getContext(), obtainPresenter(), this, new ChatUtils.SayHiListener() {
            @Override
            public void onResult(boolean isSuccess) {
                final Activity activity = getActivity();
                if (isSuccess && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(clickFrom==0){
                                presenter.loadVisitors();
                            }else {
                                presenter.loadFollowers();
                            }

                        }
                    });
                }
            }
        }, uid);
    }

    @Override
    public void onClick(View v) {
        // Only the open-member text is registered with this listener; it opens the VIP page.
        switch (v.getId()){
            case R.id.tv_open_member:
                BaseControllerFactory.getFunctionRouter().getWeexRouter().openWeex("url://m/users/my_vip");
                break;
        }
    }
    /*需要发信息需要开通会员*/
    private void showMemberDialog() {
        // Builds a reminder dialog whose confirm button opens the VIP page; cancel just closes it.
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(com.app.hx_lib.R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(com.app.hx_lib.R.string.txt_members_can_use_send_message));
        dialogForm.setLeft_txt(getResString(com.app.hx_lib.R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));
        BaseDialog.getInstance().show(getContext(), dialogForm, new IBaseDialogListener() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onConfirm() {
                obtainPresenter().getFunctionRouter().getWeexRouter().openWeex("url://m/users/my_vip");
            }
        });
    }
}

/*
 * Shows a refreshable user list, visitors when click_from is 0 and follows otherwise. When the
 * response's can-read flag is false, the list is covered with a blurred snapshot and a member
 * prompt. The presenter is created on demand, set to list type 1 when the view is created, and
 * asked for a new first page on every resume and every pull-to-refresh. Each result hides the
 * empty prompt, appends users, writes a count into the prompt, and half a second later blurs a
 * capture of the list into the cover image.
 */
package chat.fragment;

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
import chat.adapter.WatchMeAdapter;
import chat.iview.IWatchAndMeView;
import chat.presenter.WatchMePresenter;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.Presenter;
import com.app.utils.BitmapUtils;
import com.app.utils.ImageUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

public class WatchMeFragment extends BaseFragment implements View.OnClickListener, WatchMeAdapter.OnClickListener, IWatchAndMeView, XRecyclerView.LoadingListener {

    private WatchMePresenter presenter;

    private XRecyclerView recyclerView;
    private WatchMeAdapter adapter;
    private View emptyView;
    private ImageView noWatchImage;
    private TextView noWatchText1;
    private TextView noWatchText2;
    private LinearLayout maskLayout;
    private TextView followMeText;
    private TextView openMemberText;
    private ImageView blurImage;
    private FrameLayout followListLayout;

    private UserSimpleP currentUser;
    /**
     * 0 selects visitors and any other value selects follows; of the non-zero values, only 1 also
     * changes the empty-prompt texts.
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
        View view = inflater.inflate(R.layout.fragment_watch_me, container, false);
        if (getArguments() != null) {
            // getInt returns 0 when click_from is absent.
            clickFrom = getArguments().getInt("click_from");
        }
        presenter.setListType(1);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();

        emptyView = findViewById(R.id.v_no_prompt);
        noWatchImage = (ImageView) findViewById(R.id.iv_no_watvh);
        noWatchText1 = (TextView) findViewById(R.id.tv_no_watch_1);
        noWatchText2 = (TextView) findViewById(R.id.tv_no_watch_2);

        followListLayout = (FrameLayout) findViewById(R.id.fl_follow_list);
        maskLayout = (LinearLayout) findViewById(R.id.ll_follow_masking);
        followMeText = (TextView) findViewById(R.id.tv_follow_me);
        openMemberText = (TextView) findViewById(R.id.tv_open_member);
        blurImage = (ImageView) findViewById(R.id.iv_blur);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WatchMeAdapter(getActivity(), presenter, clickFrom);
        recyclerView.setAdapter(adapter);
        bindListeners();
        // Only the value 1 switches to the no-fans texts; other non-zero values still load follows
        // but keep the layout's default prompt.
        if (clickFrom == 1) {
            noWatchImage.setImageResource(R.drawable.img_no_follow);
            noWatchText1.setText(R.string.txt_hint_no_fans);
            noWatchText2.setText(R.string.txt_hint_go_live_show_me);
        }
    }


    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setListener(this);
        // Among the views here, only the open-member text gets this fragment as its click
        // listener.
        openMemberText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, so the list is current after the user comes back
        // from a profile or chat.
        if (clickFrom == 0) {
            presenter.refreshVisitUsers();
        } else {
            presenter.refreshFollows();
        }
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
        adapter.addUsers(requestDone.getUsers());
        // getString and getActivity below need the fragment to be attached, so a detached fragment
        // stops here, after its users have been appended.
        if (!isAdded()){
            return;
        }
        // After 500 ms the list is captured as a bitmap and blurred with radius 19 into the cover
        // image; the delay gives the newly added rows time to draw. The list is captured twice,
        // once for the null test and once for the blur.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BitmapUtils.getViewBitmap(recyclerView) != null) {
                    blurImage.setImageBitmap(ImageUtils.renderScriptBlur(getActivity(), BitmapUtils.getViewBitmap(recyclerView), 19f));
                }
            }
        },500);

        // The visit count from the response sits between a resource prefix and a fixed suffix.
        followMeText.setText(getString(R.string.txt_hint_recently_follow_1) + requestDone.getLast_visit_num() + "个人看过了你哦");
        // When can_read is true, the mask and blur are removed and the list shows plainly; when
        // false, both cover it.
        if (requestDone.isCan_read()) {
            maskLayout.setVisibility(View.GONE);
            blurImage.setVisibility(View.GONE);
        } else {
            maskLayout.setVisibility(View.VISIBLE);
            blurImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFollow(FollowP requestDone) {
        emptyView.setVisibility(View.GONE);
        adapter.addUsers(requestDone.getUsers());
        // Same 500 ms capture and radius-19 blur as in showVisitor, with the capture passed
        // straight to the blur.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blurImage.setImageBitmap(ImageUtils.renderScriptBlur(getActivity(), BitmapUtils.getViewBitmap(recyclerView), 19f));
            }
        },500);

        // The follow count sits between two string resources.
        followMeText.setText(getString(R.string.txt_hint_recently_follow_1) + requestDone.getLast_follow_num() + getString(R.string.txt_hint_recently_follow_2));
        if (requestDone.isCan_read()) {
            maskLayout.setVisibility(View.GONE);
            blurImage.setVisibility(View.GONE);
        } else {
            maskLayout.setVisibility(View.VISIBLE);
            blurImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshList() {
        // The prompt is shown here and hidden again by the next showVisitor or showFollow.
        emptyView.setVisibility(View.VISIBLE);
        adapter.clearUsers();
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
                .gotoOtherDetails(id, 0);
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
        ChatUtils.sayHi(new ChatUtils.SayHiListener() {
            @Override
            public void onSayHiResult(boolean success) {
                if (success) {
                    // The refresh runs on the UI thread; it is skipped when the fragment is
                    // detached by the time the say-hi result arrives.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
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

    @Override
    public void onClick(View v) {
        // The open-member text is the only view registered with this listener; tapping it opens
        // the member page route.
        if (v.getId() == R.id.tv_open_member) {
            BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
        }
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
                // The right button opens the same member route as onClick; the left button has no
                // action.
                getWatchPresenter().getController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {

            }
        });
    }
}

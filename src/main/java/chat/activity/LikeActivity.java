/*
 * Shows either the users the current user likes or, when launched with from equal to 1, the users
 * who like them, in one XRecyclerView driven by ILikePeoplePresenter. Each onResume and pull-down
 * reloads from the start and load-more fetches the next page. The presenter answers through
 * showLikePeople, which picks refreshLikeList or refreshLikeMeList by isLikeMode. In likes-me
 * mode, while more data remains, the list is covered by a mask and a blurred snapshot of itself
 * with a count of recent likes and a membership link. Tapping a row opens chat and, once that
 * completes, marks the row read in place.
 */
package chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.adapter.LikeAdapter;
import chat.iview.ILikePeopleView;
import chat.presenter.ILikePeoplePresenter;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.utils.BitmapUtils;
import com.app.utils.ImageUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

/**
 * 我喜欢的/喜欢我的 界面
 */
public class LikeActivity extends BaseActivity implements View.OnClickListener, ILikePeopleView, XRecyclerView.LoadingListener {
    private boolean isLikeMode; // true为喜欢我的页面，false为我喜欢的页面
    private View maskingView; // 喜欢我的页面的顶部蒙版
    private View emptyView; // 空提示
    private View openMemberView; // 开通会员
    private TextView followMeView; // 关注我View
    private UserSimpleP currentUser; // 当前用户的信息
    private ImageView blurImageView; // 虚化图
    private ILikePeoplePresenter likePresenter;
    private XRecyclerView listView;
    private LikeAdapter likeAdapter;
    private TextView noWatchView1; // 空提示文字1
    private TextView noWatchView2; // 空提示文字2

    @Override
    protected Presenter getPresenter() {
        return getLikePresenter();
    }

    /**
     * Lazy creation means getPresenter and the list callbacks share one instance, whichever asks
     * first.
     */
    protected ILikePeoplePresenter getLikePresenter() {
        if (BaseUtils.isNull(likePresenter)) {
            likePresenter = new ILikePeoplePresenter(this);
        }
        return likePresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_like);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        SimpleForm model = (SimpleForm) getParam();
        // Without a SimpleForm parameter setup stops here, before any view is looked up or the
        // adapter is created.
        if (BaseUtils.isNull(model)) return;
        // from 0 selects the I-like list and 1 the likes-me list; any other value leaves
        // isLikeMode at its default false and sets no title.
        if (model.getFrom()==0) {
            setTitle(getString(R.string.txt_i_like));
            isLikeMode = false;
        } else if (model.getFrom() ==1) {
            setTitle(getString(R.string.txt_like_i));
            isLikeMode = true;
        }
        getLikePresenter().setRefreshing(isLikeMode);
        currentUser = UserControllerImpl.getInstance().getCurrentUser();

        listView = (XRecyclerView) findViewById(R.id.rv_message_list);
        maskingView = findViewById(R.id.v_like_masking);
        emptyView = findViewById(R.id.v_no_prompt);
        openMemberView = findViewById(R.id.tv_open_member);
        followMeView = (TextView) findViewById(R.id.tv_follow_me);
        noWatchView1 = (TextView) findViewById(R.id.tv_no_watch_1);
        noWatchView2 = (TextView) findViewById(R.id.tv_no_watch_2);
        blurImageView = (ImageView) findViewById(R.id.iv_blur);

        likeAdapter = new LikeAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row data comes from the adapter by position; after the chat completes, that
                // row's unread count becomes 0, is_show_lock is cleared, last message status is
                // set to 2, and the list is redrawn.
                final ChatListP.User user = likeAdapter.getUser(position);
                BaseControllerFactory.getAppFunctionRouter().gotoChat(user.getNickname(), user.getAvatar_small_url(), String.valueOf(user.getId()), user.getEmchat_id(), new HttpListenerForChat() {
                    @Override
                    public void onComplete() {
                        user.setUnread_num(0);
                        user.setIs_show_lock(false);
                        user.setLast_message_status(2);
                        likeAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, the notifyDataSetChanged after a chat redraws rows without
        // animation.
        listView.setItemAnimator(null);
        listView.setAdapter(likeAdapter);
        listView.setLoadingListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, including on returning from a chat opened
        // here.
        getLikePresenter().loadLikes(true);
    }

    @Override
    protected void initializeListener() {
        openMemberView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        getLikePresenter().loadLikes(true);
    }

    @Override
    public void onLoadMore() {
        getLikePresenter().loadLikes(false);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        listView.e();
        listView.b();
    }

    /**
     * Overridden with an empty body, so the base class's start-of-request handling does not run on
     * this screen.
     */
    @Override
    public void startRequestData() {
    }

    @Override
    public void showLikePeople(boolean isRefresh, boolean noMoreData, ChatListP model) {
        // The mode chosen in initializeView decides which layout logic handles every page the
        // presenter delivers.
        if (isLikeMode) { //喜欢我的
            refreshLikeMeList(isRefresh, noMoreData, model);
        } else { // 我喜欢的
            refreshLikeList(isRefresh, model);
        }
    }

    /**
     * 设置我喜欢的列表
     */
    private void refreshLikeList(boolean isRefresh, ChatListP model) {
        hideView(maskingView); // 隐藏顶部蒙版
        // The I-like list never shows the mask. On refresh, a null or empty result swaps the list
        // for the empty hint and a non-empty one replaces the rows. On load more, only a non-empty
        // page is appended; an empty one changes nothing.
        if (isRefresh) {
            if (BaseUtils.isNull(model) || BaseUtils.isEmptyList(model.getUsers())) {
                hideView(listView);
                noWatchView1.setText(getString(R.string.txt_no_like_one));
                noWatchView2.setText(getString(R.string.txt_greeting));
                showView(emptyView);
            } else {
                if (!BaseUtils.isEmptyList(model.getUsers())) {
                    hideView(emptyView); // 这里刷新隐藏空提示,加载更多不用隐藏
                    showView(listView); // 列表有数据显示有显示列表
                    likeAdapter.updateUsers(true, model.getUsers());
                }
            }
        } else {
            if (!BaseUtils.isNull(model) && !BaseUtils.isEmptyList(model.getUsers())) {
                hideView(emptyView);
                showView(listView); // 列表有数据显示有显示列表
                likeAdapter.updateUsers(false, model.getUsers());
            }
        }
    }

    /**
     * 设置喜欢我的用户
     */
    private void refreshLikeMeList(boolean isRefresh, boolean noMoreData, ChatListP model) {
        // While more pages remain, non-empty data updates the rows and shows the count text, mask
        // and blurred image, and empty data shows the empty hint. Once nothing more remains, the
        // mask and blur are hidden and the list is shown plainly: refresh replaces rows and load
        // more appends.
        if (!noMoreData) { // 显示模糊图片,虚化最新的图片作显示
            if (!BaseUtils.isNull(model) && !BaseUtils.isEmptyList(model.getUsers())) {
                hideView(emptyView);
                if (!BaseUtils.isNull(model) && !BaseUtils.isEmptyList(model.getUsers())) {
                    likeAdapter.updateUsers(isRefresh, model.getUsers());
                }
                // The count text is plain concatenation: with last_greet_num 5 it is the
                // recent-have string, then 5, then the like-you string, with no separators.
                followMeView.setText(getString(R.string.txt_recent_have) + model.getLast_greet_num() + getString(R.string.txt_num_like_you));
                // The list snapshot is taken 500 ms later on this thread's looper, after the
                // adapter update above has had time to lay out; it is then blurred by
                // renderScriptBlur into blurImageView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //获取viewbitmap
                        blurImageView.setImageBitmap(ImageUtils.renderScriptBlur(LikeActivity.this, BitmapUtils.getViewBitmap(listView), 19.0F));
                    }
                }, 500);
                // The mask and blur view appear at once; the blurred bitmap only arrives after the
                // delay.
                showView(maskingView); // 显示顶部蒙版
                showView(blurImageView);
            } else {
                hideView(maskingView); // 隐藏顶部蒙版
                hideView(listView);
                hideView(blurImageView); // 隐藏虚化图
                noWatchView1.setText(getString(R.string.txt_no_one_like));
                noWatchView2.setText(getString(R.string.txt_greeting));
                showView(emptyView); // 空提示
            }
        } else {
            // No more data and a refresh: an empty result shows the empty hint, and a non-empty
            // one drops the mask and blur and replaces the rows.
            if (isRefresh) {
                if (BaseUtils.isNull(model) || BaseUtils.isEmptyList(model.getUsers())) {
                    hideView(maskingView); // 隐藏顶部蒙版
                    hideView(listView);
                    hideView(blurImageView); // 隐藏虚化图
                    noWatchView1.setText(getString(R.string.txt_no_one_like));
                    noWatchView2.setText(getString(R.string.txt_greeting));
                    showView(emptyView); // 空提示
                } else {
                    if (!BaseUtils.isEmptyList(model.getUsers())) {
                        hideView(maskingView); // 隐藏顶部蒙版
                        hideView(blurImageView);
                        hideView(emptyView);
                        showView(listView); // 列表有数据显示有显示列表
                        likeAdapter.updateUsers(true, model.getUsers());
                    }
                }
            } else {
                // Load more with no more data: only a non-empty page changes the view, appending
                // its rows and hiding the mask and blur.
                if (!BaseUtils.isNull(model) && !BaseUtils.isEmptyList(model.getUsers())) {
                    hideView(emptyView);
                    hideView(maskingView); // 隐藏顶部蒙版
                    hideView(blurImageView); // 隐藏虚化图
                    showView(listView); // 列表有数据显示有显示列表
                    likeAdapter.updateUsers(false, model.getUsers());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open_member) {
            // The membership link opens the VIP page through the Weex controller.
            BaseControllerFactory.getAppController().getWeexController().openWeex("url://m/users/my_vip");
        }
    }
}

/*
 * Shows a filterable list of users and routes taps on each row. Four header tabs open one shared
 * ConditionalSearchMenu in modes 1 to 4. Confirming a mode copies only that mode's fields into
 * searchParams. Searches merge searchParams into the presenter's parameter through
 * fillSearchParams and then call refresh, while loadMore pages on. Results return through
 * showSearchResult, and SayHiEvent posts on the default EventBus mark matching rows as greeted.
 */
package other.meeting.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.ChatUtils;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.UserSearchB;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.meeting.UsersListAdapter;
import other.meeting.search.iview.IConditionalSearchView;
import other.meeting.search.presenter.ConditionalSearchPresenter;
import other.view.ConditionalSearchMenu;

/**
 * 条件搜索Fragment
 */
public class ConditionalSearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, OnItemClickListener, XRecyclerView.LoadingListener, IConditionalSearchView {

    /** 列表控件 */
    private XRecyclerView recyclerView;
    /** 空布局 */
    private LinearLayout emptyLayout;
    /** 筛选菜单 */
    private ConditionalSearchMenu searchMenu;
    /** 筛选地址布局 */
    private LinearLayout addressLayout;
    /** 筛选年龄布局 */
    private LinearLayout ageLayout;
    /** 身高筛选布局 */
    private LinearLayout heightLayout;
    /** 高级筛选布局 */
    private LinearLayout advancedSearchLayout;
    /** 筛选地址文字 */
    private TextView addressText;
    /** 筛选年龄文字 */
    private TextView ageText;
    /** 筛选身高文字 */
    private TextView heightText;
    /** 高级筛选文字 */
    private TextView advancedSearchText;
    /** 筛选地址箭头 */
    private ImageView addressArrow;
    /** 筛选年龄箭头 */
    private ImageView ageArrow;
    /** 筛选身高箭头 */
    private ImageView heightArrow;
    /** 高级筛选箭头 */
    private ImageView advancedSearchArrow;
    /** 当前选择的菜单id */
    private int selectedViewId = 0;
    /** 搜索条件 */
    private UserSearchB searchParams = new UserSearchB();
    /** 搜索控制器 */
    private ConditionalSearchPresenter presenter;

    /**
     * 搜索结果用户列表
     */
    private List<UserSimpleP> users;
    /**
     * 条件搜索列表
     */
    private UsersListAdapter adapter = null;



    /**
     * Goes through the lazy getter, so the base class and this fragment work with the same
     * presenter instance.
     */
    @Override
    protected Presenter getPresenter() {
        return getSearchPresenter();
    }

    /**
     * Runs on the main thread for each SayHiEvent and sets status 1 on every loaded user whose id
     * matches. The loop does not stop at the first match, so duplicate rows are all marked. The
     * null and empty checks skip events that arrive before initRecyclerView has created the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SayHiEvent SayHi) {
        if (recyclerView != null && adapter != null && !BaseUtils.isEmptyList(users)) {
            for(UserSimpleP user : users) {
                if(user.getId() == SayHi.getId()){
                    user.setSay_hi_status(1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * 获取搜索用到的控制器
     */
    protected ConditionalSearchPresenter getSearchPresenter() {
        // Created on first use and reused after that, so the search parameter stored with
        // setSearchParam survives across refresh and loadMore calls.
        if (BaseUtils.isNull(presenter)) {
            presenter = new ConditionalSearchPresenter(this);
        }
        return presenter;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_conditional_search, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: the listeners, the list and the fillSearchParams call below all
        // dereference fields that bindViews assigns.
        bindViews();
        bindListeners();
        initRecyclerView();
        // First search, built the same way as a pull refresh: the current searchParams are merged
        // into the presenter's parameter, stored back, and refresh is called.
        UserSearchP searchParam = searchMenu.fillSearchParams(getSearchPresenter().getSearchParam(), searchParams);
        getSearchPresenter().setSearchParam(searchParam);
        getSearchPresenter().refresh();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        users = new ArrayList<>();
        // The adapter is built over the users list created on the line above, and 2 is passed as
        // its last argument.
        adapter = new UsersListAdapter(getContext(), users, this, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
    }

    /**
     * 绑定控件id
     */
    private void bindViews() {
        searchMenu = (ConditionalSearchMenu) findViewById(R.id.conditional_search_menu);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address_select);
        ageLayout = (LinearLayout) findViewById(R.id.ll_age_select);
        heightLayout = (LinearLayout) findViewById(R.id.ll_height_select);
        advancedSearchLayout = (LinearLayout) findViewById(R.id.ll_advanced_search);
        addressText = (TextView) findViewById(R.id.tv_address);
        ageText = (TextView) findViewById(R.id.tv_age);
        heightText = (TextView) findViewById(R.id.tv_height);
        advancedSearchText = (TextView) findViewById(R.id.tv_advanced_search);
        addressArrow = (ImageView) findViewById(R.id.img_address_arrow);
        ageArrow = (ImageView) findViewById(R.id.img_age_arrow);
        heightArrow = (ImageView) findViewById(R.id.img_height_arrow);
        advancedSearchArrow = (ImageView) findViewById(R.id.img_advanced_search_arrow);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        // Touches on the list or on the empty layout reach onTouch, which closes any open filter
        // menu.
        recyclerView.setOnTouchListener(this);
        emptyLayout.setOnTouchListener(this);
        addressLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        advancedSearchLayout.setOnClickListener(this);
        searchMenu.setOnConfirmClick(new ConditionalSearchMenu.OnConfirmClick() {
            @Override
            public void onCancel() {
                // Cancel closes the menu and clears the tab highlights, and leaves searchParams
                // unchanged.
                resetSearchMenu();
            }

            @Override
            public void onConfirm(UserSearchB searchParam, int mode) {
                // The mode matches the value onClick passed to setMode: 1 is address, 2 age, 3
                // height, 4 advanced. Only that mode's fields are copied, so the other filters
                // keep their earlier choices. Each label changes only when the menu returns
                // non-empty text; otherwise the old label stays.
                switch (mode) {
                    case 1:
                        searchParams.setProvince_position(searchParam.getProvince_position());
                        searchParams.setCity_position(searchParam.getCity_position());
                        searchParams.setCounty_position(searchParam.getCounty_position());
                        if (!BaseUtils.isEmptyString(searchMenu.getAddress())) {
                            addressText.setText(searchMenu.getAddress());
                        }
                        break;
                    case 2:
                        searchParams.setAge_start_position(searchParam.getAge_start_position());
                        searchParams.setAge_end_Position(searchParam.getAge_end_Position());
                        if (!BaseUtils.isEmptyString(searchMenu.getAge())) {
                            ageText.setText(searchMenu.getAge());
                        }
                        break;
                    case 3:
                        searchParams.setHeight_start_position(searchParam.getHeight_start_position());
                        searchParams.setHeight_end_Position(searchParam.getHeight_end_Position());
                        if (!BaseUtils.isEmptyString(searchMenu.getHeightString())) {
                            heightText.setText(searchMenu.getHeightString());
                        }
                        break;
                    case 4:
                        // Advanced filters need VIP. For other users the dialog is shown and the
                        // return skips the steps below, so the menu stays open and searchParams
                        // keep their old advanced values.
                        if (UserControllerImpl.getInstance().getCurrentLocalUser().isVip()) {
                            searchParams.setIncome_position(searchParam.getIncome_position());
                            searchParams.setEducation_position(searchParam.getEducation_position());
                            searchParams.setMarried_position(searchParam.getMarried_position());
                            searchParams.setChild_position(searchParam.getChild_position());
                            searchParams.setCar_position(searchParam.getCar_position());
                            searchParams.setHouse_position(searchParam.getHouse_position());
                        } else {
                            showVipDialog();
                            return;
                        }
                        break;
                }
                // Runs for modes 1 to 3, for VIP mode 4, and for any other mode value, which falls
                // out of the switch without copying anything.
                resetSearchMenu();
                recyclerView.c();
            }
        });
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // recyclerView is null until bindViews has run, so the check prevents a crash if a request
        // ends before that.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    /**
     * 下拉刷新：按当前条件重新搜索
     */
    @Override
    public void b() {
        // Rebuilds the request from searchParams on every pull, so filters confirmed since the
        // last search take effect here.
        UserSearchP searchParam = searchMenu.fillSearchParams(getSearchPresenter().getSearchParam(), searchParams);
        getSearchPresenter().setSearchParam(searchParam);
        getSearchPresenter().refresh();
    }

    /**
     * 加载更多
     */
    @Override
    public void c() {
        // Does not merge searchParams again. Paging continues with the parameter last stored by
        // b() or onAfterCreate.
        getSearchPresenter().loadMore();
    }


    @Override
    public void onClick(View v) {
        // Highlights are always cleared first. The menu is then loaded with the confirmed
        // searchParams, so it opens showing committed values. Example: tap age, which stores its
        // id, then tap age again, and the menu hides with the id reset to 0. Tap age and then
        // height, and the menu switches to mode 3 without hiding first.
        clearSelectedState();
        searchMenu.setUserSearchB(searchParams);
        if (selectedViewId == v.getId()) {
            //点击同一个菜单，菜单消失
            searchMenu.hideWithAnimation();
            selectedViewId = 0;
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_address_select) {
            searchMenu.setMode(1);
            setFilterSelected(addressText, addressArrow);
        } else if (id == R.id.ll_age_select) {
            searchMenu.setMode(2);
            setFilterSelected(ageText, ageArrow);
        } else if (id == R.id.ll_height_select) {
            searchMenu.setMode(3);
            setFilterSelected(heightText, heightArrow);
        } else if (id == R.id.ll_advanced_search) {
            searchMenu.setMode(4);
            setFilterSelected(advancedSearchText, advancedSearchArrow);
        }
        // The id is stored even when it matched no branch above, so a second click on that same
        // view would take the hide path.
        selectedViewId = v.getId();
    }


    /**
     * 清除所有菜单栏和箭头的选中状态
     */
    private void clearSelectedState() {
        addressText.setSelected(false);
        ageText.setSelected(false);
        heightText.setSelected(false);
        advancedSearchText.setSelected(false);

        addressArrow.setSelected(false);
        ageArrow.setSelected(false);
        heightArrow.setSelected(false);
        advancedSearchArrow.setSelected(false);
    }


    /**
     * 设置菜单栏和箭头的选中状态
     */
    private void setFilterSelected(TextView tv, ImageView arrow) {
        tv.setSelected(true);
        arrow.setSelected(true);
    }

    /**
     * 重置菜单栏
     */
    private void resetSearchMenu() {
        // selectedViewId is reset so the next tab click opens the menu instead of taking the
        // same-tab hide path in onClick.
        searchMenu.hideWithAnimation();
        selectedViewId = 0;
        clearSelectedState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears every sticky event on the default bus, not only the ones
        // this fragment used.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            recyclerView.a();
        }
    }

    @Override
    public void showSearchResult(UserSearchP p) {
        // Page 1 replaces the list, and any other page appends. Example: page 1 with 20 users
        // shows 20, page 2 with 20 more shows 40, and an empty page 3 keeps 40. The empty layout
        // shows only when the whole list is empty.
        if (p.getCurrent_page() == 1) {
            users.clear();
        }
        if (!BaseUtils.isEmptyList(p.getUsers())) {
            users.addAll(p.getUsers());
        }
        if (BaseUtils.isEmptyList(users)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProtocolResult(BaseProtocol p) {
        // Every call shows the VIP dialog, and p is not read.
        showVipDialog();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the list still scrolls and pulls after
        // the menu closes.
        resetSearchMenu();
        return false;
    }

    /**
     * 显示vip升级对话框
     */
    private void showVipDialog() {
        // Only the right button acts: it opens the VIP page through the presenter's Weex
        // controller. The left listener is empty.
        DialogForm form = new DialogForm();
        form.setTitle(getResString(R.string.txt_kindly_reminder));
        form.setContent(getResString(R.string.member_advanced_search));
        form.setLeft_txt(getResString(R.string.txt_cancel));
        form.setRight_txt(getResString(R.string.join_membership));
        BaseDialog.getInstance().showDialog(getContext(), form, new IBaseDialogListener() {

            @Override
            public void rightListener() {
                getSearchPresenter().getController().getWeexController().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is used directly as an index into users, so it must be within the loaded
        // list.
        UserSimpleP user = users.get(position);
        // The child view that was tapped decides the action: the row body opens details, the greet
        // button opens a video call, sends a greeting or opens chat, and the avatar opens a live
        // room or details.
        int id = view.getId();
        if (id == R.id.rl_item_content) {
            BaseControllerFactory.getController().gotoOtherDetails(user.getId(), 0);
        }
        //打招呼/视频
        else if (id == R.id.ll_say_hi) {
//                要视频
            if (user.getUser_role() != 0 && !user.isIs_on_seat() && UserControllerImpl.getInstance().getHomeConfig() != null && !UserControllerImpl.getInstance().getHomeConfig().isHide_video_call()) {
//                    调视频接口，跳转视频界面
                BaseControllerFactory.getController().goVideoHome(user.getId());
            }
//                不要视频
            else {
                //没发送过打招呼
                if(user.getSay_hi_status()==0){
                    // A greeting is sent only while the status is 0. On success the update moves
                    // to the UI thread and is dropped if the fragment no longer has an activity.
                    ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                        @Override
                        public void onSayHiResult(boolean success) {
                            if(success){
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The captured user is marked when the result arrives, not
                                        // the row looked up again by position.
                                        user.setSay_hi_status(1);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }, new int[]{user.getId()});
                 }

                //发送过打招呼
                else{
                    // A non-zero status means a greeting was already sent, so chat opens with the
                    // user's name, avatar, id and chat id. The completion callback is empty.
                    BaseControllerFactory.getController().gotoChat(user.getNickname(), user.getAvatar_small_url(), String.valueOf(user.getId()), user.getEmchat_id(), new HttpListenerForChat() {
                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }
        }
        //头像
        else if (id == R.id.rl_head) {
            //是否在麦上
            if (user.isIs_on_seat()) {
                // A user on a seat opens the room given by current_room_id; any other user opens
                // the details page, the same as a tap on the row.
                LiveRoomForm form = new LiveRoomForm();
                form.id = user.getCurrent_room_id();
                BaseControllerFactory.getController().gotoLiveRoom(form);
            } else {
                BaseControllerFactory.getController().gotoOtherDetails(user.getId(), 0);
            }
        }
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}

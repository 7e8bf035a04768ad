/*
 * Shows a filterable list of users: four tabs (address, age, height, advanced) open a
 * ConditionalSearchMenu panel, and confirming the panel copies its chosen positions into the
 * fragment's own UserSearchB. On refresh the menu merges that UserSearchB into a UserSearchP,
 * which is handed to ConditionalSearchPresenter to load page one; load-more asks the same
 * presenter for the next page. Results return through showConditionalResult, which replaces or
 * extends the shared users list that backs the adapter. Say-hi state lives in that same list and
 * is updated both from the item button and from SayHiEvent posts on the default EventBus. Setup
 * must run findViews, then bindListeners, then initRecyclerView, since the later steps use the
 * views the first one finds.
 */
package com.app.yueai.fragment;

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

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.UserSearchB;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.adapter.UsersListAdapter;
import com.app.yueai.iview.IConditionalSearchView;
import com.app.yueai.message.chat.config.ChatUtils;
import com.app.yueai.presenter.ConditionalSearchPresenter;
import com.app.yueai.view.ConditionalSearchMenu;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 条件搜索fragment
 */
public class ConditionalSearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, UsersListAdapter.OnClickListener, IConditionalSearchView, XRecyclerView.LoadingListener {
    private LinearLayout addressSelect, ageSelect, heightSelect, advancedSearchSelect, emptyLayout;
    private ConditionalSearchMenu searchMenu;
    private TextView addressText, ageText, heightText, advancedSearchText;
    private ImageView addressArrow, ageArrow, heightArrow, advancedSearchArrow;
    /**
     * View id of the tab whose menu is open, or 0 when none is; a second click on that same tab
     * closes the menu instead of reopening it.
     */
    private int selectedId = 0;
    /**
     * Committed filter positions, written only by a confirm in the menu and passed back to the
     * menu on each tab click.
     */
    private UserSearchB searchParams = new UserSearchB();
    private XRecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; only its contents change after initRecyclerView, so
     * the adapter always sees updates.
     */
    private List<UserSimpleP> users;
    private UsersListAdapter adapter;

    @Override
    protected Presenter getPresenter() {
        // Hands the base class the same lazily created presenter that the rest of the fragment
        // uses.
        return getSearchPresenter();
    }

    /**
     * Marks every listed user whose id matches the event as greeted, so a greeting sent elsewhere
     * shows here too; skips the work until initRecyclerView has built the list and adapter, or
     * when there are no users.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SayHiEvent event) {
        if (recyclerView == null || adapter == null || BaseUtils.isEmpty(users)) {
            return;
        }
        for (UserSimpleP item : users) {
            if (item.getId() == event.getId()) {
                item.setSay_hi_status(1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private ConditionalSearchPresenter presenter;

    /**
     * 获取presenter
     *
     * @return presenter
     */
    protected ConditionalSearchPresenter getSearchPresenter() {
        // Created on first use, so getPresenter and all handlers share one instance.
        if (BaseUtils.isEmpty(this.presenter)) {
            this.presenter = new ConditionalSearchPresenter(this);
        }
        return presenter;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conditional_search, container, false);
        setRootView(rootView);
        return rootView;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Guarded because EventBus throws when the same subscriber registers twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be found before listeners and the list are wired, because both steps
        // dereference these fields.
        findViews();
        bindListeners();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        users = new ArrayList<>();
        adapter = new UsersListAdapter(getContext(), users, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh calls onRefresh and reaching the end calls onLoadMore.
        recyclerView.setLoadingListener(this);
    }

    /**
     * 初始化view
     */
    private void findViews() {
        searchMenu = (ConditionalSearchMenu) findViewById(R.id.conditional_search_menu);
        addressSelect = (LinearLayout) findViewById(R.id.ll_address_select);
        ageSelect = (LinearLayout) findViewById(R.id.ll_age_select);
        heightSelect = (LinearLayout) findViewById(R.id.ll_height_select);
        advancedSearchSelect = (LinearLayout) findViewById(R.id.ll_advanced_search);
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
        // Touching the list or the empty placeholder closes any open menu.
        recyclerView.setOnTouchListener(this);
        emptyLayout.setOnTouchListener(this);
        addressSelect.setOnClickListener(this);
        ageSelect.setOnClickListener(this);
        heightSelect.setOnClickListener(this);
        advancedSearchSelect.setOnClickListener(this);
        searchMenu.setOnConfirmClick(new ConditionalSearchMenu.OnConfirmClick() {
            @Override
            public void onCancel() {
                closeMenu();
            }

            // type names the panel that confirmed: 1 address, 2 age, 3 height, 4 advanced; only
            // that panel's fields are copied, so the other filters keep their earlier values.
            @Override
            public void onConfirm(UserSearchB params, int type) {
                switch (type) {
                    case 1:
                        //同步地址数据
                        searchParams.setProvince_position(params.getProvince_position());
                        searchParams.setCity_position(params.getCity_position());
                        searchParams.setCounty_position(params.getCounty_position());
                        // The tab label changes only when the menu has text for it, so an empty
                        // selection keeps the previous label.
                        if (!BaseUtils.isTextEmpty(searchMenu.getAddress())) {
                            addressText.setText(searchMenu.getAddress());
                        }
                        break;
                    case 2:
                        //同步年龄数据
                        searchParams.setAge_start_position(params.getAge_start_position());
                        searchParams.setAge_end_Position(params.getAge_end_Position());
                        if (!BaseUtils.isTextEmpty(searchMenu.getAge())) {
                            ageText.setText(searchMenu.getAge());
                        }
                        break;
                    case 3:
                        //同步身高数据
                        searchParams.setHeight_start_position(params.getHeight_start_position());
                        searchParams.setHeight_end_Position(params.getHeight_end_Position());
                        if (!BaseUtils.isTextEmpty(searchMenu.getHeightString())) {
                            heightText.setText(searchMenu.getHeightString());
                        }
                        break;
                    case 4:
                        // Advanced filters are for members only: for a non-member nothing is
                        // copied, the VIP dialog appears, and the return skips closing the menu
                        // and the list update below, so the panel stays open.
                        if (UserControllerImpl.getInstance().getCurrentUser().isVip()) {
                            //同步高级筛选数据
                            searchParams.setIncome_position(params.getIncome_position());
                            searchParams.setEducation_position(params.getEducation_position());
                            searchParams.setMarried_position(params.getMarried_position());
                            searchParams.setChild_position(params.getChild_position());
                            searchParams.setCar_position(params.getCar_position());
                            searchParams.setHouse_position(params.getHouse_position());
                        } else {
                            showVipDialog();
                            return;
                        }
                        break;
                }
                // After any accepted confirm the menu closes and the list is made visible again.
                closeMenu();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.c();
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The null check covers a finish that arrives before findViews has run.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void onRefresh() {
        // The menu merges the committed positions into the presenter's current UserSearchP, the
        // result is stored back on the presenter, and loading restarts at page one;
        // showConditionalResult clears the list when that page arrives.
        UserSearchP params = searchMenu.buildSearchParams(getSearchPresenter().getSearchParams(), searchParams);
        getSearchPresenter().setSearchParams(params);
        getSearchPresenter().loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // Relies on the parameters stored by the last onRefresh; showConditionalResult appends any
        // page whose number is not 1.
        getSearchPresenter().loadNextPage();
    }

    @Override
    public void onClick(View view) {
        // All tab highlights are cleared first, and the menu receives the committed filters before
        // it is shown.
        resetMenuSelection();
        searchMenu.setUserSearchB(searchParams);
        // Clicking the open tab again closes it, e.g. tapping age twice shows ageMode and then
        // hides it, resetting selectedId to 0.
        if (selectedId == view.getId()) {
            searchMenu.hide();
            selectedId = 0;
        } else {
            switch (view.getId()) {
                case R.id.ll_address_select:
                    searchMenu.show(ConditionalSearchMenu.addressMode);
                    setMenuItemSelected(addressText, addressArrow);
                    break;
                case R.id.ll_age_select:
                    searchMenu.show(ConditionalSearchMenu.ageMode);
                    setMenuItemSelected(ageText, ageArrow);
                    break;
                case R.id.ll_height_select:
                    searchMenu.show(ConditionalSearchMenu.heightMode);
                    setMenuItemSelected(heightText, heightArrow);
                    break;
                case R.id.ll_advanced_search:
                    searchMenu.show(ConditionalSearchMenu.advancedMode);
                    setMenuItemSelected(advancedSearchText, advancedSearchArrow);
                    break;
                default:
                    break;
            }
            // Remembers the tab so the next click on it closes the menu.
            selectedId = view.getId();
        }
    }

    /**
     * 重置菜单选择项状态
     */
    private void resetMenuSelection() {
        // Clears the selected state of all four labels and arrows, so at most one tab looks active
        // once setMenuItemSelected runs.
        addressText.setSelected(false);
        ageText.setSelected(false);
        heightText.setSelected(false);
        advancedSearchText.setSelected(false);
        addressArrow.setSelected(false);
        ageArrow.setSelected(false);
        heightArrow.setSelected(false);
        advancedSearchArrow.setSelected(false);
    }

    private void setMenuItemSelected(TextView text, ImageView arrow) {
        // Highlights one tab by selecting both its label and its arrow; callers reset the others
        // first.
        text.setSelected(true);
        arrow.setSelected(true);
    }

    /**
     * 关闭菜单
     */
    private void closeMenu() {
        // Used by cancel, by confirm and by any touch on the list, so it must also clear
        // selectedId; otherwise the next click on the last tab would only hide an already hidden
        // menu.
        searchMenu.hide();
        selectedId = 0;
        resetMenuSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every sticky event on the default bus, then unregisters so SayHiEvent no longer
        // reaches a destroyed fragment.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            recyclerView.a();
        }
    }

    @Override
    public void showConditionalResult(UserSearchP response) {
        // Page 1 means a fresh search, so old results are dropped and later pages are appended;
        // e.g. page 1 with 10 users, then page 2 with 10 users, leaves 20.
        if (response.getCurrent_page() == 1) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(response.getUsers())) {
            users.addAll(response.getUsers());
        }
        // The placeholder depends on the whole list, so an empty later page keeps the earlier
        // results on screen.
        if (BaseUtils.isEmpty(users)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showBaseResult(BaseProtocol response) {
        // Any plain BaseProtocol result from the presenter is treated as a membership prompt and
        // shows the VIP dialog.
        showVipDialog();
    }

    @Override
    public void onItemClick(View v, final int position) {
        switch (v.getId()) {
            case R.id.ll_say_hi:
                // Captured before the asynchronous call, so the callback marks this same object
                // even if the list is refilled in the meantime.
                final UserSimpleP user = users.get(position);
                ChatUtils.sendSayHi(getContext(), getSearchPresenter(), this, new ChatUtils.SayHiListener() {
                    @Override
                    public void onResult(boolean success) {
                        // The result may arrive off the UI thread or after the fragment has
                        // detached; a null activity skips the update, and otherwise the status
                        // change and the redraw run on the UI thread.
                        final Activity activity = getActivity();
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
            case R.id.rl_item_content:
                // Opens the tapped user's detail page by id through the app controller.
                BaseControllerFactory.getAppController().gotoOtherDetails(users.get(position).getId());
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so scrolling still works while the menu
        // closes.
        closeMenu();
        return false;
    }

    /**
     * 开通会员提示
     */
    private void showVipDialog() {
        // Builds a two-button prompt: confirm opens the membership page through the app
        // controller's Weex router, and cancel does nothing further.
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(com.app.hx_lib.R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(R.string.txt_members_can_use_advanced_search));
        dialogForm.setLeft_txt(getResString(com.app.hx_lib.R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));
        BaseDialog.getInstance().showDialog(getContext(), dialogForm, new IBaseDialogListener() {
            @Override
            public void onConfirm() {
                getSearchPresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void onCancel() {

            }
        });
    }
}

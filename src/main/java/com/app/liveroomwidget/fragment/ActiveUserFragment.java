/*
 * Fragment listing users in one of three modes, chosen by the "src" argument. Active mode loads
 * one unpaged list whose rows can be selected for an invite. Invite mode is paged and selectable
 * with the same invite button. Single mode is paged; tapping a row opens a chat, and a "more"
 * pop-up offers pin, details, ranking, heart list and removal. ActiveUserPresenter performs the
 * requests and calls back showActiveUsers, showResult, showUserCount, dismissLoading and
 * requestDataFinish. All adapters are built on the same userList instance, so each callback edits
 * that list and then notifies the adapter for the current mode.
 */
package com.app.liveroomwidget.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.ActiveUserListAdapter;
import com.app.liveroomwidget.adapter.SingleUserInviteListAdapter;
import com.app.liveroomwidget.adapter.SingleUserListAdapter;
import com.app.liveroomwidget.iview.IActiveUserView;
import com.app.liveroomwidget.presenter.ActiveUserPresenter;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ActiveUserFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, IActiveUserView, XRecyclerView.LoadingListener {
    /**
     * These values are read from the "src" argument in onCreateView and drive every mode branch
     * below.
     */
    public static final int SOURCE_ACTIVE = 1;
    public static final int SOURCE_INVITE = 2;
    public static final int SOURCE_SINGLE = 3;

    private int sourceType;
    private XRecyclerView recyclerView;
    private View inviteLayout;
    private TextView inviteText;
    private LinearLayout emptyLayout;
    private ActiveUserListAdapter activeAdapter;
    private SingleUserInviteListAdapter inviteAdapter;
    private SingleUserListAdapter singleAdapter;
    private List<UserSimpleP> userList;
    private ActiveUserPresenter activePresenter;
    private Activity activity;
    /**
     * Remembers the last toggleSelectAll state; tapping single rows does not update it.
     */
    private boolean allSelected = false;
    /**
     * Holds the most recently opened pop-up; its item listeners and dimWindow's restore logic
     * refer to this field.
     */
    PopupWindow morePopup;

    @Override
    protected Presenter getPresenter() {
        // The presenter is created lazily on first use, and the same instance serves every request
        // from this fragment.
        return getActiveUserPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that showResult can finish the host activity.
        if (activity != null) {
            this.activity = activity;
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_user, container, false);
        setRootView(view);
        // Without arguments sourceType stays 0. initList then matches no case and creates no
        // adapter, which onFragmentFirstVisible checks for.
        if (getArguments() != null) {
            sourceType = getArguments().getInt("src");
        }
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Views must be found before the listeners and the list are set up, because both
        // dereference them.
        initViews();
        bindListeners();
        initList();
    }

    protected ActiveUserPresenter getActiveUserPresenter() {
        if (activePresenter == null) {
            activePresenter = new ActiveUserPresenter(this);
        }
        return activePresenter;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // When no adapter exists, no mode was chosen and no request is sent. Invite and single
        // modes send no request in initList, so their first load comes from this refresh or from a
        // user pull.
        if (activeAdapter == null && inviteAdapter == null && singleAdapter == null) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    private void initList() {
        // This single list instance is handed to whichever adapter is built. Every later change
        // goes through it.
        userList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        switch (sourceType) {
            case SOURCE_ACTIVE:
                recyclerView.setPullRefreshEnabled(true);
                // Active users arrive in one response, so load-more is off and the list refreshes
                // immediately.
                recyclerView.setLoadingMoreEnabled(false);
                inviteLayout.setVisibility(View.VISIBLE);
                activeAdapter = new ActiveUserListAdapter(userList, this);
                recyclerView.setAdapter(activeAdapter);
                recyclerView.refresh();
                break;
            case SOURCE_INVITE:
                recyclerView.setPullRefreshEnabled(true);
                recyclerView.setLoadingMoreEnabled(true);
                inviteLayout.setVisibility(View.VISIBLE);
                inviteAdapter = new SingleUserInviteListAdapter(userList, this);
                recyclerView.setAdapter(inviteAdapter);
                break;
            case SOURCE_SINGLE:
                recyclerView.setPullRefreshEnabled(true);
                recyclerView.setLoadingMoreEnabled(true);
                inviteLayout.setVisibility(View.GONE);
                singleAdapter = new SingleUserListAdapter(userList, this);
                recyclerView.setAdapter(singleAdapter);
                break;
            default:
        }
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        inviteText.setOnClickListener(this);
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        inviteLayout = findViewById(R.id.ll_invite);
        inviteText = (TextView) findViewById(R.id.tv_invite);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_invite) {
            // Joins the selected user ids with commas, each followed by one. For example, selected
            // users 12 and 40 give "12,40,", which is passed to the presenter unchanged.
            StringBuffer userIds = new StringBuffer();
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).isInviteSelect) {
                    userIds.append(userList.get(i).getId());
                    userIds.append(",");
                }
            }
            // With no selection, only a toast appears and no request is sent.
            if (userIds.length() > 0) {
                getActiveUserPresenter().submitText(userIds.toString());
            } else {
                showToast("请选择用户");
            }
        }
    }

    /**
     * position is the row captured when the pop-up opened. On confirm the presenter updates that
     * user, and showUserCount later removes the same index. The left button does nothing.
     */
    private void confirmRemove(final int position) {
        DialogForm form = new DialogForm();
        form.setTitle("温馨提示");
        form.setContent("你正在将该用户移除单身团\n请确认是否移除");
        form.setLeft_txt("取消");
        form.setRight_txt("确认");
        BaseDialog.getInstance().showCommonDialog(getActivity(), form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                getActiveUserPresenter().updateUserStatus(userList.get(position).getId(), position);
            }

            @Override
            public void leftListener() {

            }
        });
    }

    @Override
    public void showActiveUsers(ActiveUserP activeUserP) {
        // Active mode replaces the whole list whenever users is non-null and never toggles the
        // empty view.
        if (sourceType == SOURCE_ACTIVE) {
            if (activeUserP.getUsers() != null) {
                userList.clear();
                userList.addAll(activeUserP.getUsers());
                activeAdapter.notifyDataSetChanged();
            }
        } else {
            // Paged modes clear the list only for page 1 and append later pages. A null or empty
            // page leaves the list as it was, and the empty view then reflects the list's size.
            if (!BaseUtils.isEmptyList(activeUserP.getUsers())) {
                if (activeUserP.getCurrent_page() == 1) { //首页
                    userList.clear();
                }
                userList.addAll(activeUserP.getUsers());
                if (sourceType == SOURCE_INVITE) {
                    inviteAdapter.notifyDataSetChanged();
                } else {
                    singleAdapter.notifyDataSetChanged();
                }
            }
            if (userList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showResult(GeneralResultP generalResultP) {
        // Shows the error reason if there is one. The host activity is then finished whether or
        // not an error was reported.
        if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
            ToastUtils.showToast(getActivity(), generalResultP.getError_reason(), 1);
        }
        if (null != activity) {
            activity.finish();
        }
    }

    @Override
    public void showUserCount(int psoition) {
        // Removes the row only when the index is still inside the list, then updates the empty
        // view. This path redraws through singleAdapter.
        if (userList.size() > psoition) {
            userList.remove(psoition);
            singleAdapter.notifyDataSetChanged();
        }
        if (userList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void dismissLoading() {
        // Empties the list and refreshes, so onRefresh reloads it from the presenter.
        userList.clear();
        singleAdapter.notifyDataSetChanged();
        recyclerView.refresh();
    }

    /**
     * Only active mode supports this. Each call sets every user to the opposite of allSelected and
     * then flips it, so the first call selects all and the second clears all.
     */
    public void toggleSelectAll() {
        if (sourceType != SOURCE_ACTIVE) {
            return;
        }
        for (int i = 0; i < userList.size(); i++) {
            userList.get(i).isInviteSelect = !allSelected;
        }
        allSelected = !allSelected;
        activeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Active mode reloads the whole list. The paged modes call the presenter's loadNextPage.
        if (sourceType == SOURCE_ACTIVE) {
            getActiveUserPresenter().loadActiveUsers();
        } else {
            getActiveUserPresenter().loadNextPage();
        }
    }

    @Override
    public void onLoadMore() {
        // Only the paged modes fetch more; active mode has load-more disabled in initList anyway.
        if (sourceType != SOURCE_ACTIVE) {
            getActiveUserPresenter().loadMore();
        }
    }

    /**
     * Dispatches by the id of the tapped child view, so adapters must report these view ids for
     * the matching actions to run.
     */
    @Override
    public void onItemClick(View view, int position) {
        final UserSimpleP userInfo = userList.get(position);
        int viewId = view.getId();
        if (viewId == R.id.rl_content) {
            // The selection flag flips in every mode. Single mode does not redraw the row; it
            // opens a chat with the user's nickname, avatar, id and getEmchat_id value instead.
            userList.get(position).isInviteSelect = !userList.get(position).isInviteSelect;
            if (sourceType == SOURCE_ACTIVE) {
                activeAdapter.notifyDataSetChanged();
            } else if (sourceType == SOURCE_INVITE) {
                inviteAdapter.notifyDataSetChanged();
            } else if (sourceType == SOURCE_SINGLE) {
                BaseControllerFactory.getController().gotoChat(userInfo.getNickname(), userInfo.getAvatar_small_url(), String.valueOf(userInfo.getId()), userInfo.getEmchat_id(), new HttpListenerForChat() {
                    @Override
                    public void onComplete() {
                    }
                });
            }
        } else if (viewId == R.id.civ_avatar) {
            BaseControllerFactory.getController().gotoOtherDetails(userInfo.getId(), 1);
        } else if (viewId == R.id.tv_more) {
            showMorePopup(userInfo, position);
        }
    }


    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Builds a new pop-up on each call, and every item dismisses it before acting. The pin item's
     * label and the value sent depend on is_top: 0 when the user is already pinned and 1
     * otherwise.
     */
    private void showMorePopup(final UserSimpleP userInfo, final int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_single_more, null);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
            }
        });
        TextView topView = (TextView) view.findViewById(R.id.tv_top);
        if (userInfo.is_top) {
            topView.setText("取消置顶");
        } else {
            topView.setText("置顶");
        }
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                if (userInfo.is_top) {
                    getActiveUserPresenter().sendRoomAction(0, userInfo.getId());
                } else {
                    getActiveUserPresenter().sendRoomAction(1, userInfo.getId());
                }
            }
        });
        view.findViewById(R.id.tv_user_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                BaseControllerFactory.getController().gotoOtherDetails(userInfo.getId(), 1);
            }
        });
        view.findViewById(R.id.tv_guard_List).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                BaseControllerFactory.getController().goToGuardRanking(userInfo.getId());
            }
        });
        view.findViewById(R.id.tv_beckoning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                BaseControllerFactory.getController().gotoHeartUserList(userInfo.getId());
            }
        });
        view.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                confirmRemove(position);
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width bar at the bottom.
        // Passing true makes the pop-up focusable.
        morePopup = new PopupWindow(view, -1, -2, true);
        morePopup.setAnimationStyle(R.style.animation_pop_single);
        morePopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        // Must run after morePopup is assigned, because it attaches the dismiss listener to that
        // pop-up.
        dimWindow();
    }

    private void dimWindow() {
        // Dims the whole activity window to 0.6 alpha while the pop-up is open; dismissing it
        // restores alpha to 1.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void requestDataFinish() {
        // Guarded because recyclerView is only assigned once initViews has run.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        // Releases the list before the base class tears down the fragment.
        if (recyclerView != null) {
            recyclerView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Shows one list tab whose kind is picked by the integer "h_type" argument: 0 shows user cards,
 * and 1 to 5 each show rooms through their own adapter, all backed by one shared rooms list.
 * refreshData and loadPageData send requests through the presenter, which reports back through
 * showHome and requestDataFinish. showHome fills the lists and notifies the active adapter, then
 * passes banners, free-time values, recommended users and float-window users on to the parent
 * fragment and helpers. Event bus events mark users as greeted or close the greeting dialog. Each
 * cast of getParentFragment requires the parent to be a MeetingFragment.
 */
package com.app.yueai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import chat.ChatUtils;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.floatView.RecommendFloatControl;
import com.app.form.LiveRoomForm;
import com.app.model.event.DialogCancelEvent;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.utils.HomeDialogShowUtils;
import com.app.yueai.adapter.ManyPeopleRoomListAdapter;
import com.app.yueai.adapter.MatchMakerRoomListAdapter;
import com.app.yueai.adapter.VideoRoomListAdapter;
import com.app.yueai.adapter.VoiceRoomListAdapter;
import com.app.yueai.iview.IMeetingCommonView;
import com.app.yueai.presenter.MeetingCommonPresenter;
import com.app.yueai.view.HomeSayHiDialog;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.meeting.UsersListAdapter;

/**
 * 【邂逅】
 */
public class MeetingCommonFragment extends BaseFragment implements
        VideoRoomListAdapter.OnClickListener, IMeetingCommonView, UsersListAdapter.OnClickListener {

    /**
     * Found in findViews and given exactly one adapter in setupAdapter.
     */
    private RecyclerView recyclerView;

    private MeetingCommonPresenter meetingPresenter;
    private UsersListAdapter usersAdapter;//邂逅

    private VideoRoomListAdapter videoRoomAdapter;//视频直播
    private VoiceRoomListAdapter voiceRoomAdapter;//语音直播
    /**
     * Types 3 and 5 each get their own adapter of the same class, both over the rooms list.
     */
    private MatchMakerRoomListAdapter otherMatchMakerRoomAdapter;//红娘
    private MatchMakerRoomListAdapter matchMakerRoomAdapter;//红娘
    private ManyPeopleRoomListAdapter manyPeopleRoomAdapter;//多人
    /**
     * Handed to whichever room adapter setupAdapter creates; showHome edits this same list object
     * and then notifies that adapter.
     */
    private List<BasicRoomB> rooms;
    private List<UserSimpleP> users;

    /**
     * Read from the "h_type" argument and 0 when there are no arguments; it picks the adapter and
     * is sent with each refresh request.
     */
    private int headType;
    private HomeP homeData;
    private HomeSayHiDialog sayHiDialog;

    /**
     * Lets banners reach the parent only on the first showHome call of this instance.
     */
    private boolean firstBannerLoad = true;

    @Override
    protected Presenter getPresenter() {
        return getMeetingPresenter();
    }

    /**
     * Marks every listed user whose id matches the event as greeted (status 1) and redraws. It
     * does nothing before the views exist or on room tabs, where users stays empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SayHiEvent item) {
        if (recyclerView != null) {
            if (usersAdapter != null && !BaseUtils.isEmpty(users)) {
                for (UserSimpleP user : users) {
                    if (user.getId() == item.getId()) {
                        user.setSay_hi_status(1);
                        usersAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Only a type 1 event with isShow true closes the greeting dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreaddialogCancel(DialogCancelEvent item) {
        if (item != null) {
            if (item.getType() == 1 && item.isShow()) {
                dismissSayHiDialog();
            }
        }
    }

    /**
     * Created lazily so getPresenter and all request methods share one instance.
     */
    protected MeetingCommonPresenter getMeetingPresenter() {
        if (meetingPresenter == null) {
            meetingPresenter = new MeetingCommonPresenter(this);
        }
        return meetingPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_common, container, false);
        setRootView(view);
        if (getArguments() != null) {
            // With no arguments headType stays 0, so the tab shows users.
            headType = getArguments().getInt("h_type");
        }
        return view;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The check keeps a second onAfterCreate call from registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // findViews must run first because setupAdapter uses recyclerView.
        findViews();
        setupAdapter();
    }

    @Override
    protected void onFragmentFirstVisible() {
        // For a headType outside 0 to 5 every adapter is null, so the parent is not asked to
        // finish refreshing here.
        if ((usersAdapter != null || videoRoomAdapter != null || voiceRoomAdapter != null || otherMatchMakerRoomAdapter != null
                || matchMakerRoomAdapter != null || manyPeopleRoomAdapter != null) && recyclerView != null) {
            ((MeetingFragment) getParentFragment()).finishRefresh();
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Reads the field, not getMeetingPresenter, so it relies on the presenter already existing
        // when visibility changes.
        if (isVisible && meetingPresenter.isCacheExpired()) {
            ((MeetingFragment) getParentFragment()).finishRefresh();
        }
    }

    /**
     * Builds fresh users and rooms lists and one adapter for headType. For example, headType 3
     * sets only matchMakerRoomAdapter, so showHome notifies that one. Only headType 0 calls the
     * parent's finishRefresh right away.
     */
    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initListeners();
        users = new ArrayList<>();
        rooms = new ArrayList<>();
        if (headType == 0) {
            usersAdapter = new UsersListAdapter(getContext(), users, this);
            recyclerView.setAdapter(usersAdapter);
            ((MeetingFragment) getParentFragment()).finishRefresh();
        } else {
            if (headType == 1) {
                voiceRoomAdapter = new VoiceRoomListAdapter(getContext(), rooms, this);
                recyclerView.setAdapter(voiceRoomAdapter);
            } else if (headType == 2) {
                videoRoomAdapter = new VideoRoomListAdapter(getContext(), rooms, this);
                recyclerView.setAdapter(videoRoomAdapter);
            } else if (headType == 3) {
                matchMakerRoomAdapter = new MatchMakerRoomListAdapter(getContext(), rooms, this);
                recyclerView.setAdapter(matchMakerRoomAdapter);
            } else if (headType == 4) {
                manyPeopleRoomAdapter = new ManyPeopleRoomListAdapter(getContext(), rooms, this);
                recyclerView.setAdapter(manyPeopleRoomAdapter);
            } else if (headType == 5) {
                otherMatchMakerRoomAdapter = new MatchMakerRoomListAdapter(getContext(), rooms, this);
                recyclerView.setAdapter(otherMatchMakerRoomAdapter);
            }
        }
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
    }

    private void initListeners() {
    }

    /**
     * Tells the parent to end both refresh and load-more before the base class handles the end of
     * the request.
     */
    @Override
    public void requestDataFinish() {
        ((MeetingFragment) getParentFragment()).finishRefreshAndLoadMore();
        super.requestDataFinish();
    }

    public void refreshData() {
        // The tab type goes onto the shared request before refreshing, so the reply carries this
        // tab's data.
        getMeetingPresenter().getRequest().setH_type(headType);
        getMeetingPresenter().refreshMeetingCommon();
    }

    /**
     * Reuses the request state, including the h_type set by an earlier refreshData.
     */
    public void loadPageData() {
        getMeetingPresenter().loadMoreMeetingCommon();
    }


    /**
     * Handles clicks on user cards, where position indexes users. A user with role 1 opens the
     * video home, and any other user gets a greeting through ChatUtils.
     */
    @Override
    public void onItemClick(View view, final int position) {
        switch (view.getId()) {
            case R.id.ll_say_hi:
                if (users.get(position).getUser_role() == 1) {
                    BaseControllerFactory.getAppController().goVideoHome(users.get(position).getId());
                } else {
                    ChatUtils.sayHi(getContext(), getMeetingPresenter(), MeetingCommonFragment.this, new ChatUtils.SayHiListener() {
                        @Override
                        public void onSayHiResult(boolean showRandomChat) {
                            if (showRandomChat && getActivity() != null) {
                                // The result is applied on the UI thread so the adapter is
                                // notified there.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list is checked again because it may have been
                                        // cleared before this runnable runs.
                                        if (BaseUtils.isEmpty(users) || BaseUtils.isEmpty(usersAdapter))
                                            return;
                                        users.get(position).setSay_hi_status(1);
                                        usersAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }, users.get(position).getId());
                }
                break;
            case R.id.rl_head:
                //点击头像 有麦观麦，无麦进个人
                if (users.get(position).isIs_on_seat()) {
                    LiveRoomForm form1 = new LiveRoomForm();
                    form1.id = users.get(position).getCurrent_room_id();
                    BaseControllerFactory.getAppController().gotoLiveRoom(form1);
                } else {
                    BaseControllerFactory.getAppController().gotoOtherDetails(users.get(position).getId());
                }
                break;
            case R.id.rl_item_content:
                BaseControllerFactory.getAppController().gotoOtherDetails(users.get(position).getId());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears every sticky event on the default bus, not just ones meant for this
        // fragment.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showHome(HomeP home_p) {
        // Responses that arrive after the fragment is detached, or that are empty, are dropped.
        if (!isAdded() || BaseUtils.isEmpty(home_p)) return;
        this.homeData = home_p;
        // Page 1 starts over and later pages append. For example, 10 users on page 1 and then 10
        // on page 2 leave 20 users.
        if (home_p.getCurrent_page() == 1) {
            users.clear();
            rooms.clear();
        }
        if (headType == 0) {
            if (!BaseUtils.isEmpty(home_p.getUsers()))
                users.addAll(home_p.getUsers());
            // The adapter is notified even when nothing was added, so a cleared list is redrawn
            // empty.
            usersAdapter.notifyDataSetChanged();
        } else {
            if (!BaseUtils.isEmpty(home_p.getRooms()))
                rooms.addAll(home_p.getRooms());
            if (headType == 1) {
                voiceRoomAdapter.notifyDataSetChanged();
            } else if (headType == 2) {
                videoRoomAdapter.notifyDataSetChanged();
            } else if (headType == 3) {
                matchMakerRoomAdapter.notifyDataSetChanged();
            } else if (headType == 4) {
                manyPeopleRoomAdapter.notifyDataSetChanged();
            } else if (headType == 5) {
                otherMatchMakerRoomAdapter.notifyDataSetChanged();
            }
        }
        if (firstBannerLoad) {
            firstBannerLoad = false;
            //广告
            ((MeetingFragment) getParentFragment()).showBanners(home_p.getBanners());
        }
        //首页免费时长显示
        ((MeetingFragment) getParentFragment()).updateOpenLiveMsg(home_p.getFree_voice_time(), home_p.getFree_video_time());
        //打招呼接口
        if (!BaseUtils.isEmpty(home_p.getRecommend_users())) {
            // Any response that carries recommended users replaces the open dialog with a new one.
            showSayHiDialog(home_p.getRecommend_users());
        }
        //邂逅接口数据
        if (!BaseUtils.isEmpty(home_p.getMeet_fate_users())) {
            //刷新浮窗
            (RecommendFloatControl.getInstance()).setUsers(home_p.getMeet_fate_users());
        } else {
            // With no meet-fate users, the float list is cleared only on page 1, so an empty later
            // page keeps the users already shown.
            if (!BaseUtils.isEmpty(meetingPresenter.getRequest()) && meetingPresenter.getRequest().getPage() == 1) {
                (RecommendFloatControl.getInstance()).setUsers(null);
            }
        }
    }

    /**
     * Any earlier dialog is closed first so only one stays open. No dialog is built while
     * MLog.debug is true.
     */
    private void showSayHiDialog(List<UserSimpleP> list) {
        dismissSayHiDialog();
        if (!MLog.debug) {
            sayHiDialog = new HomeSayHiDialog(getContext(), list, new HomeSayHiDialog.OnSayHiListener() {
                @Override
                public void onSayHi(List<UserSimpleP> list_send) {
                    // Collects the ids of the users picked in the dialog into one array for a
                    // single greeting call.
                    int[] sendSayHiIds = new int[list_send.size()];
                    for (int i = 0; i < list_send.size(); i++)
                        sendSayHiIds[i] = list_send.get(i).getId();
                    ChatUtils.sayHi(getContext(), meetingPresenter, MeetingCommonFragment.this, new ChatUtils.SayHiListener() {
                        @Override
                        public void onSayHiResult(boolean showRandomChat) {
                            // The flag is ignored here: any result shows the success toast and
                            // reloads from page 1.
                            ToastUtils.show(getContext(), getResString(com.app.hx_lib.R.string.txt_send_success), Toast.LENGTH_SHORT);
                            //刷新数据
                            refreshData();
                        }
                    }, sendSayHiIds);
                }
            });
            HomeDialogShowUtils.getInstance().show(sayHiDialog);
        }
    }

    /**
     * cancel is only called on a dialog that exists and is showing.
     */
    public void dismissSayHiDialog() {
        if (sayHiDialog != null && sayHiDialog.isShowing())
            sayHiDialog.cancel();
    }

    /**
     * Room adapters call this, and position indexes rooms.
     */
    @Override
    public void onRoomClick(int position) {
        LiveRoomForm form1 = new LiveRoomForm();
        form1.id = rooms.get(position).getId();
        BaseControllerFactory.getAppController().gotoLiveRoom(form1);
    }
}

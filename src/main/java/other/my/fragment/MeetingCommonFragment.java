/*
 * Shows one tab of the meeting page, a list whose kind the h_type argument picks: 0 for users, 1
 * for voice rooms, 2 for video rooms, 3 and 5 for matchmaker rooms, and 4 for many-people rooms.
 * The parent MeetingFragment calls refreshMeetingPage and loadData. MeetingCommonPresenter returns
 * pages through showHomeData, which fills the list the adapter holds, and through
 * requestDataFinish, which ends the parent's refresh. onCreateView reads h_type, and onAfterCreate
 * then registers with EventBus and builds the list, so showHomeData relies on that setup.
 */
package other.my.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.ChatUtils;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.floatView.RecommendFloatControl;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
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
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.meeting.UsersListAdapter;
import other.my.adapter.ManyPeopleRoomListAdapter;
import other.my.adapter.MatchMakerRoomListAdapter;
import other.my.adapter.VideoRoomListAdapter;
import other.my.adapter.VoiceRoomListAdapter;
import other.my.iview.IMeetingCommonView;
import other.my.presenter.MeetingCommonPresenter;
import other.view.HomeSayHiDialog;

public class MeetingCommonFragment extends BaseFragment implements OnItemClickListener, VideoRoomListAdapter.OnClickListener, IMeetingCommonView {

    private RecyclerView recyclerView;

    /**
     * users backs only the h_type 0 list and rooms backs every other list; both are handed to the
     * adapters by reference, so adding to them and notifying is how new pages appear.
     */
    private List<UserSimpleP> users;
    private List<BasicRoomB> rooms;
    private UsersListAdapter usersAdapter;
    private MatchMakerRoomListAdapter matchMakerAdapter;
    private MatchMakerRoomListAdapter matchMakerSecondAdapter;
    private ManyPeopleRoomListAdapter manyPeopleAdapter;
    private VideoRoomListAdapter videoRoomAdapter;
    private VoiceRoomListAdapter voiceRoomAdapter;

    private MeetingCommonPresenter presenter;

    /**
     * Read from the arguments in onCreateView; a value outside 0 to 5 leaves every adapter null.
     */
    private int hType;
    private HomeP home;
    private HomeSayHiDialog sayHiDialog;
    /**
     * Lets showHomeData pass banners to the parent only for the first response that passes its
     * emptiness check.
     */
    private boolean firstLoad = true;

    @Override
    protected Presenter getPresenter() {
        return obtainPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SayHiEvent event) {
        // Every user whose id matches the event is marked as greeted (status 1), with one notify
        // for each match; no match changes nothing.
        if(recyclerView != null && usersAdapter != null && !BaseUtils.isEmpty(users)){

            for (UserSimpleP user : users){
                if (user.getId() == event.getId()){
                    user.setSay_hi_status(1);
                    usersAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreaddialogCancel(DialogCancelEvent event) {
        // Only a type 1 event with isShow true closes the greeting dialog.
        if(event!=null&&event.getType()==1&&event.isShow()){
            dismissSayHiDialog();
        }
    }

    /**
     * Creates the single presenter on first use; getPresenter, refreshMeetingPage and loadData all
     * go through this method.
     */
    protected MeetingCommonPresenter obtainPresenter() {
        if (presenter == null) {
            presenter = new MeetingCommonPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_common, container, false);
        setRootView(view);
        // Without arguments, hType stays 0, so the tab shows users.
        if (getArguments() != null) {
            hType = getArguments().getInt("h_type");
        }
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle bundle){
        super.onAfterCreate(bundle);
        // The isRegistered check avoids a second register call, which EventBus rejects for a
        // subscriber that is already registered, if onAfterCreate runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();
        setupList();
    }

    @Override
    protected void onFragmentFirstVisible() {
        // No adapter means setupList has not run or hType is outside 0 to 5, so the parent does
        // not refresh.
        if (usersAdapter == null && videoRoomAdapter == null && voiceRoomAdapter == null &&
                matchMakerSecondAdapter == null && matchMakerAdapter == null && manyPeopleAdapter == null) {
            return;
        }
        if (recyclerView!=null){
            ((MeetingFragment) getParentFragment()).finishRefresh();
        }
    }

    /**
     * Only a visible tab whose presenter reports expired data tells the parent to refresh, which
     * reloads the page shown.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        //隐藏的时候不主动刷新
        if (isVisible && presenter.isExpired()) {
            ((MeetingFragment) getParentFragment()).finishRefresh();
        }
    }

    private void setupList(){
        // The lists are new, empty ArrayLists that the chosen adapter keeps, so the later clear
        // and addAll calls in showHomeData reach that adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initMeetingData();
        users = new ArrayList<>();
        rooms = new ArrayList<>();
        if (hType == 0) {
            usersAdapter = new UsersListAdapter(getContext(), users, this);
            // Only the users tab asks the parent to finish refreshing as soon as its adapter is
            // set.
            recyclerView.setAdapter(usersAdapter);
            ((MeetingFragment) getParentFragment()).finishRefresh();
        }else if (hType == 1) {
            voiceRoomAdapter = new VoiceRoomListAdapter(getContext(), rooms, this);
            recyclerView.setAdapter(voiceRoomAdapter);
        }else if (hType == 2) {
            videoRoomAdapter = new VideoRoomListAdapter(getContext(), rooms, this);
            recyclerView.setAdapter(videoRoomAdapter);
        }else if (hType == 3){
            matchMakerAdapter =  new MatchMakerRoomListAdapter(getContext(), rooms, this);
            recyclerView.setAdapter(matchMakerAdapter);
        }else if (hType == 4){
            manyPeopleAdapter =  new ManyPeopleRoomListAdapter(getContext(), rooms, this);
            recyclerView.setAdapter(manyPeopleAdapter);
        }else if (hType == 5){
            matchMakerSecondAdapter =  new MatchMakerRoomListAdapter(getContext(), rooms, this);
            recyclerView.setAdapter(matchMakerSecondAdapter);
        }
    }

    private void initMeetingData(){

    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    public void onChildEmpty(View view, int position) {
    }

    @Override
    public void requestDataFinish() {
        // Only a parent that is still added is told to end its refresh and load-more state (a list
        // already taken off its parent has none).
        if (getParentFragment() != null && getParentFragment().isAdded()) {
            ((MeetingFragment) getParentFragment()).finishRefreshAndLoad();
        }
        super.requestDataFinish();
    }
    /**
     * 刷新
     */
    public void refreshMeetingPage() {
        // This tab's hType is written into the presenter's request params before each refresh, so
        // the request targets this list.
        obtainPresenter().getHomeParams().setH_type(hType);
        obtainPresenter().refresh();
    }

    /**
     * 加载更多
     */
    public void loadData() {
        // Load more goes to the presenter without writing hType again, so it uses the params that
        // the last refresh set.
        obtainPresenter().loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears the sticky events of the default bus as a whole, not only
        // those for this fragment; unregister then stops delivery of SayHiEvent and
        // DialogCancelEvent.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showHomeData(HomeP homeP) {
        // A response that arrives after the fragment is detached is dropped before it touches any
        // views or the parent.
        if (!isAdded()){
            return;
        }
        if (!BaseUtils.isEmpty(homeP)) {
            this.home = homeP;
            // Page 1 replaces the data: with current_page 1, both lists are cleared before the new
            // items are appended, while page 2 and later pages append.
            if (homeP.getCurrent_page() == 1){
                users.clear();
                rooms.clear();
            }
            if (hType == 0) {
                if (!BaseUtils.isEmpty(homeP.getUsers())){
                    users.addAll(homeP.getUsers());
                }
                // The users adapter is notified even when the page has no users, so a cleared
                // first page shows an empty list.
                usersAdapter.notifyDataSetChanged();
            }else {
                if (!BaseUtils.isEmpty(homeP.getRooms())){
                    rooms.addAll(homeP.getRooms());
                }

                // Notifies whichever room adapter setupList created for this hType; an hType
                // outside 1 to 5 notifies none.
                if (hType == 1) {
                    voiceRoomAdapter.notifyDataSetChanged();
                }else if (hType == 2) {
                    videoRoomAdapter.notifyDataSetChanged();
                }else if (hType == 3){
                    matchMakerAdapter.notifyDataSetChanged();
                }else if (hType == 4){
                    manyPeopleAdapter.notifyDataSetChanged();
                }else if (hType == 5){
                    matchMakerSecondAdapter.notifyDataSetChanged();
                }
            }

            // firstLoad is turned off only here, so the parent gets banners once for each fragment
            // instance.
            if (firstLoad) {
                firstLoad = false;
                ((MeetingFragment) getParentFragment()).showBanners(homeP.getBanners());
            }

            ((MeetingFragment) getParentFragment()).updateOpenLiveMsg(homeP.getFree_voice_time(), homeP.getFree_video_time());

            // A non-empty recommend list opens the greeting dialog on every page that carries one.
            if (!BaseUtils.isEmpty(homeP.getRecommend_users())) {
                showRecommendDialog(homeP.getRecommend_users());
            }

            // The floating meet-fate list is replaced when the response has entries. It is cleared
            // to null only when the requested page is 1, so an empty later page keeps the current
            // list.
            if (!BaseUtils.isEmpty(homeP.getMeet_fate_users())) {
                RecommendFloatControl.getInstance().setMeetFates(homeP.getMeet_fate_users());
            } else {
                if (!BaseUtils.isEmpty(presenter.getHomeParams()) &&
                        presenter.getHomeParams().getPage() == 1) {
                    //刷新第一页且没有推荐时清空飘屏
                    RecommendFloatControl.getInstance().setMeetFates(null);
                }
            }
        }
    }

    /**
     * 匹配推送显示
     */
    private void showRecommendDialog(final List<UserSimpleP> users) {
        // Any dialog that is already open is closed first; when MLog.debug is true, no new dialog
        // is made.
        dismissSayHiDialog();
        if (MLog.debug) {
        } else {
            sayHiDialog = new HomeSayHiDialog(getContext(), users, new HomeSayHiDialog.OnSayHiListener() {
                @Override
                public void onSayHi(final List<UserSimpleP> users) {
                    // The ids are copied in dialog order; for example, users with ids 7 and 9 give
                    // uIds {7, 9}, which go out together in one sayHi call.
                    int[] uIds = new int[users.size()];
                    for (int i = 0; i < users.size(); i++) {
                        uIds[i] = users.get(i).getId();
                    }
                    ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                        @Override
                        public void onSayHiResult(boolean success) {
                            // The toast and the page refresh run whatever the value of the success
                            // flag.
                            ToastUtils.showToast(getContext(), getResString(R.string.txt_send_success), 0);
                            refreshMeetingPage();
                        }
                    }, uIds);
                }
            });
            // The dialog is queued with HomeDialogShowUtils instead of being shown directly.
            HomeDialogShowUtils.getInstance().enqueueDialog(sayHiDialog);
        }
    }

    public void dismissSayHiDialog(){
        // Does nothing when no dialog exists or when the dialog is not showing.
        if (sayHiDialog != null && sayHiDialog.isShowing()){
            sayHiDialog.cancel();
        }
    }

    @Override
    public void onRoomClick(int position) {
        LiveRoomForm f = new LiveRoomForm();
        // The position comes from the row listener and indexes rooms, so it must match the list
        // the adapter showed.
        f.id = rooms.get(position).getId();
        BaseControllerFactory.getAppController().gotoLiveRoom(f);
    }

    @Override
    public void onUserChildClick(View view, final int position) {
        final UserSimpleP user = users.get(position);
        int id = view.getId();
        // There are three targets: the row body opens the profile, the greeting button greets,
        // chats or calls, and the head opens the user's room or profile.
        if (id == R.id.rl_item_content){
            BaseControllerFactory.getAppController().gotoOtherDetails(user.getId(), 2);
        }else if (id == R.id.ll_say_hi){
            // A user with a non-zero role who is not on a seat opens a video call instead of a
            // greeting, provided a home config is loaded and hide_video_call is false.
            if (user.getUser_role() != 0 && !user.isIs_on_seat() && UserControllerImpl.getInstance().getHomeConfig() != null && !UserControllerImpl.getInstance().getHomeConfig().isHide_video_call()){
                BaseControllerFactory.getAppController().goVideoHome(user.getId());
            }else if (user.getSay_hi_status() == 0){
                // 发送招呼
                ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                    @Override
                    public void onSayHiResult(boolean success) {
                        // Only a successful greeting updates the row; the update is posted to the
                        // UI thread and is skipped when the fragment no longer has an activity.
                        if(success) {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!BaseUtils.isEmpty(users) && !BaseUtils.isEmpty(usersAdapter)){
                                        // Uses the position captured at click time to mark that
                                        // user as greeted.
                                        users.get(position).setSay_hi_status(1);
                                        usersAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }, new int[]{user.getId()});
            }else {
                // An already greeted user opens a chat; the finish callback does nothing.
                BaseControllerFactory.getAppController().gotoChat(user.getNickname(), user.getAvatar_small_url(), String.valueOf(user.getId()), user.getEmchat_id(), new HttpListenerForChat() {
                    @Override
                    public void onFinish() {
                    }
                });
            }
        }else if (id == R.id.rl_head){
            // A user on a seat opens the room given by current_room_id; otherwise the profile
            // opens.
            if (user.isIs_on_seat()){
                LiveRoomForm f = new LiveRoomForm();
                f.id = user.getCurrent_room_id();
                BaseControllerFactory.getAppController().gotoLiveRoom(f);
            }else {
                BaseControllerFactory.getAppController().gotoOtherDetails(user.getId(), 2);
            }
        }
    }
}

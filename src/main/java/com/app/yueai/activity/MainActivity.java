package com.app.yueai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import chat.ChatUtils;
import chat.activity.ChatActivity;
import chat.activity.SysnotifyActivity;
import chat.callback.ChatCallBack;
import chat.callback.MainPageWebSocketCallBack;
import chat.callback.RtmCallBack;
import chat.controller.ChatController;
import chat.dialog.ExitDialog;
import chat.fragment.MsgAndUserFragment;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.PointMessageListener;
import com.app.agoralib.RTMAgoraHelper;
import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.floatView.FloatControl;
import com.app.floatView.FloatWidget;
import com.app.floatView.RecommendFloatControl;
import com.app.floatView.RecommendFloatWidget;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.form.FloatForm;
import com.app.form.HomeForm;
import com.app.form.LiveMessageForm;
import com.app.form.SimpleForm;
import com.app.hx.callback.HXLoginCallBack;
import com.app.hx.main.HXHelper;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.model.RuntimeData;
import com.app.model.event.DialogCancelEvent;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.websocket.WSManager;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.iview.IMainView;
import com.app.yueai.presenter.MainPresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.my.fragment.MeetingFragment;
import other.my.fragment.UserInfoFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        CoreActivity.onRequestPermissionsResult, IMainView {

    // Static join point of the woven onClick
    private static JoinPoint.StaticPart onClickJoinPointPart = null;

    private ImageView[] tabIcons;
    private TextView[] tabTexts;
    private View mainTabView, shoppingCartTabView, userInfoTabView;
    private Animation tabAnimation;
    private int currentTabIndex = -1;

    private MeetingFragment meetingFragment; // 交友
    private MsgAndUserFragment msgAndUserFragment;  // 消息
    private UserInfoFragment userInfoFragment;  // 我的
    private Fragment currentFragment = null;
    private MainPresenter mainPresenter;
    private UserSimpleP currentUser;

    private ChatCallBack chatCallBack;  // 消息回调
    private boolean imLoggedIn;  // 是否已登陆环信
    private MainPageWebSocketCallBack mainPageCallBack; // 主页面websocket回调
    private LocalBroadcastManager localBroadcastManager;
    private FloatWidget floatWidget;
    private RecommendFloatWidget recommendFloatWidget;

    private ExitDialog exitDialog;

    private int imLoginRetryCount = 0;  // im登录尝试次数
    private long lastBackPressTime = 0;

    static {
        initJoinPointParts();
    }

    private static void initJoinPointParts() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        onClickJoinPointPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.app.yueai.activity.MainActivity",
                        "android.view.View", "v", "", "void"),
                267);
    }

    @Override
    protected Presenter getPresenter() {
        return getMainPresenter();
    }


    protected MainPresenter getMainPresenter() {
        if (mainPresenter == null) {
            mainPresenter = new MainPresenter(this);
        }
        return mainPresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        if (chatCallBack == null) {
            chatCallBack = new ChatCallBack(this, new ChatCallBack.MessageListener() {
                @Override
                public void onChatMessages(final List<EMMessage> messages) {
                    handleChatMessage(messages);
                    ChatUtils.parseReceivedMessages(messages);
                }

                @Override
                public void onCmdMessages(List<EMMessage> messages) {
                    handleSystemMessage(messages);
                }
            });
        }
        EMClient.getInstance().chatManager()
                .addMessageListener(chatCallBack);
        super.onCreateContent(savedInstanceState);
        initLocationCallback();
        mainPresenter.loadUserStatus();
        mainPresenter.logoutChat();
        getMainPresenter().logoutChat();
        WSManager.instance().init();
        EventBus.getDefault().register(this);
        initViews();
        bindTabListeners();
        switchTab(0); //默认选中第一个

        getMainPresenter().getController().init(false);
        getMainPresenter().loadUserInfo();
    }

    private RequestDataCallback<double[]> locationCallback;

    private void initLocationCallback() {
        locationCallback = new RequestDataCallback<double[]>() {
            @Override
            public void dataCallback(double[] object) {
                handleLocation(object);
            }

            public void handleLocation(double[] location) {
            }
        };
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        toggleMessageReceiver(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                this.setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageAccepted() {
                        BaseControllerFactory.getAppController().getLocation(locationCallback);
                    }

                    @Override
                    public void storageRefuse() {
                    }
                });
                int isChecked = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (isChecked != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                            200);
                } else {
                    BaseControllerFactory.getAppController().getLocation(locationCallback);
                }
            } else {
                BaseControllerFactory.getAppController().getLocation(locationCallback);
            }
        }
    }

    private TextView tv_message_tip;

    private void initViews() {
        tabAnimation = AnimationUtils.loadAnimation(this, R.anim.jelly_effect);
        ImageView tabMainIconImageView = (ImageView) findViewById(R.id.tab_main_icon);
        ImageView tabMeetIconImageView = (ImageView) findViewById(R.id.tab_shopping_cart_icon);
        ImageView tabMineIconImageView = (ImageView) findViewById(R.id.tab_user_info_icon);

        TextView tabMainTxtTextView = (TextView) findViewById(R.id.tab_main_txt);
        TextView tabMeetTxtTextView = (TextView) findViewById(R.id.tab_shopping_cart_txt);
        TextView tabMineTxtTextView = (TextView) findViewById(R.id.tab_user_info_txt);

        tabIcons = new ImageView[] {tabMainIconImageView, tabMeetIconImageView,
                tabMineIconImageView};
        tabTexts = new TextView[] {tabMainTxtTextView, tabMeetTxtTextView, tabMineTxtTextView};

        mainTabView = findViewById(R.id.view_main);
        shoppingCartTabView = findViewById(R.id.view_shopping_cart);
        userInfoTabView = findViewById(R.id.view_user_info);

        tv_message_tip = (TextView) findViewById(com.wyb.otherpagelib.R.id.tv_message_tip);
        floatWidget = (FloatWidget) findViewById(R.id.float_widget); // 悬浮
        FloatControl.getInstance().attach(this, R.id.float_widget);
        FloatControl.getInstance().setCallback(null);

        recommendFloatWidget = (RecommendFloatWidget) findViewById(R.id.recommend_float_widget);
        RecommendFloatControl.getInstance().attach(this, R.id.recommend_float_widget);
        RecommendFloatControl.getInstance().setCallback(null);

        exitDialog = new ExitDialog(this);
    }

    private void bindTabListeners() {
        mainTabView.setOnClickListener(this);
        shoppingCartTabView.setOnClickListener(this);
        userInfoTabView.setOnClickListener(this);
    }

    // Body of onClick, run through SingleClickAspect
    static final void handleTabClick(MainActivity activity, View v, JoinPoint point) {
        switch (v.getId()) {
            case R.id.view_main:
                activity.switchTab(0);
                break;
            case R.id.view_shopping_cart:
                EventBus.getDefault().post(new DialogCancelEvent(4, true));
                if (activity.isNotificationDisabled()) {
                    BaseUtils.openNotificationSettings((Context) activity);
                }
                activity.switchTab(1);
                break;
            case R.id.view_user_info:
                SimpleForm simpleForm = new SimpleForm();
                simpleForm.setEditProfile(true);
                EventBus.getDefault().post(simpleForm);
                activity.switchTab(2);
                break;
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickJoinPointPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, point};
            aspect.aroundClick(new MainActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void switchTab(int index) {
        if (currentTabIndex == index) {
            return;
        }

        currentTabIndex = index;
        BaseFragment currentFragment = null;
        switch (index) {
            case 0:
                if (meetingFragment == null) {
                    meetingFragment = new MeetingFragment();
                }
                currentFragment = meetingFragment;
                break;
            case 1:
                if (msgAndUserFragment == null) {
                    msgAndUserFragment = new MsgAndUserFragment();
                }
                currentFragment = msgAndUserFragment;
                break;
            case 2:
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment();
                }
                currentFragment = userInfoFragment;
                break;
        }
        if (currentTabIndex > 0) {
            RecommendFloatControl.getInstance().hideFloat();
        } else {
            if (recommendFloatWidget != null
                    && !BaseUtils.isEmpty(RecommendFloatControl.getInstance().getData())) {
                RecommendFloatControl.getInstance().showFloat();
            }
        }

        for (int i = 0; i < tabIcons.length; i++) {
            if (tabIcons[i].getAnimation() != null) {
                tabIcons[i].clearAnimation();
            }
            if (index == i) {
                tabIcons[i].setSelected(true);
                tabTexts[i].setSelected(true);
            } else {
                tabIcons[i].setSelected(false);
                tabTexts[i].setSelected(false);
            }
        }

        tabIcons[index].startAnimation(tabAnimation); // 给当前tab添加动画
        if (currentFragment != null) {
            showFragment(currentFragment);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        HXHelper.getInstance().getNotifier().reset();
        mainPresenter.loadGifts();
        mainPresenter.loadUnreadCount();
        refreshFloatWidget();
    }

    private void refreshFloatWidget() {
        if (floatWidget != null) {
            FloatForm floatForm = FloatControl.getInstance().getFloatForm();
            floatWidget.setData(floatForm);
        }
    }

    private void toggleMessageReceiver(boolean isOpen) {
        if (isOpen) {
            mainPageCallBack = new MainPageWebSocketCallBack(this,
                    new MainPageWebSocketCallBack.CallBackListener() {
                        @Override
                        public void onLiveKickedOut() {
                            // 刷新悬浮
                            refreshFloatWidget();
                        }
                    });
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("match_maker_evaluation");
            intentFilter.addAction("live_kicked_out");
            intentFilter.addAction("video_chat");
            // 获取LocalBroadcastManager
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.registerReceiver(mainPageCallBack, intentFilter);
        } else {
            if (mainPageCallBack != null) {
                localBroadcastManager.unregisterReceiver(mainPageCallBack);
                localBroadcastManager = null;
                mainPageCallBack = null;
            }
        }
    }


    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment findFragment = fm.findFragmentByTag(fragment.getClass().getSimpleName());
        if (findFragment != null) {
            fragment = findFragment;
        }
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                if (!f.isHidden()) {
                    transaction.hide(f);
                }
            }
        }

        if (!fragment.isAdded()
                && fm.findFragmentByTag(fragment.getClass().getSimpleName()) == null) {
            transaction.add(R.id.layout_cententview, fragment, fragment.getClass().getSimpleName());
        } else {
            transaction.show(fragment);
        }

        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        currentFragment = fragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String fragmentClass = savedInstanceState.getString("fragment");
        if (!TextUtils.isEmpty(fragmentClass)) {
            try {
                currentFragment = findOrCreateFragment(Class.forName(fragmentClass));
                if (currentFragment.isHidden()) {
                    showFragment(currentFragment);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    protected Fragment findOrCreateFragment(Class clazz) {
        Fragment findFragment =
                getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
        if (findFragment != null) {
            return findFragment;
        }
        Fragment fragment = null;
        try {
            fragment = (Fragment) clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void showUserInfo(UserSimpleP user) {
        if (user == null) {
            return;
        }

        this.currentUser = user;
        UserSimpleP oldUser = UserControllerImpl.getInstance().getCachedUser();
        if (!TextUtils.isEmpty(user.getApp_id())) {
            AgoraHelper.getInstance().initRtcEngine(user.getApp_id());
            RTMAgoraHelper.getInstance().initRtm(user.getApp_id()); // rtm 初始化
            if (!TextUtils.isEmpty(user.getAgora_rtm_token())) {
                // 设置消息监听器
                RTMAgoraHelper.getInstance().setPointMessageListener(pointMessageListener);
                RTMAgoraHelper.getInstance().loginRTM2(user.getAgora_rtm_token(),
                        String.valueOf(user.getId()),
                        new RTMAgoraHelper.CallManagerListener() {
                            @Override
                            public void onLoginSuccess() {
                                RTMAgoraHelper.getInstance().setCallEventListener(
                                        new RtmCallBack());
                            }
                        });
            }
        }
        // 登陆环信
        if (!TextUtils.isEmpty(user.getEmchat_id())
                && !TextUtils.isEmpty(user.getIm_password())) {
            if (!imLoggedIn) {
                loginIm(user.getEmchat_id(), user.getIm_password());
            }
        }
        // 更新当前聊天列表
        if (!BaseUtils.isEmpty(oldUser)) {
            if (user.getVip_status() != oldUser.getVip_status()) {
                if (user.isVip() && !BaseUtils.isEmpty(msgAndUserFragment)) {
                    msgAndUserFragment.refreshMessages();
                }
            }
        }
        // 如果是系统通知的跳转，需要处理跳转逻辑
        Object object = getParam();
        if (null != object) {
            NotificationForm notificationForm = (NotificationForm) object;
            MLog.log("abc", notificationForm.getClient_url());
            BaseControllerFactory.getAppController().openWeex(notificationForm.getClient_url());
        }
    }

    /**
     * 消息监听器
     */
    private PointMessageListener pointMessageListener = new PointMessageListener() {
        @Override
        public void onPointMessage(String peerId, String message) {
            if (!Objects.equals(peerId,
                    String.valueOf(UserControllerImpl.getInstance().getCurrentLocalUser().getId()))
                    && message.equals("")) {
                return;
            }

            final CoreActivity currentActivity =
                    RuntimeData.getInstance().getCurrentActivity() instanceof CoreActivity
                            ? (CoreActivity) RuntimeData.getInstance().getCurrentActivity() : null;
            final RTMPointMessage data = JSON.parseObject(message, RTMPointMessage.class);
            final String action = data.getAction();
            final int room_id = data.getRoom_id();
            if (action.equals("")) {
                return;
            }
            if ("invited_up_for_seat".equals(action)) {
                BaseControllerFactory.getAppController().showInviteUpDialog(data);
            } else if ("refuse_up_seat".equals(action)) {
                if (currentActivity != null && room_id > 0) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentActivity.showToast("对方已拒绝!");
                        }
                    });
                }
            } else if ("apply_up_seat".equals(action)) {
                if (room_id > 0) {
                    Intent intent = new Intent("live_room_dialog");
                    HomeForm homeForm = new HomeForm();
                    homeForm.setMessage(data);
                    mainPresenter.getController().sendLocalBroadcast(intent, homeForm);
                }
            } else if ("bind_lover_request".equals(action)) {
                if (data.getUser_id() == currentUser.getId()) {
                    if (data.getOnwer_user_id() > 0
                            && currentActivity instanceof BaseRoomActivity) {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBindLoverDialog(data);
                            }
                        });
                    }
                }
            } else if ("bind_lover_response".equals(action)) {
                final LiveMessageForm liveMessageForm = new LiveMessageForm();

                Intent intent = new Intent("bind_lover_response");
                liveMessageForm.setUser_id(data.getUser_id());
                liveMessageForm.setRoom_id(data.getRoom_id());
                liveMessageForm.setResponse(data.getResponse());

                mainPresenter.getController().sendLocalBroadcast(intent, liveMessageForm);
            } else if ("cut_LoungeRoom_confirm".equals(action)) {
                if (room_id > 0) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("男嘉宾没有同意哦");
                        }
                    });
                }
            }
        }
    };

    private void showBindLoverDialog(final RTMPointMessage data) {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(com.app.hx_lib.R.string.txt_warm_front));
        dialogForm.setContent(getResString(com.app.hx_lib.R.string.bind_lover_confirm));
        dialogForm.setLeft_txt(getResString(com.app.hx_lib.R.string.refuse));
        dialogForm.setRight_txt(getResString(com.app.hx_lib.R.string.confirmation_binding));
        BaseDialog.getInstance().showCommonDialogWithClose(RuntimeData.getInstance().getCurrentActivity(),
                dialogForm,
                new IBaseDialogListener() {
                    @Override
                    public void leftListener() {
                        mainPresenter.getLiveController().replyBindLover(0, data);
                    }

                    @Override
                    public void rightListener() {
                        mainPresenter.getLiveController().replyBindLover(1, data);
                    }
                });
    }

    @Override
    public void loginIm(String hx_username, String hx_password) {
        HXHelper.getInstance().login2(hx_username, hx_password, new HXLoginCallBack(this,
                new HXLoginCallBack.HXLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        if (MLog.debug) {
                            showToast("登陆环信成功");
                        }
                        imLoggedIn = true;
                    }

                    @Override
                    public void onUserNotFound() {
                        if (imLoginRetryCount < 3) {
                            mainPresenter.loadImAccount();
                            imLoginRetryCount++;
                        }
                    }
                }));
    }

    @Override
    public void showShareDetails(ShareDetailsP object) {

    }

    /**
     * 处理系统消息
     */
    private void handleSystemMessage(List<EMMessage> message) {
        // 在系统消息页面不需要弹窗
        if (BaseUtils.isCurrentActivity(SysnotifyActivity.class)) {
            SysnotifyActivity current =
                    (SysnotifyActivity) RuntimeData.getInstance().getCurrentActivity();
            current.loadData();
            if (!BaseUtils.isEmpty(msgAndUserFragment)) {
                msgAndUserFragment.receiveMessage(message.get(message.size() - 1), false);
            }
        } else {
            Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            tv_message_tip.setText(String.valueOf(Integer.parseInt(
                    BaseUtils.getText(tv_message_tip)) + 1));
            tv_message_tip.setVisibility(View.VISIBLE);
            if (!BaseUtils.isEmpty(msgAndUserFragment)) {
                msgAndUserFragment.receiveMessage(message.get(message.size() - 1), true);
            }
            if (currentActivity instanceof BaseRoomActivity) {
                //会话未读消息数更改通知
                BaseControllerFactory.getFunctionController().sendEvent("notify_room_messageNums");
            }
        }
        MLog.log("xyz", "系统消息");
    }

    /**
     * 处理聊天消息
     */
    private void handleChatMessage(List<EMMessage> message) {
        if (message.get(0).getChatType() != EMMessage.ChatType.Chat) {
            return;
        }
        EMMessage emMessage = message.get(0);
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (emMessage.getStringAttribute("chat_support_type", "")
                .equals("video_call")) {
            EventBusModel eventBusModel = new EventBusModel();
            eventBusModel.setCode(2);
            eventBusModel.setContent(
                    emMessage.getStringAttribute("content", ""));
            eventBusModel.setEmchat_id(emMessage.getFrom());
            eventBusModel.setMessage_type(
                    emMessage.getStringAttribute("message_type",
                            ChatController.getInstance().getDefaultMessageType()));
            EventBus.getDefault().post(eventBusModel);
            if (emMessage.getStringAttribute("content", "")
                    .contains(getString(com.app.hx_lib.R.string.txt_waiting))) {
                tv_message_tip.setText(String.valueOf(
                        Integer.parseInt(BaseUtils.getText(
                                tv_message_tip)) + 1));
                tv_message_tip.setVisibility(View.VISIBLE);
                if (currentActivity instanceof BaseRoomActivity) {
                    BaseControllerFactory.getFunctionController().sendEvent("notify_room_messageNums");
                }
            }
            return;
        }

        if (currentActivity instanceof BaseRoomActivity) {
            //会话未读消息数更改通知
            BaseControllerFactory.getFunctionController().sendEvent("notify_room_messageNums");
        }

        int unReadMsgCount;

        try {
            unReadMsgCount = Integer.parseInt(BaseUtils.getText(tv_message_tip)) + 1;
        } catch (Exception e) {
            unReadMsgCount = 1;
        }
        tv_message_tip.setText(String.valueOf(unReadMsgCount));
        showView(tv_message_tip);
        MLog.log("XX", "收到新消息,一般只会有一条");
        if (!BaseUtils.isEmpty(msgAndUserFragment)) {
            List<Integer> flagList = new ArrayList<Integer>();  // 标记现在聊天的用户位置
            if (BaseUtils.isSameClass(RuntimeData.getInstance().getCurrentActivity().getClass(),
                    ChatActivity.class)) {  // 是聊天页面
                for (int i = 0; i < message.size(); i++) {
                    String chatWithEmchatId = message.get(i).getFrom();
                    ChatListP.User currentUser = msgAndUserFragment.getCurrentUser();
                    if (!BaseUtils.isEmpty(currentUser)) {
                        if (BaseUtils.isEquals((Object) chatWithEmchatId,
                                (Object) currentUser.getEmchat_id())) {
                            flagList.add(i);
                        }
                    }
                }
            }
            List<ChatListP.User> chatList =
                    ChatUtils.convertToUserList(message);
            for (int i : flagList) {
                chatList.get(i).setNowContact(true);
            }
            msgAndUserFragment.updateUsers(chatList);
        }
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager()
                .removeMessageListener(chatCallBack);
        chatCallBack = null;
        toggleMessageReceiver(false);
        EventBus.getDefault().unregister(this);

        AgoraHelper.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!BaseUtils.isEmpty(exitDialog)
                && UserControllerImpl.getInstance().getConfig() != null
                && UserControllerImpl.getInstance().getConfig().isQuit_need_box()) {
            exitDialog.showCenter();
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > (long) 2000) {
                showToast("再按一次退出");
                lastBackPressTime = currentTime;
            } else {
                BaseControllerFactory.getFunctionController().getAppManager().appExit();
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessage(EventBusModel eventBusModel) {
        if (eventBusModel == null) return;
        if (eventBusModel.getCode() == 1) {
            if (!BaseUtils.isEmpty(msgAndUserFragment)) {
                msgAndUserFragment.refreshMessages();
            }
            if (currentFragment != null && userInfoFragment != null
                    && currentFragment == userInfoFragment) {
                UserSimpleP userSimpleP = UserControllerImpl.getInstance().getCurrentLocalUser();
                if (userSimpleP == null) {
                    return;
                }
                userInfoFragment.showAvatarAndAuth(userSimpleP);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseExitDialog(EventBusModel eventBusModel) {
        if (eventBusModel == null) return;
        if (eventBusModel.getCode() == 6) {
            if (!BaseUtils.isEmpty(exitDialog)) {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                    if (!BaseUtils.isEmpty(UserControllerImpl.getInstance().getConfig())) {
                        UserControllerImpl.getInstance().getConfig().setQuit_need_box(false);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeCurrentTab(EventBusModel eventBusModel) {
        if (eventBusModel == null) return;
        if (eventBusModel.getCode() == 9) {
            switchTab(eventBusModel.getTab());
        }
    }

    @Override
    public void setUnreadCount(int count) {
        if (count > 0) {
            tv_message_tip.setText(String.valueOf(count));
            tv_message_tip.setVisibility(View.VISIBLE);
        } else {
            tv_message_tip.setText(String.valueOf(0));
            tv_message_tip.setVisibility(View.GONE);
        }
    }

    public boolean isNotificationDisabled() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpened = notification.areNotificationsEnabled();
        return !isOpened;
    }

    @Override
    public void storageAccepted() {

    }

    @Override
    public void storageRefuse() {

    }

    // Rethrows a checked throwable from the advice without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

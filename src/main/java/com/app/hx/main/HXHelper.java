/*
 * Sets up and wraps the chat SDK as one shared instance: init2 loads the activity configuration
 * and checks that it runs in the app's main process. It then initializes the SDK with fixed
 * options and wires the notifier, the settings provider and the connection, contact and message
 * listeners. Incoming messages become system notifications only while the UI reports no
 * activities, and a notification's intent is built from sender attributes carried in the message.
 * Login and logout pass straight to the SDK client, and logout also resets the flag that lets the
 * contact listener be registered again.
 */
package com.app.hx.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.app.controller.BaseControllerFactory;
import com.app.form.ChatForm;
import com.app.hx.model.EaseConstant;
import com.app.hx.model.EaseNotifier;
import com.app.hx.ui.HxConfig;
import com.app.hx.ui.HxUI;
import com.app.hx.utils.EaseCommonUtils;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HXHelper{
    protected static final String TAG = "XX";
    private LocalBroadcastManager localBroadcastManager;


    /**
     * Lazily created by getInstance; context is static too, so every caller shares the first
     * Context handed to init2.
     */
    private static HXHelper instance;
    private static Context context;
    private HxUI ui;
    /**
     * Set only after SDK init and settings finish in init2, so a second init2 in the main process
     * returns before touching the SDK again and registers no listeners twice.
     */
    private boolean initialized = false;

	protected EMMessageListener messageListener = null;
	private EaseNotifier notifier = null;
	protected Handler handler = new Handler();

	private HXHelper() {
	}

	public HxUI getHxUI(){
		return HxUI.getInstance();
	}

    /**
     * Synchronized so two threads calling at once cannot each create a helper and split listener
     * and flag state between two instances.
     */
    public static synchronized HXHelper getInstance(){
        if (instance == null){
            instance = new HXHelper();
        }
        return instance;
    }

    /**
     * @param context
     * @param appConfig activity配置
     */
    public void init2(Context context, HashMap<String, Object> appConfig) {
        // The first non-null context wins; later calls keep it, and getProcessName and the
        // notifier both read it.
        if(HXHelper.context == null){
            HXHelper.context = context;
        }

		// Runs before both guards below, so activity classes are reloaded even on a service
		// process or a repeated call.
		HxConfig.getInstance().loadActivities(appConfig);

        // Looks up this process's name among running processes; a null result (pid not listed) is
        // treated like a foreign process and init stops.
        String processAppName = getProcessName(android.os.Process.myPid());
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回

        if (processAppName == null ||!processAppName.equalsIgnoreCase(HXHelper.context.getPackageName())) {
        	MLog.d("ECApplication", "error........");
            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }
        
        if(initialized){
        	MLog.d("ECApplication", "isInit...error........");
            return;
        }
        
        // 初始化环信SDK,一定要先调用init()
		EMClient.getInstance().init(HXHelper.context, createOptions());
		
		//初始化
        ui = HxUI.getInstance();


        //初始化通知
        initNotifier();
		initSettings();
        EMClient.getInstance().setDebugMode(false);
        initialized = true;
		
		// Must follow SDK init, since it registers listeners on the client's connection, contact
		// and chat managers.
		this.initConnectionListener();

        // Assigned last, so it stays null whenever init2 returned early.
        localBroadcastManager = LocalBroadcastManager.getInstance(HXHelper.context);
    }
    
    /**
     * Options handed to the SDK's init: invitations need manual handling, read receipts are
     * requested, delivery receipts are not.
     */
    private EMOptions createOptions() {
		EMOptions options = new EMOptions();
		// set if accept the invitation automatically
		options.setAcceptInvitationAlways(false);
		// set if you need read ack
		options.setRequireAck(true);
		// set if you need delivery ack
		options.setRequireDeliveryAck(false);
		options.setAutoLogin(true);
		return options;
	}
    
    /**
     * Creates the notifier on first use, so the message listener can reach it at any time; it is
     * initialized with whatever static context is set at that moment, which is null if init2 never
     * ran.
     */
    public EaseNotifier getNotifier(){
		initNotifier();
        return notifier;
    }
    
    private void initNotifier(){
		if (notifier == null) {
		notifier = new EaseNotifier();
		notifier.init(context);
        notifier.setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            
            // Builds the ticker as sender plus digest; in text messages each bracketed token of
            // two or three characters is swapped for a fixed placeholder, so "hi [ab]" becomes "hi
            // [表情]" while "[a]" or "[abcd]" stay unchanged.
            @Override
            public String getNotificationText(EMMessage message) {
                //можно сделать свое описание уведомления
                String ticker = EaseCommonUtils.getMessageDigest(message, HXHelper.context);
                if(message.getType() == EMMessage.Type.TXT){
                	ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                String nickName = "";
                String avatar = "";
                // Avatar is read first; if that lookup throws, nickname is never read and stays
                // empty, so the text falls back to the raw sender id.
                try {
                	avatar = message.getStringAttribute(EaseConstant.CHAT_FROM_AVATAR);
                	nickName = message.getStringAttribute(EaseConstant.CHAT_FROM_NICK_NAME);
				} catch (Exception e) {
					MLog.info("sz",e.toString());
				}
                // Null and empty nicknames both fall back to message.getFrom().
                if(!TextUtils.isEmpty(nickName)){
                	return nickName + ": " + ticker;
                }else{
                	return message.getFrom() + ": " + ticker;                	
                }
            }
            
            @Override
            public String getNotificationTitle(EMMessage message) {
                return null;
            }
            
            @Override
            public String getNotificationSummary(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }
            
            @Override
            public int getNotificationIcon(EMMessage message) {
                return 0;
            }
            
            @Override
            public Intent getNotificationIntent(EMMessage message) {
                // The two-argument lookup supplies an empty default, so a message without this
                // attribute takes the chat branch instead of failing.
                String message_type = message.getStringAttribute(EaseConstant.MESSAGE_TYPE,"");
                Intent intent = null;
                // Video call notifications reopen the configured chat activity class as a launcher
                // MAIN intent with no chat extras; SINGLE_TOP avoids a second copy when it is
                // already on top.
                if(BaseUtils.isEqualValue(message_type, EaseConstant.VIDEO_CALL)) {
                    intent = new Intent(context, HxConfig.chatActivityClass);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }else {
                    // Other messages carry a ChatForm describing the sender, built from the same
                    // attributes as the ticker.
                    intent = new Intent(context, HxConfig.chatActivityClass);
                    ChatForm chatForm = new ChatForm();
                    String nickName = "";
                    String avatar = "";
                    try {
                        avatar = message.getStringAttribute(EaseConstant.CHAT_FROM_AVATAR);
                        nickName = message.getStringAttribute(EaseConstant.CHAT_FROM_NICK_NAME);
                    } catch (Exception e) {
                        MLog.info("xx",e.toString());
                    }
                    chatForm.setNickname(nickName);
                    chatForm.setAvator(avatar);
                    // Every "social_" substring is removed, not just a leading one: sender
                    // "social_42" gives user id "42".
                    chatForm.setUser_id(message.getFrom().replace("social_", ""));
                    chatForm.setEmchat_id(message.getFrom());

                    // Runs while the intent is being built, not when it is tapped: if the chat
                    // page is showing and the app is in the background, the current activity is
                    // finished right away.
                    if(BaseControllerFactory.getAppController().isChatPage() && !EasyUtils.isAppRunningForeground(context)){
                        //关闭旧的聊天窗口
                        RuntimeData.getInstance().getCurrentActivity().finish();
                    }


                    Bundle bundle = new Bundle();
                    bundle.putSerializable("param", chatForm);
                    intent.putExtras(bundle);

                }
                return intent;


            }
        });
		}
	}
	
	/**
     * set global settings provider
     */
	protected void initSettings(){
		// Every message gets notification, sound and vibration, and the speaker is always on;
		// nothing here reads user preferences.
		HxUI.getInstance().setSettingsProvider(new HxUI.EaseSettingsProvider() {
			@Override
			public boolean isSpeakerEnabled() {
				return true;
			}

			@Override
			public boolean isNotifyEnabled(EMMessage message) {
				return true;
			}

			@Override
			public boolean isSoundEnabled(EMMessage message) {
				return true;
			}

			@Override
			public boolean isVibrateEnabled(EMMessage message) {
				return true;
			}
		});
	}
    
	/**
	 * check the application process name if process name is not qualified, then
	 * we think it is a service process and we will not init SDK
	 * 
	 * @param pID
	 */
	private String getProcessName(int pID) {
		// Returns the name of the running process whose pid matches, or null when none matches; it
		// reads the static context, so init2 must set it first.
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	EMConnectionListener connectionListener;
	
	protected void initConnectionListener(){
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(final int errorCode) {
                EMLog.d("XX", "onDisconnect" + errorCode);

                // With no current activity there is nothing to run on the UI thread, so the
                // disconnect is only logged.
                if(RuntimeData.getInstance().getCurrentActivity() == null){
                    return;
                }
                RuntimeData.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a login from another device leads anywhere, to the third-party auth
                        // screen; removal and all other error codes are ignored.
                        if (errorCode == EMError.USER_REMOVED) {
                            // 帐号已经被移除，不做处理
                        } else if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                            // 监测到设备上被其他地方登录，返回登录界面
                            BaseControllerFactory.getAppController().goThirdAuthActivity();
                        }
                    }

                });
            }

            @Override
            public void onConnected() {
                EMLog.d("XX", "onConnected");
            }
        };

        // Registration order: connection listener, then the once-only contact listener, then the
        // message listener.
        EMClient.getInstance().addConnectionListener(connectionListener);
        registerContactListener();
        initMessageListener();
		
	}
	
	protected void initMessageListener(){
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {

                for(EMMessage message:messages) {

                    MLog.info(TAG, "小明:HXHelper:onMessageReceived:" + message.toString());

                    // Notifies only while the UI has no activities; otherwise nothing happens here
                    // beyond the log line.
                    if (!ui.hasActivities()) {
                        getNotifier().onNewMessage(message);
                    }
                }
            }

            // Command messages follow the same rule, so they can raise a notification too.
            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                MLog.info(TAG, "小明:receive command message");
                for (EMMessage message : messages) {
                    if (!ui.hasActivities()) {
                        getNotifier().onNewMessage(message);
                    }
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                MLog.info(TAG, "change:");
                MLog.info(TAG, "change:" + change);
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    // 注册联系人监听，只注册一次
    public void registerContactListener() {
        // The flag is cleared by logout2 on both success and error, so the next call after a
        // logout registers a fresh listener.
        if(!contactListenerRegistered) {
            EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
            contactListenerRegistered = true;
        }
    }

    private boolean contactListenerRegistered;

    /**
     * Each callback only logs; contact changes trigger no other work.
     */
    public class MyContactListener implements EMContactListener {

        @Override
        public void onContactInvited(String username, String reason) {
            // 收到好友邀请
            MLog.info(TAG, "小明:收到好友邀请: " + username + ",reason:" + reason);
        }

        @Override
        public void onFriendRequestAccepted(String username) {
            // 好友请求被同意
            MLog.info(TAG, "小明:好友请求被同意: " + username);
        }

        @Override
        public void onFriendRequestDeclined(String username) {
            // 好友请求被拒绝
            MLog.info(TAG, "小明:好友请求被拒绝: " + username);
        }

        @Override
        public void onContactDeleted(String username) {
            // 被删除时回调此方法
            MLog.info(TAG, "小明:被删除时回调此方法: " + username);
        }


        @Override
        public void onContactAdded(String username) {
            // 增加了联系人时回调此方法
            MLog.info(TAG, "小明:增加了联系人时回调此方法: " + username);

        }
    }

	/**
	 * Logs out with device-token unbinding and discards every result.
	 */
	public void logoutSilently(){
        logout2(true, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {

            }
        });
	}

    synchronized void clearContactListenerFlag(){
        this.contactListenerRegistered = false;
    }
    
    void logError(String error, Context context){
    	MLog.e(TAG, "小明:"+ error);
    }

    /**
     * Passes straight to the SDK; results arrive only through emCallBack.
     */
    public void login2(String username,String password, EMCallBack emCallBack) {
        EMClient.getInstance().login(username, password, emCallBack);
    }

    /**
     * logout
     *
     * @param unbindDeviceToken
     *            whether you need unbind your device token
     * @param callback
     *            callback
     */
    public void logout2(boolean unbindDeviceToken, final EMCallBack callback) {
        // Wraps the caller's callback: the contact flag is reset before forwarding on both success
        // and error, and a null callback is allowed at every step.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                clearContactListenerFlag();
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if(callback != null){
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                clearContactListenerFlag();
                if(callback != null){
                    callback.onError(code, error);
                }
            }
        });
    }

    public void notifyLogout(boolean success,Object value){
    }
}

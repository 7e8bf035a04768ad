/*
 * Application class that, in every process, enables MultiDex and starts the Getui push service,
 * while app configuration, the Agora and chat helpers and foreground tracking are set up only when
 * isAppMainProcess reports the main process. Once initAppConfig registers this object with
 * ForegroundObserver, onForeground and onBackground feed reportClientStatus, which sends 1 or 0
 * through a lazily fetched user controller. The social share keys reach PlatformConfig in the
 * instance initializer, before any lifecycle callback runs.
 */
package com.app.yueai.mode;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import chat.activity.ChatActivity;

import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseApplication;
import com.app.controller.BaseControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx.main.HXHelper;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.model.AppConfig;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.msg.GTpushService;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.LanguageHelper;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.service.YAMsgService;
import com.app.yueai.service.YAService;
import com.app.yueai.splash.SplashActivity;
import com.igexin.sdk.PushManager;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.socialize.PlatformConfig;
import com.wyb.otherpagelib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class YAApplication extends BaseApplication
        implements ForegroundObserver.Observer {
    // 管理
    private IUserController controller;

    {
        // 微信
        PlatformConfig.setWeixin(APPConst.Wx_app_id, APPConst.Wx_app_sercet);
        // QQZone
        PlatformConfig.setQQZone(APPConst.Qq_zone_id, APPConst.Qq_zone_key);
        // 新浪
        PlatformConfig.setSinaWeibo(APPConst.Weibo_key, APPConst.Weibo_sercet,
                APPConst.Weibo_url);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs after super.attachBaseContext, so this application already has its base context
        // when MultiDex installs.
        super.attachBaseContext(base);
        //解决5.0以下分 Dex
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("YAApplication", "oncreate");
        // 注册个推push服务
        PushManager.getInstance().initialize(this, GTpushService.class);
        PushManager.getInstance().registerPushIntentService(this, YAMsgService.class);
        // Push setup above runs in every process; secondary processes skip the controller factory,
        // helpers and observer registration below.
        if (isAppMainProcess()) {
            initAppConfig();
        }
        // Runs in every process, after the main-process check.
        disableAPIDialog();
    }

    //app将要切换到前台的时候调用，
    @Override
    public void onForeground(Activity activity) {
        MLog.d("YAApplication", "onForeground():"+activity.getClass().getSimpleName());
        // Compares only the simple class name, so any activity named SplashActivity is skipped
        // whatever its package; background reports have no such exclusion.
        if (!activity.getClass().getSimpleName().equals("SplashActivity")) {
            reportClientStatus(1);
        }
    }

    //app将要切换到后台的时候调用，
    //app切换后台的时候 需要从最顶层的AC中获取
    @Override
    public void onBackground(Activity activity) {
        MLog.d("YAApplication", "onBackground():"+activity.getClass().getSimpleName());
        // Records the backgrounding activity as current only when RuntimeData has no context yet;
        // an existing one is kept.
        if(RuntimeData.getInstance().getContext() == null) {
            RuntimeData.getInstance().setCurrentActivity(activity);
        }
        //如果在房间直播时为后台
        if (activity instanceof BaseRoomActivity) {
            //如果在直播间
            if (BaseRuntimeData.getInstance().getCurrent_room_id() > 0 && !TextUtils.isEmpty(
                    BaseRuntimeData.getInstance().getCurrent_chat_room_id())) {
                // Both a positive room id and a non-empty chat room id are required; a room id of
                // 0 skips this even when a chat room id is set.
                BaseRoomActivity.enableLocalVideoStatic(0);
            }
        }
        reportClientStatus(0);
    }

    /**
     * Sends 1 for foreground and 0 for background, fetching the controller singleton on first use;
     * nothing is sent while RuntimeData.isAct() is false.
     */
    private void reportClientStatus(int appStatus) {
        if (controller == null) {
            controller = UserControllerImpl.getInstance();
        }
        if (RuntimeData.getInstance().isAct()) {
            controller.updateClientStatus(appStatus);
        }

    }

    /**
     * 判断是否主进程
     */
    public static boolean isAppMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String process = getAppNameByPID(getApplication().getApplicationContext(), pid);
            String packageName = Util.getPackageName(
                    getApplication().getApplicationContext());
            // An empty process name, meaning no process matched the pid, falls through to true, as
            // does any exception, so an unknown process counts as main; an empty package name also
            // yields true. Example: package com.example against process com.example:push compares
            // unequal and gives false.
            if (!TextUtils.isEmpty(process)) {
                return packageName.equals("") || packageName.equalsIgnoreCase(process);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据Pid得到进程名
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Scans the running processes for the given pid and returns its name, or an empty string
        // when none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    /**
     * 反射关闭隐藏 API 的警告弹窗
     */
    private void disableAPIDialog() {
        try {
            // Looks up ActivityThread and its current instance by reflection, then sets
            // mHiddenApiWarningShown to true on that instance; if any lookup fails, the exception
            // is printed and startup continues.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAppConfig() {
        //APP 配置信息
        AppConfig config = new AppConfig(this);
        config.setDebug(APPConst.DEBUG);
        config.notificationIcon = R.mipmap.ic_launcher;
        config.ip = APPConst.IP;
        config.xCode = APPConst.XCODE;
        config.service = YAService.class;
        config.umengKey = APPConst.UMENG_KEY;
        config.startActivity = SplashActivity.class;
        config.pushService = YAMsgService.class;
        config.appFunctionRouter = new YAFunctionRouter();
        config.useOtherLocationSDK = true;
        // Debug builds install LeakCanary and leave encryption off; other builds turn encryption
        // on and set BaseConst.API_VERSION to "3" before the factory init below.
        if (APPConst.DEBUG) {
            initLeakCanary();
        } else {
            config.isEncryption = true;
            BaseConst.API_VERSION = "3";
        }

        // Every config field is filled in above before the config is handed to the factory.
        BaseControllerFactory.getInstance().init(this, config);

        RTMAgoraHelper.getInstance().setContext(this);
        AgoraHelper.getInstance().setContext(this);

        // Once addObserver runs, this application receives the onForeground and onBackground
        // callbacks.
        ForegroundObserver.init(this);
        ForegroundObserver.addObserver(this);

        // 语言国际化
        LanguageHelper.getInstance().initLanguage(this);
        //注册环信聊天
        HashMap<String, Object> activityMap = new HashMap<>();
        activityMap.put("CHAT_ACTIVITY", ChatActivity.class);
        activityMap.put("MAIN_ACTIVITY", MainActivity.class);
        // CHAT_ACTIVITY_SYSTEM maps to MainActivity, the same class as MAIN_ACTIVITY.
        activityMap.put("CHAT_ACTIVITY_SYSTEM", MainActivity.class);
        HXHelper.getInstance().init2(this, activityMap);
    }

    private void initLeakCanary() {
        // Returns early inside LeakCanary's analyzer process, so only the app's own process
        // installs it.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
    }
}

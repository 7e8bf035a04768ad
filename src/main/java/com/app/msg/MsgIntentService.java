/*
 * Receives callbacks from the push SDK's intent service and routes them into the app's messaging
 * layer. A new client id goes to MsgPush, which stores it and rebinds only when it differs from
 * the stored one. Pass-through payloads are dropped until RuntimeData holds an app config. After
 * that, a payload goes to MsgPush's queue if the configured service is listed as running;
 * otherwise it is handed to that service in a start intent under the extra key
 * offline_notification. Command results are dispatched by action code to handlers that only log,
 * and the notification arrival and click callbacks only log their fields.
 */
package com.app.msg;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.List;

public class MsgIntentService extends GTIntentService {
    private static final String TAG = "MsgIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The id is logged before the emptiness check, so empty ids appear in the log but are not
        // forwarded.
        MLog.e(TAG, " -------> clientid" + clientid);
        if (!TextUtils.isEmpty(clientid)) {
            // MsgPush.setClientId compares against the stored id, so a repeated id does not
            // trigger another bind.
            MsgPush.getInstance().setClientId(clientid, "getui");
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // The payload is decoded with the platform default charset only for logging; a null
        // payload is logged as null and then ignored by the check below.
        MLog.log(TAG, "推送内容:" + (payload != null ? new String(payload) : null));
        if (payload != null) {
            MLog.log(TAG,"appconfig==" + (RuntimeData.getInstance().getAppConfig()==null));
            // Without the app config the target service class is unknown, so the payload is
            // discarded rather than queued.
            if (RuntimeData.getInstance().getAppConfig() == null) {
                return;
            }
            //判断服务是否在运行
            if (isServiceRunning(context,RuntimeData.getInstance().getAppConfig().service.getName())){
                //如果运行态则发送到队列
                MsgPush.getInstance().enqueuePayload(payload);
            }else {
                //未运行则启动
                MLog.log(TAG, "启动服务" + RuntimeData.getInstance().getAppConfig().service.getName());
                // The service is addressed explicitly by this package and the class name from the
                // app config. The payload travels in the extras under offline_notification because
                // the queue in MsgPush is only used when the service is already running.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), RuntimeData.getInstance().getAppConfig().service.getName()));
                intent.setPackage(context.getPackageName());
                intent.setAction("action");
                Bundle bundle = new Bundle();
                bundle.putByteArray("offline_notification",payload);
                intent.putExtras(bundle);
                context.startService(intent);

            }
        }

    }

    /**
     * Compares the given name with the class name of each running service; onReceiveMessageData
     * passes the configured service class name. Only the first 100 entries reported by
     * ActivityManager are examined, and the loop stops at the first match.
     */
    public static boolean isServiceRunning(Context context, String MyPkgName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        // An empty list returns false at once, the same result the loop would give.
        if(runningService.size()<=0) return false;
        boolean isServiceRunning = false;
        for (int i = 0; i <runningService.size(); i++){
            if(runningService.get(i).service.getClassName().equals(MyPkgName)){
                MLog.log(TAG,"runningservice==" + runningService.get(i).service.getClassName());
                isServiceRunning = true;
                break;
            }
        }

        return isServiceRunning;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        MLog.e(TAG, "onReceiveCommandResult -> ");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        MLog.e(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // The casts below rely on the SDK delivering the matching subclass for each action; any
        // other action is ignored.
        int action = cmdMessage.getAction();

        // 10006: 回执结果, 10009: 设置标签结果
        if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        } else if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
        String info = "onNotificationMessageArrived -> appid = " + appid + "\ntaskid = "
                + taskid + "\n" + "messageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid
                + "\ntitle = " + title + "\ncontent = " + content;
        MLog.e(TAG, info);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
        String info = "onNotificationMessageClicked -> appid = " + appid + "\ntaskid = "
                + taskid + "\n" + "messageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid
                + "\ntitle = " + title + "\ncontent = " + content;
        MLog.e(TAG, info);
    }

    private boolean registered = false;

    /**
     * Maps the result code to a readable message for the log; codes not listed keep the default
     * unknown-error text. The code string goes through Integer.valueOf, so it must be numeric.
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }
        MLog.e(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Only logs the receipt fields; nothing is stored or acted on.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        String info = "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid
                + "\ntimestamp = " + timestamp;
        MLog.e(TAG, info);

    }

    private void buildMessage(String detail, int type) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = detail;

    }
}

/*
 * Broadcast receiver that reads an integer action from the intent extras and forwards push data to
 * MsgPush. Pass-through payloads are queued through enqueuePayload, and non-empty client ids go to
 * setClientId. Other actions, and intents without extras, are ignored, and logging happens only
 * when MLog.debug is set.
 */
package com.app.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.app.util.MLog;

/**
 * 接收透传消息
 *
 */
public class MsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MLog.debug)
            android.util.Log.v("XX", "接受推送:onReceive");
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // A missing action key reads as 0 and falls to the default branch.
        int action = bundle.getInt("action");
        if (MLog.debug)
            Log.i("XX", "获取推送 action=" + action);
        switch (action) {
            // 透传数据
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    if (MLog.debug)
                        MLog.e("XX", "获取透传数据:" + new String(payload));
                    // Queued rather than published here; MsgPush's worker publishes it once
                    // release has started that worker.
                    MsgPush.getInstance().enqueuePayload(payload);
                } else {
                    if (MLog.debug)
                        MLog.d("XX", "获取透传数据 payload==null");
                }
                break;
            // clientid
            case 10002:
                String cid = bundle.getString("clientid");
                if (!TextUtils.isEmpty(cid)) {
                    if (MLog.debug)
                        MLog.e("XX", "收到cid:" + cid);
                    MsgPush.getInstance().setClientId(cid, "getui");
                } else {
                    if (MLog.debug)
                        MLog.d("XX", "收到cid为空!");
                }
                break;
            case 10007:
                break;

            default:
                break;
        }
    }

}

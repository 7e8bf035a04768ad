/*
 * Singleton that takes raw push payloads from the SDK callbacks and the broadcast receiver,
 * publishes them to MsgBase listeners on a worker thread, and reports their arrival to the server
 * in batches. enqueuePayload adds to a locked queue. The worker drains that queue, sleeping one
 * second only when it is empty, and publishes, parses and holds each payload for reporting. After
 * at least 10 seconds without a new payload, the worker posts a flush to the handler. The handler
 * joins the pending ids and push codes and sends them through the app controller.
 */
package com.app.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MsgP;
import com.app.util.MLog;
import com.igexin.sdk.PushManager;

import java.util.LinkedList;

/**
 * 监听消息推送
 *
 */
public class MsgPush extends MsgBase<byte[]> {
    private static MsgPush instance = null;
    /**
     * Matches MsgManager.WHAT_FLUSH by value but is handled only by this class's handler.
     */
    public static final int WHAT_FLUSH_MESSAGES = 5;

    private boolean running = false;
    private LinkedList<byte[]> pendingPayloads = null;
    private Thread workerThread = null;

    /**
     * Time of the last published payload; 0 means there is nothing to report or the last report
     * succeeded.
     */
    private long lastFlushTime = 0;
    private LinkedList<MsgP> pendingMessages = new LinkedList<MsgP>();

    public static MsgPush getInstance() {
        if (instance == null) {
            instance = new MsgPush();
        }
        return instance;
    }

    /**
     * Resolved once, when the singleton is constructed.
     */
    private  IAppController controller = ControllerFactory.getAppController();


    private MsgPush() {
        pendingPayloads = new LinkedList<byte[]>();
    }

    public void setClientId(String cid, String reason) {
        String lastCid = RuntimeData.getInstance().getCid();
        // Stores the id and rebinds only when none is stored or the new one differs, so repeating
        // the same id does nothing.
        if (TextUtils.isEmpty(lastCid) || (!lastCid.equals(cid))) {
            RuntimeData.getInstance().setCid(cid, reason);
            controller.getPushController().bindCid();
        }
    }

    public void enqueuePayload(byte[] payload) {
        // Null payloads are ignored; the queue has no bound and is drained only while the worker
        // runs.
        if (payload != null) {
            synchronized (pendingPayloads) {
                pendingPayloads.add(payload);
            }
        }
    }

    /**
     * 启动消息服务
     */
    @Override
    public void release() {
        // Guarded by the running flag, so a second call while running does nothing.
        if (running)
            return;
        running = true;
        MLog.e("getuiService....start");
        startWorker();
        if (MLog.debug) {
            MLog.e("msg", "startMsgService");
        }
    }

    private void startWorker() {
        if (workerThread != null && workerThread.isAlive())
            return;
        workerThread = new Thread() {

            @Override
            public void run() {
                try {
                    while (running) {
                        //循环取消息
                        long current = System.currentTimeMillis();
                        byte[] payload;
                        synchronized (pendingPayloads) {
                            payload = pendingPayloads.pollFirst();
                        }
                        // Publishing happens before parsing, so listeners get the payload even if
                        // the JSON parse below throws.
                        if (payload != null) {
                            publish(payload);
                            MsgP msg = JSON.parseObject(payload, MsgP.class);
                            enqueueMessage(msg);
                            lastFlushTime = current;
                            MLog.e("MsgPush", new String(payload));
                        } else {
                            long used = current - lastFlushTime;
                            // Example: a last payload at t and a current time of t+10000 ms give
                            // used = 10000, which posts a flush. Because lastFlushTime stays set
                            // until a report succeeds, a flush is posted each idle second until
                            // then.
                            if (used >= 10 * 1000 && lastFlushTime != 0) {
                                //10秒内没有新消息，上报已到达的消息
                                android.os.Message message = handler.obtainMessage();
                                message.what = WHAT_FLUSH_MESSAGES;
                                message.sendToTarget();
                            }
                            try {
                                // An interrupt here is caught, and the loop then rechecks running,
                                // which close has already cleared.
                                sleep(1000);
                            } catch (InterruptedException e) {
                                if (MLog.debug)
                                    e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    if (MLog.debug)
                        e.printStackTrace();
                    // After an exception, run() is called again on the same thread to resume the
                    // loop.
                    run();
                }
            }
        };
        workerThread.start();
    }

    /**
     * 关闭消息
     */
    @Override
    public void close() {
        if (!running) {

            return;
        }
        running = false;
        Context context = RuntimeData.getInstance().getContext();
        // Stops the SDK service with the context held in RuntimeData before interrupting the
        // worker.
        PushManager.getInstance().stopService(context);
        stopWorker();
    }


    private void stopWorker() {
        if (workerThread == null || !workerThread.isAlive())
            return;
        workerThread.interrupt();
    }

    private void enqueueMessage(MsgP msg) {
        synchronized (pendingMessages) {
            pendingMessages.add(msg);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Runs on the handler's thread; the size check outside the lock only skips flushes
            // when nothing is pending.
            if (msg.what == WHAT_FLUSH_MESSAGES && pendingMessages.size() > 0) {
                boolean f = true;
                StringBuilder code_arr = new StringBuilder();
                StringBuilder id_arr = new StringBuilder();
                synchronized (pendingMessages) {
                    while (pendingMessages.size() > 0) {
                        // A separator is appended for every message after the first, even one
                        // without a push code. For codes A, none and B with ids 1, 2 and 3, the
                        // strings become A,,B and 1,,3.
                        if (f) {
                            f = false;
                        } else {
                            code_arr.append(",");
                            id_arr.append(",");
                        }
                        MsgP msgP = pendingMessages.removeFirst();
                        if (!TextUtils.isEmpty(msgP.getPush_code())) {
                            code_arr.append(msgP.getPush_code());
                            id_arr.append(msgP.getId());
                        }
                    }
                }
                MLog.log("tester", "所有消息id:" + id_arr.toString() + " code:" + code_arr.toString());
                // The pending list is already empty when the report is sent. A reply with error
                // code 0 resets lastFlushTime; any other reply leaves it set, so idle flushes keep
                // being posted but find nothing pending.
                controller.reportPushStatus(id_arr.toString(), code_arr.toString(), "arrived",
                        new RequestDataCallback() {

                            @Override
                            public void dataCallback(Object obj) {
                                handleGeneralResult((GeneralResultP) obj);
                            }

                            public void handleGeneralResult(GeneralResultP res) {
                                if (res != null && res.getError_code() == 0) {
                                    lastFlushTime = 0;
                                }
                            }
                        });
            }
        }

        ;
    };

}

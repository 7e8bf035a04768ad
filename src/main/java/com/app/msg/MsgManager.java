/*
 * Singleton that subscribes to MsgPush as a byte-array listener, parses each payload into an MsgP
 * with fastjson, and passes on only messages with a non-empty client URL. Client id events are
 * forwarded to the cid handler from BaseControllerFactory. Outgoing events are posted to one
 * Handler as message codes for sid, message and background change. Message delivery is suppressed
 * while the app is marked as being in the background. A separate set of MsgP listeners can be
 * registered and notified.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.MsgP;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息处理的管理类
 */
public class MsgManager implements IMsgListener<byte[]> {

    private static MsgManager instance = null;

    public static final int WHAT_ARRIVED = 2;

    public static final int WHAT_SID = WHAT_ARRIVED + 2;//4

    /**
     * Same value as MsgPush.WHAT_FLUSH_MESSAGES, but each class posts only to its own Handler.
     */
    public static final int WHAT_FLUSH = 5;

    /**
     * 预留7
     */
    public static final int WHAT_RESERVED_SEVEN = WHAT_SID + 3;
    /**
     * Evaluates to 8 (4 + 3 + 1), which makes WHAT_MESSAGE 9.
     */
    public static final int WHAT_BACKGROUND_CHANGED = WHAT_RESERVED_SEVEN + 1;

    public static final int WHAT_MESSAGE = WHAT_BACKGROUND_CHANGED + 1;

    private boolean background = false;//应用是否在后台

    private long lastMessageId = -1; //轮询消息lastMessageId

    private Set<IMsgListener<MsgP>> listeners = null;

    private MsgManager() {
    }

    /**
     * Created lazily on the first call and then held in the static field.
     */
    public static MsgManager getInstance() {
        if (instance == null)
            instance = new MsgManager();
        return instance;
    }

    /**
     * 注册消息的监听器
     */
    public void register() {
        // Must be called for payloads and client ids from MsgPush to reach this manager; the
        // constructor does not subscribe.
        MsgPush.getInstance().addListener(this);
    }

    /**
     * 释放资源时，销毁监听器
     */
    @Override
    protected void finalize() {
        // Unsubscribes only when the garbage collector finalizes the instance.
        MsgPush.getInstance().removeListener(this);
    }

    @Override
    public void cid(String cid, String reason) {
        BaseControllerFactory.getCidHandler().handleCid(cid, reason);
    }

    @Override
    public void message(byte[] payload) {
        parseAndDispatch((byte[]) payload);
    }

    public void parseAndDispatch(byte[] payload) {
        // The payload is decoded with the default charset before parsing; a message whose client
        // URL is null or empty is dropped here.
        MsgP msg = JSON.parseObject(new String(payload), MsgP.class);
        if (!TextUtils.isEmpty(msg.getClient_url())) {
            processMessage(msg);
        }
    }

    public void processMessage(MsgP msg) {
    }

    private void handleRange(MsgP msg, long min, long max) {
    }

    private void handleDefault(MsgP msg) {
    }

    protected void processPayloads(List<String> payloads,String msg_type) {
    }

    private void sendSid(MsgP msg) {
        sendMessage(WHAT_SID, msg.getSid());
    }

    private void notifyMessage(MsgP msg) {
        //灌消息
        if (!background) {
            // Delivered only in the foreground; messages arriving in the background are dropped,
            // not queued.
            sendMessage(WHAT_MESSAGE, msg);
        }
    }

    private void sendMessage(int what, Object obj) {
        // The handler is created during field initialization, so it is bound to the looper of the
        // thread that first calls getInstance.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    public void setBackground(boolean isBackground) {
        // The change event is posted before the field is updated, and only on a real transition.
        // The push controller is told the state on every call, even when it has not changed.
        if (isBackground != background) {
            //前后台状态发生变化
            sendMessage(WHAT_BACKGROUND_CHANGED, null);
        }
        background = isBackground;
        BaseControllerFactory.getAppController().getPushController().setBacked(background);

    }

    /**
     *
     * @param lastMessageId 设置轮询最后消息id
     */
    public void setLastMessageId(long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    /**
     * 向注册的监听器灌送消息
     * @param msg 消息体
     */
    protected void notifyListeners(MsgP msg) {
        // Until the first addListener the set is null and nothing is delivered.
        if (listeners != null) {
            for (IMsgListener<MsgP> listener : listeners) {
                listener.message(msg);
            }
        }
    }

    public void addListener(IMsgListener<MsgP> listener) {
        // The set is created on the first registration; HashSet already ignores duplicates, so the
        // contains check only skips a redundant add.
        if (listeners == null) {
            listeners = new HashSet<IMsgListener<MsgP>>();
        }
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(IMsgListener<MsgP> listeners) {
        if (this.listeners != null)
            this.listeners.remove(listeners);
    }

    private Handler handler = new Handler() {
    };

}

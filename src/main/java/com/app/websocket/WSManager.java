/*
 * Keeps one WebSocket session alive for the logged-in user. init fetches the server address, then
 * starts a background loop that every second checks login and network, reconnects when the
 * XYClient is missing or closed, and sends a heartbeat every ping_interval ticks. The address and
 * interval come from getWebsocketAddress into socketP; the sid from RuntimeData is appended to the
 * URL; the online_token from a create_token message goes into every outgoing package. Incoming
 * messages other than ping and create_token are tagged and handed to MsgPush.
 */
package com.app.websocket;

import android.text.TextUtils;
import android.util.Log;

import com.app.controller.BaseControllerFactory;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;
import com.app.msg.MsgPush;
import com.app.util.MLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * websocket管理
 */

public class WSManager implements XYClient.XYSocketListener {
    /**
     * Length of one tick in milliseconds. The loop sleeps this long per pass, so ping_interval
     * counts roughly seconds, and connect waits this long before each attempt.
     */
    private static final int Websocket_INTERVAL = 1000;
    private static WSManager _instance = null;
    private WebscoketThread webscoketThread;
    /**
     * 是否初始化
     */
    private boolean isInit = false;

    private IUserController userController = null;
    /**
     * webscoket是否运行
     */
    protected boolean runWebScoket = false;
    /**
     * websocket上传包里带的token
     */
    private String online_token = "";
    /**
     * websocket客户端
     */
    private XYClient client = null;
    /**
     * Replaced only by a successful getWebsocketAddress result. connect and the loop go ahead only
     * when its end point is non-empty.
     */
    private SocketP socketP = new SocketP();

    /**
     * 获取实例
     */
    public static WSManager instance() {
        if (_instance == null) {
            _instance = new WSManager();
        }
        return _instance;
    }

    private WSManager() {

    }

    /**
     * When the sid is not in logged-in form, no address is requested here. The loop itself never
     * requests one.
     */
    public void init() {
        userController = BaseControllerFactory.getUserController();
        if (isLogin())
            getWebsocketAddress();
        runWebScoket = true;
        isInit = true;
        // Only one loop thread runs at a time. The thread clears this field when it exits, so init
        // after disConnect starts a fresh one.
        if (webscoketThread == null) {
            webscoketThread = new WebscoketThread();
            webscoketThread.start();
        }
    }

    /**
     * 发送上报(exitRoomReport)
     *
     * @param anchorId 用户id
     * @param action   动作
     */
    public void reportWebAction(int anchorId, String action) {
        // Sends the action exactly as given, unlike reportAction, which adds the _report suffix.
        if (client == null) {
            MLog.error("XX:主服务", "发送Websocket(exitRoomReport)时，client==null");
        } else {
            SendMsgB socketPackage = new SendMsgB(online_token, "");
            socketPackage.action = action;
            socketPackage.sid = RuntimeData.getInstance().getSid();
            socketPackage.user_id = anchorId;
            client.sendData(socketPackage.getReportValue());//发送Websocket
        }
    }

    /**
     * 上报websocket
     *
     * @param anchorId 用户id
     * @param action   动作
     */
    public void reportAction(int anchorId, String action) {
        if (client == null) {
            MLog.error("XX:主服务", "发送Websocket(各种上报)时，client==null,action:" + action);
        } else {
            SendMsgB socketPackage = new SendMsgB(online_token, "");
            if (!TextUtils.isEmpty(action)) {
                // Example: "enter" becomes "enter_report", and anything already ending in "report"
                // is kept. An empty action leaves the default "ping".
                if (!action.endsWith("report")) {
                    socketPackage.action = action + "_report";
                } else {
                    socketPackage.action = action;
                }
            }

            socketPackage.sid = RuntimeData.getInstance().getSid();
            socketPackage.user_id = anchorId;
            client.sendData(socketPackage.getReportValue());//发送Websocket
        }
    }

    /**
     * 发送websocket
     *
     * @param socketPackage 待发数据
     * @return 是否已发
     */
    public boolean sendHeartbeat(SendMsgB socketPackage) {
        if (client == null) {
            MLog.error("XX:主服务", "发送Websocket时，client==null");
            return false;
        } else {
            // The sid is refreshed from RuntimeData on every send, so the package always carries
            // the current session.
            socketPackage.sid = RuntimeData.getInstance().getSid();
            client.sendHeartbeat(socketPackage);//发送Websocket
            return true;
        }
    }

    /**
     * 获取websocket地址
     */
    public void getWebsocketAddress() {
        RequestDataCallback<SocketP> socketPRequestDataCallback = new RequestDataCallback<SocketP>() {
            @Override
            public void dataCallback(SocketP object) {
                if (object != null && object.getError() == 0) {
                    MLog.info("XX", "Websocket地址:" + object.getEnd_point() + ",间隔时间:" + object.getPing_interval());
                    socketP = object;
                    // The stored end point ends in "?sid=" so that connect can append the raw sid.
                    // For example, X becomes X?sid= and then X?sid=abc.
                    socketP.setEnd_point(object.getEnd_point() + "?sid=");
                } else if (object != null) {
                    MLog.error("XX", "获取Websocket地址错误:" + object.getError_reason());
                } else {
                    MLog.error("XX", "获取Websocket地址错误");
                }
            }
        };
        if (userController == null) {
            userController = BaseControllerFactory.getUserController();
        }
        // socketP changes only when the callback reports error 0. Failures only log and leave the
        // previous address in place.
        userController.getSocketConfig(socketPRequestDataCallback);
    }

    /**
     * 重连
     */
    public void connect() {
        String sid = RuntimeData.getInstance().getSid();
        // Without a sid there is nothing to append to the URL, so no attempt is made. The loop
        // tries again on a later tick.
        if (TextUtils.isEmpty(sid)) {
            MLog.warn("XX", "WSManager:没sid");
            return;
        }
        connect(sid);
    }

    /**
     * 重连
     */
    public void connect(String sid) {
        MLog.debug("XX:WebSocket", "重连Websocket");
        try {
            if (client != null) {
                // The old client is closed, and the call waits for it, before a new one is made,
                // so this class never holds two live connections.
                client.closeBlocking();
                client = null;
            }
            // The sleep and connectBlocking run on the caller's thread, so each call blocks for at
            // least one tick.
            Thread.sleep(Websocket_INTERVAL);
            if (socketP != null && !TextUtils.isEmpty(socketP.getEnd_point())) {
                MLog.verbose("XX", "重连Websocket服务器地址: " + socketP.getEnd_point() + sid);
                // Any end point not starting with "ws:" is treated as secure, and XYClient sets up
                // a TLS socket for it.
                boolean wss = !socketP.getEnd_point().startsWith("ws:");//true:wss  false:ws
                client = new XYClient(new URI(socketP.getEnd_point() + sid), this, wss);
                if (client != null)
                    client.connectBlocking();//连接websocket服务器
            } else {
                MLog.warn("XX", "未获取到Websocket服务器地址");
                Thread.sleep(Websocket_INTERVAL);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            MLog.error("XX:WebSocket", "Websocket重连:InterruptedException");
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            if (MLog.isDebug)
                MLog.error("XX:WebSocket", "重连Websocket又失败,继续重连...");
            // Clearing client makes the loop's null check start another connect on its next tick.
            client = null;//由Webscoket线程循环继续重连
        } catch (Exception e) {
            MLog.error("XX:WebSocket", "Websocket重连:" + e.toString());
        }
    }

    /**
     * 断开
     */
    public void disConnect() {
        // Only clears the flag. The loop sees it within one tick, leaves, and closes the client
        // itself.
        runWebScoket = false;
    }

    /**
     * 是否已登陆
     */
    public boolean isLogin() {
        String sid = RuntimeData.getInstance().getSid();
        if (TextUtils.isEmpty(sid)) {
            return false;
        } else if (Pattern.compile("(^\\d+d).*").matcher(sid).matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Webscoket线程:用于websoket长连接
     */
    private class WebscoketThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The first attempt runs before any checks; with no sid or address it only logs and
            // returns.
            connect();
            // Counts eligible ticks since the last heartbeat.
            int websocketTime = 0;//临时记录时间，到ping_interval秒，就到上传心跳包时间
            //长连接
            while (runWebScoket) {
                //计时
                try {
                    Thread.sleep(Websocket_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Ticks that fail these checks skip the reconnect and the heartbeat, and they do
                // not advance websocketTime.
                if (!isInit || !isLogin() || socketP == null || TextUtils.isEmpty(socketP.getEnd_point())) {
                    continue;
                }
                if (!ControllerFactory.getAppController().isNetworkAvailable()) {
                    //网络不可用
                    MLog.warn("XX", "Websocket循环:网络不可用");
                } else if (client == null || client.isConnectClosed()) {
                    connect();
                }
                //心跳包
                int ping_interval = 12;
                if (socketP != null && socketP.getPing_interval() > 0) {
                    ping_interval = socketP.getPing_interval();
                }
                if (websocketTime >= ping_interval) {
                    //发送心跳包
                    sendHeartbeat(new SendMsgB(online_token, null));
                    websocketTime = 0;
                }
                websocketTime++;
            }
            //销毁webscoket
            webscoketThread = null;
            MLog.error("XX:主服务", "销毁Websocket");
            if (client != null) {
                try {
                    client.closeBlocking();
                    client = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 其他webscoket接收处理方式
     *
     * @param msg 消息实体
     */
    @Override
    public void onWSMessage(MsgP msg, byte[] bMsg) {
        if (msg.getAction().equals("ping")) {//心跳
            MLog.debug("XX", "收到Websocket心跳包");
        } else if (msg.getAction().equals("create_token")) {
            if (!TextUtils.isEmpty(msg.getOnline_token())) {
                online_token = msg.getOnline_token();
            }
            MLog.verbose("XX", "online_token:" + online_token);
        } else {
            String strMsg = new String(bMsg);
            MLog.verbose("XX", "websocket消息:" + strMsg);
            // Example: {"action":"x"} becomes {"isWebSocket":"true","action":"x"}. Any text before
            // the first brace is dropped; with no brace at all, indexOf gives -1 and the whole
            // text follows the marker.
            strMsg = "{\"isWebSocket\":\"true\"," + strMsg.substring(strMsg.indexOf("{") + 1);
            MsgPush.getInstance().enqueuePayload(strMsg.getBytes());
        }
    }

    @Override
    public void onError(Exception e) {
        // Errors and closes are only logged here. Reconnection is left to the loop, which reads
        // the client's closed flag.
        if (MLog.isDebug)
            Log.v("XX:WebSocket", "Websocket错误! " + e.toString());
    }

    @Override
    public void onClose() {
        if (MLog.isDebug)
            Log.w("XX:WebSocket", "Websocket关闭!");
    }
}

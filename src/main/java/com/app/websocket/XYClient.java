/*
 * WebSocket client built on Java-WebSocket. It parses each text frame with Gson into MsgP and
 * forwards it, together with the raw bytes, to a single XYSocketListener. connectClosed records
 * that the connection has ended, so a polling owner can decide to reconnect. For secure end points
 * the constructor installs a TLS socket with the platform's default trust. sendHeartbeat and
 * sendData wrap send and turn failures into log lines instead of exceptions.
 */
package com.app.websocket;

import android.util.Log;

import com.app.model.protocol.MsgP;
import com.app.util.MLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class XYClient extends WebSocketClient {

    /**
     * Number of heartbeats logged so far; -1 stops heartbeat logging for good.
     */
    private int logCount = 0;
    /**
     *WebSocket是否连接关闭
     */
    private boolean connectClosed = false;

    private XYSocketListener listener;
    private Gson gson = new Gson();

    public boolean isConnectClosed() {
        return connectClosed;
    }

    public XYClient(URI serverUri, XYSocketListener listener, boolean wss) throws IOException {
        super(serverUri);
        this.listener = listener;
        if (wss) {
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                // 使用系统默认的证书校验
                sslContext.init(null, null, new SecureRandom());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            SSLSocketFactory factory = sslContext.getSocketFactory();
            // The TLS socket is installed here, in the constructor, before any connect call.
            setSocket(factory.createSocket());
        }
    }

    /**
     * 发送心跳包并记录输出日志
     *
     * @param socketPackage 心跳包包文
     */
    public void sendHeartbeat(SendMsgB socketPackage) {
        String strData = socketPackage.getValue();
        try {
            this.send(strData);
        } catch (Exception e) {
            MLog.warn("XX", "发送心跳包: " + e.toString());
            return;
        }
        if (MLog.isDebug) {
            // Example: the first 12 successful heartbeats are logged, and the 13th logs a notice
            // and sets -1. After that neither branch matches, so no more heartbeats are logged.
            if (logCount >= 0 && logCount < 12) {
                Log.v("XX", "发送心跳包: " + strData);
                logCount++;
            } else if (logCount >= 12) {
                Log.v("XX", "防止日志太多刷屏，不发了");
                logCount = -1;
            }
        }
    }

    /**
     * 通用发送接口
     *
     * @param strData 数据
     */
    public boolean sendData(String strData) {
        try {
            this.send(strData);//发送Websocket
        } catch (Exception e) {
            MLog.error("XX", "发送webscoket错误: " + e.toString());
            return false;
        }
        if (MLog.isDebug) {
            MLog.info("XX", "发送webscoket: " + strData);
        }
        return true;
    }

    public interface XYSocketListener {
        void onWSMessage(MsgP msg, byte[] pay);

        void onClose();

        void onError(Exception e);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        MLog.verbose("XX", "opened connection:" + handshakedata.getHttpStatusMessage() + "," + handshakedata.getContent());
    }

    @Override
    public void onMessage(String message) {
        if (listener != null) {
            // Every frame is parsed into MsgP before the listener runs. The raw bytes are passed
            // along as well, so the listener can forward the original text.
            listener.onWSMessage(gson.fromJson(message, MsgP.class), message.getBytes());
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        MLog.debug("XX",  code+ " Connection closed by " + (remote ? "remote peer" : "us") + ",原因:" + reason);
        // Only closes started by the remote side reach the listener, but every close marks the
        // client as closed.
        if (remote && listener != null) {
            listener.onClose();
        }
        connectClosed = true;
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onError(ex);
        }
        ex.printStackTrace();
        // An error also marks the client closed, so the owner's loop treats it as unusable and
        // reconnects.
        connectClosed = true;
    }

}

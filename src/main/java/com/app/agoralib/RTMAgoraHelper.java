/*
 * Wraps one Agora RTM client in a lazily created singleton for peer messages, one channel, call
 * invitations and online-status queries. setContext must come before initRtm, because the context
 * goes to RtmClient.createInstance; initRtm must come before logging in, messaging or joining.
 * Client events go to pointMessageListener and clientListener, channel messages and send results
 * to channelListener, and the join outcome to joinListener. These listener fields are read only
 * when an event arrives, so they can be set before or after the client and channel exist. The
 * invitation methods work only after setCallEventListener has stored the call manager.
 */
package com.app.agoralib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.controller.impl.UserControllerImpl;
import com.app.model.BaseConst;
import com.app.model.protocol.UserSimpleP;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RTMAgoraHelper {
    public static String TAG = BaseConst.DEBUG_TAG;

//==== Callback Interface Define Start =========================================================

    private PointMessageListener pointMessageListener;
    private RtmClientListener clientListener;
    private ChannelListener channelListener;
    /**
     * Package-private; it hears of a successful join, or of the final failure after one retry in
     * joinChannelInternal.
     */
    IRTMJoinListener joinListener;
    public interface IsOnlineListener {
        void isOnLine(boolean isOnline);
    }

    //==== Callback Interface Define End ===========================================================

    public interface CallManagerListener {
        void onLoginSuccess();
    }

    /**
     * Set true only in the login success callbacks; initRtm, logoutRTM and failed logins clear it,
     * and joinChannel reads it to decide whether to log in first.
     */
    private boolean loggedIn = false;
    private Context context;
    private RtmClient rtmClient;

    public static RTMAgoraHelper instance = null;
    private RtmChannel rtmChannel = null;
    private String currentChannelName = "";
    /**
     * True only after a join succeeds; a final join failure, leaveChannel and releaseAll set it
     * back to false.
     */
    private boolean channelJoined = false;
    /**
     * Kept so joinChannel can build a new client with initRtm after releaseAll has dropped the old
     * one.
     */
    private String appId = "";


    /**
     * The instance is created on the first call and reused afterwards; because the field is
     * public, other code can also read or replace it directly.
     */
    public static RTMAgoraHelper getInstance() {
        if (null == instance) {
            instance = new RTMAgoraHelper();
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public RtmClient getRtmClient() {
        return this.rtmClient;
    }

    public boolean isChannelJoined() {
        return channelJoined;
    }

    /**
     * An empty appId returns at once, leaving both the stored appId and the client unchanged. Each
     * other call replaces rtmClient with a new client. A failure inside createInstance is logged
     * and rethrown as an unchecked exception, so it reaches the caller.
     */
    public void initRtm(String appId) {
        if (appId.equals("")) {
            return;
        }

        try {
            this.appId = appId;
            rtmClient = RtmClient.createInstance(context, appId, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(final int state, final int reason) {
                    if (clientListener != null) {
                        clientListener.onConnectionStateChanged(state, reason);
                    }
                }

                @Override
                public void onMessageReceived(final RtmMessage rtmMessage, final String peerId) {
                    // A peer message goes first to pointMessageListener as its text and then to
                    // clientListener as the raw message, so a caller that sets both gets the same
                    // message twice.
                    if (pointMessageListener != null) {
                        String msg = rtmMessage.getText();
                        pointMessageListener.onPointMessage(peerId, msg);
                    }
                    if (clientListener != null) {
                        clientListener.onMessageReceived(rtmMessage, peerId);
                    }

                }

                @Override
                public void onTokenExpired() {
                    MLog.e(TAG, "onTokenExpired()!");
                    if (clientListener != null) {
                        clientListener.onTokenExpired();
                    }
                }
            });
            // A new client starts signed out.
            loggedIn = false;
            MLog.log(BaseConst.DEBUG_TAG, "RTM.ver():" + RtmClient.getSdkVersion());
        } catch (Exception e) {
            MLog.e(TAG, "RTM SDK init fatal error!");
            throw new RuntimeException("You need to check the RTM init process.");
        }
    }

    //==== Callback method Start ===================================================================

    public void setPointMessageListener(PointMessageListener listener) {
        this.pointMessageListener = listener;
    }
    /**
     * Does nothing until initRtm has made a client. On success it sets loggedIn before calling
     * onLoginSuccess. On failure it only logs, so callManagerListener hears nothing.
     */
    public void loginRTM2(String token, String userId, final CallManagerListener callManagerListener) {
        if (this.rtmClient == null) {
            return;
        }

        this.rtmClient.login(token, userId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                MLog.log(TAG, "loginRTM():onSuccess");
                loggedIn = true;

                if (callManagerListener != null) {
                    callManagerListener.onLoginSuccess();
                }

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                loggedIn = false;
                MLog.log(TAG, "loginRTM():onFailure=" + errorInfo.getErrorCode() + "--" + errorInfo.getErrorDescription());
            }
        });

    }

    /**
     * Clearing loggedIn makes the next joinChannel log in again, and clearing the peer listener
     * drops peer messages until setPointMessageListener is called again.
     */
    public void logoutRTM() {
        if (this.rtmClient != null) {
            this.rtmClient.logout(null);
            this.loggedIn = false;
            pointMessageListener = null;
        }
    }

    /**
     * Sends without waiting; the outcome is only logged and never reaches the caller. Without a
     * client the text is dropped silently.
     */
    public void sendPeerMessage(String toUserId, String text) {
        if (this.rtmClient == null) {
            return;
        }

        RtmMessage message = this.rtmClient.createMessage();
        message.setText(text);
        this.rtmClient.sendMessageToPeer(toUserId, message,
                new ResultCallback<Void>() {

                    @Override
                    public void onSuccess(Void responseInfo) {
                        MLog.log(TAG, "send1v1Message():onSuccess");

                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        int uResult = errorInfo.getErrorCode();

                        MLog.log(TAG, "Fails to send the message to the peer, errorCode = " + uResult);
                    }
                });
    }

    //==== Rtm SDK APIs =====================================================================

    /**
     * Also gets the client's events (connection state, peer messages, token expiry); null stops
     * that.
     */
    public void setClientListener(RtmClientListener listener) {
        this.clientListener = listener;
    }

    public void setChannelListener(ChannelListener listener) {
        this.channelListener = listener;
    }

    public void setJoinListener(IRTMJoinListener joinListener) {
        this.joinListener = joinListener;
    }
    /**
     * If the client is gone, it is rebuilt from the stored appId. If not yet logged in, it logs in
     * with the local user's RTM token and numeric id turned into a string, and joins only from the
     * success callback. Without a local user it returns silently, and a failed login never reaches
     * joinListener.
     */
    public void joinChannel(final String channelName) {
        //先去检查RTM对象是否创建好
        if (this.rtmClient == null) {
            initRtm(appId);
        }

        if (appId == null) {
            return;
        }

        if (!loggedIn) {
            UserSimpleP p = UserControllerImpl.getInstance().getLocalUser();
            if (p == null) {
                return;
            }
            this.rtmClient.login(p.getAgora_rtm_token(), String.valueOf(p.getId()), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    loggedIn = true;

                    joinChannelInternal(channelName);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    loggedIn = false;
                }
            });
        } else {
            joinChannelInternal(channelName);
        }
    }

    /**
     * A creation error is logged rather than thrown, and a null channel stops the join. Member
     * join and leave events are ignored; only channel messages are forwarded.
     */
    private void joinChannelInternal(final String channelName) {
        try {
            this.rtmChannel = this.rtmClient.createChannel(channelName, new RtmChannelListener() {
                @Override
                public void onMessageReceived(final RtmMessage message, final RtmChannelMember fromMember) {
                    MLog.log("XX", "onMessageReceived():" + message.getText());

                    if (channelListener != null) {
                        String txt = message.getText();
                        // The channel id of the sending member is passed along with the text, so a
                        // listener can tell which channel the message came from.
                        channelListener.onChannelMessage(txt, fromMember.getChannelId());
                    }
                }

                @Override
                public void onMemberJoined(RtmChannelMember rtmChannelMember) {

                }

                @Override
                public void onMemberLeft(RtmChannelMember rtmChannelMember) {

                }
            });
        } catch (Exception e) {
            MLog.log(TAG, "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API reference for more information.");
        }

        if (rtmChannel == null) {
            MLog.log(TAG, "Fails to create the channel!");
            return;
        }

        //到了这一步就可以加入到房间了
        joinRetryCount = 0;
        rtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                MLog.log(TAG, "joinChannel():onSuccess");

                // The listener runs before channelJoined and currentChannelName are updated, so
                // isChannelJoined called inside onJoinSuccess still returns false.
                if (joinListener != null) {
                    joinListener.onJoinSuccess();
                }

                channelJoined = true;
                currentChannelName = channelName;
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                MLog.log(TAG, "join channel failure! errorCode = " + errorInfo.getErrorCode());

                //加入频道失败需要重试
                if (joinRetryCount < 1) {
                    joinRetryCount++;
                    rtmChannel.join(this);
                } else {
                    if (joinListener != null) {
                        joinListener.onJoinError(errorInfo.getErrorCode());
                    }
                    channelJoined = false;
                }
            }
        });
    }

    /**
     * Shared by every join attempt; it is touched only by joinChannelInternal and its callback.
     */
    private int joinRetryCount = 0;

    /**
     * Needs a channel object, but not a completed join. On success the sent text goes back through
     * onChannelEvent; on failure the text and error code go to onChannelUserEvent.
     */
    public void sendChannelMessage(final String text) {
        if (this.rtmChannel == null) {
            return;
        }

        RtmMessage rtmMessage = this.rtmClient.createMessage();
        rtmMessage.setText(text);

        this.rtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                MLog.log(TAG, "sendChannelMessage:onSuccess");
                if (channelListener != null) {
                    channelListener.onChannelEvent(text);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                MLog.log("sendChannelMessage:onFailure()", "sendChannelMessage failure! errorCode = " + errorInfo.getErrorCode());
                if (channelListener != null) {
                    channelListener.onChannelUserEvent(text, errorInfo.getErrorCode());
                }
            }
        });
    }

    /**
     * The leave request is asynchronous, but the channel is released and the state cleared at once
     * without waiting for its result. channelListener is cleared too, so it must be set again
     * before the next join for channel messages to arrive.
     */
    public void leaveChannel() {
        if (this.rtmChannel == null) {
            return;
        }

        this.rtmChannel.leave(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
        this.rtmChannel.release();
        this.rtmChannel = null;
        this.channelListener = null;
        this.currentChannelName = "";
        this.channelJoined = false;
    }

    /**
     * Acts only when a channel exists: it leaves and releases the channel, then releases the
     * client and nulls both. Any exception is logged, not thrown. A later joinChannel rebuilds the
     * client from the stored appId.
     */
    public void releaseAll() {
        try {
            if (this.rtmChannel != null) {
                this.channelListener = null;
                this.rtmChannel.leave(null);
                this.rtmChannel.release();
                this.rtmChannel = null;
                this.rtmClient.release();
                this.rtmClient = null;
                this.currentChannelName = "";
                this.channelJoined = false;
            }
        } catch (Exception e) {
            MLog.log("wzc", "appExitLeaveChannel:" + e.toString());
        }
    }

    // gen call manager
    private RtmCallManager callManager = null;

    /**
     * rtmClient is read without a check, so this must run after initRtm has made a client. It also
     * stores the call manager that the invitation methods need.
     */
    public void setCallEventListener(RtmCallEventListener listener) {
        callManager = rtmClient.getRtmCallManager();

        if (callManager != null)
            callManager.setEventListener(listener);
    }

    /**
     * 创建呼叫邀请
     */
    public void sendCallInvitation(final String peerId, String custom) {
        if (callManager != null) {
            LocalInvitation localInvitation = callManager.createLocalInvitation(peerId);
            // A null or empty custom string leaves the invitation with no content.
            if (!TextUtils.isEmpty(custom)) {
                localInvitation.setContent(custom);
            }
            callManager.sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    MLog.log(TAG, "createLocalInvitationToSend onSuccess() ");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    MLog.log(TAG, "createLocalInvitationToSend failure! errorCode = " + errorInfo.getErrorCode());
                }
            });
        }
    }


    /**
     * 接受呼叫邀请
     */
    public void acceptRemoteInvitation(@NotNull RemoteInvitation remoteInvitation) {
        if (callManager != null) {
            callManager.acceptRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    MLog.log(TAG, "acceptRemoteInvitation onSuccess");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    MLog.log(TAG, "acceptRemoteInvitation onFailure  errorCode = " + errorInfo.getErrorCode());
                }
            });
        }
    }

    /**
     * 取消发出的呼叫邀请
     */
    public void cancelLocalInvitation(@NotNull LocalInvitation localInvitation) {
        if (callManager != null) {
            callManager.cancelLocalInvitation(localInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    MLog.log(TAG, "cancelLocalInvitation onSuccess");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    MLog.log(TAG, "cancelLocalInvitation onFailure  errorCode = " + errorInfo.getErrorCode());
                }
            });
        }
    }

    /**
     * 拒绝接收到的呼叫邀请
     */
    public void refuseRemoteInvitation(@NotNull RemoteInvitation remoteInvitation) {
        if (callManager != null) {
            callManager.refuseRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    MLog.log(TAG, "refuseRemoteInvitation onSuccess");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    MLog.log(TAG, "refuseRemoteInvitation onFailure  errorCode = " + errorInfo.getErrorCode());
                }
            });
        }
    }

    //on Line
    public void queryOnlineStatus(final Activity activity, final int userId, final RTMAgoraHelper.IsOnlineListener listener) {
        // Does nothing without a client. It asks about the one user id, sent as a string. Both
        // outcomes reach the listener on the activity's UI thread, and only if the activity is not
        // destroyed; a failed query is reported as offline.
        if (BaseUtils.isNull(this.rtmClient))
            return;
        Set<String> peerIdList = new LinkedHashSet<String>();
        peerIdList.add(String.valueOf(userId));
        this.rtmClient.queryPeersOnlineStatus(peerIdList, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(final Map<String, Boolean> map) {
                if (BaseUtils.isActivityDestroyed(activity))
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Looks up the same string form of userId that was put into the request
                        // set, so the key matches the one the request used.
                        listener.isOnLine(map.get(String.valueOf(userId)));
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (BaseUtils.isActivityDestroyed(activity))
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.isOnLine(false);
                    }
                });

            }
        });

    }


}

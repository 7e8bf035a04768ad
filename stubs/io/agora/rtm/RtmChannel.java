// Stand-in for the Agora RTM SDK (io.agora.rtm): in-process messaging and call invitations.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A channel: messages sent reach the listeners of the other joined members. */
public class RtmChannel {
    private static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private String memberId;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    private static List<RtmChannel> others(List<RtmChannel> members, RtmChannel self) {
        List<RtmChannel> list = new ArrayList<>();
        if (members != null) {
            for (RtmChannel channel : members) {
                if (channel != self) {
                    list.add(channel);
                }
            }
        }
        return list;
    }

    /** Needs a logged-in client; the other members get onMemberJoined. */
    public void join(ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (!client.isLoggedIn()) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<RtmChannel> members = JOINED.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                JOINED.put(channelId, members);
            }
            if (members.contains(this)) {
                RtmClient.fail(callback, RtmClient.ERR_INVALID_STATE, "already joined");
                return;
            }
            memberId = client.userId;
            notifyMembers(others(members, this), true);
            members.add(this);
        }
        RtmClient.succeed(callback, null);
    }

    private void notifyMembers(List<RtmChannel> members, final boolean joined) {
        final RtmChannelMember member = new RtmChannelMember(memberId, channelId);
        for (final RtmChannel other : members) {
            if (other.listener == null) {
                continue;
            }
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    if (joined) {
                        other.listener.onMemberJoined(member);
                    } else {
                        other.listener.onMemberLeft(member);
                    }
                }
            });
        }
    }

    /** Fails unless joined; the other members' onMessageReceived get the text. */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        List<RtmChannel> others;
        synchronized (RtmClient.class) {
            // Membership alone decides here, so a client that logged out after joining can still
            // send and receive, while the SDK's logout leaves every channel.
            List<RtmChannel> members = JOINED.get(channelId);
            if (members == null || !members.contains(this)) {
                RtmClient.fail(callback, RtmClient.ERR_INVALID_STATE, "not in channel");
                return;
            }
            others = others(members, this);
        }
        final RtmChannelMember from = new RtmChannelMember(memberId, channelId);
        for (final RtmChannel other : others) {
            if (other.listener == null) {
                continue;
            }
            final RtmMessage copy = new RtmMessage();
            copy.setText(message.getText());
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    other.listener.onMessageReceived(copy, from);
                }
            });
        }
        RtmClient.succeed(callback, null);
    }

    /** The other members get onMemberLeft. */
    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            List<RtmChannel> members = JOINED.get(channelId);
            if (members == null || !members.remove(this)) {
                RtmClient.fail(callback, RtmClient.ERR_INVALID_STATE, "not in channel");
                return;
            }
            if (members.isEmpty()) {
                JOINED.remove(channelId);
            }
            notifyMembers(members, false);
        }
        RtmClient.succeed(callback, null);
    }

    /** Leaves if still joined. */
    public void release() {
        synchronized (RtmClient.class) {
            List<RtmChannel> members = JOINED.get(channelId);
            if (members != null && members.contains(this)) {
                leave(null);
            }
        }
    }
}

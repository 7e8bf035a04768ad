// Stand-in for the Agora RTM SDK (io.agora.rtm): in-process messaging and call invitations.
package io.agora.rtm;

public class RtmChannelMember {
    /**
     * Nothing reads userId in this stub, while the SDK's member hands it out through getUserId.
     */
    private final String userId;
    private final String channelId;

    RtmChannelMember(String userId, String channelId) {
        this.userId = userId;
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}

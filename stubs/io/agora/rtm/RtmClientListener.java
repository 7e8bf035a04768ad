// Stand-in for the Agora RTM SDK (io.agora.rtm): in-process messaging and call invitations.
package io.agora.rtm;

public interface RtmClientListener {
    /**
     * Nothing in this stub ever calls it, while the SDK calls it on login, logout and connection
     * changes.
     */
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();
}

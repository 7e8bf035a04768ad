// Stand-in for the Agora RTM SDK (io.agora.rtm): in-process messaging and call invitations.
package io.agora.rtm;

/** An incoming call invitation, the callee's view of a sent LocalInvitation. */
public class RemoteInvitation {
    /**
     * Unlike the SDK's RemoteInvitation, this one has no getCallerId.
     */
    final LocalInvitation local;
    final RtmCallManager calleeManager;
    private final String content;
    private String response;
    /** True once accepted, refused or canceled. */
    boolean answered;

    RemoteInvitation(LocalInvitation local, RtmCallManager calleeManager) {
        this.local = local;
        this.calleeManager = calleeManager;
        this.content = local.getContent();
    }

    public String getContent() {
        return content;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}

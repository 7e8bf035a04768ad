// Stand-in for the Agora RTM SDK (io.agora.rtm): in-process messaging and call invitations.
package io.agora.rtm;

/** An outgoing call invitation; made by RtmCallManager.createLocalInvitation. */
public class LocalInvitation {
    final RtmCallManager callerManager;
    /**
     * This field is package-private here, while the SDK's LocalInvitation gives the callee through
     * a public getCalleeId.
     */
    final String calleeId;
    private String content;
    private String response;
    RemoteInvitation remote;

    LocalInvitation(RtmCallManager callerManager, String calleeId) {
        this.callerManager = callerManager;
        this.calleeId = calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResponse() {
        return response;
    }

    void setResponse(String response) {
        this.response = response;
    }
}

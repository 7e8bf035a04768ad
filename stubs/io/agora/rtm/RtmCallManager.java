// Stand-in for the Agora RTM SDK (io.agora.rtm): in-process messaging and call invitations.
package io.agora.rtm;

/**
 * Call invitations between clients of this process. A sent LocalInvitation reaches the callee's
 * onRemoteInvitationReceived, and the caller then gets onLocalInvitationReceivedByPeer. The
 * callee's accept or refuse, and the caller's cancel, reach both sides' listeners.
 */
public class RtmCallManager {
    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(this, calleeId);
    }

    private interface Event {
        void deliver(RtmCallEventListener listener);
    }

    private static void tell(final RtmCallManager manager, final Event event) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (manager.listener != null) {
                    event.deliver(manager.listener);
                }
            }
        });
    }

    /**
     * Fails when this client is not logged in. When the callee has no logged-in client the
     * callback fails and the caller's listener gets onLocalInvitationFailure.
     */
    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        final RtmClient callee;
        synchronized (RtmClient.class) {
            if (!client.isLoggedIn()) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (invitation.remote != null) {
                RtmClient.fail(callback, RtmClient.ERR_INVALID_STATE, "invitation already sent");
                return;
            }
            callee = RtmClient.LOGGED_IN.get(invitation.calleeId);
        }
        if (callee == null) {
            RtmClient.fail(callback, RtmClient.ERR_PEER_OFFLINE, "callee " + invitation.calleeId + " is offline");
            tell(this, new Event() {
                @Override
                public void deliver(RtmCallEventListener l) {
                    l.onLocalInvitationFailure(invitation, RtmClient.ERR_PEER_OFFLINE);
                }
            });
            return;
        }
        // Invitations never expire in this stub, while the SDK fails an unanswered invitation with
        // an expiry error on both sides after a timeout.
        final RemoteInvitation remote = new RemoteInvitation(invitation, callee.getRtmCallManager());
        invitation.remote = remote;
        RtmClient.succeed(callback, null);
        tell(remote.calleeManager, new Event() {
            @Override
            public void deliver(RtmCallEventListener l) {
                l.onRemoteInvitationReceived(remote);
            }
        });
        tell(this, new Event() {
            @Override
            public void deliver(RtmCallEventListener l) {
                l.onLocalInvitationReceivedByPeer(invitation);
            }
        });
    }

    /** Marks the invitation answered; false (and a failed callback) when it already was. */
    private static boolean answer(RemoteInvitation remote, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (remote == null || remote.answered) {
                RtmClient.fail(callback, RtmClient.ERR_INVALID_STATE, "invitation already ended");
                return false;
            }
            remote.answered = true;
            return true;
        }
    }

    /** The callee's response (setResponse) travels back as the local invitation's response. */
    public void acceptRemoteInvitation(final RemoteInvitation remote, ResultCallback<Void> callback) {
        if (!answer(remote, callback)) {
            return;
        }
        final LocalInvitation local = remote.local;
        final String response = remote.getResponse();
        local.setResponse(response);
        RtmClient.succeed(callback, null);
        tell(remote.calleeManager, new Event() {
            @Override
            public void deliver(RtmCallEventListener l) {
                l.onRemoteInvitationAccepted(remote);
            }
        });
        tell(local.callerManager, new Event() {
            @Override
            public void deliver(RtmCallEventListener l) {
                l.onLocalInvitationAccepted(local, response);
            }
        });
    }

    public void refuseRemoteInvitation(final RemoteInvitation remote, ResultCallback<Void> callback) {
        if (!answer(remote, callback)) {
            return;
        }
        final LocalInvitation local = remote.local;
        final String response = remote.getResponse();
        local.setResponse(response);
        RtmClient.succeed(callback, null);
        tell(remote.calleeManager, new Event() {
            @Override
            public void deliver(RtmCallEventListener l) {
                l.onRemoteInvitationRefused(remote);
            }
        });
        tell(local.callerManager, new Event() {
            @Override
            public void deliver(RtmCallEventListener l) {
                l.onLocalInvitationRefused(local, response);
            }
        });
    }

    public void cancelLocalInvitation(final LocalInvitation local, ResultCallback<Void> callback) {
        final RemoteInvitation remote = local.remote;
        if (!answer(remote, callback)) {
            return;
        }
        RtmClient.succeed(callback, null);
        tell(local.callerManager, new Event() {
            @Override
            public void deliver(RtmCallEventListener l) {
                l.onLocalInvitationCanceled(local);
            }
        });
        tell(remote.calleeManager, new Event() {
            @Override
            public void deliver(RtmCallEventListener l) {
                l.onRemoteInvitationCanceled(remote);
            }
        });
    }
}

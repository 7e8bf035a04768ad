// Stand-in for the Hyphenate chat SDK (com.hyphenate): in-process, in memory, no network.
package com.hyphenate;

public interface EMContactListener {
    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);

    void onContactDeleted(String username);

    void onContactAdded(String username);
}

// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

/** Tracks the chat rooms joined in this process. */
public class EMChatRoomManager {
    private static final int ERROR_INVALID_ROOM = 4;
    private final Map<String, EMChatRoom> joined = new LinkedHashMap<>();

    /** Fails for an empty room id; otherwise joins (or stays in) the room and hands it back. */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        if (roomId == null || roomId.isEmpty()) {
            if (callback != null) {
                // Code 4 belongs to this stub; callbacks here run at once on the calling thread,
                // not on the SDK's thread.
                callback.onError(ERROR_INVALID_ROOM, "chat room id is empty");
            }
            return;
        }
        EMChatRoom room;
        synchronized (this) {
            room = joined.get(roomId);
            if (room == null) {
                room = new EMChatRoom(roomId);
                joined.put(roomId, room);
            }
        }
        if (callback != null) {
            callback.onSuccess(room);
        }
    }

    public synchronized void leaveChatRoom(String roomId) {
        joined.remove(roomId);
    }

    synchronized void leaveAll() {
        joined.clear();
    }
}

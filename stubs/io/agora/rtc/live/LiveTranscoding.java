// Stand-in for the Agora RTC SDK (io.agora.rtc.live): in-process, no media.
package io.agora.rtc.live;

import java.util.ArrayList;
import java.util.List;

/** Layout of a pushed CDN stream: canvas size, bitrate and the users placed on it. */
public class LiveTranscoding {

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public int audioChannel;
    }

    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    public boolean lowLatency;

    private final List<TranscodingUser> users = new ArrayList<>();

    public int addUser(TranscodingUser user) {
        users.add(user);
        return 0;
    }

    public void setUsers(List<TranscodingUser> users) {
        this.users.clear();
        this.users.addAll(users);
    }
}

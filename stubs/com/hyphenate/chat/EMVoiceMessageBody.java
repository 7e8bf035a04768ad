// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

/** A voice clip: the local file and its length in seconds. */
public class EMVoiceMessageBody extends EMMessageBody {
    private final String localPath;
    private final int length;

    EMVoiceMessageBody(String localPath, int length) {
        this.localPath = localPath;
        this.length = length;
    }

    @Override
    public String toString() {
        return "voice:" + localPath + "," + length + "s";
    }
}

// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

/** An image: the local file and whether the original (not a reduced copy) is sent. */
public class EMImageMessageBody extends EMMessageBody {
    private final String localPath;
    private final boolean sendOriginalImage;

    EMImageMessageBody(String localPath, boolean sendOriginalImage) {
        this.localPath = localPath;
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    public String toString() {
        return "image:" + localPath + (sendOriginalImage ? " (original)" : "");
    }
}

// Stand-in for the Agora raw-data sample plugin (io.agora.rtc.plugin.rawdata, in no SDK): in-process, no media.
package io.agora.rtc.plugin.rawdata;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the video observers and one frame buffer per remote uid. With no media in-process no frame
 * is ever captured, so the snapshot calls find nothing to write.
 */
public class MediaDataObserverPlugin {
    private static final int FRAME_BUFFER_SIZE = 320 * 240 * 3 / 2;

    private static MediaDataObserverPlugin instance;

    public ByteBuffer byteBufferCapture = ByteBuffer.allocateDirect(FRAME_BUFFER_SIZE);

    private final List<MediaDataVideoObserver> videoObservers = new ArrayList<>();
    private final Map<Integer, ByteBuffer> decodeBuffers = new HashMap<>();
    private String captureSnapshotPath;
    private final Map<Integer, String> renderSnapshotPaths = new HashMap<>();

    public static synchronized MediaDataObserverPlugin the() {
        if (instance == null) {
            instance = new MediaDataObserverPlugin();
        }
        return instance;
    }

    public synchronized void addVideoObserver(MediaDataVideoObserver observer) {
        if (observer != null && !videoObservers.contains(observer)) {
            videoObservers.add(observer);
        }
    }

    public synchronized void removeVideoObserver(MediaDataVideoObserver observer) {
        videoObservers.remove(observer);
    }

    public synchronized void addDecodeBuffer(int uid) {
        if (!decodeBuffers.containsKey(uid)) {
            decodeBuffers.put(uid, ByteBuffer.allocateDirect(FRAME_BUFFER_SIZE));
        }
    }

    public synchronized void removeDecodeBuffer(int uid) {
        decodeBuffers.remove(uid);
        renderSnapshotPaths.remove(uid);
    }

    public synchronized void removeAllBuffer() {
        decodeBuffers.clear();
        renderSnapshotPaths.clear();
        captureSnapshotPath = null;
    }

    /** Asks for the next captured frame to be saved at path; none arrives in-process. */
    public synchronized void saveCaptureVideoSnapshot(String path) {
        captureSnapshotPath = path;
    }

    /** Asks for the next frame of uid to be saved at path; none arrives in-process. */
    public synchronized void saveRenderVideoSnapshot(String path, int uid) {
        renderSnapshotPaths.put(uid, path);
    }
}

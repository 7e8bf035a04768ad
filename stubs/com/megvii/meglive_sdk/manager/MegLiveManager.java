// Stand-in for the Megvii MegLive face liveness SDK (com.megvii.meglive_sdk): no camera or liveness model here, so every step reports failure.
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    /** Failure code: liveness detection is not available (1000 would be success). */
    private static final int CODE_UNAVAILABLE = 3000;
    private static final String MESSAGE_UNAVAILABLE = "face liveness detection is not available";
    private static MegLiveManager instance;
    private String manifestPackage;
    private String bizToken;
    private int verticalDetectionType;

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) {
            instance = new MegLiveManager();
        }
        return instance;
    }

    public void setManifestPack(Context context, String packageName) {
        this.manifestPackage = packageName;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        this.bizToken = bizToken;
        callback.onPreStart();
        callback.onPreFinish(bizToken, CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE);
    }

    public void setVerticalDetectionType(int type) {
        this.verticalDetectionType = type;
    }

    public void startDetect(DetectCallback callback) {
        callback.onDetectFinish(bizToken, CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE, "");
    }
}

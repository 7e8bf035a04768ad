// Stand-in for the Megvii MegLive face liveness SDK (com.megvii.meglive_sdk): the pre-check takes the token; no camera here, so detection sees no face and reports failure.
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    private static final int CODE_OK = 1000;
    /** Failure code: no face was seen. */
    private static final int CODE_NO_FACE = 3000;
    private static final String MESSAGE_NO_FACE = "no face seen: there is no camera";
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

    /**
     * Reports success at once without reaching the host, unlike the real SDK, which checks the
     * token with its server first.
     */
    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        this.bizToken = bizToken;
        callback.onPreStart();
        callback.onPreFinish(bizToken, CODE_OK, "");
    }

    public void setVerticalDetectionType(int type) {
        this.verticalDetectionType = type;
    }

    /**
     * Fails at once and opens no camera screen, unlike the real SDK.
     */
    public void startDetect(DetectCallback callback) {
        callback.onDetectFinish(bizToken, CODE_NO_FACE, MESSAGE_NO_FACE, "");
    }
}

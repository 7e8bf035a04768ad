// Stand-in for the Megvii MegLive face liveness SDK (com.megvii.meglive_sdk): preparation callback.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String bizToken, int errorCode, String errorMessage);
}

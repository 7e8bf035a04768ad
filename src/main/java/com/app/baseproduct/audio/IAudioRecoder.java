package com.app.baseproduct.audio;

/**
 * 音频录制功能抽象
 */
public interface IAudioRecoder {
    /**
     * Gets a negative buffer size, a negative read result, an unwritten byte count, or 0 when the
     * output file cannot be made.
     */
    void onError(int error);
    void onRecordFinished(String path);
    void onStart2();
    void onPermissionChecked();
}

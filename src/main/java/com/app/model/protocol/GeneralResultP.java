/*
 * Result holder that adds one int, android_stable_version, which stays 0 when the answer does not
 * carry it.
 */
package com.app.model.protocol;

/**
 * Plain result of an action; some answers also carry the stable Android version code.
 */
public class GeneralResultP extends BaseProtocol {
    private int android_stable_version;

    public int getAndroid_stable_version() {
        return android_stable_version;
    }

    public void setAndroid_stable_version(int android_stable_version) {
        this.android_stable_version = android_stable_version;
    }
}

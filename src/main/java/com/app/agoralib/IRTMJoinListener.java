/*
 * Reports whether a join succeeded or failed with an error code.
 */
package com.app.agoralib;

public interface IRTMJoinListener {

    void onJoinError(int errorCode);

    void onJoinSuccess();
}

/*
 * Callback pair for a video connection being made or lost.
 */
package chat.listener;

public interface VideoConnectListener {
    void onConnected();
    void onDisconnected();
}

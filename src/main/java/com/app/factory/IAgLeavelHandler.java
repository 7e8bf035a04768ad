/*
 * Single-method callback interface carrying a no-argument onLeave notification.
 */
package com.app.factory;

public interface IAgLeavelHandler {
    void onLeave();
}

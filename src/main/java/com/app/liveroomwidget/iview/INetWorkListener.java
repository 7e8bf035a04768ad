/*
 * A single callback that is told whether the network is usable after a connectivity change.
 */
package com.app.liveroomwidget.iview;

public interface INetWorkListener {

    //网络是可用的
    public void onNetworkChanged(boolean isNetWorkAvailable);


}

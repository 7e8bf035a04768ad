/*
 * Callbacks an active-user screen receives: a total user count, the ActiveUserP list, a
 * GeneralResultP outcome, and a request to dismiss loading.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IBaseView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.GeneralResultP;

public interface IActiveUserView extends IBaseView {
    void showUserCount(int totalUsers);

    void showActiveUsers(ActiveUserP activeUsers);

    void showResult(GeneralResultP result);

    void dismissLoading();
}

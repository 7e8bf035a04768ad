/*
 * Visitor and follow list view: shows VisitUserP or FollowP data and can refresh its list.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;

public interface IWatchAndMeView extends IView {
    void showVisitorList(VisitUserP p);
    void showFollowList(FollowP p);
    void refreshList();
}

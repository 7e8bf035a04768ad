/*
 * Couple-card callbacks: share details, plus showing, updating, removing or detailing a single
 * MyCoupleP, which each of those four receives.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.bean.MyCoupleP;

public interface ICpCardView extends IView {
    void showShareDetails(ShareDetailsP shareDetails);

    void showCoupleCard(MyCoupleP couple);

    void updateCouple(MyCoupleP couple);

    void removeCouple(MyCoupleP couple);

    void showCoupleDetail(MyCoupleP couple);
}

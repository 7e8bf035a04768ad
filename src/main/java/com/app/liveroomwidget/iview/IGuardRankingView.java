/*
 * One callback that hands a loaded GuardsP ranking to the screen.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.model.protocol.GuardsP;

public interface IGuardRankingView extends IView {

    void showGuardRanking(GuardsP guardsP);
}

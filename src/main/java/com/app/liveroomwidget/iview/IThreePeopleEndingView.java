/*
 * Callbacks for an int countdown value and the SimpleResultP of the ending action.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IBaseView;
import com.app.model.protocol.SimpleResultP;

public interface IThreePeopleEndingView extends IBaseView {


    void showCountdown(int countdown);


    void showEndingResult(SimpleResultP simpleResultP);
}

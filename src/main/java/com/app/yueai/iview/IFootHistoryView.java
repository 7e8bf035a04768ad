/*
 * Screen contract for visit history: show the history response and confirm that it was cleared.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.VisitedHistoryP;

public interface IFootHistoryView extends IView{
    /**
     * 展示历史浏览
     * @param history
     */
    void showHistory(VisitedHistoryP history);

    /**
     * 历史浏览已清空
     */
    void onClearSuccess();
}

/*
 * Callbacks for a visit-history screen, showing the fetched history or an empty state.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.VisitedHistoryP;

public interface IFootHistoryView extends IView{
    void showHistory(VisitedHistoryP visitedHistoryP);
    void showEmptyHistory();

}

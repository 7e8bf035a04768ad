/*
 * Callbacks for visitor and follow lists, with a shared empty state for either.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;

public interface IWatchAndMeView extends IView{
    void showVisitList(VisitUserP visitUserP);
    void showFollowList(FollowP followP);
    void showEmptyWatch();
}

/*
 * Callbacks for visitor and follow lists, plus a refresh of the shown list.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;

public interface IWatchAndMeView extends IView{
    void showVisitor(VisitUserP visitUserP);
    void refreshList();
    void showFollow(FollowP followP);
}

/*
 * Receives the basic user list fetched by SearchPresenter's request.
 */
package other.meeting.search.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

public interface ISearchView extends IView {
    void showSimpleUsers(UserSimpleP usersP);
}

/*
 * Receives each successful page of user search results from its presenter.
 */
package other.meeting.search.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSearchP;

public interface IAccurateSearchView extends IView {
    void showSearchResult(UserSearchP usersP);
}

/*
 * Receives search result pages, plus the protocol its presenter is handed when a request is
 * forbidden.
 */
package other.meeting.search.iview;

import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;

public interface IConditionalSearchView extends IView {
    void showSearchResult(UserSearchP usersP);

    void showProtocolResult(BaseProtocol baseProtocol);
}

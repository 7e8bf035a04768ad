/*
 * Callbacks for a paged blacklist: show a page of users, confirm an unblock, or show that a
 * refresh returned nobody.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

public interface IDeFriendListView extends IView{
    void showBlacklist(List<UserSimpleP> users);
    void onUnblockSuccess();
    void showEmptyList();
}

/*
 * Notice list callbacks: refresh, show loaded notices, or clear them all.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.FriendP;

public interface IInteractiveNoticeView extends IView {
    void refreshList();

    void showNotice2(FriendP friendP);

    void clearNotices();
}

/*
 * Friend list callbacks: show loaded friends, or refresh the list.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.FriendP;

public interface IFriendView extends IView{

    void showFriend(FriendP friendP);
    void refreshList();
}

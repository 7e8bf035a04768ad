/*
 * One callback delivering liked people with divide and refresh flags.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ChatListP;

public interface ILikePeopleView extends IView{
    void    showLikePeople(boolean isDivide, boolean isRefresh, ChatListP chatListP);
}

/*
 * Adds showUsers to the base view, so the presenter can deliver each fetched page.
 */
package other.meeting.heartUserList;

import com.app.iview.IBaseView;
import com.app.model.protocol.ActiveUserP;

public interface IHeartUserListView extends IBaseView {
    /** 显示用户列表*/
    public void showUsers(ActiveUserP activeUser);

}

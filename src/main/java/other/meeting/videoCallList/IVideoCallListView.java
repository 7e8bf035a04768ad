/*
 * View contract for the video call list: it receives each page of active users, and the server's
 * report after a call message is sent.
 */
package other.meeting.videoCallList;

import com.app.iview.IBaseView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;

public interface IVideoCallListView extends IBaseView {
    void showActiveUsers(ActiveUserP usersP);

    void showSendResult(SendMessageP sendMessageP, ReportMessageP reportMessageP);
}

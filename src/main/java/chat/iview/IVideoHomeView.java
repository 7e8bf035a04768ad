/*
 * Extends IBaseView rather than IView. It reports a sent message with its report result and shows
 * a user.
 */
package chat.iview;

import com.app.iview.IBaseView;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;

public interface IVideoHomeView extends IBaseView {


    void showSentMessage(SendMessageP messageP, ReportMessageP reportMessageP);

    void showUser(UserSimpleP liveVideoP);
}

/*
 * One callback that hands system notifications to the view for display.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;

public interface ISysnotifyView extends IView {
    void showNotify(ChatListDetailsP notifyP);
}

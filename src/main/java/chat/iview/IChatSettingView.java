/*
 * Chat settings view callbacks: a switch state and a message.
 */
package chat.iview;

import com.app.iview.IView;

public interface IChatSettingView extends IView {

    void setSwitchState(boolean state);

    void showMessage(String message);
}

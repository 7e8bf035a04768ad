/*
 * Callbacks for a profile editor: show the loaded profile and report a successful save.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

public interface IEditProfileView extends IView {
    void showProfile(UserSimpleP userSimpleP);
    void onSaveSuccess();
}

/*
 * Callbacks for a settings screen, built on IBaseView rather than IView: a saved setting's result
 * and logout success.
 */
package other.my.iview;

import com.app.iview.IBaseView;
import com.app.model.protocol.GeneralResultP;

public interface ISettingView extends IBaseView {
    void onSettingSaved(GeneralResultP resultP);
    void onLogoutSuccess();
}

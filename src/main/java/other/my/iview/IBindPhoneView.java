/*
 * Callbacks for binding or changing a phone number; the SMS token received here is what the
 * presenter's bind and change requests take.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;

public interface IBindPhoneView extends IView {
    void onSmsTokenReceived(String smsToken);
    void onBindSuccess(GeneralResultP protocol);
    void onChangeSuccess();
}

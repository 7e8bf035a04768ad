/*
 * Single callback that hands fetched home-configuration data to the screen.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.HomeConfigP;

public interface IMeetingView extends IView {
    void showHomeConfig(HomeConfigP homeConfigP);
}

/*
 * Single callback that hands fetched home-page data to the screen.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.HomeP;

public interface IMeetingCommonView extends IView {
    void showHomeData(HomeP homeP);
}

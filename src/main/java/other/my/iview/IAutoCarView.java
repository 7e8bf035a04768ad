/*
 * Callbacks that AutoCarPresenter drives for gift lists, an empty state, gift-sending results and
 * car wear or take-off.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

public interface IAutoCarView extends IView {
    void showGiftResult(GivingGiftP givingGiftP);
    void showGiftList(List<GiftInfoB> giftInfoB);
    void showEmpty();
    void onWearSuccess();
    void onTakeOffSuccess();
    /**
     * Called by AutoCarPresenter whenever a session-invalid response is reported.
     */
    void onVipRequired();
}

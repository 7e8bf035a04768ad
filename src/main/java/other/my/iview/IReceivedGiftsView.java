/*
 * Callbacks for a received-gifts screen: show the gift list or an empty state, show one gift's
 * detail, and report the result of giving a gift.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GivingGiftP;

public interface IReceivedGiftsView extends IView {
    void showReceivedGifts(GiftListP giftListP);

    void showEmptyGifts();

    void showGiftDetail(GiftInfoP giftInfoP);

    void showGivingResult(GivingGiftP giftInfoP);
}

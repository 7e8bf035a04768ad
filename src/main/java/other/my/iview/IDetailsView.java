/*
 * Callbacks for a user-details screen that shows profile data, gift and gift-wall data, follow
 * state, gift-sending results, block success, an empty state, a refresh result and plain messages.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;

public interface IDetailsView extends IView {
    void showUserInfo(UserSimpleP userSimpleP);
    void showGiftInfo(GiftInfoP giftInfoP);
    void showMessage(String s);

    void onFollowSuccess();

    void setFollowed(boolean isFollowed);
    void showGivingGift(GivingGiftP givingGiftP);
    void showGiftWall(GiftWallP giftWallP);
    void onBlockSuccess();
    void showLoadEmpty();
    void onRefreshSuccess();
}

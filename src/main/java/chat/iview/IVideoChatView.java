/*
 * Callbacks a video chat screen implements, so a presenter can push the other user, call info,
 * gift data, a gift-giving result and ormosia counts.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;

public interface IVideoChatView extends IView {
    void showOrmosia(OrmosiaAndNumP ormosiaAndNumP);
    void showGivingGift(GivingGiftP givingGiftP);
    void showUser(UserSimpleP userSimpleP);
    void showGift(GiftInfoP giftInfoP);
    void showCallInfo(VideoCallInfoP callInfoP);
}

/*
 * Callbacks for a random-match flow: gift info and the match gift, a no-room answer, the match
 * start and ongoing matching, a result delivered as accepted, rejected or failed, and hiding the
 * matching state. showMatching, showMatchFailed and hideMatching carry no payload.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.StartMatchP;

public interface IRandomMatchView extends IView {
    void showGiftInfo(GiftInfoP giftInfoP);

    void showMatchGift(GivingGiftP giving_gift);


    void showNoGoRoom(MatchNoGoRoomP noGoRoomP);

    void showStartMatch(StartMatchP startmatchp);

    void showMatching();

    void showMatchResult(StartMatchP startMatchP);

    void showMatchFailed();

    void showMatchAccepted(StartMatchP startMatchP);

    void hideMatching();

    void showMatchRejected(StartMatchP startMatchP);
}

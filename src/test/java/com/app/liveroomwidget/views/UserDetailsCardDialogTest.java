/*
 * Tests the user card dialog opened inside a room. It covers inviting a guest to a seat, taking a
 * seated guest down, the edit icon on a guest's seat, a blind-date invite that moves both users to
 * another free three-people room, and how age and level badges are shown. Setup switches identity
 * with actAs and reaches the server through LiveController calls, which LiveRooms.call turns into
 * returned results. A LiveRooms.Phone plays the guest's own client in the signaling channel: it
 * says lines and records what it hears. A card is opened by tapping a chat line sent from that
 * phone, by tapping a seat view, or by handing a server card answer to showUserSimple. card() then
 * waits for the dialog that holds the seat entry.
 */
package com.app.liveroomwidget.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.alibaba.fastjson.JSON;
import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.RoomUserCardP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;

import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class UserDetailsCardDialogTest {

    @Test
    public void theHostInvitesAGuestFromTheCardAndTheGuestTakesTheSeat() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        int guestId = enterAsGuest(hosted);
        LiveRooms.startApp(LiveRooms.HOST);
        // The phone joins the room's channel under the guest's id. The finally below makes it
        // leave even if an assert fails.
        LiveRooms.Phone guestPhone = LiveRooms.phoneInRoom(guestId, hosted.getChannel_name());
        try {
            NormalRoomActivity room = LiveRooms.enter(hosted.getId());
            tapLineOf(room, guestPhone, hosted.getId(), guestId);
            TextView invite = cardAction();
            assertEquals(room.getString(R.string.invite_to_seat), invite.getText().toString());
            invite.performClick();

            // Parses every heard message as JSON and returns the first whose action is
            // invited_up_for_seat. A null result keeps the wait polling.
            LiveMessage invitation = Waits.until(() -> {
                for (String text : guestPhone.heard) {
                    LiveMessage m = JSON.parseObject(text, LiveMessage.class);
                    if ("invited_up_for_seat".equals(m.getAction())) {
                        return m;
                    }
                }
                return null;
            });
            assertEquals(guestId, invitation.getUser_id());
            // The guest's phone accepts, as its invitation dialog does.
            LiveRooms.actAs(LiveRooms.GUEST);
            LiveSeatInfo seated = LiveRooms.call(cb -> LiveController.getInstance2().upSeatV2(invitation.getRoom_seat_id(), 0, 0, cb));
            assertTrue(seated.isErrorNone());
            // seatHolder asks the server, so this checks the seat on the server rather than what
            // the screen shows.
            assertEquals(guestId, seatHolder(hosted));
        } finally {
            guestPhone.leave();
        }
    }

    @Test
    public void theHostTakesASeatedGuestDownFromTheCard() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        int guestId = seatGuest(hosted);
        LiveRooms.startApp(LiveRooms.HOST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        RecyclerView seats = room.findViewById(R.id.recy_live_area);
        // The seat list must be laid out before findViewHolderForAdapterPosition can return a
        // holder.
        LiveRooms.layOut(seats);
        // The presenter maps the guest's id to a seat index. Tapping that seat's video frame opens
        // the guest's card.
        seats.findViewHolderForAdapterPosition(room.roomPresenter.getSeatIndexByUserId(guestId)).itemView
                .findViewById(R.id.frame_video_view).performClick();
        TextView leave = cardAction();
        assertEquals(room.getString(R.string.hold_down), leave.getText().toString());
        leave.performClick();
        // Waits on the presenter's seat state, then confirms below that the server also shows no
        // one on the seat.
        Waits.until(() -> !room.roomPresenter.isUserOnSeat(guestId));
        assertEquals(0, seatHolder(hosted));
    }

    /** The guest's phone enters the room; answers the guest's id. */
    @Test
    public void theHostsEditIconOnAGuestsSeatOpensTheGuestsCard() {
        // The card's seat entry reads hold_down here because the guest is seated; an unseated
        // guest's card offers invite_to_seat instead.
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        int guestId = seatGuest(hosted);
        LiveRooms.startApp(LiveRooms.HOST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        RecyclerView seats = room.findViewById(R.id.recy_live_area);
        LiveRooms.layOut(seats);
        View edit = seats.findViewHolderForAdapterPosition(room.roomPresenter.getSeatIndexByUserId(guestId)).itemView
                .findViewById(R.id.img_edit_profile);
        // isShown needs the icon and every parent to be visible, so this checks that the host
        // really sees it on the guest's seat.
        assertTrue(edit.isShown());
        edit.performClick();
        assertEquals(room.getString(R.string.hold_down), cardAction().getText().toString());
    }

    /** From a user's card in a three-people room both were in, a blind date moves both to another free one. */
    @Test
    public void aBlindDateFromTheCardMovesBothToAnotherThreePeopleRoom() {
        // Two rooms of the same kind are made by two other accounts: the guest meets the host in
        // "here", and "free" is the room the blind date should move them to.
        LiveRooms.actAs(LiveRooms.OTHER);
        LiveRoomInfoP here = LiveRooms.createRoomOverHttp(3);
        LiveRooms.actAs("13800000004");
        LiveRoomInfoP free = LiveRooms.createRoomOverHttp(3);
        int guestId = enterAsGuest(here);
        LiveRooms.startApp(LiveRooms.HOST);
        // startApp as the host made the host the local user, so this is the inviter's id that the
        // guest answers.
        int myId = UserControllerImpl.getInstance().getCurrentLocalUser().getId();
        LiveRooms.Phone guestPhone = LiveRooms.phoneInRoom(guestId, here.getChannel_name());
        AtomicReference<RemoteInvitation> invitation = new AtomicReference<>();
        // The guest's phone also hears call invitations.
        RtmClient invitee = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "standin-agora-app", null);
        // A dynamic proxy implements every listener method. Only onRemoteInvitationReceived
        // records its first argument, and the rest return null, which is fine for void callbacks.
        invitee.getRtmCallManager().setEventListener((RtmCallEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RtmCallEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRemoteInvitationReceived")) {
                        invitation.set((RemoteInvitation) args[0]);
                    }
                    return null;
                }));
        try {
            ThreePeopleRoomActivity room = LiveRooms.enter(here.getId());
            tapLineOf(room, guestPhone, here.getId(), guestId);
            // The invitee logs in under the guest's id before the invite is tapped, so it is
            // online when the call invitation is sent.
            invitee.login("rtm-" + guestId, String.valueOf(guestId), null);
            card().findViewById(R.id.txt_invite_blind_date).performClick();
            RemoteInvitation invited = Waits.until(invitation::get);

            // The guest accepts, as the invitation dialog does: the answer's room is where the guest's app goes.
            LiveRooms.actAs(LiveRooms.GUEST);
            MatchNoGoRoomP answer = LiveRooms.call(cb -> UserControllerImpl.getInstance().respondBlindDate(1, String.valueOf(myId), cb));
            assertEquals(free.getId(), answer.getRoom_id());
            LiveRooms.actAs(LiveRooms.HOST);
            // The answer's room id goes back as the invitation's response. Once it is accepted,
            // the host's app must open that same room.
            invited.setResponse(String.valueOf(answer.getRoom_id()));
            invitee.getRtmCallManager().acceptRemoteInvitation(invited, null);
            assertEquals(free.getId(), LiveRooms.openRoom(LiveRooms.nextStarted()).roomPresenter.getRoomId());
        } finally {
            guestPhone.leave();
            // Logging out in finally keeps the signaling client from staying signed in for later
            // tests.
            invitee.logout(null);
        }
    }

    /** A user who keeps their age to themself ("保密") gets a card with city and height and no age. */
    @Test
    public void aUserWhoHidesTheirAgeGetsACardWithoutIt() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.HOST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        // 阿杰's card as the server answers it, but with the age hidden (the backend stand-in always gives a number).
        UserSimpleP guest = cardAnswer(hosted, 1002);
        guest.setAge("保密");
        room.showUserSimple(guest);
        TextView content = card().findViewById(R.id.txt_user_content);
        // City, separator and height are joined with two spaces on each side of "I", and no age
        // appears, for example "广州  I  178cm".
        assertEquals("广州  I  178cm", content.getText().toString());
    }

    /** After the card of a user with charm and wealth levels, the card of a user without levels shows no level badges. */
    @Test
    public void theCardOfAUserWithoutLevelsShowsNoLevelBadges() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.HOST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        // Asks the server for 1002's card through the presenter. That user has levels, so the
        // level layout shows first.
        room.roomPresenter.requestUserCard(1002);
        View levels = card().findViewById(R.id.layout_level);
        assertEquals(View.VISIBLE, levels.getVisibility());
        assertEquals(View.VISIBLE, card().findViewById(R.id.frame_charm).getVisibility());

        // 晓琳's card as the server answers it, but without levels (the backend stand-in gives everyone LV.1 or more).
        UserSimpleP other = cardAnswer(hosted, 1003);
        other.setCharm_level(0);
        other.setWealth_level(0);
        room.showUserSimple(other);
        assertEquals("晓琳", ((TextView) card().findViewById(R.id.txt_user_name)).getText().toString());
        // levels comes from the first card, so the test expects the dialog's views to be reused
        // and the layout hidden when a user without levels is shown.
        assertEquals(View.GONE, levels.getVisibility());
    }

    /** A user's card in the room, as the server answers it. */
    private static UserSimpleP cardAnswer(LiveRoomInfoP hosted, int userId) {
        // Only the other_user part of the server's card answer is kept. That is the object
        // showUserSimple takes.
        return LiveRooms.<RoomUserCardP>call(cb -> LiveController.getInstance2().getRoomUserCard(hosted.getId(), userId, cb))
                .getOther_user();
    }

    /** The guest's phone says a line in the room; the app's user taps it, which opens the guest's card. */
    private static void tapLineOf(BaseRoomActivity room, LiveRooms.Phone guestPhone, int roomId, int guestId) {
        // Builds a chat line as the guest's client would send it: a send_topic_message for this
        // room, from the guest, holding a text topic "hi".
        LiveMessage line = new LiveMessage("send_topic_message");
        line.setRoom_id(roomId);
        UserBasicInfo guest = new UserBasicInfo();
        guest.setUser_id(guestId);
        line.setUser_info(guest);
        TopicMessage topic = new TopicMessage("text_chat_msg");
        topic.setContent("hi");
        line.setTopic_msg(topic);
        guestPhone.say(JSON.toJSONString(line));
        // Waits until the last shown line is "hi" and takes the list size. Minus one gives that
        // line's adapter position; for example, three shown lines give position 2.
        int at = Waits.until(() -> {
            List<TopicMessage> shown = LiveRooms.topics(room);
            return !shown.isEmpty() && "hi".equals(shown.get(shown.size() - 1).getContent()) ? shown.size() : null;
        }) - 1;
        RecyclerView lines = room.findViewById(R.id.recy_topic);
        // The chat list must be laid out before the holder at that position can be found and
        // tapped.
        LiveRooms.layOut(lines);
        lines.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    /** The guest enters the room and takes the seat the host invites them to; gives the guest's id. */
    private static int seatGuest(LiveRoomInfoP hosted) {
        int guestId = enterAsGuest(hosted);
        LiveRooms.actAs(LiveRooms.HOST);
        // The invite has to come before the guest's upSeatV2. Each call runs under whichever
        // identity actAs set last, and the method ends acting as the guest.
        assertTrue(LiveRooms.<SimpleResultP>call(cb -> LiveController.getInstance2().inviteUpSeatV2(hosted.getId(), guestId, cb)).isErrorNone());
        LiveRooms.actAs(LiveRooms.GUEST);
        assertTrue(LiveRooms.<LiveSeatInfo>call(cb -> LiveController.getInstance2().upSeatV2(0, 0, 0, cb)).isErrorNone());
        return guestId;
    }

    /**
     * Enters the room under the guest identity and returns the guest's user id. It leaves the
     * guest as the acting identity, so callers switch back with actAs or startApp.
     */
    private static int enterAsGuest(LiveRoomInfoP hosted) {
        LiveRooms.actAs(LiveRooms.GUEST);
        assertTrue(LiveRooms.<LiveRoomInfoP>call(cb -> LiveController.getInstance2().enterRoomById(hosted.getId(), cb))
                .isErrorNone());
        return UserControllerImpl.getInstance().getCurrentLocalUser().getId();
    }

    /** The seat entry of the open user card. */
    private static TextView cardAction() {
        return card().findViewById(R.id.layout_invitation);
    }

    private static Dialog card() {
        // Polls for the latest showing dialog that holds layout_invitation. That view tells the
        // user card apart from any other dialog, and null keeps the wait going.
        return Waits.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.layout_invitation) != null ? d : null;
        });
    }

    /** Who sits on the room's first seat, as the server has it. */
    private static int seatHolder(LiveRoomInfoP hosted) {
        CheckSeatInfoP seats = LiveRooms.call(cb -> LiveController.getInstance2().checkRoomSeatUsers(hosted.getId(), 2, cb));
        // Takes the largest user id across the seat entries. With seats holding 0 and 1002 it
        // gives 1002; if every entry is 0 or the list is empty, it gives 0.
        int holder = 0;
        for (UserBasicInfo seat : seats.getRoom_seats()) {
            holder = Math.max(holder, seat.getUser_id());
        }
        return holder;
    }
}

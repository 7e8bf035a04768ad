/*
 * Extends ThreePeopleRoomActivity so that the request button and its "+N" badge are shown only to
 * the host. For a sex-1 user found in a room seat, a CommonTimer shows elapsed time and
 * periodically calls loadUpSeatOrmosia for that seat. A successful result is broadcast as a
 * collect_money_notify live message. Error -11 goes through showBaseResult, which reveals the goCj
 * button and flashes the error text. setGiftBlocked keeps the badge count in step one unit at a
 * time, and onDestroy stops the timer.
 */
package com.app.liveroomwidget.roomType;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.agoralib.AgoraHelper;
import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.model.BaseConst;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UpSeatOrmosiaP;
import com.app.model.protocol.UserBasicInfo;
import com.app.util.MLog;
import com.app.utils.CommonTimer;

public class VipRoomActivity extends ThreePeopleRoomActivity {
    private ImageView goCjView;
    private ImageView sendGiftView;
    private ImageView sendEmojiView;
    private ImageView lianmaiView;
    private TextView lianmaiNumsText2;
    private TextView timeText;
    private TextView videoOrmosiaText;
    /**
     * Created only when the current user sits in a seat and has sex 1; otherwise it stays null,
     * and onDestroy stops and releases it.
     */
    private CommonTimer seatTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_room;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        sendGiftView = findViewById(R.id.tv_vip_send_gift);
        sendEmojiView = findViewById(R.id.iv_vip_send_emoji);
        lianmaiView = findViewById(R.id.iv_vip_lianmai);
        lianmaiNumsText2 = findViewById(R.id.tv_vip_lianmai_nums);
        timeText = findViewById(R.id.tv_vip_time);
        goCjView = findViewById(R.id.img_go_cj);
        // Hidden by default; only the seated sex-1 branch below makes the timer text visible.
        timeText.setVisibility(View.GONE);
        AgoraHelper.getInstance().muteLocalVideo(false);

        if (roomPresenter.isHost()) {
            lianmaiView.setVisibility(View.VISIBLE);
            // The host sees the apply count as "+N", e.g. 3 applicants shows "+3"; with zero the
            // badge keeps its space but is invisible.
            if (roomInfo.getApply_user_num() > 0) {
                lianmaiNumsText2.setText("+" + roomInfo.getApply_user_num());
                lianmaiNumsText2.setVisibility(View.VISIBLE);
            } else {
                lianmaiNumsText2.setVisibility(View.INVISIBLE);
            }
        } else {
            // Non-hosts lose both the button and the badge, so the counting in setGiftBlocked has
            // nothing on screen for them.
            lianmaiView.setVisibility(View.GONE);
            lianmaiNumsText2.setVisibility(View.GONE);
        }

        videoOrmosiaText = findViewById(R.id.txt_video_ormoria);
        if (roomInfo.getRoom_seats() != null) {
            for (UserBasicInfo seat : roomInfo.getRoom_seats()) {
                // At most one timer starts: the break after starting it ends the scan at the first
                // seat that matches.
                if (seat.getUser_id() == selfSimpleInfo.getId() && selfSimpleInfo.getSex() == 1) {
                    timeText.setVisibility(View.VISIBLE);
                    videoOrmosiaText.setText(roomInfo.getVideo_ormosia());
                    // Resolved once here, so the callback below keeps using this seat id even if
                    // the seat list changes later.
                    final int seatId = prepareGiftPositions();
                    seatTimer = new CommonTimer(this, new CommonTimer.CommonTimerListener() {
                        @Override
                        public void onTick(String minSec, int second) {
                            if (!TextUtils.isEmpty(minSec)) {
                                timeText.setText(minSec);
                            }
                            // A zero offset is bumped to 1 before the check and written back into
                            // roomInfo, so later ticks see 1.
                            if (roomInfo.getUp_seat_ormosia() == 0) {
                                roomInfo.setUp_seat_ormosia(1);
                            }
                            // Fires when the tick's second modulo 60 equals the offset; with
                            // offset 1 that is seconds 1, 61, 121 and so on, once per minute.
                            if (second % 60 == roomInfo.getUp_seat_ormosia()) {
                                roomPresenter.loadUpSeatOrmosia(seatId, new RequestDataCallback() {
                                    @Override
                                    public void dataCallback(Object obj) {
                                        handleCollectResult((UpSeatOrmosiaP) obj);
                                    }

                                    public void handleCollectResult(UpSeatOrmosiaP p) {
                                        // Only a success that carries data is broadcast. The
                                        // notify channel is applied before sending, and a visible
                                        // goCj button is hidden again because the request went
                                        // through.
                                        if (p.isErrorNone()) {
                                            if (p.getData() != null) {
                                                LiveMessage message = new LiveMessage("collect_money_notify");
                                                message.setGift(p.getData());
                                                roomPresenter.applyNotifyChannel(message, p.getG_notify_channel());
                                                roomPresenter.sendLiveMessage(message);
                                                if (goCjView.getVisibility() == View.VISIBLE) {
                                                    goCjView.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            // Error -2 clears the room and -11 shows the goCj
                                            // prompt through showBaseResult; other codes only get
                                            // the toast below.
                                            if (p.getError() == -2) {
                                                clearRoom();
                                            } else if (p.getError() == -11) {
                                                showBaseResult(p);
                                            }
                                        }
                                        // Any non-empty error_reason is toasted, on success too,
                                        // and also after showBaseResult has shown the same text
                                        // inline.
                                        if (!TextUtils.isEmpty(p.getError_reason())) {
                                            showToast(p.getError_reason());
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Ticks run through the activity's messageHandler, the same handler that
                    // showBaseResult uses to hide its error text.
                    seatTimer.startTimerWithHandler(messageHandler);
                    break;
                }
            }
        }

    }

    /**
     * Scans the room seats in order for the entry whose user id is the current user and returns
     * that seat's id, or 0 when none matches. It reads getRoom_seats() without a null check;
     * bindViews calls it only after checking that list.
     */
    public int prepareGiftPositions() {
        int giftSeatId = 0;
        for (int i = 0; i < roomInfo.getRoom_seats().size(); i++) {
            if (roomInfo.getRoom_seats().get(i).getUser_id() == selfSimpleInfo.getId()) {
                giftSeatId = roomInfo.getRoom_seats().get(i).getId();
                break;
            }
        }
        return giftSeatId;
    }


    @Override
    protected void bindListeners() {
        super.bindListeners();
        sendGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these buttons only clicks the matching inherited control, so the actual
                // behavior stays in the parent.
                giftButton.performClick();
            }
        });
        sendEmojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiButton.performClick();
            }
        });
        lianmaiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the request button empties and hides the badge before triggering the
                // inherited input button, so counting restarts from "+1".
                lianmaiNumsText2.setVisibility(View.INVISIBLE);
                lianmaiNumsText2.setText("");
                inputMessageButton.performClick();
            }
        });

    }

    /**
     * Moves the "+N" badge by one: blocked adds one, otherwise one is removed. Trace: "+2" with
     * true becomes "+3"; "+1" with false reaches 0, so the badge is emptied and hidden; an empty
     * badge with false stays unchanged.
     */
    @Override
    protected void setGiftBlocked(boolean blocked) {
        String nums;
        // An invisible badge is emptied and shown, so the branch below starts it at "+1" instead
        // of adding to stale text.
        if (blocked && lianmaiNumsText2.getVisibility() == View.INVISIBLE) {
            lianmaiNumsText2.setText("");
            lianmaiNumsText2.setVisibility(View.VISIBLE);
        }
        nums = lianmaiNumsText2.getText().toString();
        // Text without a plus sign, such as the empty string, counts as no number yet.
        if (nums.equals("") || nums.indexOf("+") == -1) {
            if (blocked) {
                lianmaiNumsText2.setText("+1");
            }
        } else {
            nums = nums.replace("+", "");
            try {
                // If the text after stripping "+" does not parse, the catch below leaves the badge
                // as it was.
                int tmp = Integer.parseInt(nums);
                if (blocked) {
                    tmp++;
                } else {
                    tmp--;
                    if (tmp == 0) {
                        lianmaiNumsText2.setText("");
                        lianmaiNumsText2.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                lianmaiNumsText2.setText("+" + tmp);
                MLog.print(BaseConst.DEBUG_TAG, "nums:" + tmp);
            } catch (NumberFormatException e) {
                //do-nothing
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick callbacks tied to this activity and drops the reference, so a later
        // destroy call skips this block.
        if (seatTimer != null) {
            seatTimer.stopTimer();
            seatTimer = null;
        }
    }

    @Override
    public void showBaseResult(BaseProtocol p) {
        // Reveals the goCj button, whose tap opens the products page through the presenter's weex
        // router, and flashes the error reason inline.
        final TextView errorText = (TextView) findViewById(R.id.tv_ormosia_not_enough);
        goCjView.setVisibility(View.VISIBLE);
        goCjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPresenter.getController().getWeexRouter().openWeex("url://m/products/index");
            }
        });
        // Shown only while currently hidden, so a second call within the 3000 ms window neither
        // replaces the text nor posts another hide.
        if (errorText != null && errorText.getVisibility() == View.GONE) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(p.getError_reason());
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    errorText.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }
}

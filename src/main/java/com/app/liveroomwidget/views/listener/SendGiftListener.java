/*
 * Callback for the gift panel's send action; the three-argument default drops the flag and
 * forwards, and the two-argument default does nothing.
 */
package com.app.liveroomwidget.views.listener;

/**
 * Told when the gift panel sends: gift id, count and the panel's flag. Implementors override
 * either form; the three-argument one is the one called.
 */
public interface SendGiftListener {

    default void onSendGift(int giftId, int num, boolean flag) {
        onSendGift(giftId, num);
    }

    default void onSendGift(int giftId, int num) {
    }
}

/*
 * Single-method callback through which a gift grid reports a tap, so it can be given as a lambda.
 */
package com.app.liveroomwidget.views.listener;

import android.view.View;

import com.app.model.protocol.bean.GiftInfoB;

/**
 * Told when a gift cell is tapped, with the cell view and its gift.
 */
public interface GiftClickListener {

    void onGiftClick(View view, GiftInfoB giftInfo);
}

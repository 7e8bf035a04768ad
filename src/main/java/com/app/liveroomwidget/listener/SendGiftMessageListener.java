/*
 * Reports a gift send outcome; success and failure both receive the GivingGiftP.
 */
package com.app.liveroomwidget.listener;

import com.app.model.protocol.GivingGiftP;

public interface SendGiftMessageListener {

    void onGiftSuccess(GivingGiftP p);

    void onGiftFailure(GivingGiftP p);
}

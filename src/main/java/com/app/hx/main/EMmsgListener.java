/*
 * Callbacks for notifications shown, shown with a reason, or cleared, plus received message
 * batches, whose handler may throw the SDK exception.
 */
package com.app.hx.main;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public interface EMmsgListener {
     void onNotify(String title,String fromUsername);
     void onNotifyWithReason(String title,String fromUsername,String reason);
     void onMessagesReceived(List<EMMessage> messages) throws HyphenateException;
     void onNotifyCleared(String title,String fromUsername);
}

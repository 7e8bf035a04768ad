/*
 * Holds the shared-preferences key name for the message-free setting.
 */
package com.app.hx.utils;

public class HXConstants {
	public static final String SP_KEY_MESSAGE_FREE = "spmanager_message_free";
}

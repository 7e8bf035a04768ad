/*
 * Subclass of MsgIntentService that adds no members and keeps all inherited behaviour unchanged.
 */
package com.app.yueai.service;

import com.app.msg.MsgIntentService;

public class YAMsgService extends MsgIntentService {

}

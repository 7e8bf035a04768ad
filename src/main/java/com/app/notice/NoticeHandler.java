/*
 * Delivers messages posted to an Android Handler to a NoticeListener, passing only msg.obj, and
 * drops them once the weakly held Context has been collected.
 */
package com.app.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.utils.BaseUtils;

import java.lang.ref.WeakReference;

public class NoticeHandler extends Handler {

	private NoticeListener listener;
	/**
	 * Held weakly so that queued messages do not keep the Context alive.
	 */
	private WeakReference<Context> contextRef;

	public NoticeHandler(Context context, NoticeListener listener) {
		contextRef = new WeakReference<>(context);
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Drop the message once the context is gone
		if (BaseUtils.isNull(contextRef.get())) {
			return;
		}
		listener.dealMessage(msg.obj);
	}

}

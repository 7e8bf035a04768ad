/*
 * Callback that receives the obj payload of each message NoticeHandler delivers.
 */
package com.app.notice;

public interface NoticeListener {

	public void dealMessage(Object msg);

}

/*
 * Declares two no-argument callbacks, leftListener and rightListener, for implementers to supply.
 */
package com.app.widget;

public interface IBaseDialogListener {
	public void leftListener();

	public void rightListener();
}

/*
 * Declares one no-argument callback, netCallback, with no result.
 */
package com.app.widget;

public interface NetCallback {
	public void netCallback();
}

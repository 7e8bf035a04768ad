package com.app.widget;

public interface WebViewCallback {

	/**
	 * onCallback receives one of these two type values; no others are defined here.
	 */
	public static final int TYPE_PRIMARY = 1;
	public static final int TYPE_SECONDARY = 2;

	public void onCallback(int type);

	/** Receives the web view status that IFunctionRouter.onWebViewStaus hands on. */
	public void onStatus(int status);
}

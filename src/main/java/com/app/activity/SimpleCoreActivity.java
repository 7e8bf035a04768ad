package com.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerFactory;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.presenter.Presenter;
import com.app.ui.CustomToast;
import com.app.ui.ICustomDialogClick;

/**
 * Define the simple core activity
 */
@SuppressLint("Override")
public abstract class SimpleCoreActivity extends CoreActivity {

	/** the top title layout **/
	protected View viewTitle = null;

	/** the button on the top left */
	protected TextView btnLeft = null;

	/** the button on the top right */
	protected TextView btnRight = null;
	
	/** the image on the top left */
	protected ImageView ivLeft = null;

	/** the image on the top right */
	protected ImageView ivRight = null;
	
	protected View viewLeft=null;
	protected View viewRight=null;

	/** the top title textview */
	protected TextView txtTitle = null;

	private Handler handler = null;
	private Runnable runnable = null;
	private int timerCount = 0;
	
	protected void setTransparentStatusbar(){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must run before handler and runnable are nulled, because cancelTimer needs both to
		// remove the pending tick.
		cancelTimer();
		viewTitle = null;
		btnLeft = null;
		btnRight = null;
		viewLeft=null;
		viewRight=null;
		txtTitle = null;
		handler = null;
		runnable = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControllerFactory.onActivityResume();
	}

	/** ----------标题栏方法，start-------------- **/
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		View tmp = findViewById(R.id.txt_top_center);
		if (tmp != null) {
			txtTitle = (TextView) tmp;
		}
		// The theme color is applied only when layout_title exists and the theme config has a
		// non-empty color. Color.parseColor throws IllegalArgumentException on a malformed color
		// string.
		if (findViewById(R.id.layout_title) != null && txtTitle != null) {
			if (RuntimeData.getInstance().getThemeConfig() != null) {
				if (!TextUtils.isEmpty(RuntimeData.getInstance()
						.getThemeConfig().getTheme().getThemeColor())) {
					txtTitle.setBackgroundColor(Color
							.parseColor(RuntimeData.getInstance()
									.getThemeConfig().getTheme()
									.getThemeColor()));
				}
			}
		}
	}

	/** find the button on the top-left **/
	protected void loadLeftButton() {

		// The left lookup happens only once, while loadRightButton repeats findViewById on every
		// call.
		if (btnLeft == null) {

			View tmp = findViewById(R.id.btn_top_left); // if not find

			if (tmp != null) {
				btnLeft = (TextView) tmp;
				viewLeft=findViewById(R.id.view_top_left);
			}
		}

	}

	/** find the button on the top-right **/
	protected void loadRightButton() {
		View tmp = findViewById(R.id.btn_top_right);
		if (tmp != null) {
			btnRight = (TextView) tmp;
			viewRight=findViewById(R.id.view_top_right);
		}
	}
	
	/** find the image on the top-left **/
	protected void loadLeftImageView() {

		if (ivLeft == null) {

			View tmp = findViewById(R.id.iv_top_left); // if not find

			if (tmp != null) {
				ivLeft = (ImageView) tmp;
				viewLeft=findViewById(R.id.view_top_left);
			}
		}

	}

	/** find the image on the top-right **/
	protected void loadRightImageView() {
		View tmp = findViewById(R.id.iv_top_right);
		if (tmp != null) {
			ivRight = (ImageView) tmp;
			viewRight=findViewById(R.id.view_top_right);
		}
	}

	/**
	 * set the top's background color
	 * 
	 */
	protected void setTitleBackgroundColor(int color) {
		// if need to load
		if (viewTitle == null) {
			viewTitle = findViewById(R.id.layout_title);
		}
		// if loaded
		if (viewTitle != null) {
			viewTitle.setBackgroundColor(color);
		}

	}

	/**
	 * set the top's background resource
	 * 
	 */
	protected void setTitleBackgroundResource(int resId) {
		// if need to load
		if (viewTitle == null) {
			viewTitle = findViewById(R.id.layout_title);
		}
		// if loaded
		if (viewTitle != null) {
			viewTitle.setBackgroundResource(resId);
		}

	}

	/**
	 * set the top title's text's size
	 * 
	 * @param size
	 *            the size of the title
	 * @param isBold
	 *            if bold
	 */
	protected void setTitleTextSize(float size, boolean isBold) {
		if (this.txtTitle != null) {
			txtTitle.setTextSize(size);
			txtTitle.getPaint().setFakeBoldText(isBold);
		}
	}

	/**
	 * set the new title
	 * 
	 * @param titleId
	 *            the new title string <br>
	 * 
	 */
	@Override
	public void setTitle(int titleId) {
		if (this.txtTitle != null) {
			txtTitle.setText(titleId);
		}
	}

	/**
	 * set the new title
	 * 
	 * @param title
	 *            the title
	 * 
	 */
	public void setTitle(String title) {
		if (this.txtTitle != null) {
			txtTitle.setText(title);
		}
	}

	/**
	 * set the top-left image:close
	 * 
	 * @param listener
	 *            the listener
	 */
	protected void showLeftClose(View.OnClickListener listener) {
		setLeftPic(R.mipmap.close_icon_white, listener);
	}

	/**
	 * set the top-left image:back
	 * 
	 * @param listener
	 *            the listener
	 */
	protected void showLeftBack(View.OnClickListener listener) {
		setLeftPic(R.mipmap.icon_title_back, listener);
	}

	/**
	 * set the top-left image
	 * 
	 * @param leftBackImg
	 *            left button image resource id
	 * @param listener
	 *            the listener
	 */
	protected void setLeftPic(int leftBackImg,
			View.OnClickListener listener) {
		loadLeftImageView();
		// A non-null listener is also set on view_top_left, so the layout must contain that view
		// whenever it contains iv_top_left.
		if (ivLeft != null) {
			ivLeft.setVisibility(View.VISIBLE);
			ivLeft.setBackgroundResource(leftBackImg);
			if (listener != null) {
				ivLeft.setOnClickListener(listener);
				viewLeft.setOnClickListener(listener);
			}
		}
	}

	/**
	 * set the top-left button text
	 * 
	 * @param textId
	 *            the button's text resource id
	 */
	protected void setLeftText(int textId) {
		setLeftText(getResString(textId));
	}

	/**
	 * set the top-left button text
	 * 
	 * @param textStr
	 */
	protected void setLeftText(String textStr) {
		setLeftText(textStr, null);
	}

	/**
	 * set the top-left button text
	 * 
	 * @param textId
	 *            the button's text resource id
	 * @param listener
	 *            the listener
	 */
	protected void setLeftText(int textId, View.OnClickListener listener) {
		setLeftText(getResString(textId), listener);
	}

	/**
	 * set the top-left button text
	 * 
	 * @param textStr
	 * @param listener
	 *            the listener
	 */
	protected void setLeftText(String textStr, View.OnClickListener listener) {
		loadLeftButton();
		// As with the image, a listener requires view_top_left to exist alongside btn_top_left.
		if (btnLeft != null) {
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setText(textStr);
			if (listener != null) {
				btnLeft.setOnClickListener(listener);
				viewLeft.setOnClickListener(listener);
			}
		}
	}

	/**
	 * set the top-right button text
	 * 
	 * @param textId
	 *            the button's text resource id
	 */
	protected void setRightText(int textId) {
		setRightText(getResString(textId));
	}

	/**
	 * set the top-right button text
	 * 
	 * @param textStr
	 */
	protected void setRightText(String textStr) {
		setRightText(textStr, null);
	}

	/**
	 * set the top-right button text
	 * 
	 * @param textId
	 *            the button's text resource id
	 * @param listener
	 *            the listener
	 */
	protected void setRightText(int textId, View.OnClickListener listener) {
		setRightText(getResString(textId), listener);
	}
	
	/**
	 * set the top-right button text, color and size
	 * 
	 * @param strId
	 *            the button's text resource id
	 * @param colorId
	 *            the text color resource id
	 * @param size
	 *            the text size in dip
	 * @param listener
	 *            the listener
	 */
	protected void setRightText(int strId,int colorId,int size, View.OnClickListener listener) {
		// This overload dereferences btnRight without a check, so the layout must contain
		// btn_top_right.
		setRightText(getResString(strId), listener);
		btnRight.setTextColor(getResources().getColor(colorId));
		// The size here is in dip, while setRightTextColor uses setTextSize(float), which is in
		// sp.
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		btnRight.getPaint().setFakeBoldText(false);
	}

	/**
	 * set the top-right button text
	 * 
	 * @param textStr
	 * @param listener
	 *            the listener
	 */
	protected void setRightText(String textStr, View.OnClickListener listener) {
		loadRightButton();
		if (btnRight != null) {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(textStr);
			if (listener != null) {
				btnRight.setOnClickListener(listener);
				viewRight.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * set the top-right button text color and size
	 * 
	 * @param color
	 * @param size
	 */
	protected void setRightTextColor(int color, float size) {
		// btnRight must already be loaded by a setRightText call before this runs.
		btnRight.setTextColor(color);
		btnRight.setTextSize(size);
		btnRight.getPaint().setFakeBoldText(false);
	}

	/**
	 * set the top-right image is Refresh
	 * 
	 * @param listener
	 *            the listener
	 */
	protected void showRightRefresh(View.OnClickListener listener) {
		setRightPic(R.mipmap.refresh, listener);
	}

	/**
	 * set the top-right image
	 * 
	 * @param rightImg
	 *            the right button reSource id
	 * @param listener
	 *            the listener
	 */
	protected void setRightPic(int rightImg,
			View.OnClickListener listener) {
		loadRightImageView();
		if (ivRight != null) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setBackgroundResource(rightImg);
			if (listener != null) {
				ivRight.setOnClickListener(listener);
				viewRight.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * the top-right button is invisible
	 */
	protected void hiddenRight() {
		// Hides only the text button; ivRight and the view_top_right click area keep their
		// visibility and listeners.
		if (btnRight != null) {
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * the top-left button is invisible
	 */
	protected void hiddenLeft() {
		if (btnLeft != null) {
			btnLeft.setVisibility(View.GONE);
		}
	}

	public void setLeftBackgroudResourceId(int id) {
		if (btnLeft != null) {
			btnLeft.setBackgroundResource(id);
		}
	}

	public Drawable getLeftBackgroudDrawable() {
		if (btnLeft != null) {
			return btnLeft.getBackground();
		}
		return null;
	}

	public void setRightBackgroudResourceId(int id) {
		if (btnRight != null) {
			btnRight.setBackgroundResource(id);
		}
	}

	public Drawable getRightBackgroudDrawable() {
		if (btnRight != null) {
			return btnRight.getBackground();
		}
		return null;
	}

	public void setTitleBackgroudResourceId(int id) {
		if (txtTitle != null) {
			txtTitle.setBackgroundResource(id);
		}
	}

	public Drawable getTitleBackgroudDrawable() {
		if (txtTitle != null) {
			return txtTitle.getBackground();
		}
		return null;
	}

	/** ----------标题栏方法，end-------------- **/

	/**
	 * open the wireless settings screen; on old versions use the
	 * settings component directly
	 */
	@Override
	protected void openNetSetting() {
		Intent intent;

		// API levels above 10 open the wireless settings by action; older ones address the
		// settings component directly.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			intent = new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}

		startActivity(intent);

	}

	/**
	 * show a simple toast
	 * 
	 * @param msgId
	 */
	@Override
	public void showToast(int msgId) {
		showToast(getResources().getString(msgId));
	}

	/**
	 * show a simple toast
	 * 
	 * @param msgStr
	 */
	@Override
	public void showToast(String msgStr) {
		showToast(msgStr, -1, -1);
	}

	/**
	 * show a simple toast
	 * 
	 * @param msgStr
	 */
	protected void showToast(String msgStr, int offsetX, int offsetY) {
		CustomToast.getInstance().showCustomToastAt(this, msgStr,
				R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER,
				offsetX, offsetY);
	}

	/**
	 * show a simple toast
	 * 
	 * @param msgStr
	 */
	protected void showToastBottom(String msgStr) {
		showToastBottom(msgStr, -1, -1);
	}

	/**
	 * show a simple toast in bottom
	 * 
	 * @param msgStr
	 */
	protected void showToastBottom(String msgStr, int offsetX, int offsetY) {

		CustomToast.getInstance().showCustomToastAt(this, msgStr,
				R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM,
				offsetX, offsetY);
	}

	protected void showToastTop(String msgStr) {
		showToastTop(msgStr, -1, -1);
	}

	/**
	 * show a simple toast in Top
	 * 
	 * @param msgStr
	 */
	protected void showToastTop(String msgStr, int offsetX, int offsetY) {
		CustomToast.getInstance().showCustomToastAt(this, msgStr,
				R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP,
				offsetX, offsetY);
	}

	/**
	 * Removes only a pending tick; the handler and runnable are kept for reuse.
	 */
	private void cancelTimer() {
		if ((handler != null) && (runnable != null)) {
			handler.removeCallbacks(runnable);
		}
		timerCount = 0;
	}

	private void initTimer() {
		cancelTimer(); // first cancel, then re-start
		if (handler == null) {
			// new Handler() binds to the calling thread's looper, so the timed toast must start
			// from a looper thread such as the UI thread.
			handler = new Handler();
		}
	}

	/**
	 * Repeats the msgId toast every 1.2 s until the presenter reports cached data or the tick
	 * count reaches seconds. With seconds 10, ticks run at 0, 1.2 … 10.8 s: nine toasts, then the
	 * dialog on the tenth tick. The runnable is built only once, so the msgId and seconds from the
	 * first call stay in effect for later calls.
	 */
	protected void showToast(final int msgId, final int seconds) {
		// Drops any pending tick and resets the count, so a repeated call restarts from zero
		// instead of running a second chain.
		initTimer();
		if (runnable == null) {
			runnable = new Runnable() {

				@Override
				public void run() {
					// if having Data.. stop counting..
					Presenter presenter = getPresenter();
					// Without a presenter the tick returns without reposting, which ends the
					// countdown with no dialog.
					if (presenter != null) {
						if (presenter.hasCachedData()) {
							// Cancelled before notifying, so no further tick is posted after the
							// success toast.
							cancelTimer();
							showToast(R.string.net_unable_open_net_success);
							netCanUse();
							return;
						}
					} else {
						return;
					}

					// countTimer add 1
					timerCount++;

					// The count is in ticks of 1.2 s, not wall seconds.
					if (timerCount >= seconds) {
						cancelTimer();
						cancelToast();
						openNetSettingDialog(R.string.dialog_title_err_net,
								R.string.net_unable_prompt,
								R.string.net_unable_open_netsetting,
								R.string.btn_open_net_cancel,
								SimpleCoreActivity.this,
								new ICustomDialogClick() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// 0: confirm button
										if (which == 0) {
											openNetSetting();
										}
									}

								});
					} else {
						showToast(msgId);
						// Reposting this same runnable is what keeps the chain going; cancelTimer
						// removes it by identity.
						handler.postDelayed(this, 1200);// show every 1.2 seconds
					}

				}
			};
		}

		// A delay of 0 runs the first tick on the handler's next loop pass, so the first toast
		// shows at once.
		handler.postDelayed(runnable, 0);

	}

	/**
	 * if the net is unable... show a dialog for tell user and to choose open
	 * the netsetting activity or cancel
	 */
	public void netUnable() {

		// if data is cache..
		Presenter presenter = getPresenter();
		// Nothing is shown when there is no presenter or it already holds cached data.
		if (presenter != null) {
			if (presenter.hasCachedData()) {
				return;
			}
		} else {
			return;
		}

		// hide the loadding
		hideProgress();

		// show dialog
		openNetSettingDialog(R.string.dialog_title_err_net,
				R.string.net_unable, R.string.btn_open_net,
				R.string.btn_open_net_cancel, this, new ICustomDialogClick() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 0: confirm button
						if (which == 0) {
							// Relies on getPresenter still returning non-null here, as checked
							// before the dialog was built.
							SimpleCoreActivity.this.getPresenter()
									.release();
							// Ten ticks give about 10.8 s before the settings prompt appears.
							showToast(R.string.net_unable_opening_net, 10);
						}
					}
				});
	}

	public void netUnablePrompt() {

		// hide the loadding
		hideProgress();

		// show toast
		showToast(R.string.net_unable_prompt);
	}

	/**
	 * open netsetting dialog
	 * 
	 * @param titleId
	 *            : the title's str id
	 * @param messageId
	 *            : the message's id
	 * @param confirmTxtId
	 * @param cancelTxtId
	 * @param context
	 * @param dialogClick
	 *            receives 0 for confirm, 1 for cancel
	 */
	private void openNetSettingDialog(int titleId, int messageId,
			int confirmTxtId, int cancelTxtId, Context context,
			final ICustomDialogClick dialogClick) {
		// No dialog is built once the activity is finishing.
		if (isFinishing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messageId);
		builder.setTitle(titleId);
		// Not cancelable, so back cannot dismiss it and the callback always receives exactly one
		// of 0 or 1.
		builder.setCancelable(false);
		builder.setPositiveButton(confirmTxtId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Exceptions from the confirm callback are caught and logged, whereas the
						// cancel callback at the negative button is not wrapped.
						try {
							dialogClick.onClick(dialog, 0);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

		builder.setNegativeButton(cancelTxtId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogClick.onClick(dialog, 1);
					}

				});
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}

		});

		dialog.show();

	}

	/**
	 * when request data from server is failed.. show the toast
	 * 
	 * @param message
	 */
	public void requestDataFail(String message) {
		hideProgress();

		// A null or empty message falls back to the generic request-failure text.
		if (TextUtils.isEmpty(message)) {
			showToast(R.string.error_request_fail);
		} else {
			showToast(message);
		}
	}

	public TextView getBtnRight() {
		return btnRight;
	}

	public ImageView getIvRight() {
		return ivRight;
	}

	@Override
	protected Presenter getPresenter() {
		// Returning null makes netUnable and the timer tick return at once; subclasses override
		// this to enable them.
		return null;
	}

	public void startRequestData() {

	}

	protected void netCanUse() {

	}

}

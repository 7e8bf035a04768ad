/*
 * Popup that wraps a caller's view in a CustomRelativeLayout bubble and places it beside an anchor
 * view, with the bubble's leg pointing back at the anchor. setBubbleContent must run before any
 * show call, because showWithGravity and the size helpers use the layout and content view it sets.
 * showWithGravity toggles the popup: if it is already showing, the call dismisses it.
 */
package com.app.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.popwindow.CustomRelativeLayout.BubbleLegOrientation;

public class CustomPopupWindow extends PopupWindow {
	
	private Context context = null;
	private CustomRelativeLayout bubbleLayout = null;

	public CustomPopupWindow(Context context) {
		super();
		
		this.context = context;
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setClippingEnabled(false);
		// Colour 0 is fully transparent, so only the bubble's own drawing is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	public void setBubbleContent(View contentView) {
		bubbleLayout = new CustomRelativeLayout(context);
		bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
		bubbleLayout.addView(contentView);
		
		this.setContentView(bubbleLayout);
	}
	
	public void setSize(int width, int height) {
		this.setWidth(width);
		this.setHeight(height);
	}
	
	public void showAtTop(View view) {
		// By default the leg is centred, at half the measured content width.
		showWithGravity(view, Gravity.TOP, getContentWidth() / 2);
	}
	
	public void showAtGravity(View view, int gravity) {
		showWithGravity(view, gravity, getContentWidth() / 2);
	}
	
	/**
	 * legPosition is in pixels along the bubble edge and is clamped by CustomRelativeLayout. A
	 * gravity other than the four sides leaves the leg on LEFT and shows nothing.
	 */
	public void showWithGravity(View view, int gravity, float legPosition) {
		if (!this.isShowing()) {
			// The leg points back towards the anchor view
			BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
			switch (gravity) {
			case Gravity.TOP:
				orientation = BubbleLegOrientation.BOTTOM;
				break;
			case Gravity.BOTTOM:
				orientation = BubbleLegOrientation.TOP;
				break;
			case Gravity.LEFT:
				orientation = BubbleLegOrientation.RIGHT;
				break;
			case Gravity.RIGHT:
				orientation = BubbleLegOrientation.LEFT;
				break;
			default:
				break;
			}
			
			bubbleLayout.setLeg(orientation, legPosition);
			
			int position[] = new int[2];
			view.getLocationOnScreen(position);
			
			switch (gravity) {
			case Gravity.TOP:
				// The popup's top-left goes to the anchor's left edge, one content height above
				// the anchor's top.
				this.showAtLocation(view, Gravity.NO_GRAVITY, position[0], position[1] - this.getContentHeight());
				break;
			case Gravity.BOTTOM:
				this.showAsDropDown(view);
				break;
			case Gravity.LEFT:
				this.showAtLocation(view, Gravity.NO_GRAVITY, position[0] - this.getContentWidth(), position[1] - view.getHeight() / 2);
				break;
			case Gravity.RIGHT:
				this.showAtLocation(view, Gravity.NO_GRAVITY, position[0] + view.getWidth(), position[1] - view.getHeight() / 2);
				break;
			default:
				break;
			}
			
		}
		else {
			this.dismiss();
		}
	}
	
	public int getContentHeight() {
		// measure(0, 0) passes UNSPECIFIED specs, so the result is the content's natural size
		// whatever width and height the popup has.
		this.getContentView().measure(0, 0);
		return this.getContentView().getMeasuredHeight();
	}
	
	public int getContentWidth() {
		this.getContentView().measure(0, 0);
		return this.getContentView().getMeasuredWidth();
	}
	
}

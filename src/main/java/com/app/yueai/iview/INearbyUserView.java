/*
 * View callback that receives the nearby-users home data for display.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.HomeP;

public interface INearbyUserView extends IView {

	public void showNearbyUsers(HomeP homeP);
	
}

/*
 * View callback that receives a red flower list for display.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.RedFlowerListP;

public interface IRedFlowerView extends IView {

	public void showRedFlowers(RedFlowerListP redFlowerListP);

}

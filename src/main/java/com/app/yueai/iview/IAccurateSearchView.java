/*
 * Declares the view callback that receives the result of an accurate user search.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSearchP;

public interface IAccurateSearchView extends IView{
	public void showAccurateResult(UserSearchP p);
}

/*
 * View callback that receives a simple user search result.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

public interface ISearchView extends IView {
	public void showSearchResult(UserSimpleP userSimpleP);
}

/*
 * View callback that receives conditional search results and a plain base protocol response.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;

public interface IConditionalSearchView extends IView{
	public void showConditionalResult(UserSearchP p);

	public void showBaseResult(BaseProtocol baseProtocol);

}

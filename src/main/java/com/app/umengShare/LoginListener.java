/*
 * Callback that receives the ThirdAuthB built after a completed third-party login.
 */
package com.app.umengShare;

import com.app.model.protocol.bean.ThirdAuthB;

public interface LoginListener {

	 void onLogin(ThirdAuthB info);
	 
}

/*
 * Has one method, so a lambda or an anonymous class can serve as the callback.
 */
package com.app.weex;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of an app:// call made from a page: the uri that was called and its result data.
 */
public interface WeexCallback {
    void onCallback(String uri, JSONObject data);
}

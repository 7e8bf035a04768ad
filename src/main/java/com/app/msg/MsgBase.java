/*
 * Base for message channels: it keeps a lazily created set of listeners and hands each published
 * object, or each JSON string parsed into the given class, to every one of them. connect, close
 * and release do nothing here. A JSON string that fails to parse is logged and reaches no
 * listener.
 */
package com.app.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.app.util.MLog;

import java.util.HashSet;
import java.util.Set;

abstract public class MsgBase<T> {
	
 	private Set<IMsgListener<T>> listeners=null;
	
	public void connect(String url,Class<T> messageClass){}
	public void close(){}
	public void release(){}
	
	public void publish(T object) {
		notifyListeners(object);
	}
	
	public void publishJson(String json,Class<T> classOfT){
		try {
			notifyListeners(JSON.parseObject(json, classOfT));
		} catch (JSONException e) {
			MLog.d("消息MsgBase:com.alibaba.fastjson.JSONException:"+json);
		}
	}
	
	public void addListener(IMsgListener<T> listener){
		if(listeners==null){
			listeners=new HashSet<IMsgListener<T>>();
		}
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public void removeListener(IMsgListener<T> listener){
		if(listeners!=null){
			listeners.remove(listener);
		}
	}
	
	/**
	 * Listeners sit in a HashSet, so their call order is not defined, and one listener added twice
	 * is called once.
	 */
	public void notifyListeners(T object){
		if(listeners!=null){
			for(IMsgListener<T> listener:listeners){
				listener.message(object);
			}
		}
	}
	
	public boolean hasListeners(){
		if(this.listeners!=null&&this.listeners.size()!=0){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	

}

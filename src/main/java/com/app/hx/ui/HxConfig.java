/*
 * Holds the Activity classes the host app registers for its main screen, one-to-one chat, group
 * chat and system chat, keyed by the four KEY_ strings. The class fields are static, so every
 * caller sees whatever the last loadActivities call left in them. getInstance creates the object
 * lazily on first use.
 */
package com.app.hx.ui;

import android.app.Activity;

import java.util.HashMap;

public class HxConfig {

    public static final String KEY_MAIN_ACTIVITY  = "MAIN_ACTIVITY";

    /**单聊 chatActivity**/
    public static final String KEY_CHAT_ACTIVITY  = "CHAT_ACTIVITY";

    /**群聊 chatActivity**/
    public static final String KEY_CHAT_ACTIVITY_GROUP = "CHAT_ACTIVITY_GROUP";

    public static final String KEY_CHAT_ACTIVITY_SYSTEM = "CHAT_ACTIVITY_SYSTEM";

    //Activity  Class
    public static Class<? extends Activity> mainActivityClass;
    public static Class<? extends Activity> chatActivityClass;
    public static Class<? extends Activity> chatActivityGroupClass;
    public static Class<? extends Activity> chatActivitySystemClass;

    private static HxConfig instance;
	private HxConfig(){
	}
	
	public static HxConfig getInstance(){
		if(instance == null){
			instance = new HxConfig();
		}
		return instance;
	}
	
	/**
	 * 载入Activity类
	 * @param map
	 */
	public void loadActivities(HashMap<String, Object> map){
	    // A null map changes nothing, so previously loaded classes stay in place.
	    if(map == null){
	        return;
	    }
	    
	    // Each key is copied only when its entry is non-null, so a map holding only CHAT_ACTIVITY
	    // updates that one class and keeps the other three. A value that is not a Class fails the
	    // cast with ClassCastException.
	    if(map.get(KEY_CHAT_ACTIVITY) != null){
	        chatActivityClass = (Class<? extends Activity>)map.get(KEY_CHAT_ACTIVITY);
	    }

	    if(map.get(KEY_CHAT_ACTIVITY_GROUP) != null){
	        chatActivityGroupClass = (Class<? extends Activity>)map.get(KEY_CHAT_ACTIVITY_GROUP);
	    }

		if(map.get(KEY_CHAT_ACTIVITY_SYSTEM) != null){
			chatActivitySystemClass = (Class<? extends Activity>)map.get(KEY_CHAT_ACTIVITY_SYSTEM);
		}
		if(map.get(KEY_MAIN_ACTIVITY) != null){
			mainActivityClass = (Class<? extends Activity>)map.get(KEY_MAIN_ACTIVITY);
		}
	}
}

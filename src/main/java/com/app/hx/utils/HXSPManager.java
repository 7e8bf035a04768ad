/*
 * Stores lists of strings as Gson JSON in a shared-preferences file named after the app config's
 * xCode plus "_sp". addToList and containsInList both read through loadList, and addToList writes
 * back with saveList, so each change is a load, modify and save cycle ending in a synchronous
 * commit. Each instance keeps its own editor, created once in the constructor.
 */
package com.app.hx.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HXSPManager {
	public static final String KEY_TALENT_OVER = "talent_over";
	public static final String KEY_TALENT_REFUSE = "talent_refuse";
	public static final String KEY_TALENT_AGREE = "talent_agree";
	public static final String KEY_DISTURB_USERS = "disturb_users";
	public static final String KEY_SHIELD_GROUPS = "shieldGroups"; // 群聊消息屏蔽
	public static final String KEY_RECORD_PLAY_GIFT = "recordplaygift";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public HXSPManager() {
		preferences = RuntimeData
				.getInstance()
				.getContext()
				.getSharedPreferences(
						RuntimeData.getInstance().getAppConfig().xCode + "_sp",
						Activity.MODE_PRIVATE + Activity.MODE_MULTI_PROCESS);
		editor = preferences.edit();
	}

	/**
	 * 保存列表
	 * 
	 * @param key
	 *            key 要保存到SP的key
	 * @param values
	 *            list
	 */
	public <T> void saveList(String key, List<T> values) {
		// A null list leaves the stored value unchanged; an empty list is written as "[]".
		if (values == null)
			return ;
		String json = new Gson().toJson(values);
		editor.putString(key, json);
		editor.commit();
	}

	/**
	 * 取出列表
	 * 
	 * @param key
	 *            key
	 * @return List<T>
	 */
	public <T> List<T> loadList(String key) {
		List<T> list = new ArrayList<T>();
		String json = preferences.getString(key,
				null);

		// A key that was never written gives a new empty list.
		if (json == null)
			return list;
		Gson gson = new Gson();
		TypeToken<List<T>> typeToken = new TypeToken<List<T>>() {
		};
		try {
			// After resetPreference the stored string is "", which Gson parses to null; the check
			// below turns that into an empty list.
			list = gson.fromJson(json, typeToken.getType());
			if (list == null)
				list = new ArrayList<T>();
		} catch (JsonSyntaxException e) {
			// 旧数据无法解析时，用空列表覆盖
			saveList(key, list);
			// When parsing fails, list is still the empty list created above, so the stored value
			// has just been overwritten with "[]".
			MLog.error("XX", "群消息提醒设置修复老版本错误");
		}
		return list;
	}

	public List<String> loadStringList(String key) {
		List<String> list = new ArrayList<String>();
		String json = preferences.getString(key,null);
		if (json == null)
			return list;
		Gson gson = new Gson();
		TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {};
		try {
			list = gson.fromJson(json, typeToken.getType());
			if (list == null)
				list = new ArrayList<String>();
		} catch (JsonSyntaxException e) {
			// Same recovery as loadList: an unreadable stored value is replaced by "[]".
			saveList(key, list);
			MLog.error("XX", "群消息提醒设置修复老版本错误");
		}
		return list;
	}

	public void addToList(String key, String item) {
		if (item == null) {
			MLog.debug("XX", "BaseSPManager:saveDatadata==null");
			return;
		}
		List<String> list = loadList(key);
		// Duplicates are skipped, but the list is saved again even when nothing changed.
		if (!list.contains(item)) {
			list.add(item);
		}
		saveList(key, list);
	}

	public boolean containsInList(String key, String item) {
		// A null or empty item is never reported as present.
		if (TextUtils.isEmpty(item)) {
			MLog.debug("XX", "BaseSPManager:checkHasData为空");
			return false;
		}
		List<String> list = loadList(key);
		for (String tag : list) {
			if (item.equals(tag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes "" rather than removing the key; loadList then returns an empty list for that key.
	 */
	public void resetPreference(String key) {
		// Only key is set to ""; the other keys in this shared file stay.
		editor.putString(key, "");
		editor.commit();
	}

	/**
	 * 获取相关Preference
	 * 
	 * @param settingKey
	 * @return boolean
	 */
	public boolean getBooleanValue(String settingKey, boolean defalutBool) {
		// A missing key returns the given default.
		if (preferences != null) {
			return preferences.getBoolean(settingKey, defalutBool);
		}
		return defalutBool;
	}

}

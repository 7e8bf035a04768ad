/*
 * Wraps one SharedPreferences file, named from the app config's xCode plus "_sp", and stores lists
 * in it as JSON strings through Gson. saveList writes a list. loadList and loadStringList read it
 * back; they return an empty list when the key is absent and overwrite the stored value with an
 * empty list when it cannot be parsed. addToList and listContains give set-like behaviour for
 * strings on top of those, and every write goes through the single shared editor with a
 * synchronous commit.
 */
package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @about 数据存取管理器
 */
public class BaseSPManager {

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public static final String talentOverKey = "talent_over";

    public static final String talentRefuseKey = "talent_refuse";

    public static final String talentAgreeKey = "talent_agree";

    public static final String disturbUsersKey = "disturb_users";

    public static final String shieldGroupsKey = "shieldGroups";

    public static final String playGiftRecordKey = "recordplaygift";

    public BaseSPManager() {
        // RuntimeData must already hold a context and app config when this runs. The editor is
        // created once here and reused by every write.
        preferences = RuntimeData.getInstance().getContext().getSharedPreferences(RuntimeData.getInstance().getAppConfig().xCode + "_sp", Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
    }

    /**
     * 保存list数据
     * @param key key
     * @param data list 数据
     */
    public <T> void saveList(String key, List<T> data) {
        // A null list is ignored rather than stored, so the previous value under the key stays.
        if (data == null){
            return;
        }
        Gson gson = new Gson();
        String initDataJson = gson.toJson(data);
        editor.putString(key, initDataJson);
        editor.commit();
    }

    /**
     * 获取存储的list
     * @param key key
     */
    public <T> List<T> loadList(String key)
    {
        List<T> data = new ArrayList<>();
        String initDataJson = preferences.getString(key, null);
        if (initDataJson == null){
            return data;
        }
        Gson gson = new Gson();
        try {
            // If parsing throws, data is still the empty list made above, so that empty list is
            // what gets saved back and returned.
            data = gson.fromJson(initDataJson, new TypeToken<List<T>>(){}.getType());
        }catch (JsonSyntaxException e){
            // 数据无法解析时以空列表覆盖
           saveList(key,data);
            MLog.debug("XX",  "群消息提醒设置修复老版本错误");
        }
        return data;
    }

    /**
     * 获取存储的list
     * @param key key
     */
    public List<String> loadStringList(String key)
    {
        List<String> data = new ArrayList<>();
        String initDataJson = preferences.getString(key, null);
        if (initDataJson == null){
            return data;
        }
        Gson gson = new Gson();
        try {
            data = gson.fromJson(initDataJson, new TypeToken<List<String>>(){}.getType());
        }catch (JsonSyntaxException e){
            // 数据无法解析时以空列表覆盖
            saveList(key,data);
            MLog.debug("XX",  "群消息提醒设置修复老版本错误");
        }
        return data;
    }

    /**
     * 添加数据进去获取存储的list
     * @param key key
     * @param bean data
     */
    public void addToList(String key,String bean)
    {
        if (bean == null){
            MLog.error("XX", "BaseSPManager:saveDatadata==null");
            return;
        }
        // The string is added only if it is not already present, then the whole list is written
        // back, even when unchanged.
        List<String> data = loadList(key);
        if (data.contains(bean)){
            //do nothing
        }else {
            data.add(bean);
        }
        saveList(key,data);
    }

    /**
     * 检查存储的list是否包含该数据
     * @param key key
     * @param bean data
     */
    public boolean listContains(String key,String bean)
    {
        // Null or empty input answers false without reading the stored list.
        if (TextUtils.isEmpty(bean)){
            MLog.error("XX", "BaseSPManager:checkHasData为空");
            return false;
        }
        List<String> data = loadList(key);
       for (String str:data){
           if (bean.equals(str)){
               return true;
           }
       }
        return false;
    }
    /**
     * 清空sp并写入某一个key的空值
     * @param spKey key
     */
    public void resetPreferences(String spKey){
        // Every key in this file is removed, then spKey is left mapped to an empty string.
        // SharedPreferences applies the clear before the put in the same commit, whatever the call
        // order.
        editor.clear();
        editor.putString(spKey,"");
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue){
        boolean result = defValue;
        if(preferences != null){
            result = preferences.getBoolean(key, defValue);
        }
        return result;
    }

}

/*
 * Wraps one SharedPreferences file named "yp", opened in multi-process mode, behind typed put and
 * get methods. Each getInstance() call builds a new object whose constructor reassigns the static
 * context, prefs and editor, so all instances share whatever the latest construction opened. Every
 * put writes one key and commits at once. Getters fall back to null, 0 or false when the key is
 * absent or prefs was never set. Lists are stored as a single Gson JSON string under their key.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * SharePreferences管理类
 */
public class SPManager {

    private static Context context;
    private static SharedPreferences.Editor editor;// 编辑器
    private static SharedPreferences prefs;// 存储器对象


    @SuppressLint("CommitPrefEdits")
    @TargetApi(11)
    private SPManager() {
        // The application context is preferred; when RuntimeData has none, it falls back to the
        // current activity's application context.
        context = RuntimeData.getInstance().getContext();
        if (context == null) {
            context = RuntimeData.getInstance().getCurrentActivity().getApplication().getApplicationContext();
        }
        // 创建Shared Preferences
        prefs = context.getSharedPreferences("yp", Context.MODE_MULTI_PROCESS);//同进程的保证值能跨进程读出来
        // 创建Editor对象
        editor = prefs.edit();
    }

    /**
     * No instance is cached, so every call reruns the constructor and refreshes the shared static
     * fields.
     */
    public static SPManager getInstance() {
        return new SPManager();
    }

    /**
     * 往sp添加数据
     *
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            // commit writes synchronously and reports success as a boolean, which is ignored here.
            editor.commit();// commit一下就是对数据提交更新
        }
    }

    public void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void putLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public void putFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    public void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * 从sp获取数据
     *
     * @param key
     */

    public String getString(String key) {
        if (prefs != null) {
            // A null default lets callers tell an absent key apart from any stored string.
            return prefs.getString(key, null);
        }
        return null;
    }

    public int getInt(String key) {
        if (prefs != null) {
            // An absent key and a stored 0 both come back as 0; the same holds for the long, float
            // and boolean getters with 0 and false.
            return prefs.getInt(key, 0);
        } else {
            return 0;
        }
    }


    public long getLong(String key) {
        if (prefs != null) {
            return prefs.getLong(key, 0);
        } else {
            return 0;
        }
    }


    public float getFloat(String key) {
        if (prefs != null) {
            return prefs.getFloat(key, 0);
        } else {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        if (prefs != null) {
            return prefs.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    /**
     * 以JSON形式保存列表
     *
     * @param key
     * @param list
     */
    public <T> void putList(String key, List<T> list) {
        // Guards on prefs but writes through editor; both are assigned together in the
        // constructor.
        if (prefs != null) {
            Gson gson = new Gson();
            String json = gson.toJson(list);
            editor.putString(key, json);
            editor.commit();
        }
    }

    public List<String> getList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        String json = prefs.getString(key, null);
        if (json == null) {
            return list;
        }
        Gson mGson = new Gson();
        // With the raw ArrayList.class, Gson rebuilds each element as its default type, so only
        // lists of strings round-trip as List<String>.
        list = mGson.fromJson(json, ArrayList.class);
        return list;
    }

}

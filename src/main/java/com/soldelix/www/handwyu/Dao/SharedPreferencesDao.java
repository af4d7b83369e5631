/*
 * Wraps the private preferences file "userInfo", which every other Dao here uses. It offers typed
 * getters, with either a fixed default or one the caller gives, and setters that write one key at
 * a time. Every put and remove calls commit, which writes to disk synchronously before returning,
 * so the value is visible to any new instance at once. This also means the calling thread blocks
 * during the write.
 */
package com.soldelix.www.handwyu.Dao;

import android.app.Activity;
import android.content.SharedPreferences;

import com.soldelix.www.handwyu.AppStatus.App;

public class SharedPreferencesDao {
    private SharedPreferences sharedPreferences = null;

    public SharedPreferencesDao() {
        // The file is looked up through App.getContext(), so the application context must exist
        // before any Dao that builds one of these is created.
        sharedPreferences = App.getContext().getSharedPreferences(
                "userInfo", Activity.MODE_PRIVATE);
    }

    /**
     * 保存String值
     *
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        // The boolean that commit returns is dropped, so a failed disk write goes unnoticed by the
        // caller.
        sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * 获取String值
     *
     * @param key
     */
    public String getString(String key) {

        // A missing key reads as "" rather than null. In the Android API, putString with a null
        // value removes the key, so that case also reads back as "".
        return sharedPreferences.getString(key, "");
    }

    /**
     * 获取String值（默认值）
     *
     * @param key
     */
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 保存int值
     *
     * @param key
     * @param value
     */
    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * 获取int值
     *
     * @param key
     */
    public int getInt(String key) {
        // A missing key reads as 0; a key that was stored with a different type throws
        // ClassCastException.
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * 获取int值（设置默认值）
     *
     * @param key
     */
    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 保存布尔类型值
     *
     * @param key
     * @param value
     */
    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取boolean值
     *
     * @param key
     */
    public boolean getBoolean(String key) {
        // A missing key reads as false; callers that want true by default, such as the remember
        // flags, use the two-argument form.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 获取boolean值(默认值)
     *
     * @param key
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 保存float类型值
     *
     * @param key
     * @param value
     */
    public void putFloat(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).commit();
    }

    /**
     * 获取float值
     *
     * @param key
     */
    public float getFloat(String key) {
        return sharedPreferences.getFloat(key, 0);
    }

    /**
     * 获取float值（默认值）
     *
     * @param key
     */
    public float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * 删除key值对应
     *
     * @param key
     */
    public void remove(String key) {
        // Removing a key that is not present leaves the file unchanged.
        sharedPreferences.edit().remove(key).commit();
    }
}

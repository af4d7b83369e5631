/*
 * Keeps the first-launch flag in SharedPreferences, which decides whether the guide screen is
 * shown.
 */
package com.soldelix.www.handwyu.Dao;

import android.content.Context;

import com.soldelix.www.handwyu.AppStatus.App;

public class AppDao {
    private SharedPreferencesDao mSharedPreferencesDao = new SharedPreferencesDao();
    private Context mContext = App.getContext();

    /**
     * App是否是首次打开（是否显示引导界面）
     *
     * @return true: 表示是首次打开；false:表示不是首次打开
     */
    public boolean isFirstOpen() {
        // With no stored key, as on a fresh install, the default true is returned until
        // setFirstOpen stores false.
        return mSharedPreferencesDao.getBoolean("isFirstOpen", true);
    }

    /**
     * 设置App首次打开的状态
     *
     * @param isFirstOpen 首次打开的状态：true:表示是首次打开；false:表示不是首次打开
     */
    public void setFirstOpen(Boolean isFirstOpen) {
        mSharedPreferencesDao.putBoolean("isFirstOpen", isFirstOpen);
    }
}

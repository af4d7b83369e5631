/*
 * Resolves two named web addresses, for the team page and the feature guide, through one
 * UrlManager built from the application context when the object is created.
 */
package com.soldelix.www.handwyu.Dao;

import android.content.Context;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.NetUtil.UrlManager;

public class AboutUrlDao {
    private Context mContext = App.getContext();
    private UrlManager urlManager = new UrlManager(mContext);

    /*
     * 获取关于我们的地址
     * */
    public String getAboutTeamUrl() {
        return urlManager.getUrlByName("appTeamInfoUrl");
    }

    /*
     * 获取功能介绍的地址
     * */
    public String getAboutMeUrl() {
        return urlManager.getUrlByName("appFunctionUrl");
    }
}

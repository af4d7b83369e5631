/*
 * Remembers in shared preferences, under "showDownloadDlg", whether the download dialog is shown;
 * it reads as false until set.
 */
package com.soldelix.www.handwyu.Dao;

public class WebViewDao {
    private SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();

    public void setShowDownLoadDlg(boolean isShow) {
        sharedPreferencesDao.putBoolean("showDownloadDlg", isShow);
    }

    public boolean getIsShowDownLoadDlg() {
        return sharedPreferencesDao.getBoolean("showDownloadDlg", false);
    }
}

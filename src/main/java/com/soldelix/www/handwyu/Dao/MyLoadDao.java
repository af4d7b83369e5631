package com.soldelix.www.handwyu.Dao;

import android.net.Uri;

public class MyLoadDao {
    private SharedPreferencesDao sharedPreferencesDao=new SharedPreferencesDao();

    public Uri getLoadingUrl()
    {
        return Uri.parse("R.drawable.about");
    }
    public void setLoadingUrl()
    {
    }
}

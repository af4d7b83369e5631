/*
 * Builds an android.resource URI for a drawable packaged with the app, to use as the loading
 * image; the setter stores nothing.
 */
package com.soldelix.www.handwyu.Dao;

import android.net.Uri;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.R;

public class MyLoadDao {
    private SharedPreferencesDao sharedPreferencesDao=new SharedPreferencesDao();

    public Uri getLoadingUrl()
    {
        return Uri.parse("android.resource://" + App.getContext().getPackageName() + "/" + R.drawable.about);
    }
    public void setLoadingUrl()
    {
    }
}

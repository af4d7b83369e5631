/*
 * Stores the banner list in the banner table of HandWyu.db and reads it back. Each call opens its
 * own DatabaseHelper and database, keeps them in the two fields, and closes both in finally, so an
 * instance holds nothing open between calls.
 */
package com.soldelix.www.handwyu.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.BannerInfo;

import java.util.LinkedList;
import java.util.List;

public class BannerDao {
    SQLiteDatabase mDb;
    DatabaseHelper mDbhelp;

    /*
     * 更新Banner
     * */
    public void updateInfo(List<BannerInfo> bannerInfoList) {
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            // The table is cleared before inserting so it reflects only the new list; an exception
            // stops the loop silently and leaves just the rows written before it.
            mDb.execSQL("delete from banner");
            for (BannerInfo bannerInfo : bannerInfoList) {
                // Values bind by position, so their order must match the table's columns: name,
                // icon URL, link, requirement.
                mDb.execSQL(
                        "insert into banner values(?,?,?,?)",
                        new String[]{
                                bannerInfo.getName(),
                                bannerInfo.getIconUrl(),
                                bannerInfo.getUrl(),
                                bannerInfo.getRequire()
                        }
                );
            }
        } catch (Exception e) {
        } finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    /*
     * 获取Banner列表
     * */
    public List<BannerInfo> getBannerList() {
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        List<BannerInfo> bannerInfoList = new LinkedList<>();
        try {
            Cursor cursor = mDb.rawQuery("select * from banner", null);
            while (cursor.moveToNext()) {
                // Columns are read by index in the same order updateInfo writes them.
                String title = cursor.getString(0);
                String iconUrl = cursor.getString(1);
                String url = cursor.getString(2);
                String require = cursor.getString(3);
                bannerInfoList.add(new BannerInfo(title, iconUrl, url, require));
            }
            // An exception while reading is swallowed, and the banners read up to that point are
            // returned.
            cursor.close();
        } catch (Exception e) {
        } finally {
            mDb.close();
            mDbhelp.close();
        }
        Log.d("banner", "" + bannerInfoList.size());
        return bannerInfoList;
    }
}

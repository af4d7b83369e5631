/*
 * Keeps a name-to-address table of service endpoints in the local SQLite url table. Each read or
 * write opens its own DatabaseHelper and connection and closes both in finally, so no connection
 * is held between calls. UrlUpdate fetches name and address pairs from the server and writes each
 * one through updateUrlByName. isAppUrl compares a URL's authority with the authority of the
 * stored updateUrlInfoUrl entry.
 */
package com.soldelix.www.handwyu.NetUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.soldelix.www.handwyu.Dao.DatabaseHelper;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 网址管理：url表按名字存放各接口地址
 */
public class UrlManager {
    private Context mContext;

    public UrlManager(Context context) {
        mContext = context;
    }

    /*
     * 按名字获取网址
     * */
    public String getUrlByName(String name) {
        // Returned unchanged when no row matches or the query throws, so callers get an empty
        // string and never null.
        String url = "";
        DatabaseHelper dbHelper = new DatabaseHelper(mContext, "HandWyu.db", null);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("select urlsite from url where urlname = ?", new String[]{name});
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                url = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            db.close();
            dbHelper.close();
        }
        return url;
    }

    /*
     * 网址是否在本应用服务器上：令牌与密码只交给它的页面
     * */
    public boolean isAppUrl(String url) {
        // If no updateUrlInfoUrl entry is stored, the empty result has no authority, host is null,
        // and the method returns false for every URL.
        String host = Uri.parse(getUrlByName("updateUrlInfoUrl")).getAuthority();
        // Authority includes any user info and port, so the same host written with a different
        // explicit port does not match.
        return url != null && host != null && host.equals(Uri.parse(url).getAuthority());
    }

    /*
     * 按名字更新网址
     * */
    public void updateUrlByName(String name, String url) {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext, "HandWyu.db", null);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Name and address are bound as parameters rather than spliced into the SQL text; a
            // failure is ignored and the table is left as it was.
            db.execSQL("replace into url(urlname,urlsite) values(?,?)", new String[]{name, url});
        } catch (Exception e) {
        } finally {
            db.close();
            dbHelper.close();
        }
    }

    /*
     * 从服务器更新网址，回复为 {"status":true,"data":[{"urlname":..,"urlsite":..}]}
     * */
    public void UrlUpdate() {
        // Sends an empty parameter map; the reply is handled only in OnNext, and errors and
        // completion do nothing.
        new HandWyuDao().HandWyuUrlUpdate(new HashMap<String, String>(), new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                // Replies that JsonUtils.isSuccess rejects leave the table unchanged.
                if (!JsonUtils.isSuccess(s)) return;
                try {
                    JSONArray data = new JSONObject(s).getJSONArray("data");
                    // Each entry is written as soon as it is read, so a malformed item throws into
                    // the catch, keeps the entries already written and skips the rest.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        updateUrlByName(item.getString("urlname"), item.getString("urlsite"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void OnError(Throwable e) {
            }

            @Override
            public void OnComplete() {
            }
        });
    }
}

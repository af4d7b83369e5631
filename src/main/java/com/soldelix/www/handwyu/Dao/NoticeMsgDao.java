/*
 * Stores notice messages in the notice table of the local SQLite file HandWyu.db and reads them
 * back. Every method creates its own DatabaseHelper, opens a writable database, runs one statement
 * or query, and closes both in finally. No connection outlives a call. The flag column holds 1 for
 * unread rows: setMsgRead sets it to 0, and getMsgNoReadCount counts the rows still at 1. getMaxId
 * reports the highest stored id as text.
 */
package com.soldelix.www.handwyu.Dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.NoticeMsg;

import java.util.LinkedList;
import java.util.List;

public class NoticeMsgDao {
    /**
     * Hold the helper and database only for the call in progress; each method assigns fresh ones
     * and closes them before returning.
     */
    DatabaseHelper mDbhelp;
    SQLiteDatabase mDb;

    public void insertToDb(NoticeMsg msg) {
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            // Values are bound in column order id, type, icon, url, title, content, time, flag,
            // which is the same order getNoticeMsgList reads back by index.
            mDb.execSQL("insert into notice(id,type,icon,url,title,content,time,flag) values(?,?,?,?,?,?,?,?)", new Object[]{msg.getiId(), msg.getiType(), msg.getIconUrl(),
                    msg.getUrl(), msg.getStrTitle(), msg.getStrContent(), msg.getStrTime(), msg.getiFlag()});
        } catch (SQLException e) {
            e.toString();
        } finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    /**
     * Uses one open database for the whole list but no transaction, so each execSQL commits on its
     * own. An SQLException on one row ends the loop, leaving earlier rows stored and later ones
     * skipped. An empty list opens and closes the database without writing.
     */
    public void insertToDb(List<NoticeMsg> msgList)
    {
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            for (NoticeMsg msg : msgList) {
                mDb.execSQL("insert into notice(id,type,icon,url,title,content,time,flag) values(?,?,?,?,?,?,?,?)", new Object[]{msg.getiId(), msg.getiType(), msg.getIconUrl(),
                        msg.getUrl(), msg.getStrTitle(), msg.getStrContent(), msg.getStrTime(), msg.getiFlag()});
            }
        } catch (SQLException e) {
            e.toString();
        } finally {
            mDb.close();
            mDbhelp.close();
        }
    }
    /**
     * Columns are read by position, so this relies on the table's column order matching the insert
     * order. The result is an empty list when the table is empty or the query throws.
     */
    public List<NoticeMsg> getNoticeMsgList()
    {
        List<NoticeMsg> msgList = new LinkedList<>();
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try
        {
            String sql = "select * from notice";
            Cursor cursor = mDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int type =cursor.getInt(1);
                String icon = cursor.getString(2);
                String url= cursor.getString(3);
                String title= cursor.getString(4);
                String content= cursor.getString(5);
                String time= cursor.getString(6);
                int flag= cursor.getInt(7);
                NoticeMsg msg = new NoticeMsg(id,type,icon,url,title,content,time,flag);
                msgList.add(msg);
            }
            cursor.close();
            // Returning inside try still runs finally, so the database is closed after the list is
            // built.
            return msgList;
        }catch (SQLException e)
        {
            e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
        return msgList;
    }
    public int getMsgNoReadCount()
    {
        int cout=0;
        mDbhelp =  new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try
        {
            // COUNT(*) always yields exactly one row, so the loop runs once and cout stays 0 when
            // nothing is unread.
            String sql = "select COUNT(*) from notice where flag =1";
            Cursor cursor = mDb.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                cout=cursor.getInt(0);
            }
            cursor.close();
        }catch (SQLException e)
        {
            e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
        Log.d("message",cout+"");
        return cout;
    }
    /**
     * Clears the flag to 0 for the given id; an id with no row updates nothing and raises no
     * error.
     */
    public void setMsgRead(int id)
    {
        mDbhelp =  new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try
        {
            String sql = "update notice set flag = 0 where id = ?";
            mDb.execSQL(sql,new Object[]{id});
        }catch (SQLException e)
        {
           e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }

    }
    /**
     * On an empty table, max(id) still returns one row holding NULL, and getString gives null for
     * it; that is mapped to "0". A query error also returns "0", so callers always get a string.
     */
    public String getMaxId()
    {
        String id="0";
        mDbhelp =  new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try
        {
            String sql = "select max(id) from notice";
            Cursor cursor =mDb.rawQuery(sql,null);
            while (cursor.moveToNext())
            {
                id=cursor.getString(0);
            }
            cursor.close();
            if(id==null)
            {
                id="0";
            }
            return id;
        }catch (SQLException  e)
        {
            e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
        return "0";
    }
    /**
     * Deletes the row with this id. Any exception, not only SQLException, is caught and ignored,
     * but the handles are still closed.
     */
    public void deleteMsg(int id)
    {
        mDbhelp =  new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try
        {
            String sql = "delete from notice where id = ?";
            mDb.execSQL(sql,new Object[]{id});
        }catch (Exception e)
        {

        }finally {
            mDb.close();
            mDbhelp.close();
        }
    }
}

/*
 * Saves chat messages to the feedback table of the local HandWyu.db database and reads them all
 * back. Each method creates its own DatabaseHelper and writable database, keeps them in the two
 * fields, and closes both in finally, so no connection stays open after a call. Every row has five
 * columns in a fixed order: name, chat type, message, image URL and the sent-by-me flag.
 */
package com.soldelix.www.handwyu.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.PersonChat;

import java.util.LinkedList;
import java.util.List;

public class FeedbackDao {
    DatabaseHelper mDbhelp;
    SQLiteDatabase mDb;

    public void insertIntoDb(PersonChat personChat) {
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            // The bound values follow the table's column order, and getDataFromDb reads them back
            // by positions 0 to 4.
            mDb.execSQL("insert into feedback values(?,?,?,?,?)", new Object[]{personChat.getName(), personChat.getChatType(), personChat.getChatMessage(), personChat.getImgUrl(), personChat.isMeSend()});
        } catch (Exception ex) {
        } finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    public void insertIntoDb(List<PersonChat> personChatList) {
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            // No transaction wraps the loop, so rows written before a failing insert stay and the
            // remaining ones are skipped; an empty list writes nothing.
            for (PersonChat personChat : personChatList) {
                mDb.execSQL("insert into feedback values(?,?,?,?,?)", new Object[]{personChat.getName(), personChat.getChatType(), personChat.getChatMessage(), personChat.getImgUrl(), personChat.isMeSend()});
            }
        } catch (Exception ex) {
        } finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    public List<PersonChat> getDataFromDb() {
        List<PersonChat> personChatList = new LinkedList<>();
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            Cursor cursor = mDb.rawQuery("select * from feedback", null);
            while (cursor.moveToNext()) {
                PersonChat mPersonChat;
                String name = cursor.getString(0);
                int chatType = cursor.getInt(1);
                String message = cursor.getString(2);
                String imgUrl = cursor.getString(3);
                // The flag is stored as an integer, so any non-zero value reads back as true.
                boolean isMeSend = cursor.getInt(4) != 0;
                // The constructor takes message and image URL before chat type, which differs from
                // the column order.
                mPersonChat = new PersonChat(name, message, imgUrl, chatType, isMeSend);
                personChatList.add(mPersonChat);
            }
            cursor.close();
        } catch (Throwable th) {
        } finally {
            mDb.close();
            mDbhelp.close();
        }
        // If reading fails partway, the rows already added are returned; an empty table gives an
        // empty list.
        return personChatList;
    }
}

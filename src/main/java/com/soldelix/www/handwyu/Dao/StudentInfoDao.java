/*
 * Saves and loads the student profile in the student table of HandWyu.db, and keeps the login id,
 * password, display name and avatar in shared preferences. insertToDb(String) parses the profile
 * HTML with Jsoup, saves the name to preferences, then passes the fields to
 * insertToDb(StudentInfo) to write the row. The no-argument getStudentInfoFromDb reads the id from
 * the "user" preference and looks up that row. It therefore finds data only after a profile with
 * that id has been inserted. Each database method opens and closes its own helper.
 */
package com.soldelix.www.handwyu.Dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.StudentInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class StudentInfoDao {
    /**
     * Hold the helper and database only for the call in progress; each database method reassigns
     * and closes them.
     */
    DatabaseHelper mDbhelp;
    SQLiteDatabase mDb;

    /**
     * 将学生信息插入数据库Student表
     *
     * @param studentInfo 学生信息实体类
     */
    public void insertToDb(StudentInfo studentInfo) {
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            // REPLACE first deletes any row that clashes on a unique or primary key, then inserts.
            // Column order matches the indexes getStudentInfoFromDb reads.
            mDb.execSQL("replace into student(id,name,stuclass,college,major,entrance_year,imageurl) values(?,?,?,?,?,?,?)", new Object[]{
                    studentInfo.getId(), studentInfo.getName(),
                    studentInfo.getStuclass(), studentInfo.getCollege(),
                    studentInfo.getMajor(), studentInfo.getEntrance_year(),
                    studentInfo.getImageurl()
            });
        } catch (SQLException e) {
            e.toString();
        } finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    /**
     * 根据学生个人信息静态html，提取个人信息，将个人信息保存至数据库
     *
     * @param html 个人信息相关静态网页
     */
    public void insertToDb(String html) {
        Document doc = Jsoup.parse(html);
        String id = "";
        String name = "";
        String stuclass = "";
        String college = "";
        String major = "";
        String entrance_year = "";
        String imageUrl = "";
        Elements elementsNumberClass;
        // Labels are taken by position in the profile table: 0 is id, 1 name, 2 entrance year, 3
        // college, 4 major and 6 class; index 5 is not read. A page with fewer than seven labels
        // makes get throw before anything is saved.
        elementsNumberClass = doc.select("#p table tr td label");
        id = elementsNumberClass.get(0).text();
        name = elementsNumberClass.get(1).text();
        stuclass = elementsNumberClass.get(6).text();
        college = elementsNumberClass.get(3).text();
        major = elementsNumberClass.get(4).text();
        entrance_year = elementsNumberClass.get(2).text();
        // The name goes to preferences before the image lookup, so it is kept even if the lookup
        // below throws and the row is never written.
        setStudentName(name);
        Elements elementsImage = doc.select("#p table tr td div img");
        // The first image's src is appended to a fixed base address; a page with no matching image
        // throws IndexOutOfBoundsException here.
        imageUrl = "http://jxgl.wyu.edu.cn/" + elementsImage.get(0).attr("src");
        StudentInfo studentInfo = new StudentInfo(id, name, stuclass, college, major, entrance_year, imageUrl);
        insertToDb(studentInfo);
    }

    /**
     * 根据学号从Student表取出个人信息
     *
     * @param id 学生学号
     * @return 个人信息实体类
     */
    public StudentInfo getStudentInfoFromDb(String id) {
        // Stays null when no row matches or the query fails, so callers must check for null.
        StudentInfo studentInfo = null;
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            String sql = "select * from student where id = ?";
            Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(id)});
            // If several rows share the id, the last one read is returned.
            while (cursor.moveToNext()) {
                String stuId = cursor.getString(0);
                String stuName = cursor.getString(1);
                String stuClass = cursor.getString(2);
                String college = cursor.getString(3);
                String major = cursor.getString(4);
                String entranceYear = cursor.getString(5);
                String imageUrl = cursor.getString(6);
                studentInfo = new StudentInfo(stuId, stuName, stuClass, college, major, entranceYear, imageUrl);
            }
            cursor.close();
        } catch (SQLException e) {
            e.toString();
        } finally {
            mDb.close();
            mDbhelp.close();
        }
        return studentInfo;
    }
    /**
     * Uses the "user" key that setStudentId and PassWordDao.setCountOne write. When that key is
     * unset the id is "", and the lookup returns null unless a row with an empty id exists.
     */
    public StudentInfo getStudentInfoFromDb() {
        SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();
        String id = sharedPreferencesDao.getString("user");
        return getStudentInfoFromDb(id);
    }

    public String getStudentName() {
        SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();
        String name = sharedPreferencesDao.getString("userName", "");
        return name;
    }

    /**
     * Also called from insertToDb(String), so parsing a profile page overwrites the stored
     * "userName".
     */
    public void setStudentName(String name) {
        SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();
        sharedPreferencesDao.putString("userName", name);
    }

    public String getStudentId() {
        SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();
        String id = sharedPreferencesDao.getString("user", "");
        return id;
    }

    public String getStudentPassWord() {
        SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();
        String passWord = sharedPreferencesDao.getString("password", "");
        return passWord;
    }

    public void setStudentId(String id) {
        SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();
        sharedPreferencesDao.putString("user", id);
    }

    public void setStudentPassWord(String passWord) {
        SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();
        sharedPreferencesDao.putString("password", passWord);
    }

    public void setAvatar(String name) {
        new SharedPreferencesDao().putString("avatar", name);
    }

    public String getAvatar() {
        return new SharedPreferencesDao().getString("avatar", "");
    }

    /**
     * Joins the id and password with a colon, for example "123" and "abc" give "123:abc"; when
     * both are unset the result is just ":".
     */
    public String getStuIdAndPwd()
    {
        return getStudentId()+":"+getStudentPassWord();
    }
}

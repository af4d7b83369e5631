/*
 * Holds timetable display settings in shared preferences: whether the course and slide views are
 * shown, the class time list and a maximum item count. Until a setter runs, these defaults apply:
 * course display off, slide display on, 12 items and a twelve-entry time list.
 */
package com.soldelix.www.handwyu.Dao;

public class TableDao {
    private SharedPreferencesDao sharedPreferencesDao=new SharedPreferencesDao();
    public boolean getShowCourse()
    {
        return sharedPreferencesDao.getBoolean("isShowCourse");
    }
    public void setShowCourse(boolean isShowCourse)
    {
        sharedPreferencesDao.putBoolean("isShowCourse",isShowCourse);
    }
    public boolean getShowSlide()
    {
        return sharedPreferencesDao.getBoolean("isShowSlide",true);
    }
    public void setShowSlide(boolean isShowSlide)
    {
        sharedPreferencesDao.putBoolean("isShowSlide",isShowSlide);
    }
    public String[] getClassTime()
    {
        // The times are stored as one comma-separated string, and setClassTime's argument is split
        // the same way. An empty stored string splits into a one-element array holding "".
        String s=sharedPreferencesDao.getString("classTime","8:15,9:50,10:10,11:45,14:45,16:20,16:30,18:05,19:30,21:10,21:20,23:00");
        String[] sStrings=s.split(",");
        return sStrings;
    }
    public void setClassTime(String s)
    {
        sharedPreferencesDao.putString("classTime",s);
    }
    public void setMaxItem(int num)
    {
         sharedPreferencesDao.putInt("maxItem",num);
    }
    public int getMaxItem()
    {
        // The default of 12 matches the number of entries in the default time list.
        return sharedPreferencesDao.getInt("maxItem",12);
    }
}

/*
 * Stores the volunteer-service session and profile fields (photo URL, real name, department name
 * and card number) as strings in shared preferences, each under its own volunteer_ key. Values
 * never set read as "", so an empty session string is how a missing login reads. Each setter
 * overwrites the old value at once through commit.
 */
package com.soldelix.www.handwyu.Dao;

public class VolunteerDao {
    private SharedPreferencesDao sharedPreferencesDao=new SharedPreferencesDao();
    public void setSession(String session)
    {
        sharedPreferencesDao.putString("volunteer_session",session);
    }
    public String getSession()
    {
        return sharedPreferencesDao.getString("volunteer_session");
    }
    public void setPhotoUrl(String photoUrl)
    {
        sharedPreferencesDao.putString("volunteer_photo",photoUrl);
    }
    public String getPhotoUrl()
    {
        return sharedPreferencesDao.getString("volunteer_photo");
    }
    public void setRealName(String RealName)
    {
        sharedPreferencesDao.putString("volunteer_realname",RealName);
    }
    public void setDeptName(String DeptName)
    {
        sharedPreferencesDao.putString("volunteer_deptname",DeptName);
    }
    public void setCardNo(String CardNo)
    {
        // Preference keys are case-sensitive, so getCardNo must use this exact spelling to find
        // the value.
        sharedPreferencesDao.putString("volunteer_CardNo",CardNo);
    }


    public String getRealName()
    {
        return sharedPreferencesDao.getString("volunteer_realname");
    }
    public String getDeptName()
    {
        return sharedPreferencesDao.getString("volunteer_deptname");
    }

    public String getCardNo()
    {
        return sharedPreferencesDao.getString("volunteer_CardNo");
    }

}

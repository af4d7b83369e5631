/*
 * Keeps three account slots in the shared "userInfo" preferences through SharedPreferencesDao;
 * each slot is a login name, a password and a remember flag. Slot one uses the keys "user" and
 * "password", which StudentInfoDao also reads and writes as the student id and password. Changing
 * slot one therefore changes those values as well. Names and passwords read as "" when never set,
 * while the remember flags default to true.
 */
package com.soldelix.www.handwyu.Dao;

public class PassWordDao {
    private SharedPreferencesDao sharedPreferencesDao=new SharedPreferencesDao();
    ///////////////////表1的三项//////////////////////////////////////////////////////////////
    public void setCountOne(String count)
    {
        sharedPreferencesDao.putString("user",count);
    }
    public void setPassWordOne(String password)
    {
        sharedPreferencesDao.putString("password",password);
    }
    public void setRememberOne(boolean remember)
    {
        sharedPreferencesDao.putBoolean("rememberOne",remember);
    }
    public String getCountOne()
    {
       return sharedPreferencesDao.getString("user");
    }
    public String getPassWordOne()
    {
        return sharedPreferencesDao.getString("password");
    }
    public boolean getRememberOne()
    {
        return sharedPreferencesDao.getBoolean("rememberOne",true);
    }
    ////////////////////表2的三项////////////////////////////////////////////
    public void setCountTwo(String count)
    {
        // Slot two has its own keys, so it never overwrites slot one. Stored values are found only
        // by the exact key string, so renaming a key here hides any value already saved under the
        // old one.
        sharedPreferencesDao.putString("second_name",count);
    }
    public void setPassWordTwo(String password)
    {
        sharedPreferencesDao.putString("second_password",password);
    }
    public void setRememberTwo(boolean remember)
    {
        sharedPreferencesDao.putBoolean("rememberTwo",remember);
    }
    public String getCountTwo()
    {
        return sharedPreferencesDao.getString("second_name");
    }
    public String getPassWordTwo()
    {
        return sharedPreferencesDao.getString("second_password");
    }
    public boolean getRememberTwo()
    {
        return sharedPreferencesDao.getBoolean("rememberTwo",true);
    }
    //////////////////////表3的三项//////////////////////////////////////////////////////
    public void setCountThree(String count)
    {
        // Slot three's keys share the volunteer_ prefix with VolunteerDao's session and profile
        // keys, but none of the key strings collide.
        sharedPreferencesDao.putString("volunteer_name",count);
    }
    public void setPassWordThree(String password)
    {
        sharedPreferencesDao.putString("volunteer_password",password);
    }
    public void setRememberThree(boolean remember)
    {
        sharedPreferencesDao.putBoolean("rememberThree",remember);
    }
    public String getCountThree()
    {
        return sharedPreferencesDao.getString("volunteer_name");
    }
    public String getPassWordThree()
    {
        return sharedPreferencesDao.getString("volunteer_password");
    }
    public boolean getRememberThree()
    {
        return sharedPreferencesDao.getBoolean("rememberThree",true);
    }

}

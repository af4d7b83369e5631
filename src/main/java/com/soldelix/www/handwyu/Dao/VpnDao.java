/*
 * Persists one integer under "VpnNumber" in shared preferences; it reads as 0 until setVpnNumber
 * is called.
 */
package com.soldelix.www.handwyu.Dao;

public class VpnDao  {
    private SharedPreferencesDao mSharedPreferencesDao = new SharedPreferencesDao();
    public void setVpnNumber(int number)
    {
        mSharedPreferencesDao.putInt("VpnNumber",number);
    }
    public int getVpnNumber()
    {
        return mSharedPreferencesDao.getInt("VpnNumber");
    }
}

/*
 * Saves and reads a session id under the key "Jsessionid" through SharedPreferencesDao; reading
 * returns an empty string when none is stored.
 */
package com.soldelix.www.handwyu.Dao;

public class JsessionidDao {

    private SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();

    public String getJsessionid() {
        return sharedPreferencesDao.getString("Jsessionid", "");
    }

    public void setJsessionid(String jsessionid) {
        sharedPreferencesDao.putString("Jsessionid", jsessionid);
    }

}

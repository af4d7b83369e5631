/*
 * Stores three transparency values, for the timetable, the side panel and items, as floats in
 * SharedPreferences, and loads the timetable background image table_bg.jpg from the files
 * directory, with a white pixel as fallback.
 */
package com.soldelix.www.handwyu.Dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.soldelix.www.handwyu.AppStatus.App;

public class AlphaDao {
    private SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao();
    private Context mContext = App.getContext();

    /*
    * 本类提供一些关于通透相关的接口
    * */

    public Bitmap getBackground() {
        // A 1x1 white bitmap is the fallback returned when no background file can be decoded.
        Bitmap background = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); //创建一个1x1像素的位图
        background.eraseColor(Color.parseColor("#FFFFFF"));
        try {
            background = BitmapFactory.decodeFile(mContext.getFilesDir().getPath() + "/table_bg.jpg");
            // decodeFile replaced the fallback with null when the file is absent or unreadable, so
            // the white pixel has to be rebuilt here.
            if (background == null) {
                background = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); //创建一个1x1像素的位图
                background.eraseColor(Color.parseColor("#FFFFFF"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning inside finally discards any exception and returns the current bitmap.
            return background;
        }
    }

    /*
    * 设置课表的通透度
    * */
    public void setAlphaDate(float alpha) {
        sharedPreferencesDao.putFloat("alphaDate", alpha);
    }

    /*
     * 设置滑动边栏的通透度
     * */
    public void setAlphaSlide(float alpha) {
        sharedPreferencesDao.putFloat("alphaSlide", alpha);
    }

    /*
     * 设置item的通透度
     * */
    public void setAlphaItem(float alpha) {
        sharedPreferencesDao.putFloat("alphaItem", alpha);
    }

    /**
     * Each getter returns 1.0f until its matching setter has stored a value.
     */
    public float getAlphaDate() {
        return sharedPreferencesDao.getFloat("alphaDate", 1.0f);
    }

    public float getAlphaSlide() {
        return sharedPreferencesDao.getFloat("alphaSlide", 1.0f);
    }

    public float getAlphaItem() {
        return sharedPreferencesDao.getFloat("alphaItem", 1.0f);
    }
}

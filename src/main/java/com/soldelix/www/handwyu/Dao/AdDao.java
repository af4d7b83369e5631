/*
 * Keeps the splash advert: its image file in the app's files directory, its link and its display
 * time, with the current file name, link and time held in SharedPreferences. saveAdBitmap replaces
 * the stored image from Base64 text, and getAdBitmap reads it back, falling back to the bundled
 * splash image.
 */
package com.soldelix.www.handwyu.Dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdDao {
    private SharedPreferencesDao mSharedPreferencesDao = new SharedPreferencesDao();
    private Context mContext = App.getContext();

    /*
     * 获取广告图片的名字
     * */
    public String getAdName() {
        return mSharedPreferencesDao.getString("adName");
    }

    /*
     * 保存广告图片
     * */

    public void saveAdBitmap(String msg, String name, String url) {
        // The link is stored first, so it changes even when saving the image below fails.
        setAdUrl(url);
        // Any failure while deleting the previous image is ignored, so the new one is still
        // written.
        try {//删除上一张广告图片
            File file = new File(mContext.getFilesDir(), "/" + mSharedPreferencesDao.getString("adName", ""));
            if (file.exists() && !file.isDirectory()) {//判断文件是否存在
                if (file.delete()) {
                    Log.d("更新广告", "删除成功");
                } else {
                    Log.d("更新广告", "删除失败");
                }
            } else {
                Log.d("更新广告", "是文件夹");
            }
        } catch (Exception e) {
        }
        try {//保存广告图片
            // Only the segment after the first comma is decoded, as with a data URI prefix; text
            // without a comma throws here and is caught by the outer catch.
            String baseStr = msg.split(",")[1];
            byte[] bytes = Base64.decode(baseStr, Base64.DEFAULT);
            // 创建一个 Bitmap 对象
            Bitmap adBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            try {
                // 创建一个写入文件流
                File file = resolveInFilesDir(name);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // 将bitmap对象写入到文件流
                    adBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // 刷新并关闭文件流
                    fos.flush();
                } finally {
                    fos.close();
                }
                // The name is recorded only after the file has been written and closed, so a write
                // that throws leaves the stored name unchanged.
                mSharedPreferencesDao.putString("adName", name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonicalises both the files directory and the resolved path, and throws IOException when
     * the result is not strictly inside that directory; for example a name of "../x" is rejected,
     * and so is a name that resolves to the directory itself.
     */
    private File resolveInFilesDir(String name) throws IOException {
        File base = mContext.getFilesDir().getCanonicalFile();
        File file = new File(base, "/" + name).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /*
     * 获取广告图片
     * */
    public Bitmap getAdBitmap() {
        // The bundled splash image is the default returned whenever the stored file cannot be
        // read.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.splash_bg);
        try {
            bitmap = BitmapFactory.decodeFile(mContext.getFilesDir().getPath() + "/" + mSharedPreferencesDao.getString("adName"));
            // decodeFile gives null for a missing or undecodable file; the stored name is then
            // cleared and the bundled image used instead.
            if (bitmap == null) {
                mSharedPreferencesDao.putString("adName", "");
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.splash_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSharedPreferencesDao.putString("adName", "");
        } finally {
            // Returning from finally hands back whichever bitmap is set, including after a caught
            // exception.
            return bitmap;
        }
    }

    /*
     * 设置广告的地址
     * */
    public void setAdUrl(String url) {
        mSharedPreferencesDao.putString("adUrl", url);
    }

    /*
     * 获取广告的地址
     * */
    public String getAdUrl() {
        return mSharedPreferencesDao.getString("adUrl", "");
    }

    /*
     * 获取广告停留时间
     * */
    public int getADTime() {
        // 3000 is returned until a value has been stored; setADTime always writes that same 3000.
        return mSharedPreferencesDao.getInt("adTime", 3000);
    }

    /*
     * 设置广告的时间
     */
    public void setADTime() {
        mSharedPreferencesDao.putInt("adTime", 3000);
    }
}

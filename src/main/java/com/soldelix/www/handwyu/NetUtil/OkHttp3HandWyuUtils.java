/*
 * Sends requests through OkHttp3Utils with an added "Token" header. Each call to getToken builds a
 * TokenData from the value of PassWordDao.getCountOne(), the app's version name and the current
 * time in milliseconds. It serializes that to JSON with Gson and passes the JSON to
 * DataUtils.encodeString. Because the timestamp changes, every request carries a freshly built
 * token.
 */
package com.soldelix.www.handwyu.NetUtil;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Dao.PassWordDao;
import com.soldelix.www.handwyu.Model.TokenData;
import com.soldelix.www.handwyu.Utils.Rsa.DataUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * OkHttp3与Rsa加密相
 * 结合
 *
 */

public class OkHttp3HandWyuUtils {

    /**
     * Returns the literal "error" if building or encoding the token throws. The exception is
     * logged, and the failed token is still sent.
     */
    public static String getToken(){
        String token="error";
        try {
            //获取Token
            Gson gson = new Gson();
            // The time is the epoch millisecond count as a decimal string, for example
            // "1700000000000".
            TokenData tokenData=new TokenData(new PassWordDao().getCountOne(), OkHttp3HandWyuUtils.getVersion(), "" + new Date().getTime());
            String strToken = gson.toJson(tokenData);
            Log.d("Token数据",strToken);
            token= DataUtils.encodeString(strToken);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return token;
    }



    //POST请求
    public static Response doPost(String actionUrl, Map<String, String> headers, Map<String, String> params) throws IOException {
        Map<String,String> othersHeaders=new HashMap<>();
        // The token is put first and the caller's headers are added after it, so a caller-supplied
        // "Token" header replaces the generated one.
        othersHeaders.put("Token",getToken());
        if(headers!=null) {
            othersHeaders.putAll(headers);
        }
        return  OkHttp3Utils.doPost(actionUrl, othersHeaders, params);
    }


    //GET请求
    public static Response doGet(String actionUrl, Map<String, String> headers) throws IOException {
        Map<String,String> othersHeaders=new HashMap<>();
        othersHeaders.put("Token",getToken());
        if(headers!=null){
            othersHeaders.putAll(headers);
        }
        return OkHttp3Utils.doGet(actionUrl, othersHeaders);
    }

    //上传文件
    public static Response upLoadFile(String actionUrl, Map<String, String> headers, Map<String, String> params, File file, String fileName) throws IOException {
        Map<String,String> othersHeaders=new HashMap<>();
        othersHeaders.put("Token",getToken());
        if(headers!=null){
            othersHeaders.putAll(headers);
        }
        return OkHttp3Utils.upLoadFile(actionUrl, othersHeaders, params, file, fileName);
    }

    /**
     * 获取程序版本号
     * @return String
     */
    public static String getVersion() {
        String versionName = null;
        try {
            PackageManager packageManager = App.getContext().getApplicationContext().getPackageManager();
            PackageInfo packageInfo = null;

            packageInfo = packageManager.getPackageInfo(App.getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;// 获取应用版本号

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package manager cannot find this app's own package; TokenData then carries
        // a null version.
        return versionName;
    }
}

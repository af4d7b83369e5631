/*
 * Sends GET and form POST requests through the synchronous OkHttp3Utils methods with a "Cookie"
 * header set to the value of JsessionidDao.getJsessionid(), read fresh on every call.
 */
package com.soldelix.www.handwyu.NetUtil;

import com.soldelix.www.handwyu.Dao.JsessionidDao;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * HandWyu教务系统拦截的
 * OkHttpUtils
 *
 */

public class OkHttpWyuEduUtils {

    //POST请求
    public static Response doPost(String actionUrl, Map<String, String> headers, Map<String, String> params) throws IOException {
        Map<String,String> othersHeaders=new HashMap<>();
        // Added before the caller's headers, so a caller-supplied "Cookie" header replaces this
        // one.
        othersHeaders.put("Cookie",new JsessionidDao().getJsessionid());
        if(headers!=null) {
            othersHeaders.putAll(headers);
        }
        return  OkHttp3Utils.doPost(actionUrl, othersHeaders, params);
    }


    //GET请求
    public static Response doGet(String actionUrl, Map<String, String> headers) throws IOException {
        Map<String,String> othersHeaders=new HashMap<>();
        othersHeaders.put("Cookie",new JsessionidDao().getJsessionid());
        if(headers!=null){
            othersHeaders.putAll(headers);
        }
        return OkHttp3Utils.doGet(actionUrl, othersHeaders);
    }
}

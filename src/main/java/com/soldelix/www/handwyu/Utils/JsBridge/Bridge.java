/*
 * Gives JavaScript in a WebView two entry points: one runs actions on the device, the other reads
 * stored student data and calls back into the page. Each call parses a JSON message into
 * GsonJsData and dispatches on its code. The callback path reads a value from a DAO, wraps it in
 * new JSON and posts a javascript: URL back to the WebView through the shared Handler. The
 * password reply is sent only while the page URL passes UrlManager.isAppUrl.
 */
package com.soldelix.www.handwyu.Utils.JsBridge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.soldelix.www.handwyu.Activity.LoginActivity;
import com.soldelix.www.handwyu.Dao.JsessionidDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.Model.GsonJsData;
import com.soldelix.www.handwyu.NetUtil.UrlManager;

public class Bridge {
    Context mContext;
    WebView mWebView;
    /**
     * The Handler is bound to the thread that constructs Bridge, so Bridge must be built on a
     * thread with a Looper, normally the UI thread, where WebView calls have to run.
     */
    Handler mHandler = new Handler();

    public Bridge(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * Codes 3001 and 3002 open another app, 1001 opens the login screen, and any other code is
     * ignored. Parse errors are not caught here, unlike in sendToAndroidWithCallback.
     */
    @JavascriptInterface
    public void sendToAndroid(String data) {
        GsonJsData dataObj = new Gson().fromJson(data, GsonJsData.class);
        switch (dataObj.code) {
            case "3001":
                callOpenApp(dataObj.msg);
                break;
            case "3002":
                callOpenAppWithPackage(dataObj.msg);
                break;
            case "1001":
                callLogin();
                break;
            default:
                break;
        }
    }

    //启动app
    private void callOpenApp(String data) {
        new IntentHelp(mContext).StartIntent(data);
    }

    //通过包名
    private void callOpenAppWithPackage(String data) {
        new IntentHelp(mContext).openPackage(data);
    }

    //打开登录
    private void callLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * Here 1001 means return the student id, not open login. The reply goes to the JavaScript
     * function named in the message's callback field, and any exception is only printed.
     */
    @JavascriptInterface
    public void sendToAndroidWithCallback(String data) {
        try {
            GsonJsData dataObj = new Gson().fromJson(data, GsonJsData.class);
            switch (dataObj.code) {
                case "1002":
                    getStudentPassWord(dataObj.callback, dataObj.code);
                    break;
                case "1001":
                    getStudentId(dataObj.callback, dataObj.code);
                    break;
                case "1003":
                    getJsessionId(dataObj.callback, dataObj.code);
                    break;
                case "1004":
                    getWeek(dataObj.callback, dataObj.code);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * JavascriptInterface calls arrive off the UI thread, so the load is posted to the Handler.
     * With function onWeek and a JSON string, the page runs javascript:onWeek({...}), and the JSON
     * acts as an object literal.
     */
    private void sendToWeb(final String function, final String arg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + function + "(" + arg + ")");
            }
        });
    }

    //只回给本应用服务器上的页面
    private void sendToAppPage(final String function, final String arg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The URL is checked when the posted task runs. If the page has navigated away by
                // then, nothing is sent and the callback never fires.
                if (new UrlManager(mContext).isAppUrl(mWebView.getUrl()))
                    mWebView.loadUrl("javascript:" + function + "(" + arg + ")");
            }
        });
    }

    //获取学号
    public void getStudentId(String callback, String code) {
        StudentInfoDao studentInfoDao = new StudentInfoDao();
        String stuId = studentInfoDao.getStudentId();
        GsonJsData gsonJsData = new GsonJsData(code, stuId, "");
        sendToWeb(callback, new Gson().toJson(gsonJsData));
    }

    //获取密码
    public void getStudentPassWord(String callback, String code) {
        StudentInfoDao studentInfoDao = new StudentInfoDao();
        String stuPass = studentInfoDao.getStudentPassWord();
        GsonJsData gsonJsData = new GsonJsData(code, stuPass, "");
        sendToAppPage(callback, new Gson().toJson(gsonJsData));
    }

    //获取sessionid
    public void getJsessionId(String callback, String code) {
        JsessionidDao jsessionidDao = new JsessionidDao();//获取sessionid数据库操作类
        String jsessionId = jsessionidDao.getJsessionid();
        GsonJsData gsonJsData = new GsonJsData(code, jsessionId, "");
        sendToWeb(callback, new Gson().toJson(gsonJsData));
    }

    //获取week
    public void getWeek(String callback, String code) {
        WeekDao weekDao = new WeekDao();// 查询周次的数据库操作类
        // Concatenation turns the int week into text, so 5 becomes "5".
        String weekNow = "" + weekDao.getWeek();// 当前周次
        GsonJsData gsonJsData = new GsonJsData(code, weekNow, "");
        sendToWeb(callback, new Gson().toJson(gsonJsData));
    }
}

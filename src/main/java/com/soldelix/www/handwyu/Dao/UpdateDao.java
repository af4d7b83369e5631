/*
 * Asks a server whether a newer app version exists and, if so, shows an update dialog, or else a
 * "latest version" toast. doUpdate and doUpdateBackground set bToast and then call update, which
 * sends the installed versionName through HandWyuDao.HandWyuApkUpdate. The reply is parsed into
 * the reused mUpdateInfo, and isShowDlg then stores the status in "ApkUpdateFlag" before choosing
 * the toast or the dialog. Errors and completion from the request are ignored, so a failed request
 * shows nothing.
 */
package com.soldelix.www.handwyu.Dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.soldelix.www.handwyu.Model.UpdateInfo;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Custom.MyUpdateDlg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateDao {
    private UpdateInfo mUpdateInfo;
    private Context mContext;

    public UpdateDao(Context context) {
        mContext = context;
        mUpdateInfo = new UpdateInfo();
    }

    /**
     * True only while the last parsed reply reported an update; it reads false before any check.
     */
    public boolean getUpdateFlag() {
        return new SharedPreferencesDao().getBoolean("ApkUpdateFlag", false);
    }

    public void setUpdateFlag(Boolean flag) {
        new SharedPreferencesDao().putBoolean("ApkUpdateFlag", flag);
    }

    public void doUpdate() {
        // A manual check shows the toast when no update exists, while doUpdateBackground stays
        // silent in that case.
        mUpdateInfo.bToast = true;
        update();

    }

    public void doUpdateBackground() {
        mUpdateInfo.bToast = false;
        update();
    }

    private void update() {
        Map<String,String> params = new HashMap<>();
        // getVersion returns null if the package lookup fails, and the HashMap accepts that null
        // value.
        params.put("appversion", getVersion());
        new HandWyuDao().HandWyuApkUpdate(params, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                    parseJSONWithJSONObject(s, mUpdateInfo);
                    isShowDlg();
            }

            @Override
            public void OnComplete() {

            }

            @Override
            public void OnError(Throwable t) {

            }
        });
    }

    private String getVersion() {
        String versionName = null;
        try {
            versionName = mContext.getApplicationContext().getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Android's getString converts a JSON boolean to text, so both false and "false" mark no
     * update. Any other status counts as an update. status is set to true before appurl and msg
     * are read, so a reply missing either field still reaches the dialog with whatever those
     * fields held before.
     */
    private void parseJSONWithJSONObject(String JsonData, UpdateInfo updateInfo) {
        try {
            JSONObject jsonObject = new JSONObject(JsonData);
            String statusStr = jsonObject.getString("status");
            if (statusStr.equals("false")) {
                updateInfo.status = false;
            } else {
                updateInfo.status = true;
                updateInfo.appUrl = jsonObject.getString("appurl");

                JSONObject msgJson = jsonObject.getJSONObject("msg");
                updateInfo.msg.strTitle = msgJson.getString("title");
                updateInfo.msg.strContent = msgJson.getString("content");
                updateInfo.msg.strOther = msgJson.getString("other");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The status is saved before anything is shown, so getUpdateFlag reflects this reply even if
     * building the dialog fails.
     */
    private void isShowDlg() {
        setUpdateFlag(mUpdateInfo.status);
        if (!mUpdateInfo.status) {
            if (mUpdateInfo.bToast) {
                Toasty.info(mContext, "当前为最新版本", Toast.LENGTH_SHORT, true).show();
            }
        } else {
            MyUpdateDlg dlg = new MyUpdateDlg(mContext);
            dlg.show(mUpdateInfo.appUrl, mUpdateInfo.msg.strTitle, mUpdateInfo.msg.strContent, mUpdateInfo.msg.strOther);
        }
    }
}

/*
 * Application entry point that, on process start, starts crash reporting, turns off the platform's
 * hidden-API warning dialog, stores the application context for static access, and starts the ad
 * manager, in that order.
 */
package com.soldelix.www.handwyu.AppStatus;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.qq.e.comm.managers.GDTADManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class App extends Application {
    /**
     * Null until onCreate runs. It holds the application context rather than an activity, so it
     * outlives any screen.
     */
    private static Context gContext;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext());
        disableAPIDialog();
        gContext = getApplicationContext();
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");
    }

    /**
     * Returns at once below Android P. From P up it gets the current ActivityThread by reflection
     * and sets its mHiddenApiWarningShown flag to true, so the warning counts as already shown.
     * Any reflection failure is printed and ignored, and the dialog behaviour stays as it was.
     */
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Context getContext(){
        return gContext;
    }
}

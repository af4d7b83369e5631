/*
 * Holds one process-wide app status value in an eagerly created instance; it reads STATUS_RECYCLE
 * until some caller sets another value.
 */
package com.soldelix.www.handwyu.AppStatus;

/**
 * 记录App状态：进程新建时为 STATUS_RECYCLE，启动页走完后设为正常
 */
public class AppStatusManager {
    private static AppStatusManager instance = new AppStatusManager();
    private int appStatus = AppStatus.STATUS_RECYCLE;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}

package com.soldelix.www.handwyu.Utils.Notify;

import android.app.Notification;

/**
 * 进度通知回调：在 builder 上写进度，再由调用者 sent()
 */
public interface ProgressCallBack {
    void sendProgress(Notification.Builder builder);
}

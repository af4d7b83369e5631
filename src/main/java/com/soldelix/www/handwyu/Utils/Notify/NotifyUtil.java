/*
 * Builds and posts one progress notification under the id given at construction. notify_progress
 * creates the builder and hands it to the callback, and sent() posts whatever that builder holds.
 * Because of this, notify_progress must be called before sent(). Each sent() posts again under the
 * same id, so it updates the existing notification instead of adding one.
 */
package com.soldelix.www.handwyu.Utils.Notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 通知栏工具，一个实例对应一条通知（id）
 */
public class NotifyUtil {
    /**
     * One channel id shared by every instance, so on Android O and later all these notifications
     * post through the same channel.
     */
    private static final String CHANNEL_ID = "handwyu_download";
    private Context mContext;
    private int mId;
    private NotificationManager mManager;
    private Notification.Builder mBuilder;

    public NotifyUtil(Context context, int id) {
        mContext = context;
        mId = id;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 建立进度通知，交给 callBack 填写进度并发送
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                String content, boolean sound, boolean vibrate, boolean lights,
                                ProgressCallBack callBack) {
        // From Android O, sound, vibration and lights belong to the channel rather than to each
        // notification, which is why the setup splits into two branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "下载",
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(vibrate);
            channel.enableLights(lights);
            mManager.createNotificationChannel(channel);
            mBuilder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            mBuilder = new Notification.Builder(mContext);
            // Before Android O the flags are combined into a defaults bitmask; for example, sound
            // and lights give DEFAULT_SOUND | DEFAULT_LIGHTS.
            int defaults = 0;
            if (sound) defaults |= Notification.DEFAULT_SOUND;
            if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
            if (lights) defaults |= Notification.DEFAULT_LIGHTS;
            mBuilder.setDefaults(defaults);
        }
        mBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        // The callback runs on the caller's thread before this method returns; it only fills in
        // the builder and does not post.
        callBack.sendProgress(mBuilder);
    }

    //发出（或更新）通知
    public void sent() {
        // build() is called each time, so changes made to the builder since the last call are
        // posted, replacing the notification with the same id.
        mManager.notify(mId, mBuilder.build());
    }
}

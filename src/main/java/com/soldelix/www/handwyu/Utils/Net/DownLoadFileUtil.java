/*
 * Downloads a URL into a named file in a handwyu folder on external storage, shows progress in a
 * notification and, for APKs, opens the installer when done. The public methods wrap downLoad with
 * a DoCallBack whose doAfter runs on success. downLoad prepares the target file, enqueues the
 * transfer and turns each progress event into a notification update through a NotifyUtil bound to
 * a fresh id. install rebuilds the same path that mkFile produced, so the two must keep agreeing
 * on it.
 */
package com.soldelix.www.handwyu.Utils.Net;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.soldelix.www.handwyu.Activity.FileActivity;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.DoCallBack;
import com.soldelix.www.handwyu.Utils.Notify.NotifyUtil;
import com.soldelix.www.handwyu.Utils.Notify.ProgressCallBack;

import java.io.File;

/**
 * description 文件下载工具
 **/
public class DownLoadFileUtil {

    private Context mContext;
    /**
     * The id is static and post-incremented per download, so across all instances the first
     * download uses 100 and the next 101, keeping their notifications apart.
     */
    private static int mId = 100;
    public DownLoadFileUtil(Context mContext) {
        this.mContext = mContext;
    }


    /*文件下载模板，外部可调用*/
    public void downLoadFile(final String url, final String name) {
        downLoad(url, name, new DoCallBack() {
            @Override
            public void doBefore() {
            }

            @Override
            public void doAfter() {
                // The suffix test is case-sensitive: "app.apk" is installed, while "app.APK" is
                // only saved.
                if (name.endsWith(".apk"))
                    install(mContext,name);
            }

            @Override
            public void doError() {

            }
        });
    }

    /*apk下载*/
    public void downLoadApk(String url) {
        downLoad(url, "handwyu.apk", new DoCallBack() {
            @Override
            public void doBefore() {

            }

            @Override
            public void doAfter() {
                install(mContext,"handwyu.apk");
            }

            @Override
            public void doError() {

            }
        });
    }


    /*下载执行*/
    private void downLoad(String url, final String name, final DoCallBack doCallBack) {
        final NotifyUtil notifyUtil =new NotifyUtil(mContext,mId++);
        // doBefore runs synchronously before the transfer is enqueued; doAfter and doError come
        // later from the listener.
        doCallBack.doBefore();
        DownloadImpl.getInstance().with(mContext)
                .target(mkFile(name))
                .setUniquePath(false)// 路径唯一性
                .setForceDownload(true) // 强制下载
                .url(url)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                    }

                    @Override
                    public void onProgress(String url, long loaded, long length, long usedTime) {
                        // Multiplying in long before dividing keeps precision: 512 loaded of 2048
                        // gives 51200 / 2048 = 25.
                        int progress = (int) (loaded * 100L / length);
                        sendProgress(notifyUtil,name,progress);
                        super.onProgress(url, loaded, length, usedTime);
                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        // A null throwable means success, and only then do doAfter and any APK
                        // install run.
                        if (throwable == null) {
                            doCallBack.doAfter();
                        } else {
                            doCallBack.doError();
                        }
                        return super.onResult(throwable, path, url, extra);
                    }

                });
    }

    private void sendProgress(final NotifyUtil notifyUtil, final String name, final int progress) {

        Intent notifyIntent = new Intent(mContext, FileActivity.class);
        // Every update builds a PendingIntent to FileActivity with request code 0, so tapping the
        // notification opens that screen.
        PendingIntent pendingIntent =PendingIntent.getActivity(mContext, 0, notifyIntent, 0);
        notifyUtil.notify_progress(pendingIntent, R.drawable.app_logo, "ticker", name,
                "正在下载", true, true, true, new ProgressCallBack() {
                    @Override
                    public void sendProgress(Notification.Builder builder) {
                        // At 100 or more the text changes to the finished message and the
                        // notification is posted. Then, in every case, the bar is set to progress
                        // out of 100 and posted again; for example, 40 shows 40% with the bar at
                        // 40.
                        if (progress>=100){
                            builder.setContentText("下载完成").setProgress(0,0, false);
                            notifyUtil.sent();
                        }else {
                            builder.setContentText("下载"+progress+"%").setProgress(0,0, false);
                        }
                        builder.setProgress(100,progress, false);
                        notifyUtil.sent();

                    }

                });
    }


    /*创建文件*/
    private File mkFile(String name) {
        // mkdir creates only one level and its result is ignored, so the external storage root
        // must already exist.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/handwyu");
        if (!file.exists()) {
            file.mkdir();
        }
        File mkfile = new File(Environment.getExternalStorageDirectory().getPath(), "/handwyu/" + name);//自定义路径
        // An existing file of the same name is replaced with an empty one before downloading, and
        // errors from createNewFile are swallowed.
        if (mkfile.exists()) {
            mkfile.delete();
            try {
                mkfile.createNewFile();
            } catch (Exception e) {

            }
        }
        return mkfile;
    }

    /*安装apk*/
    private void install(Context context,String name) {
        File apkfile = new File(Environment.getExternalStorageDirectory(), "/handwyu/" + name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the stored Context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N onward the APK is shared through the FileProvider authority with read
        // permission granted; earlier versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = FileProvider.getUriForFile(context, "com.soldelix.www.handwyu.fileprovider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");

        }
        context.startActivity(intent);

    }
}

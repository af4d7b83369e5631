// Stand-in for the download library: one download, fetched with OkHttp on its own thread and written to the target file.
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Version;

public class DownloadTask extends Extra {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public DownloadTask target(File target) {
        mTarget = target;
        return this;
    }

    /** Whether an existing file of the same name is kept (the new one gets a numbered name). */
    public DownloadTask setUniquePath(boolean uniquePath) {
        mUniquePath = uniquePath;
        return this;
    }

    /** Whether to fetch again when the target is already there. */
    public DownloadTask setForceDownload(boolean forceDownload) {
        mForceDownload = forceDownload;
        return this;
    }

    public DownloadTask url(String url) {
        mUrl = url;
        return this;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        if (!mForceDownload && mTarget.length() > 0) {
            result(listener, null);
            return;
        }
        if (mUniquePath) {
            String name = mTarget.getName();
            for (int i = 1; mTarget.exists(); i++) {
                mTarget = new File(mTarget.getParentFile(), "(" + i + ")" + name);
            }
        }
        final long begin = SystemClock.elapsedRealtime();
        CLIENT.newCall(new Request.Builder().url(mUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result(listener, e);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final ResponseBody body = response.body();
                    final long length = body.contentLength();
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(mUrl, Version.userAgent(), response.header("Content-Disposition"),
                                    body.contentType() == null ? null : body.contentType().toString(), length, DownloadTask.this);
                        }
                    });
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(mTarget);
                    byte[] buffer = new byte[8192];
                    long loaded = 0, lastReport = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        loaded += n;
                        long now = SystemClock.elapsedRealtime();
                        // 进度: 每 200ms 以及结束时报一次
                        if (length > 0 && (now - lastReport >= 200 || loaded == length)) {
                            lastReport = now;
                            final long done = loaded, used = now - begin;
                            mMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(mUrl, done, length, used);
                                }
                            });
                        }
                    }
                    out.close();
                    result(listener, null);
                } catch (IOException e) {
                    result(listener, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void result(final DownloadListenerAdapter listener, final Throwable throwable) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(throwable, Uri.fromFile(mTarget), mUrl, DownloadTask.this);
            }
        });
    }
}

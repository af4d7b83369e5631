// Stand-in for the download library: the entry point, DownloadImpl.getInstance().with(context)... .enqueue(listener).
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public DownloadTask with(Context context) {
        return new DownloadTask();
    }
}

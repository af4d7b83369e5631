// Stand-in for the download library: the callbacks of one download, all on the main thread; override what you need.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {

    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    /** length is the full size, known (> 0) whenever this is called. */
    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /** throwable is null on success; path is the written file. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}

/*
 * Callback pair for a download action and a cancel action, each given a Bundle.
 */
package com.soldelix.www.handwyu.Utils.CallBack;

import android.os.Bundle;

/**
 * description 下载回调
 **/
public interface DownLoadCallBack {
    void doDownload(Bundle data);

    void doCancel(Bundle data);
}

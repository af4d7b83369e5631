/*
 * Reports whether the device currently has an active network that is connected.
 */
package com.soldelix.www.handwyu.NetUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStatusUtil {

    //当前是否联网
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check returns
        // false instead of throwing.
        return info != null && info.isConnected();
    }
}

package com.soldelix.www.handwyu.AppStatus;

/**
 * App当前的状态
 */

public class AppStatus {
    /**
     * App回收了全部Activity
     */
    public static final int STATUS_RECYCLE = -1;
    /**
     * App正常
     */
    public static final int STATUS_NORMAL = 1;

}

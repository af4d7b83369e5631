/*
 * Probes whether a camera can be used by opening the default camera and releasing it at once.
 */
package com.soldelix.www.handwyu.Utils;

import android.hardware.Camera;

/**
 * 通用工具
 */
public class CommonUtil {

    //试着打开相机，打不开（无相机或无权限）则为 false
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            return false;
        }
        if (camera == null) {
            return false;
        }
        // Releasing right away frees the camera for whoever uses it next.
        camera.release();
        return true;
    }
}

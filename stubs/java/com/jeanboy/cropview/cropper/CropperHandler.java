// Stand-in for the crop library: the screen that picks a picture and gets the cropped one back.
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.net.Uri;

public interface CropperHandler {
    CropperParams getParams_2();

    void onCropped(Uri uri);

    void onCropFailed(String message);

    void onCropCancel();

    Activity getActivity();
}

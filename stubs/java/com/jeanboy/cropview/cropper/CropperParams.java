// Stand-in for the crop library: the aspect ratio to crop to (0, 0 keeps the picture's own).
package com.jeanboy.cropview.cropper;

public class CropperParams {
    final int aspectX, aspectY;

    public CropperParams(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }
}

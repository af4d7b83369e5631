/*
 * Shrinks an image picked by the user to fit a box and saves it as a JPEG in the app's files
 * directory.
 */
package com.soldelix.www.handwyu.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 把 uri 指向的图片缩到不超过 width x height，存为 getFilesDir()/table_bg.jpg（课表背景，AlphaDao 读取）。
     * 图片解不出时返回 false。
     */
    public static boolean saveBitmapData(Context context, Uri uri, int width, int height) throws Exception {
        // 先只读尺寸，算出采样率
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The Uri is opened twice because decodeStream consumes the stream: the first pass reads
        // only the bounds, the second the pixels.
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // Sample doubles only while the halved image still covers the box in both sides. Trace: a
        // 4000x3000 image for a 1000x750 box passes at 1 and at 2, fails at 4 (500 < 1000), and
        // ends with sample 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null for data it cannot decode, and nothing is written in that
        // case.
        if (bitmap == null) {
            return false;
        }
        // 按比例缩到框内
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max keeps each side at least one pixel for very thin images.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        // FileOutputStream truncates the file, so each call replaces the previous background
        // image.
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "table_bg.jpg"));
        boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        out.close();
        return saved;
    }
}

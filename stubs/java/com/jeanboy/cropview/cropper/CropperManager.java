// Stand-in for the crop library: picks a picture from the camera or the gallery, crops it to the asked aspect, scales it down and hands back a file Uri.
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropperManager {
    private static final int REQUEST_CAMERA = 0x6301;
    private static final int REQUEST_GALLERY = 0x6302;
    private static final int MAX_SIZE = 1280; // 长边最多像素
    private static final CropperManager INSTANCE = new CropperManager();
    private CropperHandler mHandler;
    private File mCameraFile;

    public static CropperManager getInstance() {
        return INSTANCE;
    }

    public void build(CropperHandler handler) {
        mHandler = handler;
    }

    public void pickFromCamera() {
        Activity activity = mHandler.getActivity();
        File dir = new File(Environment.getExternalStorageDirectory(), "handwyu");
        dir.mkdirs();
        mCameraFile = new File(dir, "camera.jpg");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mCameraFile)
                : Uri.fromFile(mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mHandler.getActivity().startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void handlerResult(int requestCode, int resultCode, Intent data) {
        if (mHandler == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mHandler.onCropCancel();
            return;
        }
        Uri source = requestCode == REQUEST_CAMERA ? Uri.fromFile(mCameraFile) : data.getData();
        try {
            Activity activity = mHandler.getActivity();
            // 先按大小抽样解码
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(activity, source, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(activity, source, options);
            if (bitmap == null) {
                mHandler.onCropFailed("图片读取失败");
                return;
            }
            // 居中裁成要求的比例
            CropperParams params = mHandler.getParams_2();
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            if (params.aspectX > 0 && params.aspectY > 0) {
                if (width * params.aspectY > height * params.aspectX) {
                    width = height * params.aspectX / params.aspectY;
                } else {
                    height = width * params.aspectY / params.aspectX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
            File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            mHandler.onCropped(Uri.fromFile(out));
        } catch (Exception e) {
            mHandler.onCropFailed("图片裁剪失败: " + e.getMessage());
        }
    }

    public void destroy() {
        mHandler = null;
    }

    private Bitmap decode(Activity activity, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

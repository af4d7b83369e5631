/*
 * Turns a Uri from a picker into a file system path, falling back to a private copy when the
 * provider exposes no path.
 */
package com.soldelix.www.handwyu.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Uri 对应的本地文件路径。file:// 直接取路径；content:// 先查 _data 列，
     * 查不到（如 FileProvider 的 Uri）就把内容复制到缓存目录，返回副本路径。失败返回 null。
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Null input returns null before any lookup.
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks only for the MediaStore _data column; a provider without it may return no such
            // column or throw, and both cases lead to the copy fallback.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the column is missing.
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the copy fallback still runs after the cursor is
            // closed.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached for every content Uri without a usable path, including after an exception.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The timestamp in the name keeps separate picks from overwriting each other; the .jpg
        // suffix is used whatever the content type.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // A null stream from the resolver is treated as failure.
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O error is logged and reported as null instead of a path.
            return null;
        }
        return file.getPath();
    }
}

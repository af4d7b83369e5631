/*
 * Opens a single-file picker rooted at the handwyu folder on external storage and hands the chosen
 * file to another app for viewing. The click in onInit starts the picker with REQUEST_CODE_CHOOSE,
 * and onActivityResult reads the chosen paths. OpenFile then builds an ACTION_VIEW intent whose
 * type comes from getMimeType and whose URI form depends on the Android version.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.R;
import com.leon.lfilepickerlibrary.LFilePicker;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;

public class FileActivity extends BaseTopBarActivity {
    private TextView textView;
    /**
     * The same value is passed to the picker and checked in onActivityResult, which is how the
     * picker's result is recognised.
     */
    public static int REQUEST_CODE_CHOOSE = 100;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LFilePicker()
                        .withActivity(FileActivity.this)
                        .withRequestCode(REQUEST_CODE_CHOOSE)
                        .withMutilyMode(false) // 单选
                        .withStartPath(Environment.getExternalStorageDirectory().getPath() + "/handwyu")
                        .start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here before any extras are read.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            List<String> list = data.getStringArrayListExtra("paths");
            Toast.makeText(getApplicationContext(), "选中了" + list.size() + "个文件", Toast.LENGTH_SHORT).show();
            // Only the first path is opened, matching the single-selection mode set in onInit.
            OpenFile(list.get(0));
        }
    }

    @Override
    protected void onInitView() {
        textView = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param file
     */
    public String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // The type is looked up by file-name extension in the platform's file-name map and is null
        // for an extension the map does not know.
        String type = fileNameMap.getContentTypeFor(file.getName());
        return type;
    }


    private void OpenFile(String strPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(strPath);
        String type = getMimeType(file);
        Uri uri = null;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared in the app manifest and the file
            // must lie under one of its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(mContext, "com.soldelix.www.handwyu.fileprovider", file);
        }
        intent.setDataAndType(uri, type);
        // The chooser, here with a null title, lets the user pick which app views the file.
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_file;
    }

}

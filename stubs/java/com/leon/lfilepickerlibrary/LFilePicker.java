// Stand-in for the file picker library: starts FilePickerActivity for a result (ArrayList<String> extra "paths").
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

public class LFilePicker {
    private Activity mActivity;
    private int mRequestCode;
    private boolean mMutilyMode = true;
    private String mStartPath;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public LFilePicker withMutilyMode(boolean mutilyMode) {
        mMutilyMode = mutilyMode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        mStartPath = startPath;
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_START_PATH, mStartPath);
        intent.putExtra(FilePickerActivity.EXTRA_MUTILY_MODE, mMutilyMode);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}

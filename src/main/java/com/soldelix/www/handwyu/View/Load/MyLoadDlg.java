/*
 * Keeps one dialog per instance: it is built on the first show() and reused after that, and it is
 * shown only when it is not already visible.
 */
package com.soldelix.www.handwyu.View.Load;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.soldelix.www.handwyu.R;

/**
 * 加载中对话框，不能取消；dismiss 可重复调用
 */
public class MyLoadDlg {
    private Context mContext;
    private AlertDialog alertDialog;

    public MyLoadDlg(Context context) {
        this.mContext = context;
    }

    public void show() {
        if (alertDialog == null) {
            // The context must be an Activity, because the cast is needed for its layout inflater.
            View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.load_dlg, null);
            alertDialog = new AlertDialog.Builder(mContext)
                    .setView(view)
                    .setCancelable(false)
                    .create();
        }
        // Checking isShowing means repeated show() calls do nothing while the dialog is visible.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
        }
    }

    public void dismiss() {
        // The null check covers dismiss() being called before any show().
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}

/*
 * Shows a download confirmation dialog with an editable file name and a remembered "show this
 * dialog" preference, then reports the user's choice through a DownLoadCallBack. The constructor
 * only stores the context, name and callback. show() inflates the layout, wires it in initDlg and
 * displays it, so the views exist only after show(). The checkbox is read from and written back to
 * WebViewDao. The callback gets either a Bundle with the final name or an empty Bundle.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soldelix.www.handwyu.Dao.WebViewDao;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.DownLoadCallBack;

public class SelectDownLoadDlg {
    private Context mcontext;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private EditText edit_name;
    private EditText edit_dir;
    private Button btn_download;
    private Button btn_cancel;
    private CheckBox checkbox_show;
    private String mFileName;
    private DownLoadCallBack mDoCallBack;
    public SelectDownLoadDlg(Context context,String ori_file_name,DownLoadCallBack dlcb){
        this.mcontext=context;
        this.mFileName=ori_file_name;
        this.mDoCallBack=dlcb;
    }

    /**
     * The context must be an Activity because it is cast to one to get the inflater. The rounded
     * background is applied after show() because the window is taken from the dialog once it is
     * shown.
     */
    public void show(){
        builder =new AlertDialog.Builder(mcontext);
        View view = ((Activity)mcontext).getLayoutInflater().inflate(R.layout.select_download, null);
        initDlg(view);
        builder.setView(view);
        // Closing with back or an outside tap dismisses the dialog without calling doDownload or
        // doCancel.
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    private void initDlg(View view) {
        edit_name = (EditText)(view.findViewById(R.id.edit_name));
        edit_dir = (EditText)(view.findViewById(R.id.edit_dir));
        btn_download = (Button)(view.findViewById(R.id.btn_download));
        btn_cancel = (Button)(view.findViewById(R.id.btn_cancel));
        checkbox_show=(CheckBox)(view.findViewById(R.id.checkbox_show));
        edit_name.setText(mFileName);
        edit_dir.setText("handwyu");
        checkbox_show.setChecked(new WebViewDao().getIsShowDownLoadDlg());
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved before the callback runs, so anything the callback reads
                // from WebViewDao already has the new value.
                new WebViewDao().setShowDownLoadDlg(checkbox_show.isChecked());
                Bundle mBundle=new Bundle();
                // The name is read at click time, so edits to the prefilled name are what reach
                // the callback under the key "name".
                mBundle.putString("name",edit_name.getText().toString());
                mDoCallBack.doDownload(mBundle);
                alertDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always passes an empty Bundle, so the callback cannot learn the typed
                // name from it.
                mDoCallBack.doCancel(new Bundle());
                alertDialog.dismiss();
            }
        });
    }
}

/*
 * Shows an update prompt with a title, change notes and extra text, plus a close icon and an
 * update button that starts an APK download. Back presses and outside taps cannot cancel it, so
 * one of these two controls must dismiss it. The context must be an Activity because of the
 * inflater cast.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Net.DownLoadFileUtil;

public class MyUpdateDlg {
    AlertDialog alertDialog;
    private Context mcontext;
    public MyUpdateDlg(Context context){
        this.mcontext=context;
    }

    /**
     * appurl is final because the update button's listener captures it. Both listeners read
     * alertDialog only when clicked, and by then it has been assigned below.
     */
    public void show(final String appurl,String title,String update,String other){
        AlertDialog.Builder builder =  new AlertDialog.Builder(mcontext,R.style.Translucent_NoTitle);
        View v = ((Activity)mcontext).getLayoutInflater().inflate(R.layout.update_dlg, null);

        TextView text_title=v.findViewById(R.id.textView_title);
        text_title.setText(title);
        TextView text_other=v.findViewById(R.id.textView_other);
        text_other.setText(other);
        TextView text_update=v.findViewById(R.id.textView_update);
        text_update.setText(update);

        Button btn_update=v.findViewById(R.id.btn_update);
        ImageView btn_close=v.findViewById(R.id.btn_close);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the download, tells the user with a long toast, then closes the dialog
                // without waiting for the download to finish.
                new DownLoadFileUtil(mcontext).downLoadApk(appurl);

                Toast.makeText(mcontext, "正在下载最新版，请耐心等待。", Toast.LENGTH_LONG).show();

                alertDialog.dismiss();

            }
        });

        builder.setView(v);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();


    }

}

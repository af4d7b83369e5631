/*
 * Captcha login dialog. Tapping the image fetches a verification picture through WyuEduNetDao and
 * decodes it into the ImageView. No picture is requested when the dialog opens, so the first one
 * comes from a tap or a failed login. The login button sends the typed code through loginFromDlg
 * while a loading dialog is showing. The JSON reply is parsed into LoginResult: code 0 closes the
 * dialog with a success toast, and any other code refreshes the captcha and shows the server's
 * message.
 */
package com.soldelix.www.handwyu.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.Model.LoginResult;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

public class VerifyLoginDlg {
    AlertDialog.Builder builder;
    private Context mContext = null;
    private MyLoadDlg myLoadDlg;
    AlertDialog alertDialog;

    public VerifyLoginDlg(Context mContext) {
        this.mContext = mContext;
    }

    public void show() {
        myLoadDlg = new MyLoadDlg(mContext);
        // Uses the Translucent_NoTitle style, unlike the other dialogs, which set a rounded
        // background drawable instead.
        builder = new AlertDialog.Builder(mContext, R.style.Translucent_NoTitle);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.verify_login, null);

        final EditText editText = view.findViewById(R.id.wyu_verifycode);
        final ImageView imageView = view.findViewById(R.id.wyu_verpic);
        final Button button = view.findViewById(R.id.btn_login);

        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Failures fetching the picture are ignored, so the previous image stays in place.
                new WyuEduNetDao().verifyCode(new SubscribeCallBack<byte[]>() {
                    @Override
                    public void OnNext(byte[] bytes) {
                        // decodeByteArray returns null for bytes it cannot decode, and a null
                        // bitmap clears the image.
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    }

                    @Override
                    public void OnError(Throwable e) {

                    }

                    @Override
                    public void OnComplete() {

                    }
                });
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request and dismissed in both OnNext and OnError.
                myLoadDlg.show();
                new WyuEduNetDao().loginFromDlg(editText.getText().toString(), new SubscribeCallBack<String>() {
                    @Override
                    public void OnNext(String s) {
                        Gson gson = new Gson();
                        LoginResult loginResult = gson.fromJson(s, LoginResult.class);
                        if (loginResult.code == 0) {
                            alertDialog.dismiss();
                            Toasty.success(mContext, loginResult.message).show();
                        } else {
                            // Reruns the image's click listener, which fetches a fresh captcha for
                            // the next attempt.
                            imageView.callOnClick();
                            Toasty.error(mContext, loginResult.message).show();
                        }
                        myLoadDlg.dismiss();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        myLoadDlg.dismiss();
                        // The toast shows the exception's class name and message from toString.
                        Toasty.error(mContext,e.toString()).show();
                    }

                    @Override
                    public void OnComplete() {

                    }
                });
            }
        });
    }

}

/*
 * Login screen that fills in the account and password saved by PassWordDao, fetches a verification
 * image from WyuEduNetDao, and posts the account, password and code to WyuEduNetDao.login. One
 * MyClickListener handles taps on the login button, the verification image, the background and the
 * clear button, choosing the action by view id. A result string of exactly "success" saves the
 * account, and the password only when remember is checked. It then broadcasts, starts the avatar
 * request and closes the screen. Any other result is shown as an error after a new verification
 * image is loaded.
 */
package com.soldelix.www.handwyu.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.PassWordDao;
import com.soldelix.www.handwyu.Dao.SendBroadCastDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//登录
public class LoginActivity extends BaseTopBarActivity {
    /**
     * Single listener shared by the four clickable views; it picks the action from the view id.
     */
    private MyClickListener myClickListener;
    //View
    private EditText wyu_id = null,wyu_pwd = null,wyu_verifycode = null;
    private ImageView wyu_verpci = null;//验证码
    private Button wyu_login = null;//登录
    /**
     * Last decoded verification image, replaced on each fetch.
     */
    private Bitmap bmVerifation = null;
    private CheckBox cbIsRememberPass = null;
    private LinearLayout main_layout = null;
    /**
     * Shown when a login starts and dismissed in both the result callback and the error callback.
     */
    private MyLoadDlg myLoadDlg = null;
    private Button wyu_clear = null,wyu_lookpw = null;
    //Dao
    private PassWordDao mPassWordDao;

    @Override
    protected void onInitView() {
        wyu_id = (EditText)findViewById(R.id.wyu_id);
        wyu_pwd = (EditText)findViewById(R.id.wyu_pwd);
        wyu_verifycode =(EditText)findViewById(R.id.wyu_verifycode);
        wyu_verpci = (ImageView)findViewById(R.id.wyu_verpic);
        wyu_login = (Button)findViewById(R.id.wyu_login);
        main_layout = (LinearLayout)findViewById(R.id.main_layout);
        cbIsRememberPass = (CheckBox)findViewById(R.id.wyu_keeppwd);
        wyu_clear = (Button)findViewById(R.id.wyu_clear);
        wyu_lookpw = (Button)findViewById(R.id.wyu_lookpw);
    }



    /**
     * onInit uses the listener and mPassWordDao, so these objects must exist before it runs.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        myLoadDlg = new MyLoadDlg(this);
        myClickListener = new MyClickListener();
        mPassWordDao= new PassWordDao();
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        //设置标题
        setTitle("登录");
        //eventlistener
        initViewData();
        // initViewData runs before the watcher and the focus listener are attached, so filling in
        // the saved account and password does not go through them.
        wyu_clear.setOnClickListener(myClickListener);
        wyu_verpci.setOnClickListener(myClickListener);
        wyu_login.setOnClickListener(myClickListener);
        main_layout.setOnClickListener(myClickListener);
        // Runs the wyu_verpic branch of MyClickListener to load the first verification image; this
        // works only because the listener was attached just above.
        wyu_verpci.callOnClick();
        wyu_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows whenever text remains.
                if(wyu_id.getEditableText().length()>=1) {
                    wyu_clear.setVisibility(View.VISIBLE);
                }
                else
                {
                    wyu_clear.setVisibility(View.INVISIBLE);
                    // An emptied account also empties the password, so a saved password never
                    // stays beside a blank account.
                    wyu_pwd.setText("");
                }
            }
        });
        wyu_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus applies the same rule as the watcher, including clearing the
                // password when the account is empty; losing focus always hides the clear button.
                if(hasFocus)
                {
                    if(wyu_id.getEditableText().length()>=1)
                        wyu_clear.setVisibility(View.VISIBLE);
                    else
                    {
                        wyu_clear.setVisibility(View.INVISIBLE);
                        wyu_pwd.setText("");
                    }
                }
                else
                    wyu_clear.setVisibility(View.INVISIBLE);
            }
        });
        // Holding the button shows the password in plain text, and releasing it, or a cancelled
        // touch, masks the password again.
        wyu_lookpw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //按下
                    case MotionEvent.ACTION_DOWN:
                        // After each switch of display mode the cursor is put back at the end of
                        // the password.
                        wyu_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        wyu_pwd.setSelection(wyu_pwd.getText().length());
                        break;
                    //抬起
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        wyu_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        wyu_pwd.setSelection(wyu_pwd.getText().length());
                        break;
                }
                // Returning false leaves the event unconsumed, so the button still gets its normal
                // touch handling.
                return false;
            }
        });
        // With an account already filled in, focus goes to the verification code field, which is
        // never prefilled.
        if (wyu_id.getText().length() == 0)
            wyu_id.requestFocus();
        else
            wyu_verifycode.requestFocus();
    }

    private void initViewData(){
        // Restores the remember flag, the saved account and the saved password, in that order.
        cbIsRememberPass.setChecked(mPassWordDao.getRememberOne());
        wyu_id.setText(mPassWordDao.getCountOne());
        wyu_pwd.setText(mPassWordDao.getPassWordOne());
    }

    private void keepCountAndPassWord(){
        // The account is saved on every successful login. The password is saved only when remember
        // is checked; otherwise the stored password is overwritten with an empty string and the
        // flag is cleared.
        mPassWordDao.setCountOne(wyu_id.getText().toString());
        if(cbIsRememberPass.isChecked()) {
            mPassWordDao.setRememberOne(true);
            mPassWordDao.setPassWordOne(wyu_pwd.getText().toString());
        } else {
            mPassWordDao.setPassWordOne("");
            mPassWordDao.setRememberOne(false);
        }
    }

    /**
     * Fetches the avatar after login, stores it through StudentInfoDao and broadcasts code 1006. A
     * failure reply or a parse error leaves the stored avatar unchanged. The callback touches no
     * views, so it can finish after the activity has closed.
     */
    private void getAvatar(){
        HandWyuDao handWyuDao = new HandWyuDao();
        handWyuDao.HandWyuGetAvatar(new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String data) {
                if(JsonUtils.isSuccess(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String avatar = jsonObject.getString("avatar");
                        new StudentInfoDao().setAvatar(avatar);
                        new SendBroadCastDao().sendBroadcast(1006,new Bundle());
                    } catch (Exception e) { }
                }
            }
            @Override
            public void OnError(Throwable e) {

            }
            @Override
            public void OnComplete() {

            }
        });
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_login;
    }

    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //登录
                case R.id.wyu_login:{
                    myLoadDlg.show();
                    // Sends the account, password and verification code exactly as typed, with no
                    // local checks, even for empty fields.
                    Map<String,String> map = new HashMap<>();
                    map.put("account",wyu_id.getText().toString());
                    map.put("pwd",wyu_pwd.getText().toString());
                    map.put("verifycode",wyu_verifycode.getText().toString());
                    WyuEduNetDao wyuEduNetDao = new WyuEduNetDao();
                    wyuEduNetDao.login(map, new SubscribeCallBack<String>() {
                        @Override
                        public void OnNext(String result) {
                            myLoadDlg.dismiss();
                            // Only the exact string "success" counts as a login; any other result
                            // is treated as a message to show.
                            if(result.equals("success")){
                                // On success: broadcast code 1005, save the credentials, start the
                                // avatar request, then close the screen.
                                new SendBroadCastDao().sendBroadcast(1005,new Bundle());
                                keepCountAndPassWord();
                                getAvatar();
                                finish();
                            } else {
                                // A failed login loads a new verification image before the
                                // returned message is shown.
                                wyu_verpci.callOnClick();
                                Toasty.error(mContext,result).show();
                            }
                        }
                        @Override
                        public void OnError(Throwable e) {
                            Log.d("LOGIN", e.toString());
                            myLoadDlg.dismiss();
                            Toasty.error(mContext,e.toString()).show();
                        }
                        @Override
                        public void OnComplete() {

                        }
                    });
                    break;
                }
                //获取验证码
                case R.id.wyu_verpic:{
                    WyuEduNetDao wyuEduNetDao = new WyuEduNetDao();
                    wyuEduNetDao.verifyCode(new SubscribeCallBack<byte[]>() {
                        @Override
                        public void OnNext(byte[] bytes) {
                            // Decodes the response bytes into a bitmap and shows it in the
                            // verification image view.
                            bmVerifation = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                            wyu_verpci.setImageBitmap(bmVerifation);
                        }
                        @Override
                        public void OnError(Throwable e) {

                        }
                        @Override
                        public void OnComplete() {

                        }
                    });
                    break;
                }
                case R.id.main_layout:{
                    // A tap on the background toggles the soft keyboard, but only while the input
                    // method manager reports itself active.
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                }
                case R.id.wyu_clear:{
                    // Emptying the account fires the watcher, which also hides this button and
                    // clears the password.
                    wyu_id.setText("");
                    break;
                }
            }
        }
    }
}

/*
 * Signs a volunteer in against the server, first filling the form with any account name and
 * password remembered from an earlier attempt. The login button runs login(), which calls the
 * DoCallBack hooks around an asynchronous request. doBefore saves the account name and shows a
 * loading dialog, doAfter stores or blanks the password depending on the keep checkbox, and
 * doError only closes the dialog. On a success reply the session string and avatar are stored
 * through VolunteerDao, the volunteer screen is opened and this one finishes. PassWordDao is the
 * store that is read when the screen opens and written on each attempt.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.PassWordDao;
import com.soldelix.www.handwyu.Dao.VolunteerDao;
import com.soldelix.www.handwyu.Model.GsonVolunteerLogin;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.DoCallBack;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolunteerLoginActivity extends BaseTopBarActivity {

    private EditText edit_name;
    private EditText edit_password;
    private Button btn_clear;
    private Button btn_show;
    private CheckBox checkBox_keep;
    private Button btn_login;

    /**
     * Created in onInitData; onInit reads it through Count_PassWord_Init, so onInitData has to run
     * before onInit.
     */
    private PassWordDao mPassWordDao;
    private MyLoadDlg myLoadDlg;

    @Override
    protected void onInitView()
    {
        edit_name = (EditText)findViewById(R.id.edit_name);
        edit_password = (EditText)findViewById(R.id.edit_password);
        btn_clear = (Button)findViewById(R.id.btn_clear);
        btn_show = (Button)findViewById(R.id.btn_show);
        checkBox_keep = (CheckBox)findViewById(R.id.checkbox_keep);
        btn_login = (Button)findViewById(R.id.btn_login);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState)
    {
        mPassWordDao = new PassWordDao();
        myLoadDlg = new MyLoadDlg(mContext);
    }

    @Override
    protected void onInit(Bundle savedInstanceState)
    {
        Count_PassWord_Init();
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(new DoCallBack() {
                    @Override
                    public void doBefore() {
                        // The account name is saved before the request is sent, so it is
                        // remembered even when the login fails.
                        mPassWordDao.setCountThree(edit_name.getText().toString());
                        myLoadDlg.show();
                    }
                    @Override
                    public void doAfter() {
                        // doAfter is only reached on a success reply. An unchecked box writes an
                        // empty string, so a password stored earlier is wiped rather than left in
                        // place.
                        if(checkBox_keep.isChecked())
                        {
                            mPassWordDao.setPassWordThree(edit_password.getText().toString());
                        }
                        else
                        {
                            mPassWordDao.setPassWordThree("");
                        }
                        myLoadDlg.dismiss();
                    }
                    @Override
                    public void doError() {
                        myLoadDlg.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Restores the saved account and password into the fields, then wires the clear button, the
     * hold-to-show button and the name field's listeners.
     */
    private void Count_PassWord_Init()
    {
        edit_name.setText(mPassWordDao.getCountThree());
        edit_password.setText(mPassWordDao.getPassWordThree());
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the name field has text. Emptying the name
                // also empties the password, so a restored password never stays next to a blank
                // account.
                if(edit_name.getEditableText().length() >= 1)
                {
                    btn_clear.setVisibility(View.VISIBLE);
                }
                else {
                    btn_clear.setVisibility(View.INVISIBLE);
                    edit_password.setText("");
                }
            }
        });
        // Gaining focus applies the same rule as the text watcher, and losing focus always hides
        // the clear button, so it appears only for the field being edited.
        edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(edit_name.getEditableText().length() >= 1) {
                        btn_clear.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btn_clear.setVisibility(View.INVISIBLE);
                        edit_password.setText("");
                    }
                }else {
                    btn_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The password is readable only while the button is held: ACTION_DOWN shows plain text,
        // and ACTION_UP or ACTION_CANCEL masks it again, so sliding off the button also hides it.
        // Each switch then puts the cursor at the end of the text.
        btn_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        edit_password.setSelection(edit_password.getText().length());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        edit_password.setSelection(edit_password.getText().length());
                        break;
                }
                // Returning false leaves the touch unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_name.setText("");
            }
        });
    }

    /**
     * doBefore runs at once, before the request. A reply that isSuccess accepts stores the
     * session, runs doAfter and moves on. Any other reply runs doError and toasts the server's
     * msg, while a transport error runs doError with no message.
     */
    private void login(final DoCallBack myDoCallBack)
    {
        myDoCallBack.doBefore();
        Map<String, String> hashMap= new HashMap<>();
        hashMap.put("user", edit_name.getText().toString());
        hashMap.put("password", edit_password.getText().toString());
        HandWyuDao handWyuDao = new HandWyuDao();
        handWyuDao.HandWyuVolunteerLogin(hashMap, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String result) {
                if(isSuccess(result)) {
                    Gson gson = new Gson();
                    GsonVolunteerLogin gsonVolunteerLogin = gson.fromJson(result, GsonVolunteerLogin.class);
                    VolunteerDao volunteerDao = new VolunteerDao();
                    volunteerDao.setSession(gsonVolunteerLogin.sessionStr);
                    volunteerDao.setPhotoUrl(gsonVolunteerLogin.avatar);
                    myDoCallBack.doAfter();
                    intentToVolunteer();
                    // Finishing removes the login screen from the back stack, so going back from
                    // the volunteer screen does not return here.
                    finish();
                }
                else
                {
                    myDoCallBack.doError();
                    Toasty.info(mContext, getMsg(result)).show();
                }
            }
            @Override
            public void OnError(Throwable e) {
                myDoCallBack.doError();
            }
            @Override
            public void OnComplete() {
            }
        });
    }

    /**
     * Success means the reply's integer "result" field equals 0. Text that is not JSON, has no
     * "result" key or has a non-integer value lands in the catch and counts as failure. For
     * example, {"result":0} gives true and {"result":1,"msg":"x"} gives false.
     */
    private boolean isSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("result") == 0)
                return true;
            else
                return false;
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Returns the reply's "msg" text, or an empty string when the body cannot be parsed or has no
     * "msg", in which case the toast shows empty text.
     */
    private String getMsg(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");
            return msg;
        } catch (Throwable throwable) {
        }
        return "";
    }

    private void intentToVolunteer()
    {
        Intent intent = new Intent(mContext, VolunteerActivity.class);
        startActivity(intent);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_volunteer_login;
    }
}

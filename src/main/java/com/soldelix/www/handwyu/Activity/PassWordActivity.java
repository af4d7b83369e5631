/*
 * Lets the user edit three pairs of count and password fields, filled from mPassWordDao when the
 * screen starts and written back to it when btn_save is clicked. onInitView looks up the views and
 * onInitData creates the DAO. onInit needs both to have run, because it reads the DAO and attaches
 * listeners to those views. Each Count_PassWord method wires one pair the same way: a text watcher
 * and a focus listener toggle that pair's clear button and blank its password when the count is
 * empty, and holding the pair's reveal button unmasks the password. The three pairs share no state
 * beyond the DAO.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.PassWordDao;
import com.soldelix.www.handwyu.R;

public class PassWordActivity extends BaseTopBarActivity {
    /**
     * Created in onInitData. The three Count_PassWord methods read it to fill the fields, and the
     * save handler writes to it; it stays null until onInitData runs.
     */
    private PassWordDao mPassWordDao;

    private EditText count_one; //网络账号1
    private EditText password_one; //安全码
    private Button count_clear_one; //网络账号1删除键
    private Button password_clear_one; //安全码展示

    private EditText count_two; //网络账号2
    private EditText password_two; //安全码
    private Button count_clear_two; //网络账号2清空
    private Button password_clear_two; //安全码展示

    private EditText count_three; //网络账号3
    private EditText password_three; //安全码
    private Button count_clear_three; //网络账号3清空
    private Button password_clear_three; //安全码展示

    private Button btn_save; //保存按钮


    @Override
    protected int setActivityView() {
        return R.layout.activity_pass_word;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        //第一单元初始化
        Count_PassWord_One();
        //第二单元初始化
        Count_PassWord_Two();
        //第三单元初始化
        Count_PassWord_Three();
        //保存设置
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current text of all six fields and hands each to its setter, blank
                // ones included. For example, a count emptied by the user, whose password the
                // watcher also blanked, is saved as two empty strings.
                mPassWordDao.setCountOne(count_one.getText().toString());
                mPassWordDao.setPassWordOne(password_one.getText().toString());

                mPassWordDao.setCountTwo(count_two.getText().toString());
                mPassWordDao.setPassWordTwo(password_two.getText().toString());

                mPassWordDao.setCountThree(count_three.getText().toString());
                mPassWordDao.setPassWordThree(password_three.getText().toString());

                Toast.makeText(mContext,"保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onInitView() {
        // Each cast assumes the layout declares that id with the matching widget type. A wrong
        // type throws ClassCastException here, and a missing id gives null, which fails later when
        // a listener is attached to it.
        count_one = (EditText) findViewById(R.id.count_one);
        password_one = (EditText) findViewById(R.id.password_one);
        count_clear_one = (Button) findViewById(R.id.count_clear_one);
        password_clear_one = (Button) findViewById(R.id.password_clear_one);

        count_two = (EditText) findViewById(R.id.count_two);
        password_two = (EditText) findViewById(R.id.password_two);
        count_clear_two = (Button) findViewById(R.id.count_clear_two);
        password_clear_two = (Button) findViewById(R.id.password_clear_two);

        count_three = (EditText) findViewById(R.id.count_three);
        password_three = (EditText) findViewById(R.id.password_three);
        count_clear_three = (Button) findViewById(R.id.count_clear_three);
        password_clear_three = (Button) findViewById(R.id.password_clear_three);

        btn_save = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mPassWordDao = new PassWordDao();
    }

    /**
     * Loads the first pair from the DAO before attaching its listeners, so loading does not run
     * the watcher. The clear button's visibility is therefore first set by the first edit or focus
     * change, not by the loaded text.
     */
    private void Count_PassWord_One() {
        //第一单元
        count_one.setText(mPassWordDao.getCountOne());
        password_one.setText(mPassWordDao.getPassWordOne());
        count_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button shows whenever the account holds text.
                if (count_one.getEditableText().length() >= 1)//有文字则显示删除键
                {
                    count_clear_one.setVisibility(View.VISIBLE);

                } else//无文字则隐藏删除键并清空密码
                {
                    count_clear_one.setVisibility(View.INVISIBLE);
                    // For example, deleting the last character of a count of "a" also empties
                    // password_one, so a save made afterwards stores both as empty strings.
                    password_one.setText("");
                }
            }

        });
        count_one.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)//获取到焦点
                {
                    // Gaining focus shows the button whenever there is text.
                    // An empty account again clears its password.
                    if (count_one.getEditableText().length() >= 1) {
                        count_clear_one.setVisibility(View.VISIBLE);
                    } else {
                        count_clear_one.setVisibility(View.INVISIBLE);
                        password_one.setText("");
                    }

                } else//隐藏删除键
                {
                    count_clear_one.setVisibility(View.INVISIBLE);
                }
            }
        });
        password_clear_one.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and hold reveals the password: down shows plain text, up or cancel masks it
                // again. Other actions are ignored.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        password_one.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // Setting the selection to the text length after each switch puts the
                        // cursor at the end, for example position 3 for "abc".
                        password_one.setSelection(password_one.getText().length());
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        password_one.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        password_one.setSelection(password_one.getText().length());
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the Button's own touch handling
                // still runs. As a clickable view it accepts the DOWN, which keeps the later UP or
                // CANCEL coming here to mask the password again.
                return false;
            }
        });
        count_clear_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other two pairs, this clear button only shows a toast and leaves
                // count_one unchanged, so the first count can be changed only by typing.
                Toast.makeText(mContext,"不允许修改", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Same wiring as Count_PassWord_One for the second pair, except that its clear button really
     * empties the count field.
     */
    private void Count_PassWord_Two() {
        //第二单元
        count_two.setText(mPassWordDao.getCountTwo());
        password_two.setText(mPassWordDao.getPassWordTwo());

        count_two.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty count, even a single space, shows the clear button. A length of 0
                // is the only case that hides it and clears the password.
                if (count_two.getEditableText().length() >= 1)//有文字则显示删除键
                {
                    count_clear_two.setVisibility(View.VISIBLE);

                } else//无文字则隐藏删除键并清空密码
                {
                    count_clear_two.setVisibility(View.INVISIBLE);
                    password_two.setText("");
                }
            }
        });
        count_two.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)//获取到焦点
                {
                    // Regaining focus repeats the watcher's check, so the button matches the
                    // current text again after losing focus hid it.
                    if (count_two.getEditableText().length() >= 1) {
                        count_clear_two.setVisibility(View.VISIBLE);
                    } else {
                        count_clear_two.setVisibility(View.INVISIBLE);
                        password_two.setText("");
                    }

                } else//隐藏删除键
                {
                    count_clear_two.setVisibility(View.INVISIBLE);
                }
            }
        });
        password_clear_two.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        password_two.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        password_two.setSelection(password_two.getText().length());
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        password_two.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        password_two.setSelection(password_two.getText().length());
                        break;
                    }
                }
                return false;
            }
        });
        count_clear_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying count_two fires its text watcher, which then hides count_clear_two and
                // blanks password_two.
                count_two.setText("");
            }
        });
    }

    /**
     * Same wiring again for the third pair; its clear button behaves like the second pair's.
     */
    private void Count_PassWord_Three() {
        //第三单元
        count_three.setText(mPassWordDao.getCountThree());
        password_three.setText(mPassWordDao.getPassWordThree());

        count_three.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (count_three.getEditableText().length() >= 1)//有文字则显示删除键
                {
                    count_clear_three.setVisibility(View.VISIBLE);

                } else//无文字则隐藏删除键并清空密码
                {
                    count_clear_three.setVisibility(View.INVISIBLE);
                    password_three.setText("");
                }
            }
        });
        count_three.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)//获取到焦点
                {
                    if (count_three.getEditableText().length() >= 1) {
                        count_clear_three.setVisibility(View.VISIBLE);
                    } else {
                        count_clear_three.setVisibility(View.INVISIBLE);
                        password_three.setText("");
                    }

                } else//隐藏删除键
                {
                    count_clear_three.setVisibility(View.INVISIBLE);
                }
            }
        });
        password_clear_three.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        password_three.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        password_three.setSelection(password_three.getText().length());
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        password_three.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        password_three.setSelection(password_three.getText().length());
                        break;
                    }
                }
                return false;
            }
        });
        count_clear_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the second pair, this fires the watcher, which hides count_clear_three and
                // empties password_three.
                count_three.setText("");
            }
        });
    }
}

/*
 * Shows a student profile passed as a serialized StudentInfo under the key "studentinfo", plus an
 * avatar whose URL is read from StudentInfoDao. Tapping the avatar opens it in ImageActivity. The
 * exit item clears the stored session and student fields, broadcasts code 1007 and closes the
 * page. onInitData runs first to supply a non-null studentInfo, and onInitView must bind the views
 * before onInit fills them.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.JsessionidDao;
import com.soldelix.www.handwyu.Dao.SendBroadCastDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.Model.StudentInfo;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Custom.ClickItemView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 学生个人界面
 */

public class UserInfoActivity extends BaseTopBarActivity {
    private TextView textView_name, textView_id, textView_class, textView_college, textView_year, textView_major;
    private RoundedImageView imageView;
    private StudentInfo studentInfo; //当前学生的具体信息
    private ClickItemView click_item_exit;//点击条目
    @Override
    protected void onInit(Bundle savedInstanceState) {
        textView_name.setText(studentInfo.getName());
        textView_id.setText(studentInfo.getId());
        textView_class.setText(studentInfo.getStuclass());
        textView_college.setText(studentInfo.getCollege());
        textView_year.setText(studentInfo.getEntrance_year());
        textView_major.setText(studentInfo.getMajor());
        // The avatar URL comes from StudentInfoDao, not from the StudentInfo extra. The no_head
        // drawable is shown while the image loads.
        Glide.with(mContext).load(new StudentInfoDao().getAvatar())
                .apply(new RequestOptions().placeholder(R.drawable.no_head).fitCenter())
                .into(imageView);//加载头像
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext,ImageActivity.class);
                // The URL is read again at click time, so it reflects the value stored at that
                // moment.
                intent.putExtra("url",new StudentInfoDao().getAvatar());
                startActivity(intent);
            }
        });

        click_item_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout writes empty strings over the session id and over the avatar, name, id
                // and password stored in StudentInfoDao. The StudentInfo shown on screen is left
                // unchanged.
                new JsessionidDao().setJsessionid("");
                StudentInfoDao studentInfoDao =new StudentInfoDao();
                studentInfoDao.setAvatar("");
                studentInfoDao.setStudentName("");
                studentInfoDao.setStudentId("");
                studentInfoDao.setStudentPassWord("");
                Toasty.success(mContext,"退出成功").show();
                // Code 1007 with an empty Bundle is the signal other components receive about the
                // logout, sent before this page finishes.
                new SendBroadCastDao().sendBroadcast(1007,new Bundle());
                finish();
            }
        });
    }
    @Override
    protected void onInitView() {
        textView_name = (TextView) findViewById(R.id.textView_name);
        textView_id = (TextView) findViewById(R.id.textView_id);
        textView_class = (TextView) findViewById(R.id.textView_class);
        textView_college = (TextView) findViewById(R.id.textView_college);
        textView_year = (TextView) findViewById(R.id.textView_year);
        textView_major = (TextView) findViewById(R.id.textView_major);
        imageView = (RoundedImageView) findViewById(R.id.imageView);
        click_item_exit = (ClickItemView) findViewById(R.id.click_item_exit);
    }
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        studentInfo = (StudentInfo) getIntent().getSerializableExtra("studentinfo");//通过序列化获取学生信息
        // A missing extra is replaced by a StudentInfo built from seven empty strings, so onInit
        // can call its getters without a null check.
        if (studentInfo == null) {
            studentInfo = new StudentInfo("", "", "", "", "", "", "");
        }
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_user_info;
    }
}

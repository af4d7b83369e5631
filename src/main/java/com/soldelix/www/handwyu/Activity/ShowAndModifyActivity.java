/*
 * Displays one course passed in the launching Intent and lets the user open a delete dialog or a
 * week-list dialog for it. onInitData reads the course, onInitView binds the views, and onInit
 * fills them and attaches the click handlers, so onInit depends on both of the others having run
 * first.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Course.CourseDeleteDlg;
import com.soldelix.www.handwyu.View.Custom.WeekListDlg;

/**
 * 课表编辑页
 */

public class ShowAndModifyActivity extends BaseTopBarActivity {
    private TextView T_kcmc;//课程名称
    private TextView T_jxcdmc;//课程地点
    private TextView T_jcdm;// 节次节次内容
    private TextView T_zc;// 周次
    private TextView T_teaxms;// 上课教师
    private TextView T_jxbmc;//上课班级
    private TextView T_content;//上课内容
    private Button btn_delete;//删除按钮

    private Course mCourse;//被修改的课程

    @Override
    protected void onInit(Bundle savedInstanceState) {
        T_kcmc.setText(mCourse.getSubject());
        T_jxcdmc.setText(mCourse.getRoom());
        T_jcdm.setText(mCourse.getJs());
        // The week list is shown through its own toString(), so the text format comes from the
        // list type, not from this page.
        T_zc.setText(mCourse.getWeekList().toString());
        T_teaxms.setText(mCourse.getTeacher());
        T_jxbmc.setText(mCourse.getTeachClass());
        T_content.setText(mCourse.getContent());
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the same Course instance that was read from the Intent, so
                // any change it makes affects that object.
                CourseDeleteDlg dlg = new CourseDeleteDlg(mContext,mCourse);
                dlg.show();
            }
        });
        T_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built from getSchedule(), not from the week list shown in this
                // field.
                WeekListDlg weekListDlg = new WeekListDlg(mContext,mCourse.getSchedule());
                weekListDlg.show();
            }
        });
    }

    @Override
    protected void onInitView() {
        T_kcmc = (TextView) findViewById(R.id.course_kcmc);
        T_jxcdmc = (TextView) findViewById(R.id.course_jxcdmc);
        T_jcdm = (TextView) findViewById(R.id.course_jcdm);
        T_zc = (TextView) findViewById(R.id.course_zc);
        T_teaxms = (TextView) findViewById(R.id.course_teaxms);
        T_jxbmc = (TextView) findViewById(R.id.course_jxbmc);
        T_content = (TextView) findViewById(R.id.course_content);
        btn_delete = (Button) findViewById(R.id.btn_delete);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The launcher must put a Course under the key "Course". Without it mCourse stays null,
        // and onInit fails on the first getter call.
        mCourse = (Course) getIntent().getSerializableExtra("Course");
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_modify;
    }
}

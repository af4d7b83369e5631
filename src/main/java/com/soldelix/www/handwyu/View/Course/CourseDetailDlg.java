/*
 * Shows a dialog with one course's details, reading the Course stored in the Schedule's extras and
 * the Schedule's own week list. show() builds a new dialog on every call; it inflates the layout
 * and fills it through initDlg before the dialog is created, so the views already hold their text
 * when it appears.
 */
package com.soldelix.www.handwyu.View.Course;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.R;
import com.zhuangfei.timetable.model.Schedule;

/**
 * 一门课的详情，Schedule 的 extras 里要有 "Course"
 */
public class CourseDetailDlg {
    /**
     * Weekday labels indexed by day - 1, so Course.day must be 1 for Monday through 7 for Sunday.
     */
    private static final String[] DAYS = {"一", "二", "三", "四", "五", "六", "日"};
    private Context mContext;
    private Schedule schedule;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public CourseDetailDlg(Context context, Schedule schedule) {
        this.mContext = context;
        this.schedule = schedule;
    }

    public void show() {
        builder = new AlertDialog.Builder(mContext);
        // The context must be an Activity, because the cast is needed to reach its layout
        // inflater.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.course_detail_dlg, null);
        initDlg(view);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
        // Replaces the default window background with the rounded shape; getWindow is used after
        // show().
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    public void initDlg(View view) {
        // Only a Schedule built by Course.getSchedule has this extra; without it the next line
        // fails on a null course.
        Course course = (Course) schedule.getExtras().get("Course");
        ((TextView) view.findViewById(R.id.detail_name)).setText(course.getSubject());
        ((TextView) view.findViewById(R.id.detail_room)).setText(course.getRoom());
        ((TextView) view.findViewById(R.id.detail_teacher)).setText(course.getTeacher());
        ((TextView) view.findViewById(R.id.detail_week)).setText(schedule.getWeekList().toString());
        ((TextView) view.findViewById(R.id.detail_time)).setText("星期" + DAYS[course.getDay() - 1] + " " + course.getJs());
        ((TextView) view.findViewById(R.id.detail_class)).setText(course.getTeachClass());
        ((TextView) view.findViewById(R.id.detail_content)).setText(course.getContent());
    }
}

/*
 * Shows a cancelable dialog from the audit_add layout with two actions for one tapped timetable
 * schedule. The "all" button asks AuditCourseDao to fetch courses from the network using the
 * schedule and the search post data. The "one" button inserts only the schedule's own Course into
 * the database. That Course is read from the schedule's extras under "Course" when the object is
 * built.
 */
package com.soldelix.www.handwyu.View.Course;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.soldelix.www.handwyu.Dao.AuditCourseDao;
import com.soldelix.www.handwyu.Model.AuditPostData;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.ClickItemView;
import com.zhuangfei.timetable.model.Schedule;

public class AuditAddDlg {
    private Context mContext = null;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Schedule mSchedule;
    private AuditPostData mAuditPostData;
    private Course mCourse;
    private ClickItemView button_all,button_one;

    public AuditAddDlg(Context mContext, Schedule schedule, AuditPostData auditPostData) {
        this.mContext = mContext;
        this.mSchedule = schedule;
        // Throws ClassCastException if the value stored under "Course" is not a Course.
        mCourse = (Course) schedule.getExtras().get("Course");
        this.mAuditPostData = auditPostData;
    }

    public void show() {
        builder = new AlertDialog.Builder(mContext);
        // The context must be an Activity, or this cast throws.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.audit_add, null);

        initDlg(view);

        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    public void initDlg(View view){
        try {
            button_all = view.findViewById(R.id.audit_all);
            button_one = view.findViewById(R.id.audit_one);
            button_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Neither button dismisses the dialog, so it stays open until the user cancels
                    // it.
                    AuditCourseDao auditCourseDao = new AuditCourseDao();
                    auditCourseDao.getCourseFromNet(mSchedule,mAuditPostData);
                }
            });
            button_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AuditCourseDao().insertInToDb(mCourse);
                }
            });
        }catch (Exception e){

        }
    }
}

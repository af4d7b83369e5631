/*
 * Confirmation dialog for deleting one Course, whose prompt shows the teacher and subject. Cancel
 * only dismisses the dialog. Confirm deletes the course through CourseDao, sends a broadcast,
 * shows a toast, dismisses the dialog and finishes the hosting Activity. The context must be an
 * Activity, because it is cast to inflate the layout and is finished after the deletion.
 */
package com.soldelix.www.handwyu.View.Course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

public class CourseDeleteDlg {
    private Context mContext = null;
    private Course course;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private Button btn_cancel, btn_yes;
    private TextView T_kcmc;

    public CourseDeleteDlg(Context mContext, Course course) {
        this.mContext = mContext;
        this.course = course;
    }

    public void show() {
        builder = new AlertDialog.Builder(mContext);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.course_delete, null);

        initDlg(view);

        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    public void initDlg(View view) {
        T_kcmc = view.findViewById(R.id.text_kcmc);

        T_kcmc.setText("是否删除" + course.getTeacher() + "老师的,"+course.getSubject()+"?");
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_yes = view.findViewById(R.id.btn_yes);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从数据库删除课程
                deleteCourse();
                // Shown once deleteCourse returns without throwing; nothing it returns is checked.
                Toasty.info(mContext, "删除成功",Toast.LENGTH_SHORT,true).show();
                alertDialog.dismiss();
                ((Activity)mContext).finish();
            }
        });
    }

    /**
     * Deletes from the database first, then sends a broadcast with the FRAGMENT_BROADCAST action.
     * The broadcast carries a MsgType under "msg" with iCode 1002 and the deleted course in its
     * extras.
     */
    private void deleteCourse(){
        CourseDao courseDao = new CourseDao();
        courseDao.deleteCourse(course);
        //发广播
        Intent intent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
        Bundle bundle = new Bundle();
        MsgType msgType = new MsgType();
        msgType.iCode = 1002;
        bundle.putSerializable("msg", msgType);
        intent.putExtras(bundle);
        msgType.extras.put("Course",course);
        // Sent through the application context rather than the dialog's Activity.
        App.getContext().sendBroadcast(intent);
    }
}

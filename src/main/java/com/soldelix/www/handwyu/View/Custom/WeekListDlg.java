/*
 * Opens a dialog listing weeks 1 to 20 in a grid so the user can change which weeks a timetable
 * entry occurs in. The constructor takes the Schedule and the Course stored in its extras. show()
 * builds the dialog, and initDlg loads the schedule's current week list into MySelectZcAdapter. On
 * OK, the schedule is deleted through CourseDao and one Course per selected week is inserted under
 * the current term. Two broadcasts then announce the change.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.soldelix.www.handwyu.Adapter.MySelectZcAdapter;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.SendBroadCastDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.R;
import com.zhuangfei.timetable.model.Schedule;

import java.util.LinkedList;
import java.util.List;

public class WeekListDlg {
    private Context mContext;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private GridView gridview;
    private Button btn_cancel;
    private Button btn_ok;
    private MySelectZcAdapter mySelectZcAdapter;
    private Schedule schedule;
    private Course course;

    /**
     * The Schedule's extras must hold a Course under "Course"; its day, subject, room, teacher,
     * start and step are reused when saving.
     */
    public WeekListDlg(Context context, Schedule schedule) {
        this.mContext=context;
        this.schedule=schedule;
        this.course=(Course)schedule.getExtras().get("Course");
    }

    /**
     * The context must be an Activity. The background is set after show(), once the dialog's
     * window exists.
     */
    public void show() {
        builder = new AlertDialog.Builder(mContext);

        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.week_list_dlg, null);
        initDlg(view);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    //初始化
    public void initDlg(View view) {
        gridview = (GridView) view.findViewById(R.id.grid_week);
        mySelectZcAdapter = new MySelectZcAdapter(mContext);
        // The adapter gets labels "1" through "20", the sizes 4 and 5, and the schedule's current
        // weeks.
        List<Integer> itemList = schedule.getWeekList();
        String itemArray[] = new String[20];
        for (int i = 0; i < 20; i++) {
            itemArray[i] = (i + 1) + "";
        }
        mySelectZcAdapter.setContent(itemArray, 4, 5);
        mySelectZcAdapter.setList(itemList);

        gridview.setAdapter(mySelectZcAdapter);

        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel=(Button)view.findViewById(R.id.btn_cancel);

        // Cancel only dismisses, and nothing is stored.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving finishes before the toast is shown and the dialog closes.
                updateCourse();
                Toast.makeText(mContext,"修改成功，退到主页后刷新",Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Calls deleteCourse on the original schedule, then inserts the rebuilt list under the term
     * from TermDao, then sends codes 1002 and 1008 with empty Bundles.
     */
    private void updateCourse(){
        CourseDao mCourseDao=new CourseDao();
        mCourseDao.deleteCourse(schedule);
        mCourseDao.courseInsertToDb(new TermDao().getTerm(),ScheduleToCourseList());

        new SendBroadCastDao().sendBroadcast(1002, new Bundle());
        new SendBroadCastDao().sendBroadcast(1008, new Bundle());
    }

    /**
     * Expects getArray to return at least 20 entries. Entries "3", "" and "5" give two courses,
     * for weeks 3 and 5, with the same day, room and times.
     */
    private List<Course> ScheduleToCourseList() {
        List<Course> list=new LinkedList<>();
        String[] result =mySelectZcAdapter.getArray();
        int day=course.getDay();
        String subject = course.getSubject();
        String room = course.getRoom();
        String teacher = course.getTeacher();
        // A blank teacher is stored as "unknow".
        if (teacher.isEmpty())
            teacher = "unknow";
        int start = course.getStart();
        int step = course.getStep();
        for(int i = 0; i < 20; i++) {
            if (result[i].equals(""))
                continue;
            // Each non-empty entry must parse as an integer week number.
            int week = Integer.parseInt(result[i]);
            list.add(new Course(subject, room,
                    teacher, week,
                    day, start, step, 0,
                    "", ""));
        }
        return list;
    }
}

/*
 * Shows a rounded dialog that lists schedule entries and, when one is tapped, opens
 * ShowAndModifyActivity for the Course stored in that entry's extras, then closes itself. The
 * adapter is built once in the constructor, and show wires it to the inflated list through initDlg
 * before it creates the dialog. The context must be an Activity, because show casts it to get a
 * layout inflater.
 */
package com.soldelix.www.handwyu.View.Course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldelix.www.handwyu.Activity.ShowAndModifyActivity;
import com.soldelix.www.handwyu.Adapter.CourseListAdapter;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.R;
import com.zhuangfei.timetable.model.Schedule;

import java.util.List;

public class ModifyListCourseDlg {
    private AlertDialog alertDialog;
    private Context mcontext;
    private AlertDialog.Builder builder;
    private ListView list_course;
    private CourseListAdapter courseListAdapter;
    private List<Schedule> courseList;
    /**
     * The adapter shows this same list, so a click position indexes straight into it.
     */
    public ModifyListCourseDlg(Context context, List<Schedule> courseList){
        this.mcontext=context;
        this.courseList=courseList;
        courseListAdapter=new CourseListAdapter(context,R.layout.list_course_item,courseList);
    }

    public void show(){
        builder = new AlertDialog.Builder(mcontext);
        View view = ((Activity) mcontext).getLayoutInflater().inflate(R.layout.course_del_list, null);
        initDlg(view);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    public void initDlg(View view){
        list_course=view.findViewById(R.id.course_detail_list);
        list_course.setAdapter(courseListAdapter);

        list_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras map should hold a Course under the key "Course". A missing entry
                // gives null, and a value of another type throws ClassCastException.
                Schedule schedule = courseList.get(position);
                Course course = (Course)schedule.getExtras().get("Course");
                Intent intent=new Intent(mcontext, ShowAndModifyActivity.class);
                intent.putExtra("Course",course);
                mcontext.startActivity(intent);
                // show assigns alertDialog right after initDlg returns, so it is set before any
                // click can arrive.
                alertDialog.dismiss();
            }
        });
    }

}

/*
 * Lists the schedules passed in inside a cancelable dialog. Tapping a row reads that schedule's
 * Course from its extras under "Course", opens ShowAndModifyActivity with it as the "Course"
 * extra, and closes the list. The adapter is built in the constructor over the same list that the
 * click handler indexes, so row positions map directly to list entries.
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

public class CourseListDlg {
    private Context mcontext = null;
    private List<Schedule> courseList;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private ListView list_course;
    private CourseListAdapter courseListAdapter;

    public CourseListDlg(Context mcontext, List<Schedule> courseList) {
        this.mcontext = mcontext;
        this.courseList = courseList;
        // The adapter and the click handler both use courseList, so changes to the list after
        // construction affect both.
        this.courseListAdapter = new CourseListAdapter(this.mcontext, R.layout.list_course_item, courseList);
    }

    public void show() {
        builder = new AlertDialog.Builder(mcontext);
        // The context must be an Activity, or this cast throws.
        View view = ((Activity) mcontext).getLayoutInflater().inflate(R.layout.course_list, null);

        initDlg(view);

        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    public void initDlg(View view) {
        list_course = view.findViewById(R.id.course_detail_list);
        list_course.setAdapter(courseListAdapter);
        list_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Course course = (Course) courseList.get(position).getExtras().get("Course");
                Intent intent = new Intent(mcontext, ShowAndModifyActivity.class);
                // This compiles only because Course is Serializable or Parcelable, since those are
                // the overloads putExtra offers for an object.
                intent.putExtra("Course", course);
                mcontext.startActivity(intent);
                // Dismissed after starting the activity, so the list is no longer showing when the
                // user comes back.
                alertDialog.dismiss();
            }
        });
    }
}

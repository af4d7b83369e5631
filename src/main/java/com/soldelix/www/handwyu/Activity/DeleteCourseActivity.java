package com.soldelix.www.handwyu.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldelix.www.handwyu.Adapter.CourseListAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.R;
import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.ScheduleSupport;

import java.util.List;

public class DeleteCourseActivity extends BaseTopBarActivity {
    private ListView mListView;
    private CourseListAdapter courseListAdapter;
    private List<Course> courseList;
    /**
     * Always rebuilt from courseList with ScheduleSupport.transform after a change, rather than
     * edited in place.
     */
    private List<Schedule> scheduleList;
    private BaseBroadcastReceiver mbcr = null;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        mListView.setAdapter(courseListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes courseList directly by the tapped position, which relies on the adapter
                // showing scheduleList in the same order as courseList.
                Course course = courseList.get(position);
                Intent intent = new Intent(mContext, ShowAndModifyActivity.class);
                intent.putExtra("Course", course);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void onInitView() {
        mListView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        regsterBroadcast();
        courseList = new CourseDao().getCourseFromDb(new TermDao().getTerm());
        scheduleList = ScheduleSupport.transform(courseList);
        courseListAdapter = new CourseListAdapter(mContext, R.layout.list_course_item, scheduleList);
    }

    protected void doReceiver(Bundle extra) {
        // The broadcast carries a Serializable MsgType under "msg"; only code 1002 is acted on,
        // and every other code is ignored.
        MsgType msgType = (MsgType) extra.getSerializable("msg");
        if (msgType.iCode == 1002) {
            Course mCourse = (Course) msgType.extras.get("Course");
            //移除并更新视图
            courseList.remove(mCourse);
            scheduleList = ScheduleSupport.transform(courseList);
            courseListAdapter.setData(scheduleList);
        }
    }

    /*
         * 动态注册广播
         * */
    private void regsterBroadcast() {
        Log.d(BroadcastReceiver.class.getSimpleName(), "注册" + this.toString());
        mbcr = new BaseBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.handwyu.www.FRAGMENT_BROADCAST");
        mContext.registerReceiver(mbcr, filter);
    }

    private void unRegsterBroadcast() {
        Log.d(BroadcastReceiver.class.getSimpleName(), "解除" + this.toString());
        // Unregistering pairs with the registration in onInitData, and clearing mbcr drops the
        // reference to the receiver.
        mContext.unregisterReceiver(mbcr);
        mbcr = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegsterBroadcast();
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_delete_course;
    }

    class BaseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceiver(intent.getExtras());
        }
    }
}

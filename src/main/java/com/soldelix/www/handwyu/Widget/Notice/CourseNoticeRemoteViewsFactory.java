package com.soldelix.www.handwyu.Widget.Notice;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.R;

import java.util.Date;
import java.util.List;

/**
 * Supplies one list row per course of today for the notice widget. Term, week and day are read
 * on each query.
 */
public class CourseNoticeRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory{
    private Context mContext;//记录上下文
    private String mStrTerm;//记录学期
    private int mWeek;//记录周次
    private int mDay;//记录星期
    private CourseDao courseDao;//记录数据库操作类
    private List<Course> courseList;//记录课程

    /**
     * 构造函数 初始化要使用的参数
     * @param context 上下文
     */
    public CourseNoticeRemoteViewsFactory(Context context) {
        mContext = context;
        //初始化数据库操作类
        courseDao = new CourseDao();
        //从数据库获取课程
        getListNotice();
    }
    /**
     * Reads the term, week and day afresh, so a refresh after midnight lists today, then queries
     * and sorts.
     */
    public void getListNotice() {
        mStrTerm = new TermDao().getTerm();//获取学期
        mWeek = new WeekDao().getWeek();//获取周次
        // The day comes back as text and is parsed here. A non-numeric value throws
        // NumberFormatException.
        mDay=Integer.parseInt(WeekDao.getDayOfDate(new Date()));
        courseList = courseDao.getCourseFromDb(mStrTerm,mWeek,mDay);
        //排序
        myOrder(courseList);//根据先后时间进行排序
    }

    /**
     * 按先后时间排序
     */

    public void myOrder(List<Course> list) {
        // Sorts the list in place by getStart, ascending, using pairwise swaps. For example starts
        // 5,1,3 become 1,3,5. An empty or one-item list is left unchanged, and equal starts may
        // change order.
        int start1;
        int start2;
        Course a;//临时保存
        Course b;//临时保存
        for (int i = 0; i < list.size() - 1; ++i) {
            for (int j = i + 1; j < list.size(); ++j) {
                start1 = list.get(i).getStart();
                start2 = list.get(j).getStart();
                a = list.get(i);
                b = list.get(j);
                //进行交换
                if (start1 > start2) {
                    list.set(i, b);
                    list.set(j, a);
                }
            }
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        getListNotice();
    }
    @Override
    public void onDestroy() {
    }
    //获取课表的项数
    @Override
    public int getCount() {
        return courseList.size();
    }
    //lv中的各个item
    @Override
    public RemoteViews getViewAt(int position) {
        //每个item为布局
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_notice_item);
        //从courseList中获得当前item的课程实体
        Course course = courseList.get(position);
        //初始化要显示的文字
        rv.setTextViewText(R.id.item_course_teacher, getJs(course.getStep(),course.getStart()));
        rv.setTextViewText(R.id.item_course_subject, course.getSubject());
        rv.setTextViewText(R.id.item_course_place, course.getRoom());
        //为每个item设置点击事件
        rv.setOnClickFillInIntent(R.id.widget_notice_list_item, new Intent());
        // The fill-in intent carries no extras, so a click on any row sends the widget's
        // LIST_ACTION template unchanged.
        return rv;
    }
    /**
     * 根据step和start生成节数
     * @param step
     * @param start
     * @return
     */
    private String getJs(int step, int start) {
        // Lists each section covered, then the suffix. Step 3 from start 5 gives "5,6,7小节"; step 0
        // gives only "小节".
        int tempm = 0;
        String js = "";
        while (tempm < step) {
            js += (start+tempm) + ",";
            tempm++;
        }
        // Removes the trailing comma. The guard stops an empty string from reaching substring(0,
        // -1).
        if (js.length() > 1) {
            js = js.substring(0, js.length() - 1);
        }
        js += "小节";
        return js;
    }
    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}

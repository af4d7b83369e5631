/*
 * Drives the home-screen notice widget, which shows today's date, weekday and course count above a
 * list whose rows come from CourseNoticeRemoteViewsService. updateAppWidget does a full build that
 * wires the refresh button, the list adapter and the row-click template. reFresh later rewrites
 * only the header texts through a partial update and asks the list to reload. Taps on the refresh
 * button and on list rows come back to this provider as broadcasts, and onReceive handles them by
 * action. Both build paths count today's courses through CourseDao.
 */
package com.soldelix.www.handwyu.Widget.Notice;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.soldelix.www.handwyu.Activity.EmptyActivity;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 课程通知全局小部件
 */
public class CourseNoticeWidget extends AppWidgetProvider {
    /**
     * Action on the template broadcast that any list-row tap fires; onReceive matches it to open
     * the app.
     */
    public static final String LIST_ACTION = "Widget.Button.list.Click";
    public static final String WIDGET_UPDATE = "com.soldelix.www.handwyu.Widget.action.WIDGET_UPDATE";//自定义小部件更新广播名
    /**
     * Holds the course count from the latest full build; only updateAppWidget writes it, while
     * reFresh uses a local value.
     */
    private static int count;
    /**
     * 小部件更新
     * @param context
     * @param appWidgetManager
     * @param appWidgetId
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_course_notice);
        //展示 日期 以及 今天课程数量 以及 星期
        final Date date= new Date();
        // Two-digit month and day with Chinese unit characters; the weekday label comes from
        // widgetGetWeekOfDate.
        rv.setTextViewText(R.id.widget_notice_date,new SimpleDateFormat("MM月dd日").format(date));
        rv.setTextViewText(R.id.widget_notice_xq,widgetGetWeekOfDate(date));
        count=new CourseDao().getCourseCount(new Date());
        // A count of 3 shows 今天有3节课; zero switches to the no-course text rather than showing 0.
        if (count!=0){
            rv.setTextViewText(R.id.widget_notice_kcsl,"今天有"+count+"节课");
        }else {
            rv.setTextViewText(R.id.widget_notice_kcsl,"今天没有课");
        }
        //点击更新小部件的按钮 刷新小部件
        Intent i_widget_update=new Intent();
        i_widget_update.setComponent(new ComponentName(context,CourseNoticeWidget.class));
        i_widget_update.setAction(WIDGET_UPDATE);//必须带setComponent和setAction
        // Request code 0 is shared with the list template below, and the differing actions keep
        // the two PendingIntents distinct. FLAG_UPDATE_CURRENT reuses an existing one and takes
        // this intent's extras.
        PendingIntent updatePending=PendingIntent.getBroadcast(context,0,i_widget_update,PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.widget_notice_refresh,updatePending);

        //小部件列表适配器
        Intent intent = new Intent(context, CourseNoticeRemoteViewsService.class);//要启动的服务实现
        // The list asks the service for a factory, which queries today's courses.
        rv.setRemoteAdapter(R.id.widget_notice_list, intent);//启动相应的服务来给列表绑定数据
        //挂起intent，当点击列表子项时就会调用这个intent
        Intent widget_notcie_Intent=new Intent(context, CourseNoticeWidget.class);
        widget_notcie_Intent.setAction(CourseNoticeWidget.LIST_ACTION);
        PendingIntent widget_notice_PendingIntent = PendingIntent.getBroadcast(context, 0, widget_notcie_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Row views set an empty fill-in intent, so every row tap sends this template broadcast
        // unchanged.
        rv.setPendingIntentTemplate(R.id.widget_notice_list, widget_notice_PendingIntent);
        // A full update replaces everything, so the adapter and both click bindings must be set
        // before this call.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }
    /**
     * 更新小部件
     * @param context
     * @param appWidgetManager
     * @param appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
    /**
     * 广播监听方法
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        //点击小部件列表跳到主界面
        if (action.equals(LIST_ACTION)) {
            try {
                Intent intentempty1 = new Intent(context, EmptyActivity.class);
                intentempty1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentempty1);
            } catch (Exception e) {

            }
            Intent intent1 = new Intent();
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从非Activity的上下文启动Activity需要该标志
            intent1.setComponent(new ComponentName("com.soldelix.www.handwyu", "com.soldelix.www.handwyu.Activity.SplashActivity"));
            context.startActivity(intent1);
        } else if (action.equals(WIDGET_UPDATE)) {
            // Only the button path shows a toast; any other action, including the system's
            // periodic update, refreshes silently.
            reFresh(context);
            Toast.makeText(context, "已刷新小部件", Toast.LENGTH_SHORT).show();
        } else {
            reFresh(context);
        }
        // The base class still dispatches standard widget actions, so a system update broadcast
        // runs reFresh and then onUpdate's full rebuild.
        super.onReceive(context, intent);
    }
    /**
     * 判断日期是星期几
     *
     * @param date
     * @return
     */
    private static String widgetGetWeekOfDate(Date date) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四",
                "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for
        // Saturday, which is the array's order.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
            intWeek = 0;
        }
        return weekDaysName[intWeek];
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created

    }
    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled

    }
    /**
     * 自定义的刷新小部件
     *
     */
    private void reFresh(Context context){
        final AppWidgetManager widgetManager=AppWidgetManager.getInstance(context);
        final ComponentName provider=new ComponentName(context,CourseNoticeWidget.class);

        // Starts from a blank copy of the layout and sets only the three header texts.
        final RemoteViews views=new RemoteViews(context.getPackageName(),R.layout.widget_course_notice);
        int courseCount=new CourseDao().getCourseCount(new Date());
        if (courseCount!=0){
            views.setTextViewText(R.id.widget_notice_kcsl,"今天有"+courseCount+"节课");
        }else {
            views.setTextViewText(R.id.widget_notice_kcsl,"今天没有课");
        }

        final Date date= new Date();
        views.setTextViewText(R.id.widget_notice_date,new SimpleDateFormat("MM月dd日").format(date));
        views.setTextViewText(R.id.widget_notice_xq,widgetGetWeekOfDate(date));

        // Makes each list factory run onDataSetChanged, which reads the term, week and day again
        // and re-queries.
        widgetManager.notifyAppWidgetViewDataChanged(widgetManager.getAppWidgetIds(provider), R.id.widget_notice_list);//调用适配器数据重载
        AppWidgetManager am=AppWidgetManager.getInstance(context);
        // 只改文字，保留列表适配器和点击
        am.partiallyUpdateAppWidget(am.getAppWidgetIds(provider),views);
    }

}

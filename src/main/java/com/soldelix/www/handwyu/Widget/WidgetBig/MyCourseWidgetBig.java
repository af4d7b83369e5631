/*
 * Runs the large timetable widget: a grid of course cells fed by MyRemoteViewsServiceBig, a label
 * with the current week from WeekDao, and seven weekday headers. updateAppWidget installs the grid
 * adapter and the click template. reFresh runs for most received broadcasts; it reloads the grid
 * data, writes the week text and paints today's header red. A tap on a non-empty cell arrives here
 * with the cell text in the content extra and launches the app.
 */
package com.soldelix.www.handwyu.Widget.WidgetBig;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.soldelix.www.handwyu.Activity.EmptyActivity;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.R;

import java.util.Calendar;
import java.util.Date;

public class MyCourseWidgetBig extends AppWidgetProvider {
    /**
     * Header views are indexed by getWeekOfDate's result, so index 0 is Sunday and 6 is Saturday.
     */
    final int[] w_z={R.id.w_qi,R.id.w_yi,R.id.w_er,R.id.w_san,R.id.w_si,R.id.w_wu,R.id.w_liu};//每个星期的布局id
    public static final String WIDGET_BIG="com.soldelix.www.handwyu.Widget.action.WIDGET_BIG";
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // 获取大部件
        RemoteViews rv_big = new RemoteViews(context.getPackageName(),
                R.layout.my_course_widget_big);
        //gridView和remoteViewsService关联
        Intent intentremote=new Intent(context, MyRemoteViewsServiceBig.class);
        rv_big.setRemoteAdapter(R.id.w_courceDetail_big, intentremote);
        Intent widget_Intent_big=new Intent(context, MyCourseWidgetBig.class);
        widget_Intent_big.setAction(WIDGET_BIG);//以intent自身的URI作为data
        // Each cell's fill-in intent adds a content extra, which is merged into this template when
        // the cell is tapped.
        widget_Intent_big.setData(Uri.parse(widget_Intent_big.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent widget_PendingIntent_big = PendingIntent.getBroadcast(context, 0, widget_Intent_big, PendingIntent.FLAG_UPDATE_CURRENT);
        //当点击gridView的item时，widget_PendingIntent_big执行
        rv_big.setPendingIntentTemplate(R.id.w_courceDetail_big, widget_PendingIntent_big);
        // This full build sets no week text and no header colours; those appear only once reFresh
        // runs.
        appWidgetManager.updateAppWidget(appWidgetId, rv_big);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if(action.equals(WIDGET_BIG)){
            //点击并启动应用程序
            String courseK=intent.getStringExtra("content");
            // Empty cells send an empty content string, so taps on them open nothing.
            if (!courseK.isEmpty()) {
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
            }
        }
        // 亮屏、灭屏、解锁、开机、关机的系统广播不刷新小部件
        else if (action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_SCREEN_OFF)
                || action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(Intent.ACTION_SHUTDOWN)
                ) {
        }
        else if (action.equals("com.soldelix.www.handwyu.Widget.action.WIDGET_UPDATE")) {
            reFresh(context);
        }
        else {
            reFresh(context);
        }
        // Standard widget actions still reach onUpdate and the other callbacks through the base
        // class.
        super.onReceive(context, intent);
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
     * 小部件二次重铸，必要时可以修改颜色及gridView的更新
     * @param context
     */
    private void reFresh(Context context) {
        //第一步获取小部件"管理者"
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        //第二步获取小部件"供应者",也就是本类MyCourseWidgetBig
        ComponentName provider = new ComponentName(context, MyCourseWidgetBig.class);
        //第三步更新
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_course_widget_big);
        //通知gv适配器重载数据
        final Date date= new Date();
        // Triggers onDataSetChanged in each grid factory, which rebuilds the cell array for the
        // current week.
        widgetManager.notifyAppWidgetViewDataChanged(widgetManager.getAppWidgetIds(provider), R.id.w_courceDetail_big);//调用适配器数据重载
        //显示当前周次
        views.setTextViewText(R.id.w_text_zc_big,"第"+new WeekDao().getWeek()+"周");
        for (int i=0;i<7;i++){
            // On a Wednesday getWeekOfDate returns 3, so w_z[3] turns red and the other six
            // headers turn white.
            if (i==getWeekOfDate(date)){
                views.setTextColor(w_z[i], Color.RED);
            }else {
                views.setTextColor(w_z[i], Color.WHITE);
            }
        }
        // 只改文字和颜色，保留网格适配器和点击
        widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(provider), views);
    }

    public int getWeekOfDate(Date date) {
        int[] weekDays = {0, 1, 2, 3, 4, 5, 6};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbers Sunday 1 through Saturday 7, giving 0 to 6 here; the lookup table maps
        // each value to itself.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }
}

/*
 * Builds the big widget's timetable as a 7×7 grid of cells, with rows for section slots and
 * columns for weekdays starting at Sunday. onCreate opens the database and fills a string array of
 * cell texts from this week's courses, and onDataSetChanged refills it when the provider notifies
 * the grid. getViewAt reads cells row by row from that array. It styles each non-empty cell with
 * its column's background, or a red one for today's column, and attaches the cell text as the
 * content extra that the provider reads on tap.
 */
package com.soldelix.www.handwyu.Widget.WidgetBig;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Dao.DatabaseHelper;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

import java.util.Calendar;
import java.util.Date;

public class MyRemoteViewsFactoryBig implements RemoteViewsService.RemoteViewsFactory {

    private Context mContext;
    /**
     * getItem divides positions by columnTotal, and setTableCourse builds the array with literal
     * 7×7 sizes, so these values must stay in step.
     */
    private int columnTotal = 7;//列=7天
    private int rowTotal = 7;//行=7节课
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbhelp;
    private WeekDao mWeekDao;
    /**
     * Holds the last cell view built, which getLoadingView returns; it is null until the first
     * cell is built.
     */
    private RemoteViews rv = null;
    /**
     * Cell texts indexed by [row][column]; every entry starts as an empty string, and course texts
     * are appended to it.
     */
    private String[][] contents;
    /**
     * Only stores the context; the database and the first data load wait for onCreate.
     */
    public MyRemoteViewsFactoryBig(Context context, Intent intent) {
        mContext = context;
    }
    @Override
    public void onCreate() {
        mWeekDao=new WeekDao();
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        // The database stays open for the factory's life and is closed in onDestroy, so
        // setTableCourse can run only between these two calls.
        mDb = mDbhelp.getReadableDatabase();
        setTableCourse(mWeekDao.getWeek());//初始化获取本周的课程
    }

    @Override
    public void onDataSetChanged() {
        setTableCourse(mWeekDao.getWeek());
    }

    @Override
    public void onDestroy() {
        mDb.close();
        mDbhelp.close();
    }

    @Override
    public int getCount() {
        // Always 49 cells, whether or not they hold a course.
        return rowTotal * columnTotal;
    }
    @Override
    public RemoteViews getViewAt(int position) {
        rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_grid_item_big);
        // An empty string marks a free cell, which gets no text and the plain grid background.
        if (!getItem(position).equals("")) {
            rv.setTextColor(R.id.coure_text_big, Color.WHITE );
            rv.setTextViewText(R.id.coure_text_big, (String)getItem(position));
            //判断星期几颜色显示不同
            final int week=position%7;//获取当前位置对应的星期值0-6
            // Today's weekday is computed again for each cell and uses the same 0-for-Sunday
            // numbering as the columns.
            int weekDay=getWeekOfDate(new Date());//获取当前日期星期匹配当天的课程颜色
            switch (week) {
                case 0:
                    // Every case paints today's column red with white text; other columns keep
                    // their own background, from bg_12 for column 0 through bg_18 for column 6.
                    if (week==weekDay){
                        rv.setTextColor(R.id.coure_text_big, Color.parseColor("#FFFFFF"));
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_red);
                    }else {
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_12);
                    }
                    break;
                case 1:
                    if (week==weekDay){
                        rv.setTextColor(R.id.coure_text_big, Color.parseColor("#FFFFFF"));
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_red);
                    }else {
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_13);
                    }
                    break;
                case 2:
                    if (week==weekDay){
                        rv.setTextColor(R.id.coure_text_big, Color.parseColor("#FFFFFF"));
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_red);
                    }else {
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_14);
                    }
                    break;
                case 3:
                    if (week==weekDay){
                        rv.setTextColor(R.id.coure_text_big, Color.parseColor("#FFFFFF"));
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_red);
                    }else {
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_15);
                    }
                    break;
                case 4:
                    if (week==weekDay){
                        rv.setTextColor(R.id.coure_text_big, Color.parseColor("#FFFFFF"));
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_red);
                    }else {
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_16);
                    }
                    break;
                case 5:
                    if (week==weekDay){
                        rv.setTextColor(R.id.coure_text_big, Color.parseColor("#FFFFFF"));
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_red);
                    }else {
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_17);
                    }
                    break;
                case 6:
                    if (week==weekDay){
                        rv.setTextColor(R.id.coure_text_big, Color.parseColor("#FFFFFF"));
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_red);
                    }else {
                        rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.bg_18);
                    }
                    break;
            }
        } else {
            rv.setTextViewText(R.id.coure_text_big, "");
            rv.setInt(R.id.coure_text_big, "setBackgroundResource", R.drawable.grid_item_bg);
        }
        Intent itemclickIntent = new Intent();
        // Free cells carry an empty string, which the provider's onReceive ignores.
        itemclickIntent.putExtra("content", (CharSequence)getItem(position));
        rv.setOnClickFillInIntent(R.id.coure_text_big, itemclickIntent);//当gridView被点击时，gridView相应pengdingintent的地方
        return rv;
    }
    @Override
    public RemoteViews getLoadingView() {
        // Returns the last cell built; while this is still null, the host uses its default loading
        // view.
        return rv;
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
        // Positions serve as ids, but they are not marked stable because the contents change on
        // each reload.
        return false;
    }

    public Object getItem(int position) {
        // Position 15 gives row 15 / 7 = 2 and column 15 % 7 = 1.
        int row = position / columnTotal;
        int column = position % columnTotal;
        return contents[row][column];
    }
    /**
     * 初始化contents数组
     */

    private void initCourse(int row, int column) {

        // Replaces the array, so each reload starts from empty cells and texts do not pile up
        // across refreshes.
        contents = new String[row][column];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                contents[i][j] = "";
            }
        }
    }
    /**
     * 将课程表数据放在contents数组中
     */
    public void setTableCourse(int week) {
        initCourse(7, 7);//7行7列
        //初始化表格数据
        String sql = "select room,day,start,step,subject from course where week=" + week + " and term=" + new TermDao().getTerm();
        Cursor cursor = mDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String room = cursor.getString(0);
            String day = cursor.getString(1);
            String start = cursor.getString(2);
            String step = cursor.getString(3);
            String subject = cursor.getString(4);
            // day, start and step are parsed as integers; a non-numeric value throws
            // NumberFormatException, which the try below does not catch.
            int iDay = Integer.parseInt(day);
            // start 1 with step 4 yields rows {0, 1, 100, 100}; the 100 entries are unused slots
            // and are skipped.
            int[] names_xiaojie = getSection(Integer.parseInt(start), Integer.parseInt(step));
            // A slot index of 7 or more, reached once start is 14 or above, throws
            // ArrayIndexOutOfBoundsException. The catch then skips that course's remaining slots,
            // shows an error toast, and the loop moves on to the next course.
            try {
                for (int i = 0; i < names_xiaojie.length; i++) {
                    if (names_xiaojie[i] != 100) {
                        // iDay % 7 puts day 7 in column 0 with Sunday, and days 1 to 6 in columns
                        // 1 to 6. Courses that land in the same cell are joined with no separator,
                        // giving for example subjectA@roomAsubjectB@roomB.
                        contents[names_xiaojie[i]][iDay % 7] += subject + "@" + room;
                    }
                }
            }catch (Exception e){
                // 这里在绑定线程上，提示交给主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(mContext,"请反馈，出问题了").show();
                    }
                });
            }

        }
        cursor.close();

    }

    /**
     * @param start 上课的第一节次
     * @param numOfClass 几节课
     * @return 将节次转化为index
     */
    public int[] getSection(int start, int numOfClass) {
        // Every slot starts at 100, a value setTableCourse skips, so only the slots the loop fills
        // are used.
        int[] cla = new int[numOfClass];
        int done = 0;
        for (int p = 0; p < numOfClass; p++) {
            cla[p] = 100;
        }
        int remain = numOfClass;//剩余的节数
        int index = 0;
        // Each pass covers two sections. For start 1 and step 3, pass one writes 0 and leaves
        // remain at 1. Pass two writes 3 / 2 = 1, then remain is -1 and the loop stops, giving {0,
        // 1, 100}.
        while (done < numOfClass && remain > 0) {
            cla[index] = getOneSection(start, remain);
            start += 2;
            remain -= 2;
            done += 2;
            index++;
        }
        return cla;
    }

    /**
     * @param start 一个课程的第一节课的节次
     * @param numOfClass 剩余的节数
     * @return  节次转化为index
     */
    public int getOneSection(int start, int numOfClass) {
        // Only start decides the row: start 1 gives 0, starts 2 and 3 give 1, and starts 4 and 5
        // give 2. The remaining count does not affect the result.
        return start / 2;
    }

    public int getWeekOfDate(Date date) {
        int[] weekDays = {0, 1, 2, 3, 4, 5, 6};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Sunday gives 0 and Saturday 6, which matches the column numbering in getItem.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }
}

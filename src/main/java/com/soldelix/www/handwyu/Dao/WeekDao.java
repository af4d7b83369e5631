/*
 * Tracks the current teaching week by saving a snapshot of weekday tag (1-7), date and week number
 * in the SQLite "week" table, then deriving today's week from the days elapsed since the snapshot.
 * setWeek appends a row and getWeek reads back the last row the query returns, so getWeek yields
 * only the default 1 until setWeek has run. Both methods open and close their own database handle
 * and also update the static g_iWeek.
 */
package com.soldelix.www.handwyu.Dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.www.handwyu.AppStatus.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekDao {
    /**
     * Static cache shared by getWeek and setWeek; it stays 1 until one of them succeeds.
     */
    public static int g_iWeek = 1;//本周

    private SQLiteDatabase mDb;
    private DatabaseHelper mDbhelp;

    /**
     *获取本周(保存在数据库中)
     */
    public int getWeek(){
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();

        String iweek = null;//最后记录的周
        String date = null;//最后记录的时间
        String idate =  null;//最后记录时的星期标签
        int week = 1;//默认值为第一周
        Date d = new Date();
        //系统时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String nowDay = df.format(d);
        try {
            Cursor c = mDb.rawQuery("select * from week",null);
            // Only the values of the final row in cursor order survive this loop.
            while (c.moveToNext()){
                idate = c.getString(0);
                date = c.getString(1);
                iweek = c.getString(2);
            }
            c.close();
            // An empty table leaves these null, so control falls through to return 1 without
            // touching g_iWeek.
            if (idate != null && date != null && iweek != null) {
                //读取week表成功
                long xday = getDaySub(date,nowDay);
                int xweek = (int)(xday/7);//相隔周数
                int zday = (int)(xday%7);//不足一周的天
                // parseInt throws NumberFormatException on non-numeric stored text, and the
                // SQLException handler below does not catch that.
                int m_week = Integer.parseInt(iweek);//原来保存的周
                int m_iday = Integer.parseInt(idate);//原来保存的标签
                // Saved tags run 1-7 from Monday to Sunday; 0-6 here, so a week starts on Monday.
                int nowiday = m_iday - 1;
                week = m_week + xweek;//判断剩余天数是否达到下一周
                // Leftover days that carry past day 6 start a new week. Example: saved Friday (4)
                // in week 3, checked 10 days later gives 3 + 1 full week, then 4 + 3 = 7 > 6, so
                // week 5.
                if(nowiday + zday > 6){
                    week += 1; //加一周
                }
                g_iWeek = week;
                return week;
            }
        } catch (SQLException e) {
            e.toString();
            // week still holds its default of 1 here, because the assignment comes only after the
            // query succeeds.
            return week;
        } finally {
            mDb.close();
            mDbhelp.close();
        }
        return 1;
    }

    public int setWeek(int week){
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            Date now = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String nowDay = df.format(now);
            String iday = getDayOfDate(now);
            // Each call inserts a new row instead of replacing the old one, which is why getWeek
            // takes the last row.
            mDb.execSQL("insert into week values(?,?,?)",
                    new Object[]{iday,nowDay,week});
        } catch (SQLException e){
            e.toString();
        } finally {
            mDb.close();
            mDbhelp.close();
        }
        g_iWeek = week;
        return week;
    }

    /**
     *一个日期在一周中的位置("1" - "7")周一-周日
     * @param date 日期
     */
    public static String getDayOfDate(Date date){
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is Sunday and maps to
        // "7". Monday therefore becomes "1".
        String[] weekstring = {"7", "1", "2", "3", "4", "5", "6"};
        Calendar cal =Calendar.getInstance();
        cal.setTime(date);
        int w =cal.get(Calendar.DAY_OF_WEEK)-1;
        if (w<0){
            w = 0;
        }
        return weekstring[w];
    }

    /**
     * 日期的减法操作,返回相差的天数
     * @param time 开始日期(yyyy-MM-dd)
     * @param time1 结束日期(yyyy-MM-dd)
     */
    public static long getDaySub(String time,String time1){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date beginDate = sdf.parse(time);
            Date endDate = sdf.parse(time1);
            // Divides the millisecond gap by one day and truncates to whole days. A parse failure
            // leaves day at 0.
            day = (endDate.getTime() - beginDate.getTime()) / (24*60*60*1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 获取今天星期
     */
    public static String getDayString() {
        final String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四",
                "星期五", "星期六" };

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Uses the same 0-based index as getDayOfDate, but here index 0 is Sunday's own label.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

}

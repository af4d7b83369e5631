/*
 * Stores timetable courses in the course table of HandWyu.db, one row per course per teaching
 * week, and reads them back for a whole term, for one week, or for one week and day. Rows come
 * either from Course objects or from raw GsonCourse records, whose jcdm string is split into a
 * start period and a length. Each read builds a list of distinct courses plus a map from a key of
 * the course's identifying fields to every week seen, then attaches that week list to each course.
 * Every method opens its own DatabaseHelper and closes it in finally, so the methods need no setup
 * order.
 */
package com.soldelix.www.handwyu.Dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.Model.GsonCourse;
import com.zhuangfei.timetable.model.Schedule;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CourseDao {
    /**
     * Each database method reassigns and closes both fields, so they hold an open connection only
     * while a call runs; two overlapping calls on one instance would share them.
     */
    DatabaseHelper mDbhelp;
    SQLiteDatabase mDb;

    public CourseDao() {

    }

    //课表增加
    public void courseInsertToDb(String term, List<Course> courses){
        // Writes one row per Course in the table's column order: subject, room, teacher, week,
        // day, start, step, colorrandom, teachclass, content, and the term as the eleventh value.
        // An empty list inserts nothing. If a statement throws SQLException, the loop stops, rows
        // already written stay, and finally still closes the database.
        mDbhelp = new DatabaseHelper(App.getContext(),"HandWyu.db",null);
        mDb = mDbhelp.getWritableDatabase();
        try{
            for(int i = 0; i < courses.size(); i++){
                Course current = courses.get(i);
                mDb.execSQL("insert into course values(?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{current.getSubject(),current.getRoom(),current.getTeacher(),current.getWeek(),current.getDay(),current.getStart(),
                        current.getStep(),current.getColorRandom(),current.getTeachClass(),current.getContent(),term});
            }
        }catch (SQLException e){
            String error = e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    //课表查询
    public List<Course> getCourseFromDb(String term){
        // Reads every row of the term. Each row carries one week, so a course taught in several
        // weeks appears once per week, and those rows are merged here into one Course whose week
        // list gathers all the weeks.
        List<Course> courses = new LinkedList<>();
        Cursor cursor;
        // Maps a key built from subject, room, teacher, day, start, step and teachClass to the
        // weeks seen for it. Week is left out of the key, so rows that differ only in week share
        // one entry.
        Map<String, List<Integer>> map = new HashMap<>();
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db", null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            String sql = "select * from course where term = ?";
            cursor = mDb.rawQuery(sql, new String[]{String.valueOf(term)});
            while (cursor.moveToNext()) {
                // Column indexes 0 to 9 follow the create-table order in DatabaseHelper; index 10,
                // the term, is not read.
                String subject = cursor.getString(0);
                String room = cursor.getString(1);
                String teacher = cursor.getString(2);
                int week = cursor.getInt(3);
                int day = cursor.getInt(4);
                int start = cursor.getInt(5);
                int step = cursor.getInt(6);
                int color = cursor.getInt(7);
                String teachClass = cursor.getString(8);
                String content = cursor.getString(9);
                Course course = new Course(subject, room, teacher, week, day, start, step, color, teachClass, content);
                // Whether a course counts as already listed depends on Course.equals, found by a
                // linear scan of the list.
                if (!isExist(course, courses)) {
                    courses.add(course);
                }
                // Example: subject Math, room A1, teacher T, day 2, start 3, step 2 and teachClass
                // C1 are joined without separators into the key MathA1T232C1, and a row for week 5
                // appends 5 to that key's list.
                if(!map.containsKey(subject+room+teacher+day+start+step+teachClass)){
                    List<Integer> weeks = new LinkedList<>();
                    map.put(subject+room+teacher+day+start+step+teachClass, weeks);
                }
                map.get(subject+room+teacher+day+start+step+teachClass).add(week);
            }
            cursor.close();
        }catch (SQLException e){
            String error = e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
        // Runs after the database is closed. Each listed course rebuilds the same key to find its
        // list, so a course seen in weeks 1, 3 and 5 gets [1, 3, 5] in cursor order. Every listed
        // course came from a row that created its key, so the lookup always finds a list.
        for(int i=0; i<courses.size(); i++){
            courses.get(i).setWeekList(map.get(courses.get(i).getSubject()+courses.get(i).getRoom()
                    +courses.get(i).getTeacher()+courses.get(i).getDay()+courses.get(i).getStart()
                    +courses.get(i).getStep()+courses.get(i).getTeachClass()));
        }
        return courses;
    }
    //判断课程是否重复
    private boolean isExist(Course course, List<Course> courses){
        // A linear search per row, so building a result costs on the order of n squared equals
        // calls for n rows.
        for(int i=0; i<courses.size(); i++){
            if(course.equals(courses.get(i))){
                return true;
            }
        }
        return false;
    }

    //按星期查课
    public List<Course> getCourseFromDb(String term, int week, int day){
        // Uses the same merge as the term-wide read, but the query keeps only rows of the given
        // week and day. Each course's week list therefore holds only that week, once for each
        // matching row.
        List<Course> courses = new LinkedList<>();
        Map<String, List<Integer>> map = new HashMap<>();
        Cursor cursor;
        mDbhelp = new DatabaseHelper(App.getContext(),"HandWyu.db",null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            String sql = "select * from course where term = ? and week = ? and day = ?";
            // Week and day are bound as strings; SQLite applies the int columns' affinity to them
            // before comparing.
            cursor = mDb.rawQuery(sql, new String[]{term, week+"", day+""});
            while(cursor.moveToNext()) {
                String subject = cursor.getString(0);
                String room = cursor.getString(1);
                String teacher = cursor.getString(2);
                int w = cursor.getInt(3);
                int d = cursor.getInt(4);
                int start = cursor.getInt(5);
                int step = cursor.getInt(6);
                int color = cursor.getInt(7);
                String teachClass = cursor.getString(8);
                String content = cursor.getString(9);
                Course course = new Course(subject, room, teacher, w, d, start, step, color, teachClass, content);
                if(!isExist(course, courses)){
                    courses.add(course);
                }
                if(!map.containsKey(subject+room+teacher+d+start+step+teachClass)){
                    List<Integer> weeks = new LinkedList<>();
                    map.put(subject+room+teacher+d+start+step+teachClass, weeks);
                }
                map.get(subject+room+teacher+d+start+step+teachClass).add(w);
            }
            cursor.close();
        }catch (SQLException e){
            String error = e.toString();
        }finally {
                mDb.close();
                mDbhelp.close();
        }
        for(int i=0; i<courses.size(); i++){
            courses.get(i).setWeekList(map.get(courses.get(i).getSubject()+courses.get(i).getRoom()
                    +courses.get(i).getTeacher()+courses.get(i).getDay()+courses.get(i).getStart()
                    +courses.get(i).getStep()+courses.get(i).getTeachClass()));
        }

        return courses;
    }

    //按周查课
    public List<Course> getCourseFromDb(String term, int week){
        // Returns one week's courses across all days, merged the same way, so every week list
        // contains only the requested week.
        List<Course> courses = new LinkedList<>();
        Map<String, List<Integer>> map = new HashMap<>();
        Cursor cursor = null;
        mDbhelp = new DatabaseHelper(App.getContext(),"HandWyu.db",null);
        mDb = mDbhelp.getWritableDatabase();
        try{
            String sql = "select * from course where term = ? and week = ?";
            cursor = mDb.rawQuery(sql, new String[]{term, week+""});
            while(cursor.moveToNext()) {
                String subject = cursor.getString(0);
                String room = cursor.getString(1);
                String teacher = cursor.getString(2);
                int w = cursor.getInt(3);
                int day = cursor.getInt(4);
                int start = cursor.getInt(5);
                int step = cursor.getInt(6);
                int color = cursor.getInt(7);
                String teachClass = cursor.getString(8);
                String content = cursor.getString(9);
                Course course = new Course(subject, room, teacher, w, day, start, step, color, teachClass, content);
                if(!isExist(course, courses)){
                    courses.add(course);
                }
                if(!map.containsKey(subject+room+teacher+day+start+step+teachClass)){
                    List<Integer> weeks = new LinkedList<>();
                    map.put(subject+room+teacher+day+start+step+teachClass, weeks);
                }
                map.get(subject+room+teacher+day+start+step+teachClass).add(w);
            }
            cursor.close();
        }catch (SQLException e){
            String error = e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
        for(int i=0; i<courses.size(); i++){
            courses.get(i).setWeekList(map.get(courses.get(i).getSubject()+courses.get(i).getRoom()
                    +courses.get(i).getTeacher()+courses.get(i).getDay()+courses.get(i).getStart()
                    +courses.get(i).getStep()+courses.get(i).getTeachClass()));
        }
        return courses;
    }

    //Gson原始课表插入
    public void gsonCourseInsertToDb(String term, List<GsonCourse> gsonCourses){
        // Converts each raw record and inserts it with colorrandom 0. The start period is the
        // first two characters of jcdm and step is half its length; for example, jcdm 0304 gives
        // start 3 and step 2. A jcdm shorter than two characters, or a non-numeric zc, xq or
        // start, throws an unchecked exception that the SQLException handler does not catch,
        // though finally still closes the database.
        mDbhelp = new DatabaseHelper(App.getContext(),"HandWyu.db",null);
        mDb = mDbhelp.getWritableDatabase();
        try{
            for(int i = 0; i < gsonCourses.size(); i++){
                GsonCourse current = gsonCourses.get(i);

                String subject = current.kcmc;
                String room = current.jxcdmc;
                String teacher = current.teaxms;
                int week = Integer.parseInt(current.zc);
                int day = Integer.parseInt(current.xq);
                int start = Integer.parseInt(current.jcdm.substring(0,2));
                int step = current.jcdm.length()/2;
                int random = 0;
                String teachClass = current.jxbmc;
                String content = current.sknrjj;

                mDb.execSQL("insert into course values(?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{subject, room, teacher, week, day, start, step, random, teachClass, content, term});
            }
        }catch (SQLException e){
            String error = e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    //按学期删除课程
    public void deleteCourse(String term){
        // Removes every row stored under the term; rows of other terms are untouched.
        mDbhelp = new DatabaseHelper(App.getContext(), "HandWyu.db",null);
        mDb = mDbhelp.getWritableDatabase();
        try{
            mDb.execSQL("delete from course where term = ?", new String[]{term});
        }catch (SQLException e){
            String error = e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
    }




    //GsonCourse转换为Course
    public Course gsonCourseToCourse(GsonCourse gsonCourse){
        // Builds a single-week Course from one raw record, using the same jcdm split as the insert
        // path and color 0, and gives it a week list holding just that week.
        int week = Integer.parseInt(gsonCourse.zc);
        int day = Integer.parseInt(gsonCourse.xq);
        int start = Integer.parseInt(gsonCourse.jcdm.substring(0,2));
        int step = gsonCourse.jcdm.length()/2;
        Course course = new Course(gsonCourse.kcmc,gsonCourse.jxcdmc,gsonCourse.teaxms,week,day,start,step,0,gsonCourse.jxbmc,gsonCourse.sknrjj);
        List<Integer> weeks = new LinkedList<>();
        weeks.add(week);
        course.setWeekList(weeks);
        return course;
    }



    /**
     * Appends one Schedule per record to dest without clearing it. Each Schedule covers one week
     * and carries the matching Course in its extras under the key Course.
     */
    public void gsonCourseToSchedule(List<GsonCourse> source, List<Schedule> dest){
        for(int i=0; i<source.size(); i++){
            GsonCourse gsonCourse = source.get(i);
            int week = Integer.parseInt(gsonCourse.zc);
            int day = Integer.parseInt(gsonCourse.xq);
            int start = Integer.parseInt(gsonCourse.jcdm.substring(0,2));
            int step = gsonCourse.jcdm.length()/2;
            List<Integer> weeks = new LinkedList<>();
            weeks.add(week);
            Schedule schedule = new Schedule(gsonCourse.kcmc,gsonCourse.jxcdmc,gsonCourse.teaxms,weeks,start,step,day,0);
            schedule.getExtras().put("Course", gsonCourseToCourse(gsonCourse));
            dest.add(schedule);
        }
    }

    /******************************************************* 数据库插入查询 *******************************************************/

    //课表插入

    public void courseInsertToDb(String term, Course course){
        // Inserts one course with the same eleven-value layout as the list insert.
        mDbhelp = new DatabaseHelper(App.getContext(),"HandWyu.db",null);
        mDb = mDbhelp.getWritableDatabase();
        try {
            mDb.execSQL("insert into course values(?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{course.getSubject(),course.getRoom(),course.getTeacher(),course.getWeek(),course.getDay(),course.getStart(),
                            course.getStep(),course.getColorRandom(),course.getTeachClass(),course.getContent(),term});
        }catch (SQLException e){
            String error = e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    //删除课程
    public void deleteCourse(Schedule schedule){
        // Issues one delete per week in the schedule's week list, matching subject, week, day,
        // start, step and teacher. Room, teachClass and term are not compared, so matching rows in
        // any term are removed. An empty week list deletes nothing.
        mDbhelp = new DatabaseHelper(App.getContext(),"HandWyu.db",null);
        mDb = mDbhelp.getWritableDatabase();
        try{
            for(int week : schedule.getWeekList()){
                mDb.execSQL("delete from course where subject = ? and week = ? and day = ? and start = ? and step = ? and teacher = ?",
                        new Object[]{schedule.getName(),week,schedule.getDay(),schedule.getStart(),schedule.getStep(),schedule.getTeacher()});
            }
        }catch (SQLException e){
            String error = e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    //删除课程，根据课程名删除
    public void deleteCourse(Course course){
        // Deletes all rows whose subject equals the course's subject, across every term, week and
        // time slot.
        mDbhelp = new DatabaseHelper(App.getContext(),"HandWyu.db",null);
        mDb = mDbhelp.getWritableDatabase();
        try{
            mDb.execSQL("delete from course where subject = ?", new Object[]{course.getSubject()});
        }catch (SQLException e){
            String error = e.toString();
        }finally {
            mDb.close();
            mDbhelp.close();
        }
    }

    //获取课程数量
    public int getCourseCount(Date date){
        // Counts distinct courses for the current term and week, taken from TermDao and WeekDao,
        // on the weekday of date. The date only chooses the day; the week always comes from
        // WeekDao.
        TermDao termDao = new TermDao();
        WeekDao weekDao = new WeekDao();
        String term = termDao.getTerm();
        int week = weekDao.getWeek();
        int day = Integer.parseInt(WeekDao.getDayOfDate(date));
        List<Course> courseList = getCourseFromDb(term, week, day);
        int count = courseList.size();
        return count;
    }
}

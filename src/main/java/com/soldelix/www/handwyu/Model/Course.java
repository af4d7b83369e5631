/*
 * Holds one class session for one teaching week and adapts it to the timetable library.
 * getSchedule passes the fields and the week list to a Schedule and stores this object under the
 * extra key "Course", so a detail view can read it back. equals and hashCode ignore week, content
 * and colorRandom, so sessions that differ only in week compare equal and can be merged into one
 * entry whose weekList collects the weeks. compareTo orders by start period alone.
 */
package com.soldelix.www.handwyu.Model;

import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.ScheduleEnable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 课程，一行对应数据库 course 表中某一周的一节课
 */
public class Course implements Serializable, Comparable<Course>, ScheduleEnable {
    //课程名
    private String subject;
    //上课地点
    private String room;
    //老师
    private String teacher;
    //周次
    private int week;
    //星期
    private int day;
    //开始节次
    private int start;
    //节数
    private int step;
    /**
     * Passed unchanged as the last Schedule constructor argument in getSchedule, and not compared
     * in equals or hashCode.
     */
    private int colorRandom;
    //教学班
    private String teachClass;
    //上课内容
    private String content;
    //上课的所有周次
    private List<Integer> weekList;

    public Course(String subject, String room, String teacher, int week, int day, int start, int step,
                  int colorRandom, String teachClass, String content) {
        this.subject = subject;
        this.room = room;
        this.teacher = teacher;
        this.week = week;
        this.day = day;
        this.start = start;
        this.step = step;
        this.colorRandom = colorRandom;
        this.teachClass = teachClass;
        this.content = content;
        // Starts as a one-element mutable list holding this week; code that merges equal courses
        // can add to it or replace it through setWeekList.
        this.weekList = new LinkedList<>();
        this.weekList.add(week);
    }

    public String getSubject() {
        return subject;
    }

    public String getRoom() {
        return room;
    }

    public String getTeacher() {
        return teacher;
    }

    public int getWeek() {
        return week;
    }

    public int getDay() {
        return day;
    }

    public int getStart() {
        return start;
    }

    public int getStep() {
        return step;
    }

    public int getColorRandom() {
        return colorRandom;
    }

    public String getTeachClass() {
        return teachClass;
    }

    public String getContent() {
        return content;
    }

    public List<Integer> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<Integer> weekList) {
        this.weekList = weekList;
    }

    //节次文字，如 "3,4小节"
    public String getJs() {
        // Trace: start 3 and step 2 build "3,4,", the trailing comma is cut, and "3,4小节" is
        // returned; step 1 gives "3小节"; with step 0 the loop never runs and only the suffix is
        // returned.
        String js = "";
        for (int i = 0; i < step; i++) {
            js += (start + i) + ",";
        }
        if (js.length() > 1) {
            js = js.substring(0, js.length() - 1);
        }
        return js + "小节";
    }

    @Override
    public Schedule getSchedule() {
        Schedule schedule = new Schedule(subject, room, teacher, weekList, start, step, day, colorRandom);
        // The detail dialog casts this extra back to Course, so the key and the stored type must
        // stay as they are.
        schedule.getExtras().put("Course", this);
        return schedule;
    }

    //按开始节次排序
    @Override
    public int compareTo(Course o) {
        // Courses with the same start return 0 even when they differ in other fields, so a sort
        // arranges them by start period only.
        return start < o.start ? -1 : (start == o.start ? 0 : 1);
    }

    //与 CourseDao 合并周次时的键相同：不看周次与上课内容
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Course)) return false;
        Course c = (Course) o;
        // week, content and colorRandom are not compared, so the same class held in different
        // weeks counts as equal.
        return day == c.day && start == c.start && step == c.step
                && Objects.equals(subject, c.subject) && Objects.equals(room, c.room)
                && Objects.equals(teacher, c.teacher) && Objects.equals(teachClass, c.teachClass);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal courses land in the same bucket
        // of a HashMap or HashSet.
        return Objects.hash(subject, room, teacher, day, start, step, teachClass);
    }
}

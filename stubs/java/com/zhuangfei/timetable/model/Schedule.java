// Stand-in for the timetable library's model: one course block of the grid.
package com.zhuangfei.timetable.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are set only through this constructor, and there is no no-argument constructor, setter or
 * putExtras, unlike the library's Schedule, which is usually built with new Schedule() and
 * setters.
 */
public class Schedule implements Serializable {
    private String name;
    private String room;
    private String teacher;
    private List<Integer> weekList;
    private int start;
    private int step;
    private int day;
    private int colorRandom;
    //额外信息
    private Map<String, Object> extras = new HashMap<>();

    public Schedule(String name, String room, String teacher, List<Integer> weekList,
                    int start, int step, int day, int colorRandom) {
        this.name = name;
        this.room = room;
        this.teacher = teacher;
        this.weekList = weekList;
        this.start = start;
        this.step = step;
        this.day = day;
        this.colorRandom = colorRandom;
    }

    public String getName() {
        return name;
    }

    public String getRoom() {
        return room;
    }

    public String getTeacher() {
        return teacher;
    }

    public List<Integer> getWeekList() {
        return weekList;
    }

    public int getStart() {
        return start;
    }

    public int getStep() {
        return step;
    }

    public int getDay() {
        return day;
    }

    public int getColorRandom() {
        return colorRandom;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}

// Stand-in for the timetable library's model: helpers over schedules.
package com.zhuangfei.timetable.model;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSupport {

    /** One Schedule per item, in the same order. */
    public static List<Schedule> transform(List<? extends ScheduleEnable> dataSource) {
        List<Schedule> list = new ArrayList<>();
        for (ScheduleEnable item : dataSource) {
            list.add(item.getSchedule());
        }
        return list;
    }
}

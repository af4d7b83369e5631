// Stand-in for the timetable library's model: anything that can give itself as a Schedule.
package com.zhuangfei.timetable.model;

public interface ScheduleEnable {
    Schedule getSchedule();
}

// Stand-in for the timetable library: the callbacks of TimetableView.
package com.zhuangfei.timetable.listener;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zhuangfei.timetable.model.Schedule;

import java.util.List;

public interface ISchedule {

    /** A course block was tapped: day 1-7 and every course shown for that time. */
    interface OnItemClickListener {
        void onItemClick(View v, int day, List<Schedule> scheduleList);
    }

    interface OnItemLongClickListener {
        void onLongClick(View v, int day, int start, List<Schedule> scheduleList);
    }

    /** The flag of an empty cell was tapped: day counted from 0 (Monday), start the period (from 1). */
    interface OnFlaglayoutClickListener {
        void onFlaglayoutClick(int day, int start);
    }

    /** A horizontal swipe over the grid; the layout given is the grid, for the caller to animate. */
    interface OnDateSlideListener {
        void onSlideDate(LinearLayout dialog, boolean isLeft, boolean isRight);
    }

    /** Fills the date header with the dates of targetWeek, counting from curWeek = this week. */
    interface OnDateBuildListener {
        void onUpdateDate(int curWeek, int targetWeek);
    }

    /** Builds one cell of the period side bar (pos from 0). */
    interface OnSlideBuildListener {
        View getView(int pos, Context context, int width, int height);
    }
}

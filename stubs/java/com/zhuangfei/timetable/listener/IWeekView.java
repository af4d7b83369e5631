// Stand-in for the timetable library: the callbacks of WeekView.
package com.zhuangfei.timetable.listener;

public interface IWeekView {

    /** A week of the strip was tapped. */
    interface OnWeekItemClickedListener {
        void onWeekClicked(int week);
    }

    /** The left button was tapped: set the last tapped week as the current one. */
    interface OnWeekLeftClickedListener {
        void onWeekLeftClicked(int week);
    }
}

// Stand-in for the timetable library: a strip of weeks, each with a small map of its courses, and a button to make the tapped week current.
package com.zhuangfei.timetable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhuangfei.timetable.listener.IWeekView;
import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.ScheduleEnable;
import com.zhuangfei.timetable.model.ScheduleSupport;

import java.util.ArrayList;
import java.util.List;

public class WeekView extends LinearLayout {
    private static final int WEEKS = 25;
    private List<Schedule> mSchedules = new ArrayList<>();
    private int mCurWeek = 1;
    private int mPreWeek = 1; // 最后点击的周
    private IWeekView.OnWeekItemClickedListener mItemClickedListener;
    private IWeekView.OnWeekLeftClickedListener mLeftClickedListener;
    private final LinearLayout mWeeks;
    private final HorizontalScrollView mScrollView;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        TextView left = new TextView(context);
        left.setGravity(Gravity.CENTER);
        left.setText("设为\n当前周");
        left.setTextColor(0xFF1E88E5);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickedListener != null) {
                    mLeftClickedListener.onWeekLeftClicked(mPreWeek);
                }
            }
        });
        addView(left, new LayoutParams(dp(64), LayoutParams.MATCH_PARENT));
        mScrollView = new HorizontalScrollView(context);
        mWeeks = new LinearLayout(context);
        mScrollView.addView(mWeeks);
        addView(mScrollView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public WeekView source(List<? extends ScheduleEnable> list) {
        mSchedules = ScheduleSupport.transform(list);
        return this;
    }

    public WeekView curWeek(int week) {
        mCurWeek = week;
        mPreWeek = week;
        return this;
    }

    public WeekView callback(IWeekView.OnWeekItemClickedListener listener) {
        mItemClickedListener = listener;
        return this;
    }

    public WeekView callback(IWeekView.OnWeekLeftClickedListener listener) {
        mLeftClickedListener = listener;
        return this;
    }

    public WeekView isShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public WeekView showView() {
        mWeeks.removeAllViews();
        for (int week = 1; week <= WEEKS; week++) {
            final int w = week;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dp(6), dp(4), dp(6), dp(4));
            if (week == mPreWeek) {
                item.setBackgroundColor(0xFFE3F2FD);
            }
            TextView title = new TextView(getContext());
            title.setTextSize(12);
            title.setText(week == mCurWeek ? "第" + week + "周(本周)" : "第" + week + "周");
            title.setTextColor(week == mCurWeek ? 0xFF1E88E5 : Color.DKGRAY);
            item.addView(title);
            item.addView(new WeekMap(getContext(), week), new LayoutParams(dp(42), dp(36)));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPreWeek = w;
                    showView();
                    if (mItemClickedListener != null) {
                        mItemClickedListener.onWeekClicked(w);
                    }
                }
            });
            mWeeks.addView(item);
        }
        return this;
    }

    public void updateView() {
        showView();
        // 滚到当前周
        final View current = mWeeks.getChildAt(Math.max(0, Math.min(WEEKS, mCurWeek) - 1));
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(current.getLeft(), 0);
            }
        });
    }

    /** 7 days by 6 lessons (two periods each); a filled dot where the week has a course. */
    private class WeekMap extends View {
        private final boolean[][] marks = new boolean[6][7];
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WeekMap(Context context, int week) {
            super(context);
            for (Schedule schedule : mSchedules) {
                if (!schedule.getWeekList().contains(week) || schedule.getDay() < 1 || schedule.getDay() > 7) {
                    continue;
                }
                for (int p = schedule.getStart(); p < schedule.getStart() + schedule.getStep(); p++) {
                    if (p >= 1 && (p - 1) / 2 < 6) {
                        marks[(p - 1) / 2][schedule.getDay() - 1] = true;
                    }
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth() / 7f, h = getHeight() / 6f, r = Math.min(w, h) / 3;
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    paint.setColor(marks[row][col] ? 0xFF42A5F5 : 0xFFE0E0E0);
                    canvas.drawCircle(col * w + w / 2, row * h + h / 2, r, paint);
                }
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

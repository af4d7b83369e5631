// Stand-in for the timetable library: a week grid of courses by weekday (columns) and period (rows), with a date header and a period side bar.
package com.zhuangfei.timetable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zhuangfei.timetable.listener.ISchedule;
import com.zhuangfei.timetable.listener.OnSlideBuildAdapter;
import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.ScheduleEnable;
import com.zhuangfei.timetable.model.ScheduleSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimetableView extends LinearLayout {
    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final int[] COLORS = {0xFF42A5F5, 0xFF66BB6A, 0xFFFFA726, 0xFFAB47BC, 0xFFEF5350,
            0xFF26A69A, 0xFF8D6E63, 0xFF5C6BC0, 0xFFEC407A, 0xFF9CCC65};

    private List<Schedule> mSchedules = new ArrayList<>();
    private int mCurWeek = 1;   // 当前周
    private int mShowWeek = 1;  // 正在显示的周
    private boolean mShowNotCurWeek = true;
    private int mMaxSlideItem = 12;
    private float mAlphaDate = 1, mAlphaSlide = 1, mAlphaItem = 1;

    private ISchedule.OnItemClickListener mItemClickListener;
    private ISchedule.OnItemLongClickListener mItemLongClickListener;
    private ISchedule.OnFlaglayoutClickListener mFlagClickListener;
    private ISchedule.OnDateSlideListener mDateSlideListener;
    private ISchedule.OnSlideBuildListener mSlideBuildListener = new OnSlideBuildAdapter();

    private final LinearLayout mDateLayout;
    private final LinearLayout mBody;
    private final LinearLayout mSideBar;
    private final FrameLayout[] mDays = new FrameLayout[7];
    private final TextView mFlag;
    private final int mItemHeight, mSideWidth, mSlideDistance;
    private float mDownX, mDownY, mTouchY;

    private final ISchedule.OnDateBuildListener mDateBuildListener = new ISchedule.OnDateBuildListener() {
        @Override
        public void onUpdateDate(int curWeek, int targetWeek) {
            // Monday of this week, moved by the week difference
            Calendar calendar = Calendar.getInstance();
            int today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            calendar.add(Calendar.DAY_OF_MONTH, -today + (targetWeek - curWeek) * 7);
            mDateLayout.removeAllViews();
            mDateLayout.addView(cell((calendar.get(Calendar.MONTH) + 1) + "\n月", false), new LayoutParams(mSideWidth, LayoutParams.MATCH_PARENT));
            for (int i = 0; i < 7; i++) {
                String text = DAY_NAMES[i] + "\n" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                mDateLayout.addView(cell(text, targetWeek == curWeek && i == today), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        private TextView cell(String text, boolean isToday) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setText(text);
            textView.setTextColor(isToday ? 0xFF1E88E5 : Color.DKGRAY);
            return textView;
        }
    };

    public TimetableView(Context context) {
        this(context, null);
    }

    public TimetableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mItemHeight = dp(50);
        mSideWidth = dp(40);
        mSlideDistance = dp(60);
        mDateLayout = new LinearLayout(context);
        addView(mDateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        ScrollView scrollView = new ScrollView(context);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mBody = new LinearLayout(context);
        scrollView.addView(mBody, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSideBar = new LinearLayout(context);
        mSideBar.setOrientation(VERTICAL);
        mBody.addView(mSideBar, new LayoutParams(mSideWidth, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 7; i++) {
            final int day = i + 1;
            mDays[i] = new FrameLayout(context);
            // 点击空白格: 在该格显示一个 "+" 标记
            mDays[i].setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTouchY = event.getY();
                    return false;
                }
            });
            mDays[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = (int) (mTouchY / mItemHeight) + 1;
                    if (start <= mMaxSlideItem) {
                        showFlag(day, start);
                    }
                }
            });
            mBody.addView(mDays[i], new LayoutParams(0, mMaxSlideItem * mItemHeight, 1));
        }
        mFlag = new TextView(context);
        mFlag.setGravity(Gravity.CENTER);
        mFlag.setText("+");
        mFlag.setTextSize(20);
        mFlag.setTextColor(Color.WHITE);
        mFlag.setBackgroundColor(0x88000000);
    }

    public TimetableView source(List<? extends ScheduleEnable> list) {
        mSchedules = ScheduleSupport.transform(list);
        return this;
    }

    public TimetableView alpha(float date, float slide, float item) {
        mAlphaDate = date;
        mAlphaSlide = slide;
        mAlphaItem = item;
        return this;
    }

    public TimetableView curWeek(int week) {
        mCurWeek = week;
        mShowWeek = week;
        return this;
    }

    public int curWeek() {
        return mCurWeek;
    }

    public TimetableView isShowNotCurWeek(boolean show) {
        mShowNotCurWeek = show;
        return this;
    }

    public TimetableView maxSlideItem(int max) {
        mMaxSlideItem = max;
        return this;
    }

    public TimetableView callback(ISchedule.OnItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public TimetableView callback(ISchedule.OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
        return this;
    }

    public TimetableView callback(ISchedule.OnFlaglayoutClickListener listener) {
        mFlagClickListener = listener;
        return this;
    }

    public TimetableView callback(ISchedule.OnDateSlideListener listener) {
        mDateSlideListener = listener;
        return this;
    }

    public TimetableView callback(ISchedule.OnSlideBuildListener listener) {
        mSlideBuildListener = listener;
        return this;
    }

    public ISchedule.OnDateBuildListener onDateBuildListener() {
        return mDateBuildListener;
    }

    /** Draws everything for the shown week. */
    public void showView() {
        mDateBuildListener.onUpdateDate(mCurWeek, mShowWeek);
        mDateLayout.setBackgroundColor(white(mAlphaDate));
        updateSlideView();
        buildGrid();
    }

    /** Back to the current week, redrawn. */
    public void updateView() {
        mShowWeek = mCurWeek;
        showView();
    }

    public void updateSlideView() {
        mSideBar.removeAllViews();
        mSideBar.setBackgroundColor(white(mAlphaSlide));
        for (int i = 0; i < mMaxSlideItem; i++) {
            mSideBar.addView(mSlideBuildListener.getView(i, getContext(), mSideWidth, mItemHeight),
                    new LayoutParams(mSideWidth, mItemHeight));
        }
        for (FrameLayout day : mDays) {
            day.getLayoutParams().height = mMaxSlideItem * mItemHeight;
        }
        mBody.requestLayout();
    }

    /** Shows another week; the current week stays. */
    public void changeWeekOnly(int week) {
        mShowWeek = week;
        buildGrid();
    }

    /** Makes the week the current one and shows it. */
    public void changeWeekForce(int week) {
        curWeek(week);
        mDateBuildListener.onUpdateDate(week, week);
        buildGrid();
    }

    private void buildGrid() {
        for (FrameLayout day : mDays) {
            day.removeAllViews();
        }
        // 本周的课先排, 非本周的课只填空位
        List<Schedule> placed = new ArrayList<>();
        for (Schedule schedule : mSchedules) {
            if (isThisWeek(schedule)) {
                addItem(schedule, true);
                placed.add(schedule);
            }
        }
        if (mShowNotCurWeek) {
            for (Schedule schedule : mSchedules) {
                if (!isThisWeek(schedule) && overlapping(schedule, placed).isEmpty()) {
                    addItem(schedule, false);
                    placed.add(schedule);
                }
            }
        }
    }

    private void addItem(final Schedule schedule, boolean thisWeek) {
        if (schedule.getDay() < 1 || schedule.getDay() > 7) {
            return;
        }
        TextView item = new TextView(getContext());
        item.setTextSize(12);
        item.setTextColor(Color.WHITE);
        item.setPadding(dp(2), dp(2), dp(2), dp(2));
        String text = schedule.getName() + "@" + schedule.getRoom();
        item.setText(thisWeek ? text : "[非本周]" + text);
        int color = thisWeek ? COLORS[Math.abs(String.valueOf(schedule.getName()).hashCode()) % COLORS.length] : 0xFFBDBDBD;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb((int) (mAlphaItem * 255), Color.red(color), Color.green(color), Color.blue(color)));
        background.setCornerRadius(dp(4));
        item.setBackground(background);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, schedule.getDay(), shownAt(schedule));
                }
            }
        });
        item.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onLongClick(v, schedule.getDay(), schedule.getStart(), shownAt(schedule));
                }
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, schedule.getStep() * mItemHeight - dp(2));
        params.topMargin = (schedule.getStart() - 1) * mItemHeight + dp(1);
        params.leftMargin = dp(1);
        params.rightMargin = dp(1);
        mDays[schedule.getDay() - 1].addView(item, params);
    }

    /** The tapped course first, then the others at that time that this week's view shows. */
    private List<Schedule> shownAt(Schedule schedule) {
        List<Schedule> list = new ArrayList<>();
        list.add(schedule);
        for (Schedule other : overlapping(schedule, mSchedules)) {
            if (other != schedule && (isThisWeek(other) || mShowNotCurWeek)) {
                list.add(other);
            }
        }
        return list;
    }

    private List<Schedule> overlapping(Schedule schedule, List<Schedule> among) {
        List<Schedule> list = new ArrayList<>();
        for (Schedule other : among) {
            if (other.getDay() == schedule.getDay()
                    && other.getStart() < schedule.getStart() + schedule.getStep()
                    && schedule.getStart() < other.getStart() + other.getStep()) {
                list.add(other);
            }
        }
        return list;
    }

    private boolean isThisWeek(Schedule schedule) {
        return schedule.getWeekList().contains(mShowWeek);
    }

    private void showFlag(final int day, final int start) {
        if (mFlag.getParent() != null) {
            ((FrameLayout) mFlag.getParent()).removeView(mFlag);
        }
        mFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlagClickListener != null) {
                    mFlagClickListener.onFlaglayoutClick(day - 1, start);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
        params.topMargin = (start - 1) * mItemHeight;
        mDays[day - 1].addView(mFlag, params);
    }

    /** A horizontal swipe over the view turns the week; its touches are then cancelled for the cells. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > mSlideDistance && Math.abs(dx) > 2 * Math.abs(ev.getY() - mDownY)) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
                if (mDateSlideListener != null) {
                    mDateSlideListener.onSlideDate(mBody, dx < 0, dx > 0);
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private int white(float alpha) {
        return Color.argb((int) (alpha * 255), 255, 255, 255);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

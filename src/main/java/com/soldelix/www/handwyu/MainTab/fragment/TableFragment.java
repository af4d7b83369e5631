/*
 * Shows the current term's courses as a week timetable and lets the user move between weeks by
 * swiping the grid or by picking from a collapsible week strip. onInitData loads courses, settings
 * and animations, onInitView binds the two views and reads the screen size, and onInit wires every
 * callback; onInit depends on the fields the other two set. The field m_iWeek holds the displayed
 * week, which can differ from WeekDao.g_iWeek, the real current week; swipes, the week strip,
 * visibility changes and received messages all read or reset it. Messages passed to doReceiver
 * reload courses, display settings, class times or appearance in place.
 */
package com.soldelix.www.handwyu.MainTab.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.soldelix.www.handwyu.Activity.AuditActivity;
import com.soldelix.www.handwyu.Activity.DeleteCourseActivity;
import com.soldelix.www.handwyu.Activity.ImportCourseActivity;
import com.soldelix.www.handwyu.Activity.ManualAddActivity;
import com.soldelix.www.handwyu.Activity.SetBackgroundActivity;
import com.soldelix.www.handwyu.Activity.SetClassTimeActivity;
import com.soldelix.www.handwyu.Activity.SetTermActivity;
import com.soldelix.www.handwyu.Activity.ShowAndModifyActivity;
import com.soldelix.www.handwyu.Base.BaseFragment;
import com.soldelix.www.handwyu.Dao.AlphaDao;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.SharedPreferencesDao;
import com.soldelix.www.handwyu.Dao.TableDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Course.CourseListDlg;
import com.soldelix.www.handwyu.View.Custom.TableMenuPopup;
import com.zhuangfei.timetable.TimetableView;
import com.zhuangfei.timetable.listener.ISchedule;
import com.zhuangfei.timetable.listener.IWeekView;
import com.zhuangfei.timetable.listener.OnSlideBuildAdapter;
import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.view.WeekView;

import java.util.List;

/**
 * 类说明：主界面--表格
 */

public class TableFragment extends BaseFragment {
    /**
     * Filled by getScreenPixels during onInitView and handed to TableMenuPopup each time the menu
     * opens; being static, the last fragment to run it sets the values.
     */
    static public int screenW, screenH; // 手机屏幕分辨率
    private WeekView mWeekView;
    private TimetableView mTimetableView;
    /**
     * Starts at WeekDao.g_iWeek and moves with each swipe; the title shows this value, not
     * necessarily the real current week.
     */
    private int m_iWeek; // 当前是第几周
    private CourseDao courseDao; // 课程信息管理器
    private WeekDao weekDao; // 判断当前是第几周
    private TermDao termDao; // 获取当前学期信息
    private TableMenuPopup topMiddlePopup = null; // 右上角弹出菜单
    Animation animation_left;//调用滑动动画效果
    Animation animation_right;
    AnimationSet animationSet_left;
    AnimationSet animationSet_rifht;
    /**
     * Loaded from the "isShowCourse" preference and replaced when message 1001 arrives.
     */
    private boolean isShow = false;
    /**
     * Reloaded only by message 1002; both views share this same list.
     */
    private List<Course> mCourseList;
    private AlphaDao mAlphaDao;

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        courseDao = new CourseDao(); // 获取课程信息管理器
        weekDao = new WeekDao(); // 获取当前是第几周
        termDao = new TermDao(); // 获取当前学期信息
        SharedPreferencesDao SPDao = new SharedPreferencesDao();
        isShow = SPDao.getBoolean("isShowCourse"); // 获取设置 是否显示非本周课程
        mCourseList = courseDao.getCourseFromDb(termDao.getTerm()); // 获取当前学期的课程信息
        mAlphaDao = new AlphaDao(); // 获取透明度设置
        //创建动画
        animationSet_left = new AnimationSet(false);
        animationSet_rifht = new AnimationSet(false);
        animation_left = AnimationUtils.loadAnimation(mContext, R.anim.slide_left); //向左滑动效果
        animation_right = AnimationUtils.loadAnimation(mContext, R.anim.slide_right); //向右滑动效果
        animationSet_left.addAnimation(animation_left);
        animationSet_rifht.addAnimation(animation_right);
        // Swiping begins from the real current week.
        m_iWeek = WeekDao.g_iWeek; // 当前周
    }

    @Override
    protected int setView() {
        return R.layout.fragment_table;
    }

    @Override
    protected void onInitView(View view) {
        mWeekView = (WeekView) view.findViewById(R.id.id_weekview);
        mTimetableView = (TimetableView) view.findViewById(R.id.id_timetableView);
        showMenuImage(); // 显示菜单图标
        getScreenPixels(); // 获取屏幕分辨率
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        showTime(); // 显示时间
        // 设置当前为第几周
        setWeekTitle(WeekDao.g_iWeek);
        //获取背景图片
        mTimetableView.setBackground(new BitmapDrawable(getResources(), mAlphaDao.getBackground()));
        //TimetableView初始化
        mTimetableView
                .source(mCourseList) // 课程数据源
                .alpha(mAlphaDao.getAlphaDate(), mAlphaDao.getAlphaSlide(), mAlphaDao.getAlphaItem()) // 透明度
                .curWeek(WeekDao.g_iWeek) // 当前周数
                .isShowNotCurWeek(isShow) // 是否显示非本周
                .showView();
        //Item点击事件
        mTimetableView.callback(new ISchedule.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int day, List<Schedule> scheduleList) {
                // Several courses in one cell open a list dialog, a single course opens its detail
                // screen, and an empty list does nothing.
                if (scheduleList.size() > 1) {
                    new CourseListDlg(mContext, scheduleList).show(); // 展示同一时间的所有课程
                } else if (scheduleList.size() == 1) {
                    //这里实际使用的是你定义的课程的实体类
                    Course course = (Course) (scheduleList.get(0).getExtras().get("Course"));
                    Intent intent = new Intent(mContext, ShowAndModifyActivity.class); // 课程详情与修改
                    intent.putExtra("Course", course);
                    mContext.startActivity(intent);
                }
            }
        })
                .callback(new ISchedule.OnItemLongClickListener() {
                    @Override
                    public void onLongClick(View v, int day, int start, List<Schedule> scheduleList) {
                        Intent intent = new Intent(mContext, ManualAddActivity.class);
                        // day is reduced by one here, while the flag-layout handler below passes
                        // day unchanged.
                        intent.putExtra("xq", day - 1); // 星期
                        // Turns the start period into a zero-based slot of two periods: start 1 or
                        // 2 gives 0, start 3 or 4 gives 1, start 5 gives 1 too.
                        intent.putExtra("js", (start + 1) / 2 - 1); // 课程
                        mContext.startActivity(intent);
                    }
                })
                .callback(new ISchedule.OnFlaglayoutClickListener() {
                    @Override
                    public void onFlaglayoutClick(int day, int start) {
                        Intent intent = new Intent(mContext, ManualAddActivity.class);
                        // Same slot formula as the long-click handler, but day goes through as
                        // reported.
                        intent.putExtra("xq", day); // 星期
                        intent.putExtra("js", (start + 1) / 2 - 1); // 课程
                        mContext.startActivity(intent);
                    }
                });
        //滑动切换周次
        mTimetableView.callback(new ISchedule.OnDateSlideListener() {
            @Override
            public void onSlideDate(LinearLayout dialog, boolean isLeft, boolean isRight) {
                // A left swipe moves forward one week, a right swipe back one; the week is kept
                // within 0 to 25.
                if (isLeft) {
                    m_iWeek++;
                    // For example, at week 25 a left swipe makes 26, which is undone to 25, a
                    // notice is shown and the method returns before the title is touched.
                    if (m_iWeek > 25) {
                        m_iWeek--;
                        new PromptDialog(mContext).setDialogType(2)
                                .setAnimationEnable(true)
                                .setTitleText("提醒")
                                .setContentText("客官不能再滑啦！")
                                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return;
                    } else {
                        dialog.startAnimation(animationSet_left);
                        // The date header is updated from the week shown to the new one before
                        // changeWeekOnly redraws the courses for m_iWeek; the stored current week
                        // in WeekDao is not changed.
                        int curWeek = mTimetableView.curWeek();
                        mTimetableView.onDateBuildListener().onUpdateDate(curWeek, m_iWeek);
                        mTimetableView.changeWeekOnly(m_iWeek);
                    }
                }
                if (isRight) {
                    m_iWeek--;
                    // At week 0 a right swipe makes -1, which is put back to 0 with the same
                    // notice, so week 0 is reachable by swiping.
                    if (m_iWeek < 0) {
                        m_iWeek++;
                        new PromptDialog(mContext).setDialogType(2)
                                .setAnimationEnable(true)
                                .setTitleText("提醒")
                                .setContentText("客官不能再滑啦！")
                                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return;
                    } else {
                        dialog.startAnimation(animationSet_rifht);
                        int curWeek = mTimetableView.curWeek();
                        mTimetableView.onDateBuildListener().onUpdateDate(curWeek, m_iWeek);
                        mTimetableView.changeWeekOnly(m_iWeek);
                    }
                }
                // Reached only when the move stayed in range, since both out-of-range paths return
                // early.
                setWeekTitle(m_iWeek);
            }
        });
        // The strip is built with the same course list, set to the real current week, and starts
        // hidden; tapping the title toggles it.
        mWeekView.source(mCourseList).showView();
        mWeekView
                .curWeek(WeekDao.g_iWeek)
                .callback(new IWeekView.OnWeekItemClickedListener() {
                    @Override
                    public void onWeekClicked(int week) {
                        // Previews the chosen week on the grid only; m_iWeek and the title keep
                        // their values until hideWeekView copies the grid's week back.
                        int cur = mTimetableView.curWeek();
                        mTimetableView.onDateBuildListener().onUpdateDate(cur, week);
                        mTimetableView.changeWeekOnly(week);
                    }
                })
                .callback(new IWeekView.OnWeekLeftClickedListener() {
                    @Override
                    public void onWeekLeftClicked(int week) {
                        // Unlike a plain click, this stores the week through WeekDao and uses
                        // changeWeekForce, so the choice becomes the current week for the strip,
                        // the grid and later swipes.
                        weekDao.setWeek(week);
                        m_iWeek = week; // 滑动从新的当前周继续
                        setWeekTitle(week);
                        mWeekView.curWeek(week).updateView();
                        mTimetableView.changeWeekForce(week);
                    }
                })
                .isShow(false)
                .showView();
        //是否显示周视图
        setTitleTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeekView.isShowing()) {
                    hideWeekView();
                } else {
                    showWeekView();
                }
            }
        });
        // 右上角弹出菜单
        setTopRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap with the saved screen size; whichever item is
                // chosen, the popup is dismissed after its case runs.
                topMiddlePopup = new TableMenuPopup(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.top_menu_add: {
                                Intent intent = new Intent(mContext, ManualAddActivity.class);
                                mContext.startActivity(intent);
                                break;
                            }
                            case R.id.top_menu_load: {
                                //导入课程表
                                Intent intent = new Intent(mContext, ImportCourseActivity.class);
                                mContext.startActivity(intent);
                                break;
                            }
                            case R.id.top_menu_share: {
                                // Sharing only shows an info toast and opens nothing.
                                Toasty.info(mContext, "分享课表(功能尚未完成)", Toast.LENGTH_SHORT, true).show();
                                break;
                            }
                            case R.id.top_menu_line_term: {
                                //更改学期信息
                                Intent intent = new Intent();
                                intent.setClass(mContext, SetTermActivity.class);
                                // Started through the fragment's own startActivity, while the
                                // other items go through mContext.
                                startActivity(intent);
                                break;
                            }
                            case R.id.top_menu_adult: {
                                //课程审核
                                Intent intent = new Intent(mContext, AuditActivity.class);
                                mContext.startActivity(intent);
                                break;
                            }
                            case R.id.top_menu_line_del: {
                                //删除课程
                                Intent intent = new Intent();
                                intent.setClass(mContext, DeleteCourseActivity.class);
                                startActivity(intent);
                                break;
                            }
                            case R.id.top_menu_line_backgroud: {
                                //背景透明度更改
                                Intent intent = new Intent();
                                intent.setClass(mContext, SetBackgroundActivity.class);
                                startActivity(intent);
                                break;
                            }
                            case R.id.top_menu_line_setclasstime: {
                                //修改作息时间
                                Intent intent = new Intent();
                                intent.setClass(mContext, SetClassTimeActivity.class);
                                startActivity(intent);
                                break;
                            }
                            default:
                                break;
                        }
                        topMiddlePopup.dismiss();
                    }
                }, screenW, screenH);
                topMiddlePopup.show(v);
            }
        });
    }

    /**
     * Sets the time labels beside the period column: when TableDao says times are shown the saved
     * class times are used, otherwise an empty array leaves the labels blank. Both paths apply the
     * saved maximum number of periods and refresh the side column, so message 1020 can call this
     * again after times change.
     */
    protected void showTime() {
        // 显示作息时间
        TableDao tableDao = new TableDao();
        boolean isTime = tableDao.getShowSlide();
        if (isTime) {
            String[] times = tableDao.getClassTime();
            OnSlideBuildAdapter onSlideBuildAdapter = new OnSlideBuildAdapter();
            onSlideBuildAdapter.setTimes(times);
            mTimetableView.callback(onSlideBuildAdapter);
            //最多显示节次
            mTimetableView.maxSlideItem(tableDao.getMaxItem());
            //更新时间布局
            mTimetableView.updateSlideView();
        } else {
            OnSlideBuildAdapter onSlideBuildAdapter = new OnSlideBuildAdapter();
            onSlideBuildAdapter.setTimes(new String[]{});
            mTimetableView.callback(onSlideBuildAdapter);
            //最多显示节次
            mTimetableView.maxSlideItem(tableDao.getMaxItem());
            //更新时间布局
            mTimetableView.updateSlideView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the grid is redrawn and the title returns to the
        // real current week, dropping any week reached by swiping.
        if (!hidden) {
            mTimetableView.updateView();
            m_iWeek = WeekDao.g_iWeek;
            setWeekTitle(m_iWeek);
        }
    }

    public void getScreenPixels() {
        DisplayMetrics dm = new DisplayMetrics();
        ((MainActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels; // 获取手机屏幕宽度
        screenH = dm.heightPixels; // 获取手机屏幕高度
    }

    public void setWeekTitle(int week) {
        SpannableString spannableString = new SpannableString("第" + week + "周");
        // Only the number is coloured: for "第12周" the length is 4, so the span covers positions 1
        // to 3, the digits "12".
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#63B8FF")), 1, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitle(spannableString);
    }

    public void hideWeekView() {
        mWeekView.isShow(false);
        // Uses the grid's own week so a week previewed from the strip becomes the displayed week;
        // passing it as both old and new week refreshes the date header without moving.
        int cur = mTimetableView.curWeek();
        mTimetableView.onDateBuildListener().onUpdateDate(cur, cur);
        mTimetableView.changeWeekOnly(cur);
        m_iWeek = cur; // 标题与滑动跟随显示的周
        setWeekTitle(cur);
    }

    public void showWeekView() {
        mWeekView.isShow(true);
    }

    @Override
    protected void doReceiver(Bundle bundle) {
        super.doReceiver(bundle);
        // The bundle must carry a MsgType under "msg"; its iCode picks the action below and codes
        // with no case are ignored.
        MsgType msgType = (MsgType) bundle.getSerializable("msg");
        int iCode = msgType.iCode;
        switch (iCode) {
            case 1001: { // 设置-------显示非本周课程
                // Applies the new flag to the grid at once and saves it through TableDao.
                isShow = msgType.isTrue;
                mTimetableView.isShowNotCurWeek(isShow).updateView();
                TableDao tableDao = new TableDao();
                tableDao.setShowCourse(isShow); // 设置是否显示非本周课程
                break;
            }
            case 1002: { // 课程数据被更改
                //获取课程表数据---------------------------------------
                mCourseList = courseDao.getCourseFromDb(termDao.getTerm());
                mTimetableView.source(mCourseList)
                        .curWeek(WeekDao.g_iWeek)
                        .isShowNotCurWeek(isShow)
                        .showView();
                //更新周视图
                mWeekView.curWeek(WeekDao.g_iWeek)
                        .source(mCourseList)
                        .showView()
                        .updateView();
                m_iWeek = WeekDao.g_iWeek;
                setWeekTitle(WeekDao.g_iWeek);
                break;
            }
            case 1020: {
                // 设置作息时间，然后同样刷新背景与透明度
                showTime();
            }
            // Reached directly or by falling through from 1020, which has no break; reapplies the
            // background and the three alpha values from AlphaDao.
            case 2001: { // 更新背景与透明度
                mTimetableView.setBackground(new BitmapDrawable(getResources(), mAlphaDao.getBackground()));
                mTimetableView.alpha(mAlphaDao.getAlphaDate(), mAlphaDao.getAlphaSlide(), mAlphaDao.getAlphaItem())
                        .showView();
                break;
            }
        }
    }
}

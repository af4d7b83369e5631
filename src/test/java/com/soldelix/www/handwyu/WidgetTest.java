/*
 * Robolectric tests that place the app's two home-screen widgets, the list of today's courses and
 * the week grid, through ShadowAppWidgetManager and check what a launcher would show and do. Each
 * widget test seeds courses with LocalJobsTest.store and fixes the current week with
 * WeekDao.setWeek. It then checks the manifest entries with assertDeclared, lays the widget out
 * with place, reads its texts, and taps it through tap and assertOpensApp. Day-dependent
 * expectations in the widget tests are computed from the today field rather than from fixed
 * weekdays. Two further tests drive WeekDao's week count and the two RemoteViewsFactory classes
 * directly.
 */
package com.soldelix.www.handwyu;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.soldelix.www.handwyu.Activity.EmptyActivity;
import com.soldelix.www.handwyu.Activity.SplashActivity;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.Dao.DatabaseHelper;
import com.soldelix.www.handwyu.Widget.Notice.CourseNoticeRemoteViewsFactory;
import com.soldelix.www.handwyu.Widget.Notice.CourseNoticeRemoteViewsService;
import com.soldelix.www.handwyu.Widget.Notice.CourseNoticeWidget;
import com.soldelix.www.handwyu.Widget.WidgetBig.MyCourseWidgetBig;
import com.soldelix.www.handwyu.Widget.WidgetBig.MyRemoteViewsFactoryBig;
import com.soldelix.www.handwyu.Widget.WidgetBig.MyRemoteViewsServiceBig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J15: the two home-screen widgets as a launcher places them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WidgetTest {
    /**
     * The application Robolectric creates for the test; place, assertDeclared, tap, assertOpensApp
     * and storedEarlier all use it as their context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Day of week from 1 to 7, with Monday 1 and Sunday 7, as currentWeek asserts for
     * getDayOfDate. JUnit builds a new instance for each test, so it is read as each test starts.
     * today % 7 gives a grid column with Sunday at 0. today % 7 + 1 gives the next day in the same
     * 1 to 7 range: Saturday 6 gives 7, and Sunday 7 gives 1.
     */
    private final int today = Integer.parseInt(WeekDao.getDayOfDate(new Date()));

    /**
     * Creates a widget instance for the provider and returns its host view. AdapterViews create
     * their child rows only during layout, so the view is measured and laid out at a fixed 720 by
     * 1280 before any test calls getChildAt.
     */
    private View place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        manager.setAlwaysRecreateViewsDuringUpdate(true); // applied in a host view, as a launcher does
        View view = manager.getViewFor(manager.createWidget(provider, layout));
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Ui.idle();
        return view;
    }

    /** Declared as a phone's launcher finds it: an update receiver with its provider XML, and its list service. */
    private void assertDeclared(Class<?> provider, int layout, Class<?> service) throws Exception {
        // getReceiverInfo throws NameNotFoundException when the provider is not in the manifest,
        // so an undeclared widget fails here.
        PackageManager pm = app.getPackageManager();
        ActivityInfo receiver = pm.getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider));
        // Exactly one receiver must answer an explicit APPWIDGET_UPDATE aimed at this provider.
        assertEquals(1, pm.queryBroadcastReceivers(update, 0).size());
        XmlResourceParser xml = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (xml.next() != XmlResourceParser.START_TAG) ;
        // The loop skips the document start and any whitespace up to the first tag, which must be
        // the appwidget-provider root; its initialLayout must be the same layout the test places.
        assertEquals("appwidget-provider", xml.getName());
        assertEquals(layout, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
        // The list or grid service must require BIND_REMOTEVIEWS, the permission a
        // RemoteViewsService needs before the system lets a launcher bind it.
        assertEquals("android.permission.BIND_REMOTEVIEWS", pm.getServiceInfo(new ComponentName(app, service), 0).permission);
    }

    /**
     * A tap on a row: the launcher merges the row's fill-in intent into the list's template (Robolectric's
     * collection adapter leaves the rows untagged, so the test hands over what the factory fills in).
     */
    private void tap(AdapterView<?> list, Intent fillIn) throws Exception {
        ((PendingIntent) list.getTag()).send(app, 0, fillIn);
        Ui.idle();
    }

    /** A tap opens the app: EmptyActivity, then the splash screen. */
    private void assertOpensApp() {
        Intent last = shadowOf(app).getNextStartedActivity(); // the latest comes first
        // The second pop yields the activity started before the first one; swapping these two
        // reads would swap the expected classes below.
        Intent before = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), last.getComponent().getClassName());
        assertEquals(EmptyActivity.class.getName(), before.getComponent().getClassName());
    }

    @Test
    public void todaysCoursesWidget() throws Exception {
        // Three courses in the current term: two today in week 2, stored with the evening one
        // first so that the list order has to come from the start period, and one on the next day
        // that must stay out. The arguments read as name, room, day, first period, number of
        // periods and week, as the row text for (9, 3) in factoryRows shows.
        String term = new TermDao().getTerm();
        LocalJobsTest.store(term, "晚课", "G1", today, 9, 2, 2);
        LocalJobsTest.store(term, "早课", "G2", today, 1, 2, 2);
        LocalJobsTest.store(term, "别天", "G3", today % 7 + 1, 1, 2, 2);
        // Only courses stored for the current week are counted, so this must match the week the
        // courses were stored with.
        new WeekDao().setWeek(2);
        assertDeclared(CourseNoticeWidget.class, R.layout.widget_course_notice, CourseNoticeRemoteViewsService.class);
        View widget = place(CourseNoticeWidget.class, R.layout.widget_course_notice);
        // All text of the widget in one string, also passed as the failure message so that a
        // mismatch shows what was rendered.
        String texts = Ui.texts(widget);
        // The header must show today's date, the weekday name and a count of 2, which leaves out
        // the next-day course.
        assertTrue(texts, texts.contains(new SimpleDateFormat("MM月dd日").format(new Date()))
                && texts.contains(WeekDao.getDayString()) && texts.contains("今天有2节课"));
        AdapterView<?> list = widget.findViewById(R.id.widget_notice_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the period-1 course even though it was stored second; the row text is its
        // periods, name and room, each line ending in a newline.
        assertEquals("1,2小节\n早课\nG2\n", Ui.texts(list.getChildAt(0)));

        // The toast from the refresh button is read only after Ui.idle.
        widget.findViewById(R.id.widget_notice_refresh).performClick();
        Ui.idle();
        assertEquals("已刷新小部件", ShadowToast.getTextOfLatestToast());
        // The fill-in is an empty Intent here, unlike the grid tap, which carries the cell text.
        tap(list, new Intent());
        assertOpensApp();
    }

    @Test
    public void weekGridWidget() throws Exception {
        String term = new TermDao().getTerm();
        // Week 4 data: one course today at periods 3-4, one on the next day at periods 1-2, and
        // one today at periods 1-2 but in week 5, which must not show.
        LocalJobsTest.store(term, "今天课", "H1", today, 3, 2, 4);
        LocalJobsTest.store(term, "别天课", "H2", today % 7 + 1, 1, 2, 4);
        LocalJobsTest.store(term, "下周课", "H3", today, 1, 2, 5);
        new WeekDao().setWeek(4);
        assertDeclared(MyCourseWidgetBig.class, R.layout.my_course_widget_big, MyRemoteViewsServiceBig.class);
        View widget = place(MyCourseWidgetBig.class, R.layout.my_course_widget_big);
        AdapterView<?> grid = widget.findViewById(R.id.w_courceDetail_big);
        // 49 cells, made up of seven rows of two periods each times seven day columns.
        assertEquals(49, grid.getAdapter().getCount());
        int todayCell = 7 + today % 7; // row 1 = periods 3-4, Sunday in column 0
        // On a Wednesday (today 3) this reads cell 10. The next-day course then sits in column 4,
        // and the empty check looks at cell 3.
        TextView cell = (TextView) grid.getChildAt(todayCell);
        assertEquals("今天课@H1", cell.getText().toString());
        // Today's column is drawn with bg_red; the next day's cell must not be.
        assertEquals(R.drawable.bg_red, shadowOf(cell.getBackground()).getCreatedFromResId());
        TextView other = (TextView) grid.getChildAt((today + 1) % 7);
        assertEquals("别天课@H2", other.getText().toString());
        assertNotEquals(R.drawable.bg_red, shadowOf(other.getBackground()).getCreatedFromResId());
        // Row 0 of today's column stays empty even though the week-5 course is stored there.
        assertEquals("", ((TextView) grid.getChildAt(today % 7)).getText().toString());

        // The grid's fill-in carries the tapped cell's text under content.
        tap(grid, new Intent().putExtra("content", cell.getText()));
        assertOpensApp();
    }

    /** A week stored on an earlier day counts on by the days passed since (the widgets read it this way). */
    @Test
    public void currentWeek() {
        WeekDao weekDao = new WeekDao();
        // With no week stored yet, getWeek gives 1; a week set with setWeek is read back unchanged
        // on the same day.
        assertEquals(1, weekDao.getWeek());
        weekDao.setWeek(7);
        assertEquals(7, weekDao.getWeek());
        // The expected values fit the stored week plus whole weeks counted from that week's
        // Monday, (day tag − 1 + days ago) / 7. Here (4 + 10) / 7 = 2 gives 5, (1 + 3) / 7 = 0
        // gives 3, and (0 + 7) / 7 = 1 gives 4.
        assertEquals(5, storedEarlier("5", 10, 3)); // Friday of week 3, ten days ago: one week and three days on
        assertEquals(3, storedEarlier("2", 3, 3)); // Tuesday, three days ago: still that week
        assertEquals(4, storedEarlier("1", 7, 3)); // Monday, a week ago
        // The deprecated Date constructor counts years from 1900 and months from 0, so these two
        // dates are a Sunday, giving 7, and the Monday after it, giving 1.
        assertEquals("7", WeekDao.getDayOfDate(new Date(124, 11, 15))); // 2024-12-15, a Sunday
        assertEquals("1", WeekDao.getDayOfDate(new Date(124, 11, 16)));
    }

    private int storedEarlier(String dayTag, int daysAgo, int week) {
        // The stored row holds today minus daysAgo in yyyy-MM-dd form, next to the weekday tag and
        // the week number.
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Writes straight into the app database's week table instead of going through setWeek, so
        // that an earlier date can be stored. The helper is closed before WeekDao reads the table
        // back.
        DatabaseHelper helper = new DatabaseHelper(app, "HandWyu.db", null);
        helper.getWritableDatabase().execSQL("insert into week values(?,?,?)",
                new Object[]{dayTag, new SimpleDateFormat("yyyy-MM-dd").format(then.getTime()), week});
        helper.close();
        return new WeekDao().getWeek();
    }

    /** Today's rows follow the start period; the grid puts each period pair in a row and Sunday in column 0. */
    @Test
    public void factoryRows() {
        // Two of today's courses in week 1, with the period-9 course stored first.
        String term = new TermDao().getTerm();
        LocalJobsTest.store(term, "三节", "R1", today, 9, 3, 1);
        LocalJobsTest.store(term, "一二", "R2", today, 1, 2, 1);
        new WeekDao().setWeek(1);
        CourseNoticeRemoteViewsFactory notice = new CourseNoticeRemoteViewsFactory(app);
        // getViewAt(1) is the period-9 course, so the factory orders rows by start period, and a
        // length of 3 lists all three periods. apply inflates the RemoteViews without a parent so
        // that Ui.texts can read it.
        assertEquals("9,10,11小节\n三节\nR1\n", Ui.texts(notice.getViewAt(1).apply(app, null)));
        LocalJobsTest.store(term, "新加", "R3", today, 5, 2, 1);
        // The factory was built before R3 was stored, so it picks R3 up only through
        // onDataSetChanged, which gives 3.
        notice.onDataSetChanged();
        assertEquals(3, notice.getCount());
        // the factory lives on: a change reads the week again
        LocalJobsTest.store(term, "下周", "R4", today, 1, 2, 3);
        new WeekDao().setWeek(3);
        notice.onDataSetChanged();
        // Only R4 is stored for week 3, so the count falls to 1.
        assertEquals(1, notice.getCount());

        // Week-2 grid data: a four-period Sunday course, a second Sunday course at period 3, and a
        // Monday course at period 11. Two more Sunday courses must be left out, one in week 3 and
        // one in another term.
        LocalJobsTest.store(term, "周日", "S1", 7, 1, 4, 2);
        LocalJobsTest.store(term, "同格", "S2", 7, 3, 2, 2);
        LocalJobsTest.store(term, "晚上", "S3", 1, 11, 2, 2);
        LocalJobsTest.store(term, "别周", "S4", 7, 1, 2, 3);
        LocalJobsTest.store("201901", "别学期", "S5", 7, 1, 2, 2);
        new WeekDao().setWeek(2);
        // The factory is called as a RemoteViewsService host calls it: onCreate before any cell is
        // read, onDestroy after.
        MyRemoteViewsFactoryBig grid = new MyRemoteViewsFactoryBig(app, new Intent());
        grid.onCreate();
        // The cell index is row * 7 + column. Item 0 is periods 1-2 on Sunday and holds only S1,
        // although S4 and S5 sit in the same slot.
        assertEquals("周日@S1", grid.getItem(0));
        // Item 7 is periods 3-4 on Sunday: S1 runs into it and S2 starts there, and their texts
        // are joined with nothing between them.
        assertEquals("周日@S1同格@S2", grid.getItem(7));
        // Row 5 covers periods 11-12, and column 1 is Monday.
        assertEquals("晚上@S3", grid.getItem(5 * 7 + 1));
        // Item 14 is periods 5-6 on Sunday, which is empty because S1 ends at period 4.
        assertEquals("", grid.getItem(14));
        grid.onDestroy();
    }
}

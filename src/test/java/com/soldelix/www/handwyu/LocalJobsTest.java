/*
 * Robolectric tests that drive the main screen's Table and Home tabs and the course, term and
 * background screens, then check both the views and the stored data. Each test seeds rows with
 * store or the DAOs, opens MainActivity at a chosen week through start, and acts through small
 * helpers. find and click locate views by text, dialog picks a showing dialog, swipe sends a
 * gesture to the week grid, and menu opens the table's popup menu. With the main looper paused,
 * each action is followed by Ui.idle or Ui.advance before results are read. The main field holds
 * the activity from the latest start; tab and the started-activity checks use it.
 */
package com.soldelix.www.handwyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.soldelix.www.handwyu.Activity.DeleteCourseActivity;
import com.soldelix.www.handwyu.Activity.LostAndFoundActivity;
import com.soldelix.www.handwyu.Activity.ManualAddActivity;
import com.soldelix.www.handwyu.Activity.SetBackgroundActivity;
import com.soldelix.www.handwyu.Activity.SetTermActivity;
import com.soldelix.www.handwyu.Activity.ShowAndModifyActivity;
import com.soldelix.www.handwyu.Activity.VolunteerActivity;
import com.soldelix.www.handwyu.Activity.WebViewActivity;
import com.soldelix.www.handwyu.AppStatus.AppStatus;
import com.soldelix.www.handwyu.AppStatus.AppStatusManager;
import com.soldelix.www.handwyu.Dao.AlphaDao;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.TableDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.MainTab.fragment.HomeFragment;
import com.soldelix.www.handwyu.MainTab.fragment.TableFragment;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.View.Custom.PickerView;
import com.soldelix.www.handwyu.View.Custom.TermSelectDialog;
import com.zhuangfei.timetable.model.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J10-J14: the Table tab, adding, showing and deleting courses, term and background, the Home tab; then their rules. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalJobsTest {
    /**
     * Today's weekday, 1 for Monday to 7 for Sunday, fixed when the class loads; courses stored on
     * this day are the ones the Home tab counts.
     */
    static final int TODAY = Integer.parseInt(WeekDao.getDayOfDate(new Date()));
    /**
     * Read through TermDao when the test object is built, before any test changes the term.
     */
    private final String term = new TermDao().getTerm();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServers.pointApp();
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
    }

    /** Stores one row per week, as an import does. */
    static void store(String term, String name, String room, int day, int start, int step, int... weeks) {
        // One Course per listed week, all other fields shared; the DAO folds them into one entry
        // on read.
        List<Course> list = new ArrayList<>();
        for (int week : weeks) list.add(new Course(name, room, "张老师", week, day, start, step, 0, "计科1班", "第一章"));
        new CourseDao().courseInsertToDb(term, list);
    }

    /** Starts the app's main screen at the current week and opens a tab. */
    private View start(int week, int navId) {
        // The week is stored before the activity is built, so the table opens on it.
        new WeekDao().setWeek(week);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return tab(navId);
    }

    private View tab(int navId) {
        main.findViewById(navId).performClick();
        Ui.idle();
        // Any nav id other than the table's is taken to show HomeFragment.
        Class<?> cls = navId == R.id.navigation_table ? TableFragment.class : HomeFragment.class;
        // Gives the view of the first fragment of that class; none found fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls + " not shown");
    }

    /** The innermost visible text view that shows the text, or null. */
    static TextView find(View root, String text) {
        // Hidden subtrees are skipped and children are searched before the view itself, so the
        // first matching text view of a depth-first walk is returned. contains lets part of a text
        // match.
        if (root.getVisibility() != View.VISIBLE) return null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return root instanceof TextView && ((TextView) root).getText().toString().contains(text) ? (TextView) root : null;
    }

    /** Taps the view that shows the text (or its clickable parent). */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.isClickable() && view != root) view = (View) view.getParent();
        view.performClick();
        Ui.idle();
    }

    /** The showing dialog that has the view (0: any) and shows the text; the start-up sync may show its own. */
    static Dialog dialog(int id, String text) {
        // Only dialogs still showing count, and id 0 skips the view check; an empty text matches
        // any dialog, so dialog(id, "") picks by view alone.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View root = d.getWindow().getDecorView();
            if (d.isShowing() && (id == 0 || root.findViewById(id) != null) && Ui.texts(root).contains(text)) return d;
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** A finger moved from fromX to toX across the week grid. */
    private static void swipe(View grid, float fromX, float toX) {
        // The up event comes 100 ms after the down at a fixed height of 300. A leftward move (600
        // to 100) goes to the next week and a rightward one to the previous, as the title checks
        // show.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        Ui.idle();
    }

    private static View menu(View table) {
        table.findViewById(R.id.title_menu).performClick();
        Ui.idle();
        // The menu is a popup window outside the table view, so its content comes from the
        // application shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String title(View table) {
        return ((TextView) table.findViewById(R.id.title_text)).getText().toString();
    }

    /** The week picker: tap the title, a week, then "设为当前周". */
    private static void setCurrentWeek(View table, int week) {
        // Tapping the title opens the week picker inside id_weekview.
        table.findViewById(R.id.title_text).performClick();
        Ui.idle();
        click(table.findViewById(R.id.id_weekview), "第" + week + "周");
        click(table.findViewById(R.id.id_weekview), "当前周");
    }

    @Test
    public void tableTab() {
        // After the term come name, room, day, start, step, then weeks: 高数 is Monday weeks 3 and
        // 4, while 英语 and 体育 share Tuesday period 3 in week 3 only.
        store(term, "高数", "A101", 1, 1, 2, 3, 4);
        store(term, "英语", "B202", 2, 3, 2, 3);
        store(term, "体育", "操场", 2, 3, 2, 3);
        View table = start(3, R.id.navigation_table);
        View grid = table.findViewById(R.id.id_timetableView);
        assertEquals("第3周", title(table));
        // Cells join name and room with @; 8:15 is expected from the side bar while it shows
        // times.
        assertTrue(Ui.texts(grid), Ui.texts(grid).contains("高数@A101") && Ui.texts(grid).contains("8:15"));

        // one course opens its page, two at one time the list
        click(grid, "高数@A101");
        assertEquals("高数", ((Course) shadowOf(main).getNextStartedActivity().getSerializableExtra("Course")).getSubject());
        click(grid, "英语@B202");
        ListView rows = dialog(R.id.course_detail_list, "体育").findViewById(R.id.course_detail_list);
        assertEquals(2, rows.getAdapter().getCount());
        // The second row starts ShowAndModifyActivity.
        shadowOf(rows).performItemClick(1);
        assertEquals(ShowAndModifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a long press and the empty cell's flag both give the add screen Monday (0)
        find(grid, "高数@A101").performLongClick();
        // The xq extra counts days from 0 for Monday, one below the day numbers the DAO stores.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("xq", -1));
        // Monday's column: the grid's second child, its first child, then that container's second
        // child; its first child is the side bar, as preferenceKeys reads it.
        View monday = ((ViewGroup) ((ViewGroup) ((ViewGroup) grid).getChildAt(1)).getChildAt(0)).getChildAt(1);
        // 4.5 rows taken as 50 dp each, in pixels: the middle of the fifth period's row.
        float period5 = 4.5f * 50 * main.getResources().getDisplayMetrics().density;
        // The down event sets where the finger landed; the click then shows a + flag on that empty
        // cell, and tapping it opens the add screen preset to that day and period.
        monday.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, period5, 0));
        monday.performClick();
        click(monday, "+");
        ManualAddActivity add = Ui.next(main, ManualAddActivity.class);
        assertEquals("星期一", ((Spinner) add.findViewById(R.id.spinner_day)).getSelectedItem());
        assertEquals("第5节", ((Spinner) add.findViewById(R.id.spinner_start)).getSelectedItem());

        // A leftward swipe shows week 4, where only 高数 meets.
        swipe(grid, 600, 100);
        assertEquals("第4周", title(table));
        assertTrue(Ui.texts(grid), Ui.texts(grid).contains("高数@A101") && !Ui.texts(grid).contains("英语"));
        // Making week 6 current also moves the shown week, since the next swipe lands on 7.
        setCurrentWeek(table, 6);
        assertEquals(6, new WeekDao().getWeek());
        swipe(grid, 600, 100);
        assertEquals("第7周", title(table));

        // the menu's two switches, remembered across a restart
        View menu = menu(table);
        ((Switch) menu.findViewById(R.id.top_menu_switch_table)).setChecked(true);
        ((Switch) menu.findViewById(R.id.top_menu_switch_slide)).setChecked(false);
        // With non-week courses switched on and the side bar off, courses outside the shown week
        // appear marked as such and period times vanish.
        Ui.idle();
        assertTrue(Ui.texts(grid), Ui.texts(grid).contains("[非本周]英语@B202") && !Ui.texts(grid).contains("8:15"));
        // After a restart at week 5 both settings hold: 高数, weeks 3 and 4, now shows marked as not
        // in this week.
        grid = start(5, R.id.navigation_table).findViewById(R.id.id_timetableView);
        assertTrue(Ui.texts(grid), Ui.texts(grid).contains("[非本周]高数@A101") && !Ui.texts(grid).contains("8:15"));
    }

    @Test
    public void addCourseByHand() {
        View table = start(2, R.id.navigation_table);
        // The grid is moved to week 3 before adding, to show later that it returns to the current
        // week.
        swipe(table.findViewById(R.id.id_timetableView), 600, 100);
        menu(table).findViewById(R.id.top_menu_add).performClick();
        ManualAddActivity add = Ui.next(main, ManualAddActivity.class);
        // Saving with no name shows a toast and stores nothing.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("课程名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(new CourseDao().getCourseFromDb(term).isEmpty());

        ((EditText) add.findViewById(R.id.edit_name)).setText("编译原理");
        ((EditText) add.findViewById(R.id.edit_room)).setText("C303");
        ((EditText) add.findViewById(R.id.edit_teacher)).setText("李老师");
        Ui.advance(100);
        // Week 2, the current week, is already ticked; tapping 6 adds it, giving [2, 6].
        click(add.findViewById(R.id.grid_week), "6");
        ((Spinner) add.findViewById(R.id.spinner_day)).setSelection(TODAY - 1);
        ((Spinner) add.findViewById(R.id.spinner_start)).setSelection(2);
        // Spinner positions start at 0: TODAY - 1 picks today's weekday and position 2 the third
        // period, stored as 3,4小节 with the default span.
        add.findViewById(R.id.btn_save).performClick();
        Ui.idle();
        assertTrue(add.isFinishing());
        List<Course> stored = new CourseDao().getCourseFromDb(term);
        assertEquals(1, stored.size());
        Course course = stored.get(0);
        assertEquals(Arrays.asList(2, 6), course.getWeekList());
        assertEquals(TODAY + " 3,4小节 李老师", course.getDay() + " " + course.getJs() + " " + course.getTeacher());
        // The grid is back at the current week 2, where the new course shows; week 3 is one swipe
        // away.
        assertNotNull(find(table.findViewById(R.id.id_timetableView), "编译原理@C303")); // back at the current week
        assertEquals("第2周", title(table));
        swipe(table.findViewById(R.id.id_timetableView), 600, 100);
        assertEquals("第3周", title(table));
        // The Home tab counts one course today in week 2.
        String home = Ui.texts(tab(R.id.navigation_notice));
        assertTrue(home, home.contains("有1节课") && home.contains("编译原理"));
    }

    @Test
    public void courseDetailEditAndDelete() {
        store(term, "数据库", "D404", 3, 5, 2, 1, 2, 3);
        store(term, "物理", "E505", 4, 1, 2, 1);
        // Delete list opened from the menu of a table started at week 1.
        menu(start(1, R.id.navigation_table)).findViewById(R.id.top_menu_line_del).performClick();
        DeleteCourseActivity list = Ui.next(main, DeleteCourseActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        // Row order is not fixed, so the 数据库 row is picked by name.
        shadowOf(rows).performItemClick(((Schedule) rows.getAdapter().getItem(0)).getName().equals("数据库") ? 0 : 1);
        ShowAndModifyActivity detail = Ui.next(list, ShowAndModifyActivity.class);
        String texts = Ui.texts(detail.getWindow().getDecorView());
        // The detail page shows every field, with weeks in list form.
        for (String field : new String[]{"数据库", "D404", "5,6小节", "[1, 2, 3]", "张老师", "计科1班", "第一章"}) {
            assertTrue(field + " in " + texts, texts.contains(field));
        }

        // weeks: drop 3, add 7
        detail.findViewById(R.id.course_zc).performClick();
        Ui.idle();
        // The week dialog is found by its grid; the empty text accepts any dialog holding it.
        Dialog weeks = dialog(R.id.grid_week, "");
        // Taps toggle: 3 was ticked and is dropped, 7 is added, so the stored weeks become [1, 2,
        // 7].
        click(weeks.findViewById(R.id.grid_week), "3");
        click(weeks.findViewById(R.id.grid_week), "7");
        weeks.findViewById(R.id.btn_ok).performClick();
        Ui.idle();
        assertEquals(Arrays.asList(1, 2, 7), new CourseDao().getCourseFromDb(term).stream()
                .filter(c -> c.getSubject().equals("数据库")).findFirst().get().getWeekList());

        detail.findViewById(R.id.btn_delete).performClick();
        Ui.idle();
        // The confirm dialog names teacher and course; its yes button deletes.
        dialog(R.id.btn_yes, "是否删除张老师老师的,数据库?").findViewById(R.id.btn_yes).performClick();
        Ui.idle();
        assertTrue(detail.isFinishing());
        assertEquals("物理", new CourseDao().getCourseFromDb(term).get(0).getSubject());
        // The delete list opened earlier is refreshed and now holds one row.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("物理", ((Schedule) rows.getAdapter().getItem(0)).getName());
    }

    @Test
    public void setTermAndBackground() throws Exception {
        // Last year's second term, a code other than the current one, so after switching only 旧课
        // should show.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        store(year + "02", "旧课", "F1", TODAY, 1, 2, 1);
        store(term, "新课", "F2", TODAY, 1, 2, 1);
        AlphaDao alpha = new AlphaDao();
        // Alpha values set up front, checked as unchanged after the background is saved.
        alpha.setAlphaDate(0.4f);
        alpha.setAlphaSlide(0.5f);
        alpha.setAlphaItem(0.6f);
        View table = start(1, R.id.navigation_table);
        View grid = table.findViewById(R.id.id_timetableView);
        assertNotNull(find(grid, "新课@F2"));

        menu(table).findViewById(R.id.top_menu_line_term).performClick();
        SetTermActivity setTerm = Ui.next(main, SetTermActivity.class);
        setTerm.findViewById(R.id.edit_date).performClick();
        Ui.idle();
        // The term picker is a platform dialog fragment; each TermSelectDialog gets its year and
        // part and is confirmed.
        for (android.app.Fragment f : setTerm.getFragmentManager().getFragments()) {
            if (!(f instanceof TermSelectDialog)) continue;
            ((PickerView) f.getView().findViewById(R.id.pickviewfrom)).setSelected(year);
            ((PickerView) f.getView().findViewById(R.id.pickviewto)).setSelected("02");
            f.getView().findViewById(R.id.btn_ok).performClick();
        }
        // btn_term stores the chosen term; the grid and Home then both follow it.
        setTerm.findViewById(R.id.btn_term).performClick();
        Ui.idle();
        assertEquals(year + "02", new TermDao().getTerm());
        assertTrue(Ui.texts(grid), Ui.texts(grid).contains("旧课@F1") && !Ui.texts(grid).contains("新课"));
        String home = Ui.texts(tab(R.id.navigation_notice));
        assertTrue(home, home.contains("旧课") && !home.contains("新课"));

        // a gallery picture through the cropper, saved without moving a bar
        menu(tab(R.id.navigation_table)).findViewById(R.id.top_menu_line_backgroud).performClick();
        SetBackgroundActivity background = Ui.next(main, SetBackgroundActivity.class);
        background.findViewById(R.id.btn_photo).performClick();
        // The photo button asks for content with ACTION_GET_CONTENT; the answer is a 40x30 PNG
        // written to the cache dir.
        Intent pick = shadowOf(background).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(background.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered as the picker's result, carrying the file's URI.
        shadowOf(background).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        background.findViewById(R.id.btn_save).performClick();
        Ui.idle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new float[]{0.4f, 0.5f, 0.6f},
                new float[]{alpha.getAlphaDate(), alpha.getAlphaSlide(), alpha.getAlphaItem()}, 0.001f);
        // The grid background becomes a bitmap 40 pixels wide, the picked image's width.
        assertEquals(40, ((BitmapDrawable) grid.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void homeTodaysCourses() {
        // Week 2 today: 晚课 and 早课 count, 别天 falls on tomorrow's weekday (7 wraps to 1), and 下周
        // meets only in week 3, so the count is 2.
        store(term, "晚课", "G1", TODAY, 9, 2, 2);
        store(term, "早课", "G2", TODAY, 1, 2, 2);
        store(term, "别天", "G3", TODAY % 7 + 1, 1, 2, 2);
        store(term, "下周", "G4", TODAY, 3, 2, 3);
        View home = start(2, R.id.navigation_notice);
        assertEquals("今天" + WeekDao.getDayString() + ",有2节课", ((TextView) home.findViewById(R.id.textview_notice)).getText().toString());
        ListView rows = home.findViewById(R.id.list_notice);
        // 早课 (start 1) lists before 晚课 (start 9) though stored later.
        assertEquals("早课", ((Schedule) rows.getAdapter().getItem(0)).getName());
        shadowOf(rows).performItemClick(0);
        Ui.idle();
        // Tapping a row opens a detail dialog with the room, periods 1,2 and weeks [2].
        String texts = Ui.texts(dialog(R.id.detail_name, "早课").getWindow().getDecorView());
        assertTrue(texts, texts.contains("G2") && texts.contains("1,2小节") && texts.contains("[2]"));

        // Each icon and the activity it must start, paired by index.
        int[] icons = {R.id.home_notice, R.id.home_lostAndFound, R.id.home_square, R.id.home_yigong};
        Class<?>[] screens = {WebViewActivity.class, LostAndFoundActivity.class, WebViewActivity.class, VolunteerActivity.class};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Rows of one course fold into one entry with its weeks; editing one day's weeks leaves its other day. */
    @Test
    public void weekListFolding() {
        // Three entries in this term because day and room keep them apart: Wednesday D404 weeks 1
        // to 3, Friday D404 weeks 1 to 3, Wednesday D405 week 4; the 201901 row is not read.
        store(term, "数据库", "D404", 3, 5, 2, 1, 2, 3);
        store(term, "数据库", "D404", 5, 5, 2, 1, 2, 3);
        store(term, "数据库", "D405", 3, 5, 2, 4);
        store("201901", "数据库", "D404", 3, 5, 2, 9);
        List<Course> courses = new CourseDao().getCourseFromDb(term);
        assertEquals(3, courses.size());
        // The Wednesday D404 entry is expected first.
        Course wednesday = courses.get(0);
        assertEquals(Arrays.asList(1, 2, 3), wednesday.getWeekList());
        // Week 2, day 5 holds only the Friday entry.
        assertEquals(1, new CourseDao().getCourseFromDb(term, 2, 5).size());

        // The detail screen gets the Course extra directly, as the table passes it.
        ShowAndModifyActivity detail = Robolectric.buildActivity(ShowAndModifyActivity.class,
                new Intent().putExtra("Course", wednesday)).setup().get();
        detail.findViewById(R.id.course_zc).performClick();
        Ui.idle();
        // Unticking week 1 leaves [2, 3] on Wednesday D404 only; Friday and D405 keep their weeks.
        click(dialog(R.id.grid_week, "").findViewById(R.id.grid_week), "1");
        dialog(R.id.grid_week, "").findViewById(R.id.btn_ok).performClick();
        courses = new CourseDao().getCourseFromDb(term);
        assertEquals(3, courses.size());
        for (Course course : courses) {
            List<Integer> weeks = course.getDay() == 5 ? Arrays.asList(1, 2, 3) : course.getRoom().equals("D405") ? Arrays.asList(4) : Arrays.asList(2, 3);
            assertEquals(weeks, course.getWeekList());
        }
    }

    /** Browsing stops after week 25 and below week 0, with a warning; the title keeps the week shown. */
    @Test
    public void swipeBounds() {
        View table = start(25, R.id.navigation_table);
        View grid = table.findViewById(R.id.id_timetableView);
        // A rightward swipe goes back one week.
        swipe(grid, 100, 600);
        assertEquals("第24周", title(table));
        table.findViewById(R.id.title_text).performClick();
        // Closing the picker sets the title back to the current week 25.
        table.findViewById(R.id.title_text).performClick(); // the week picker opened and closed: back to the current week
        assertEquals("第25周", title(table));
        // Going past 25 is refused with the warning dialog, dismissed so the later check must find
        // a new one.
        swipe(grid, 600, 100);
        assertEquals("第25周", title(table));
        dialog(0, "客官不能再滑啦！").dismiss();
        // From current week 1, one step back reaches 0; the next is refused.
        setCurrentWeek(table, 1);
        swipe(grid, 100, 600);
        assertEquals("第0周", title(table));
        swipe(grid, 100, 600);
        assertEquals("第0周", title(table));
        dialog(0, "客官不能再滑啦！");
    }

    /** The class-time screen's keys reach the grid's side bar, the menu and the add screen. */
    @Test
    public void preferenceKeys() {
        TableDao tableDao = new TableDao();
        // Defaults: courses outside the week hidden, side bar shown.
        assertFalse(tableDao.getShowCourse());
        assertTrue(tableDao.getShowSlide());
        // Eight start,end pairs, one per period, with at most 8 items.
        tableDao.setClassTime("7:00,7:45,8:00,8:45,9:00,9:45,10:00,10:45");
        tableDao.setMaxItem(8);
        tableDao.setShowCourse(true);
        View table = start(1, R.id.navigation_table);
        // The side bar: first child of the column container found as in tableTab.
        ViewGroup side = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) table.findViewById(R.id.id_timetableView))
                .getChildAt(1)).getChildAt(0)).getChildAt(0);
        assertEquals(8, side.getChildCount());
        // The eighth label holds its number and the end of the eighth pair, 10:45.
        assertEquals("8\n10:45", ((TextView) side.getChildAt(7)).getText().toString());
        View menu = menu(table);
        assertTrue(((Switch) menu.findViewById(R.id.top_menu_switch_table)).isChecked());
        assertTrue(((Switch) menu.findViewById(R.id.top_menu_switch_slide)).isChecked());
        menu.findViewById(R.id.top_menu_add).performClick();
        // The add screen's start spinner offers one entry per period, 8.
        assertEquals(8, ((Spinner) Ui.next(main, ManualAddActivity.class).findViewById(R.id.spinner_start)).getCount());
    }
}

/*
 * Drives the academic-system jobs end to end under Robolectric: each test starts from a
 * MainActivity built after the app is pointed at the servers StubServers sets up, then taps
 * through the real screens and checks both what they show and what the DAOs store.
 * AcademicRulesTest reuses the static helpers here (issuedCode, picture, submit, logIn, pickTerm),
 * so they are shared by both classes. The looper runs PAUSED, so each click is followed by Ui.idle
 * or Ui.waitFor before anything is read. Logins made through submit type the captcha
 * AcademicServer recorded for the app's current session id; the picture is never read.
 */
package com.soldelix.www.handwyu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldelix.www.handwyu.Activity.AuditActivity;
import com.soldelix.www.handwyu.Activity.ExamDetailActivity;
import com.soldelix.www.handwyu.Activity.ExamPlanActivity;
import com.soldelix.www.handwyu.Activity.GradePointActivity;
import com.soldelix.www.handwyu.Activity.ImportCourseActivity;
import com.soldelix.www.handwyu.Activity.LoginActivity;
import com.soldelix.www.handwyu.Activity.ScoreActivity;
import com.soldelix.www.handwyu.Activity.UserInfoActivity;
import com.soldelix.www.handwyu.AppStatus.AppStatus;
import com.soldelix.www.handwyu.AppStatus.AppStatusManager;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.JsessionidDao;
import com.soldelix.www.handwyu.Dao.PassWordDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.MainTab.fragment.TableFragment;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.View.Custom.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AcademicServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The academic-system jobs J03-J09, each through the app's own screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AcademicJobsTest {
    /**
     * Built fresh in setUp for every test. Tab switches and Find-tab clicks go through this
     * instance, and it is the screen that Ui.next follows when a new activity starts.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so whatever pointApp sets up is already in place when
        // the first screen makes its first request.
        StubServers.pointApp();
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        // setup() takes the activity through create, start and resume, so its views exist before
        // any test looks them up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
    }

    /** The code the stand-in issued to the app's stored session (the picture itself is never read). */
    static String issuedCode() {
        // Keyed by the session id stored in JsessionidDao, so the code only matches while the app
        // keeps the session the captcha was issued to. After a refusal, the tests wait for this to
        // be non-null again before typing it.
        return AcademicServer.issuedCaptcha(new JsessionidDao().getJsessionid());
    }

    /**
     * Serves both the login activity and the re-login dialog, because both have an ImageView with
     * id wyu_verpic. The tests treat a non-null drawable as a loaded captcha and a different
     * Drawable instance as a reloaded one.
     */
    static Drawable picture(Object screen) {
        ImageView image = screen instanceof Activity ? ((Activity) screen).findViewById(R.id.wyu_verpic)
                : ((Dialog) screen).findViewById(R.id.wyu_verpic);
        return image.getDrawable();
    }

    /** Fills the login screen and taps 登录 with the code the server issued. */
    static void submit(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.wyu_id)).setText(id);
        ((EditText) login.findViewById(R.id.wyu_pwd)).setText(password);
        ((EditText) login.findViewById(R.id.wyu_verifycode)).setText(issuedCode());
        // The code is read when the fields are filled, so callers wait for the captcha of the
        // current session before calling this.
        login.findViewById(R.id.wyu_login).performClick();
    }

    /** Logs in as 陈晓明 through the login screen, password remembered. */
    static void logIn() {
        // Builds its own LoginActivity rather than opening one from the Me tab, so tests that only
        // need a session do not depend on the main screen's navigation.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Submitting before the captcha has loaded would type a code the server may not have
        // issued for this session yet.
        Ui.waitFor("captcha", () -> picture(login) != null);
        submit(login, "3123000101", "wyu123456");
        // The login screen finishing is the sign of success; after a refusal it stays open.
        Ui.waitFor("login", login::isFinishing);
    }

    /**
     * Clicks a bottom-navigation item by its view id, then drains the paused looper so the new
     * fragment's views exist before the caller looks for them.
     */
    static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Ui.idle();
    }

    /** Picks a term pair in a TermSelectView's dialog and confirms. */
    static void pickTerm(Activity screen, String from, String to) {
        screen.findViewById(R.id.edit_date).performClick();
        Ui.idle();
        // The term dialog is found as the DialogFragment registered under the empty tag in the
        // activity's framework fragment manager, so this helper relies on TermSelectView showing
        // it under that tag.
        Dialog dialog = ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("")).getDialog();
        ((PickerView) dialog.findViewById(R.id.pickviewfrom)).setSelected(from);
        ((PickerView) dialog.findViewById(R.id.pickviewto)).setSelected(to);
        // The picker values are combined by the screen: "2025" and "02" give term 202502 for the
        // single-term importer, while the score screen takes two whole terms such as "202501" and
        // "202502".
        dialog.findViewById(R.id.btn_ok).performClick();
        Ui.idle();
    }

    /**
     * Opens an item of TableFragment's title menu. It switches to the table tab, clicks title_menu
     * on every attached TableFragment, clicks the given item in the latest popup window, and
     * returns the activity that starts next, cast to the requested class.
     */
    static <T extends Activity> T fromTableMenu(MainActivity main, int item, Class<T> screen) {
        tab(main, R.id.navigation_table);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TableFragment) f.getView().findViewById(R.id.title_menu).performClick();
        }
        Ui.idle();
        // Robolectric's latest popup window is the menu opened by the title_menu click above, so
        // the item id must belong to that menu's content.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return Ui.next(main, screen);
    }

    @Test
    public void j03LoginShowsStudentAndLogsOut() {
        tab(main, R.id.navigation_me);
        TextView name = main.findViewById(R.id.textView_name);
        assertEquals("登录", name.getText().toString());
        main.findViewById(R.id.layout_student).performClick();
        LoginActivity login = Ui.next(main, LoginActivity.class);
        Ui.waitFor("captcha", () -> picture(login) != null);
        Drawable first = picture(login);
        // Tapping the captcha image asks for a new one. The wait compares Drawable identity, so
        // any reload passes, even if the new image looks the same.
        login.findViewById(R.id.wyu_verpic).performClick();
        Ui.waitFor("new captcha", () -> picture(login) != first);
        submit(login, "3123000101", "wyu123456");
        Ui.waitFor("login", login::isFinishing);
        Ui.idle();
        assertEquals("陈晓明", name.getText().toString());
        assertEquals("3123000101", ((TextView) main.findViewById(R.id.textView_id)).getText().toString());
        assertEquals("wyu123456", new PassWordDao().getPassWordOne());

        // With a session in place, the same student row now opens the user-info card instead of
        // the login screen.
        main.findViewById(R.id.layout_student).performClick();
        UserInfoActivity info = Ui.next(main, UserInfoActivity.class);
        String card = Ui.texts(info.getWindow().getDecorView());
        assertTrue(card, card.contains("计算机230201") && card.contains("计算机学院") && card.contains("计算机科学与技术"));
        // Exiting closes the info screen, puts the placeholder back on the Me tab and clears the
        // stored session id.
        info.findViewById(R.id.click_item_exit).performClick();
        Ui.idle();
        assertTrue(info.isFinishing());
        assertEquals("登录", name.getText().toString());
        assertEquals("", new JsessionidDao().getJsessionid());
    }

    @Test
    public void j04ExpiredSessionLogsInAgainInTheDialog() {
        logIn();
        new JsessionidDao().setJsessionid("JSESSIONID=EXPIRED");
        tab(main, R.id.navigation_find);
        main.findViewById(R.id.click_item_exam).performClick();
        ExamPlanActivity exams = Ui.next(main, ExamPlanActivity.class);
        exams.findViewById(R.id.btn_exam).performClick();
        Ui.waitFor("re-login dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_login) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.wyu_verpic).performClick();
        Ui.waitFor("captcha", () -> picture(verify) != null);
        ((EditText) verify.findViewById(R.id.wyu_verifycode)).setText("wrong");
        verify.findViewById(R.id.btn_login).performClick();
        Ui.waitFor("refusal", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitFor("new captcha", () -> issuedCode() != null);
        assertTrue(verify.isShowing());
        ((EditText) verify.findViewById(R.id.wyu_verifycode)).setText(issuedCode());
        verify.findViewById(R.id.btn_login).performClick();
        // A successful re-login closes the dialog. The repeated query then fills the exam list,
        // which shows the new session is being used.
        Ui.waitFor("re-login", () -> !verify.isShowing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        exams.findViewById(R.id.btn_exam).performClick();
        ListView list = exams.findViewById(R.id.exam_list);
        Ui.waitFor("exams", () -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void j05ImportTimetableStoresTermAndWeek() {
        logIn();
        ImportCourseActivity importer = fromTableMenu(main, R.id.top_menu_load, ImportCourseActivity.class);
        pickTerm(importer, "2025", "02");
        importer.findViewById(R.id.btn_add_course).performClick();
        // The toast text contains the week, so only its prefix is awaited; the full text is
        // compared once WeekDao has given the week.
        Ui.waitFor("import", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导入成功"));
        Ui.idle();
        assertEquals("202502", new TermDao().getTerm());
        int week = new WeekDao().getWeek();
        assertEquals("导入成功，并设置第" + week + "周为当前周", ShadowToast.getTextOfLatestToast());
        List<Course> courses = new CourseDao().getCourseFromDb("202502");
        assertEquals(4, courses.size());
        assertEquals(16, courses.get(0).getWeekList().size());
        String table = Ui.texts(main.getWindow().getDecorView());
        assertTrue(table, table.contains("第" + week + "周"));
        for (Course c : new CourseDao().getCourseFromDb("202502", week)) assertTrue(table, table.contains(c.getSubject()));
        tab(main, R.id.navigation_notice);
        // Today's expected count comes from the same query the notice tab's text should match:
        // courses of 202502 in the current week on today's day number.
        int today = Integer.parseInt(WeekDao.getDayOfDate(new java.util.Date()));
        int count = new CourseDao().getCourseFromDb("202502", week, today).size();
        assertTrue(Ui.texts(main.getWindow().getDecorView()).contains("有" + count + "节课"));
    }

    @Test
    public void j06ScoresOverATermRangeToGradePoints() {
        logIn();
        tab(main, R.id.navigation_find);
        main.findViewById(R.id.click_item_score).performClick();
        ScoreActivity scores = Ui.next(main, ScoreActivity.class);
        pickTerm(scores, "202501", "202502");
        ListView list = scores.findViewById(R.id.score_list);
        Button query = scores.findViewById(R.id.btn_score);
        query.performClick();
        Ui.waitFor("both terms", () -> list.getAdapter().getCount() == 8);
        // performItemClick is given the adapter's own view for position 0, so the click listener
        // receives a real row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Ui.idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        // score_xsxm is left out, so the student name is not compared. The other six values are
        // joined in the order of these ids.
        int[] ids = {R.id.score_kcmc, R.id.score_zcj, R.id.score_cjjd, R.id.score_xf, R.id.score_xdfsmc, R.id.score_xsbh};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) shown[i] = ((TextView) detail.findViewById(ids[i])).getText().toString();
        assertEquals("[高等数学(上), 85, 3.5, 5, 必修, 3123000101]", java.util.Arrays.toString(shown));
        detail.dismiss();
        Button all = scores.findViewById(R.id.btn_select_all);
        // Select-all switches the button's text to 全不选, so the same button toggles; the later
        // click clears every row.
        all.performClick();
        assertEquals("全不选", all.getText().toString());
        scores.findViewById(R.id.calculate_score).performClick();
        GradePointActivity report = Ui.next(scores, GradePointActivity.class);
        String text = Ui.texts(report.getWindow().getDecorView());
        // With all 8 rows selected, the report shows a grade point of 2.93 over 27.00 credits.
        assertTrue(text, text.contains("绩点: 2.93") && text.contains("总学分: 27.00") && text.contains("姓名: 陈晓明"));
        all.performClick();
        scores.findViewById(R.id.calculate_score).performClick();
        // With no row selected there are no credits to average, and the report shows 0.
        assertTrue(Ui.texts(Ui.next(scores, GradePointActivity.class).getWindow().getDecorView()).contains("绩点: 0"));
        // A second query shows some dialog text and then clears it. The list still holds 8 rows
        // afterwards, so the results were not appended to the first ones.
        query.performClick();
        Ui.waitFor("second query", () -> !Ui.dialogTexts().isEmpty());
        Ui.waitFor("second query done", () -> Ui.dialogTexts().isEmpty());
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void j07ExamPlanListAndDetail() {
        logIn();
        tab(main, R.id.navigation_find);
        main.findViewById(R.id.click_item_exam).performClick();
        ExamPlanActivity exams = Ui.next(main, ExamPlanActivity.class);
        Spinner terms = exams.findViewById(R.id.spinner_exam_date);
        for (int i = 0; i < terms.getAdapter().getCount(); i++) {
            if ("202601".equals(terms.getAdapter().getItem(i))) terms.setSelection(i);
        }
        // a drop-down row handed back for another position shows that position's term
        View row = terms.getAdapter().getView(1, null, terms);
        // Passing a row built for position 1 as the convertView for position 0 must give the same
        // text as a fresh position-0 row.
        assertEquals(Ui.texts(terms.getAdapter().getView(0, null, terms)), Ui.texts(terms.getAdapter().getView(0, row, terms)));
        exams.findViewById(R.id.btn_exam).performClick();
        ListView list = exams.findViewById(R.id.exam_list);
        Ui.waitFor("exams", () -> list.getAdapter().getCount() == 4);
        assertEquals("线性代数\n2026-09-14  19:00-21:00  在教学楼A101\n", Ui.texts(list.getAdapter().getView(0, null, list)));
        // Passes a null view, so the exam list's click handling has to work from the position
        // alone.
        list.performItemClick(null, 0, 0);
        ExamDetailActivity detail = Ui.next(exams, ExamDetailActivity.class);
        String text = Ui.texts(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("线性代数") && text.contains("教学楼A101") && text.contains("1011")
                && text.contains("2026-09-14  19:00-21:00") && text.contains("黄海") && text.contains("补考"));
        // a query that fails leaves no rows behind to tap
        BackendJobsTest.down("examUrl");
        exams.findViewById(R.id.btn_exam).performClick();
        BackendJobsTest.refused();
        assertEquals(0, list.getCount());
    }

    @Test
    public void j08AuditSearchDetailAndAdd() {
        logIn();
        new TermDao().setTerm("202502");
        AuditActivity audit = fromTableMenu(main, R.id.top_menu_adult, AuditActivity.class);
        ListView list = ((PullToRefreshListView) audit.findViewById(R.id.audit_class)).getRefreshableView();
        // The refreshable list's adapter counts 2 rows besides the results. So more than 2 means
        // the search run on opening returned something, and 16 + 2 below means 16 results.
        Ui.waitFor("first search", () -> list.getAdapter().getCount() > 2);
        audit.findViewById(R.id.fab).performClick();
        Ui.idle();
        Dialog search = ShadowDialog.getLatestDialog();
        Spinner terms = search.findViewById(R.id.audit_spinner_xnxq);
        for (int i = 0; i < terms.getAdapter().getCount(); i++) {
            if ("202502".equals(terms.getAdapter().getItem(i))) terms.setSelection(i);
        }
        AutoCompleteTextView name = search.findViewById(R.id.audit_edit_kcmc);
        name.setText("高等数学");
        // Typing 高等数学 makes the suggestion adapter list 2 matching course names.
        Ui.waitFor("suggestions", () -> name.getAdapter().getCount() == 2);
        // a drop-down row handed back for another position shows that position's name
        View row = name.getAdapter().getView(1, null, null);
        assertEquals("高等数学(上)", ((TextView) name.getAdapter().getView(0, row, null).findViewById(R.id.text1)).getText().toString());
        // Choosing the second suggestion puts its full name in the field, which starts another
        // suggestion lookup before the search is sent.
        name.setText(name.getAdapter().getItem(1).toString());
        Ui.waitFor("suggestions", () -> name.getAdapter().getCount() > 0);
        ((EditText) search.findViewById(R.id.audit_edit_js)).setText("0102");
        search.findViewById(R.id.audit_search_yes).performClick();
        Ui.waitFor("results", () -> list.getAdapter().getCount() == 16 + 2);
        // Position 1 is the row whose detail dialog shows 高等数学(下), room 教学楼A201 and 星期三.
        list.performItemClick(null, 1, 1);
        Ui.idle();
        String detail = Ui.dialogTexts();
        assertTrue(detail, detail.contains("高等数学(下)") && detail.contains("教学楼A201") && detail.contains("黄海") && detail.contains("星期三"));
        ShadowDialog.getLatestDialog().dismiss();

        // The long-click listener is called directly. Its dialog offers adding the course for one
        // week (audit_one) or for all weeks (audit_all).
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Ui.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.audit_one).performClick();
        Ui.idle();
        List<Course> stored = new CourseDao().getCourseFromDb("202502");
        // Adding for one week stores a single course whose week list is [1].
        assertEquals(1, stored.size());
        assertEquals("[1]", stored.get(0).getWeekList().toString());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Ui.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.audit_all).performClick();
        // After adding for all weeks, the first stored course's week list grows to 17 entries.
        Ui.waitFor("all weeks", () -> new CourseDao().getCourseFromDb("202502").get(0).getWeekList().size() == 17);
    }

    @Test
    public void j09FindTabStudyInfoAndInnovationCredits() {
        logIn();
        tab(main, R.id.navigation_find);
        main.findViewById(R.id.click_item_studyInf).performClick();
        Ui.waitFor("study info", () -> Ui.dialogTexts().contains("学习情况"));
        String info = Ui.dialogTexts();
        assertTrue(info, info.contains("已修课程门数:8\r\n") && info.contains("不及格门数:1\r\n") && info.contains("创新学分:2.5\r\n"));
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.click_item_secondScore).performClick();
        Ui.waitFor("credits", () -> Ui.dialogTexts().contains("创新学分: 2.5"));
    }
}

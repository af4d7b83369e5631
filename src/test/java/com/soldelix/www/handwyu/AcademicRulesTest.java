/*
 * Checks the rules under the academic jobs with Robolectric and the servers StubServers sets up:
 * login refusals and the remember-password switch, how an expired session is handled differently
 * from other failures, the expansion of a term range, the term pickers' default in January, how an
 * import sets the week and which term it overwrites, and the credit-weighted grade-point mean. It
 * reuses AcademicJobsTest's static login and picker helpers. Unlike that class, setUp builds no
 * MainActivity, and each test builds only the screens it uses.
 */
package com.soldelix.www.handwyu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldelix.www.handwyu.Activity.GradePointActivity;
import com.soldelix.www.handwyu.Activity.ImportCourseActivity;
import com.soldelix.www.handwyu.Activity.LoginActivity;
import com.soldelix.www.handwyu.Activity.ScoreActivity;
import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.AppStatus.AppStatus;
import com.soldelix.www.handwyu.AppStatus.AppStatusManager;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.JsessionidDao;
import com.soldelix.www.handwyu.Dao.PassWordDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.Model.SubJect;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.View.Custom.TermSelectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static com.soldelix.www.handwyu.AcademicJobsTest.issuedCode;
import static com.soldelix.www.handwyu.AcademicJobsTest.logIn;
import static com.soldelix.www.handwyu.AcademicJobsTest.picture;
import static com.soldelix.www.handwyu.AcademicJobsTest.pickTerm;
import static com.soldelix.www.handwyu.AcademicJobsTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

/** The rules the academic jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AcademicRulesTest {

    @Before
    public void setUp() throws Exception {
        StubServers.pointApp();
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
    }

    @Test
    public void wrongCaptchaOrPasswordIsRefusedWithANewCaptcha() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.waitFor("captcha", () -> picture(login) != null);
        Drawable first = picture(login);
        ((EditText) login.findViewById(R.id.wyu_verifycode)).setText("x");
        login.findViewById(R.id.wyu_login).performClick();
        Ui.waitFor("refusal", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitFor("new captcha", () -> picture(login) != first && issuedCode() != null);

        Drawable second = picture(login);
        submit(login, "3123000101", "wrong");
        Ui.waitFor("refusal", () -> "用户名或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitFor("new captcha", () -> picture(login) != second && issuedCode() != null);
        assertFalse(login.isFinishing());

        // without "remember" the account is kept, the password is not
        ((CheckBox) login.findViewById(R.id.wyu_keeppwd)).setChecked(false);
        // A second account logs in with remember unchecked; the account is stored and the password
        // is stored as empty.
        submit(login, "3123000202", "lyt@2023");
        Ui.waitFor("login", login::isFinishing);
        assertEquals("3123000202", new PassWordDao().getCountOne());
        assertEquals("", new PassWordDao().getPassWordOne());
        // A fresh login screen reads the stored values back: account filled in, password empty,
        // remember unchecked.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("3123000202", ((EditText) again.findViewById(R.id.wyu_id)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.wyu_pwd)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.wyu_keeppwd)).isChecked());
    }

    @Test
    public void expiredSessionOpensReLoginOtherErrorsOnlyTell() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        scores.findViewById(R.id.btn_score).performClick();
        Ui.waitFor("re-login", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_login) != null);
        assertEquals(WyuEduNetDao.SESSION_EXPIRED, ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // a failed connection is told as it is, with no re-login dialog
        new UrlManager(App.getContext()).updateUrlByName("scoreUrl", "http://127.0.0.1:1/xskccjxx!getDataList.action");
        scores.findViewById(R.id.btn_score).performClick();
        Ui.waitFor("error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1:1"));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login));

        // the Find tab's study info sends the person to the login screen instead
        main.findViewById(R.id.navigation_find).performClick();
        Ui.idle();
        main.findViewById(R.id.click_item_studyInf).performClick();
        Ui.waitFor("prompt", () -> Ui.dialogTexts().contains("可能是登录信息过期了"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt's button is found by its OK text, and clicking it starts LoginActivity.
        findButton(prompt.getWindow().getDecorView(), "OK").performClick();
        Ui.next(main, LoginActivity.class);
    }

    /**
     * Searches depth first for the first TextView whose text equals the given string, checking
     * each view before its children; Buttons match because Button extends TextView. Returns null
     * when nothing matches, e.g. findButton(decor, "OK") returns the dialog's OK button.
     */
    static android.view.View findButton(android.view.View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = findButton(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void termRangeExpandsToEveryTermBetween() throws Exception {
        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        // getTermArray is private, so it is reached by reflection. Each String[] is cast to Object
        // so that invoke passes it as the single argument instead of spreading it as varargs.
        Method expand = ScoreActivity.class.getDeclaredMethod("getTermArray", String[].class);
        expand.setAccessible(true);
        // A term is a year followed by 01 or 02. A range expands in ascending order whichever end
        // is given first: 202402 to 202601 gives 202402, 202501, 202502 and 202601, and equal ends
        // give one term.
        String[][] cases = {{"202501", "202501"}, {"202501", "202502"}, {"202502", "202501"},
                {"202402", "202601"}, {"202501", "202602"}};
        String[] expected = {"[202501]", "[202501, 202502]", "[202501, 202502]",
                "[202402, 202501, 202502, 202601]", "[202501, 202502, 202601, 202602]"};
        for (int i = 0; i < cases.length; i++) {
            assertEquals(Arrays.toString(cases[i]), expected[i], expand.invoke(scores, (Object) cases[i]).toString());
        }
    }

    @SuppressWarnings("deprecation")
    @Test
    public void termPickersStartAtTheTermStillRunningInJanuary() {
        // The importer's picker selects a single term, and the score screen's picker selects a
        // from-to range.
        TermSelectView single = (TermSelectView) Robolectric.buildActivity(ImportCourseActivity.class).setup().get().findViewById(R.id.selectView);
        TermSelectView range = (TermSelectView) Robolectric.buildActivity(ScoreActivity.class).setup().get().findViewById(R.id.selectView);
        long january = LocalDate.parse("2027-01-15").atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Every Date constructed inside the block reports a mid-January time and getMonth 0, which
        // is January, so both init calls take that day as today.
        try (MockedConstruction<Date> today = Mockito.mockConstruction(Date.class, (date, context) -> {
            when(date.getTime()).thenReturn(january);
            when(date.getMonth()).thenReturn(0);
        })) {
            single.initWithSingle();
            range.initWithDouble();
        }
        // the autumn term that began in September 2026
        assertEquals("2026-01", single.getRawText());
        assertEquals("202601-202601", range.getRawText());
    }

    @Test
    public void importSetsTheSystemsWeekAndReplacesOnlyThatTerm() {
        logIn();
        ImportCourseActivity importer = Robolectric.buildActivity(ImportCourseActivity.class).setup().get();
        pickTerm(importer, "2025", "02");
        // The second import of the same term must replace the first, so the count stays at 4
        // courses × 16 weeks = 64 rows.
        for (int i = 0; i < 2; i++) {
            importer.findViewById(R.id.btn_add_course).performClick();
            Ui.waitFor("import", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导入成功"));
            ShadowToast.reset();
        }
        assertEquals(4 * 16, rows("202502"));
        // the stand-in's current week: term 202601 began on 2026-09-07, 20 weeks long
        int week = (int) Math.min(20, ChronoUnit.DAYS.between(LocalDate.parse("2026-09-07"), LocalDate.now()) / 7 + 1);
        assertEquals(week, WeekDao.g_iWeek);
        // Zeroing the static g_iWeek shows that getWeek still returns the week set by the import
        // without relying on that field.
        WeekDao.g_iWeek = 0;
        assertEquals(week, new WeekDao().getWeek());

        // Importing another term makes 202601 the stored term and leaves 202502's 64 rows in
        // place.
        pickTerm(importer, "2026", "01");
        importer.findViewById(R.id.btn_add_course).performClick();
        Ui.waitFor("import", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导入成功"));
        assertEquals("202601", new TermDao().getTerm());
        assertEquals(4 * 16, rows("202502"));
        assertTrue(rows("202601") > 0);

        // a refused import keeps what is stored and falls back to week 1
        new JsessionidDao().setJsessionid("JSESSIONID=EXPIRED");
        importer.findViewById(R.id.btn_add_course).performClick();
        Ui.waitFor("refusal", () -> WyuEduNetDao.SESSION_EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the static week is 1, while the stored term and 202502's rows stay as
        // they were.
        assertEquals(1, WeekDao.g_iWeek);
        assertEquals("202601", new TermDao().getTerm());
        assertEquals(4 * 16, rows("202502"));
    }

    /**
     * Counts a term's stored week rows as the sum of every course's week list size, so 4 courses
     * of 16 weeks give 64.
     */
    private static int rows(String term) {
        int n = 0;
        for (com.soldelix.www.handwyu.Model.Course c : new CourseDao().getCourseFromDb(term)) n += c.getWeekList().size();
        return n;
    }

    @Test
    public void gradePointIsTheCreditWeightedMeanOfParsedPoints() {
        ArrayList<SubJect> list = new ArrayList<>();
        list.add(new SubJect("陈晓明", "3123000101", "1", "甲", "90", "4.0", "48", "3", "必修", "百分制", true));
        list.add(new SubJect("陈晓明", "3123000101", "2", "乙", "80", "3.0", "32", "2", "限选", "百分制", true));
        list.add(new SubJect("陈晓明", "3123000101", "3", "丙", "通过", "", "16", "1", "任选", "二级制", true));
        list.add(new SubJect("陈晓明", "3123000101", "4", "丁", "85", "3.5", "16", "", "必修", "百分制", true));
        String text = report(list);
        assertTrue(text, text.contains("绩点: 3.60") && text.contains("总学分: 6.00") && text.contains("必修学分: 3.00")
                && text.contains("选修学分: 2.00") && text.contains("姓名: 陈晓明") && text.contains("学号: 3123000101"));
        // An empty list gives a grade point of 0 and an empty name, with no failure.
        text = report(new ArrayList<SubJect>());
        assertTrue(text, text.contains("绩点: 0") && text.contains("姓名: "));
    }

    /**
     * Starts GradePointActivity with the list under the SubJect extra and returns all the text the
     * screen shows.
     */
    private static String report(ArrayList<SubJect> list) {
        Intent intent = new Intent(App.getContext(), GradePointActivity.class).putExtra("SubJect", list);
        return Ui.texts(Robolectric.buildActivity(GradePointActivity.class, intent).setup().get().getWindow().getDecorView());
    }
}

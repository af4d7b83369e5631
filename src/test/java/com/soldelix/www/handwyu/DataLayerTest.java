/*
 * Robolectric tests that call the data-access classes directly against the app's database and
 * preferences, with no screen involved. Each test writes its own rows through a DAO and then
 * checks what that DAO's readers return. The areas covered are course rows folding into one entry
 * per time slot, the current week advancing from a stored date, term codes and term lists derived
 * from today's date, the named URL table and its refresh from the local test server, the loading
 * image address, and notice unread counts.
 */
package com.soldelix.www.handwyu;

import android.database.sqlite.SQLiteDatabase;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.DatabaseHelper;
import com.soldelix.www.handwyu.Dao.MyLoadDao;
import com.soldelix.www.handwyu.Dao.NoticeMsgDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.Model.NoticeMsg;
import com.soldelix.www.handwyu.NetUtil.UrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The data-layer rules the jobs rest on: courses, current week, terms, the URL table, notices. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Term code for most course rows; rows for 201902 are written alongside so reads and deletes
     * by term can be shown to leave the other term alone.
     */
    private static final String TERM = "201901";

    /**
     * Builds one row for a single week with fixed room, teacher and class, a span of 2 from start,
     * and content naming the week, so rows of one slot differ only by week and content.
     */
    private static Course course(String subject, int week, int day, int start) {
        return new Course(subject, "教1-101", "张老师", week, day, start, 2, 0, "计科1班", "第" + week + "周内容");
    }

    @Test
    public void courseDaoFoldsWeeklyRowsAndDeletesByTerm() {
        CourseDao dao = new CourseDao();
        List<Course> rows = new ArrayList<>();
        // Monday slot (day 1, start 1) for weeks 1 to 3: three rows.
        for (int week = 1; week <= 3; week++) rows.add(course("高等数学", week, 1, 1));
        // Wednesday slot (day 3, start 3) for weeks 1 and 2 only, so week 3 later holds just the
        // Monday entry.
        rows.add(course("高等数学", 1, 3, 3));
        rows.add(course("高等数学", 2, 3, 3));
        dao.courseInsertToDb(TERM, rows);
        // The single-course overload writes into another term; that row must survive the delete at
        // the end.
        dao.courseInsertToDb("201902", course("大学英语", 1, 2, 5));

        // one Course per slot, carrying every week it meets (the content differs by week)
        List<Course> all = dao.getCourseFromDb(TERM);
        assertEquals(2, all.size());
        // The order of the folded entries is not checked, so each is picked by its day.
        Course monday = all.get(0).getDay() == 1 ? all.get(0) : all.get(1);
        Course wednesday = all.get(0).getDay() == 3 ? all.get(0) : all.get(1);
        assertEquals(Arrays.asList(1, 2, 3), monday.getWeekList());
        assertEquals(Arrays.asList(1, 2), wednesday.getWeekList());
        // Week 2 keeps both slots, week 3 only Monday: 3 is in [1, 2, 3] but not in [1, 2].
        assertEquals(2, dao.getCourseFromDb(TERM, 2).size());
        assertEquals(1, dao.getCourseFromDb(TERM, 3).size());

        // a row stored twice (the same course added again) shows once for its week and day
        dao.courseInsertToDb(TERM, course("高等数学", 2, 1, 1));
        assertEquals(1, dao.getCourseFromDb(TERM, 2, 1).size());
        // Without a day filter the duplicate still adds no third entry.
        assertEquals(2, dao.getCourseFromDb(TERM, 2).size());

        dao.deleteCourse(TERM);
        assertTrue(dao.getCourseFromDb(TERM).isEmpty());
        assertEquals("大学英语", dao.getCourseFromDb("201902").get(0).getSubject());
    }

    @Test
    public void weekDaoMovesTheCurrentWeekOnMondays() {
        WeekDao dao = new WeekDao();
        // With no week stored yet the reader gives week 1.
        assertEquals(1, dao.getWeek());
        dao.setWeek(5);
        assertEquals(5, dao.getWeek());
        // setWeek also updates the static g_iWeek.
        assertEquals(5, WeekDao.g_iWeek);

        // week 3 stored k days ago: today's week counts the Mondays passed since then
        LocalDate today = LocalDate.now();
        // k from 0 to 15 makes every weekday the stored day, with gaps of zero to three Monday
        // crossings.
        for (int k = 0; k <= 15; k++) {
            LocalDate saved = today.minusDays(k);
            // Writes the row straight into the week table, bypassing setWeek: the ISO weekday
            // number as text, the ISO date, and week 3.
            SQLiteDatabase db = new DatabaseHelper(App.getContext(), "HandWyu.db", null).getWritableDatabase();
            db.execSQL("insert into week values(?,?,?)", new Object[]{
                    String.valueOf(saved.getDayOfWeek().getValue()), saved.toString(), "3"});
            db.close();
            // Expected gain: whole weeks between the Monday on or before the stored day and the
            // one on or before today. Stored on a Sunday and read the next Monday gives 1, so week
            // 4; stored on a Monday and read that Sunday gives 0.
            long mondays = ChronoUnit.WEEKS.between(saved.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)),
                    today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
            assertEquals("stored on " + saved.getDayOfWeek() + ", " + k + " days ago", 3 + mondays, dao.getWeek());
        }

        // 2019-09-08 is a Sunday; getDayOfDate gives 7 for it and 1 for the Monday after.
        Calendar sunday = Calendar.getInstance();
        sunday.set(2019, Calendar.SEPTEMBER, 8);
        assertEquals("7", WeekDao.getDayOfDate(sunday.getTime()));
        sunday.add(Calendar.DATE, 1);
        assertEquals("1", WeekDao.getDayOfDate(sunday.getTime()));
    }

    @Test
    public void termDaoStoresTheTermAndListsTerms() {
        TermDao dao = new TermDao();
        // With nothing stored, getTerm returns the default 202001.
        assertEquals("202001", dao.getTerm());
        dao.setTerm("201902");
        // A fresh TermDao reads the saved value, so setTerm persists beyond its instance.
        assertEquals("201902", new TermDao().getTerm());

        // the exam / audit list: the current term first, then each earlier term in turn
        LocalDate now = LocalDate.now();
        int year = now.getYear(), month = now.getMonthValue();
        // The year pair starts in August: from August on, the first year is this year, otherwise
        // last year. February to July is part 2, August to January part 1, so in March 2020 the
        // list starts 2019-2020-2.
        int first = month >= 8 ? year : year - 1;
        int part = month >= 2 && month <= 7 ? 2 : 1;
        List<String> terms = new LinkedList<>();
        TermDao.fillTermDataList(terms);
        assertTrue(terms.size() >= 8);
        // Each entry steps one term back: part 2 goes to part 1 of the same pair, part 1 goes to
        // part 2 of the pair a year earlier, e.g. 2019-2020-2, 2019-2020-1, 2018-2019-2.
        for (String term : terms) {
            assertEquals(first + "-" + (first + 1) + "-" + part, term);
            if (part == 2) {
                part = 1;
            } else {
                part = 2;
                first--;
            }
        }

        // "YYYY0N" codes: years around now, terms 01 and 02 in order
        ArrayList<String> years = new ArrayList<>(), parts = new ArrayList<>();
        TermDao.fillSingleDataList(years, parts);
        // The year list must hold last year and this year; the part list is exactly 01 then 02.
        assertTrue(years.contains(String.valueOf(year - 1)) && years.contains(String.valueOf(year)));
        assertEquals(Arrays.asList("01", "02"), parts);
        ArrayList<String> codes = new ArrayList<>(), values = new ArrayList<>();
        TermDao.fillDoubleDataList(codes, values);
        // Codes and values are filled alike and in order, so this year's 01 sits between last
        // year's 02 and this year's 02.
        assertEquals(codes, values);
        int at = codes.indexOf(year + "01");
        assertEquals(year + "02", codes.get(at + 1));
        assertEquals((year - 1) + "02", codes.get(at - 1));
    }

    @Test
    public void urlManagerReadsUpdatesAndRefreshesFromTheServer() throws Exception {
        // Runs before the UrlManager is built; the checks below expect addresses under
        // StubServers.academic and StubServers.backend.
        StubServers.pointApp();
        UrlManager urls = new UrlManager(App.getContext());
        // An unknown name gives an empty string, not null.
        assertEquals("", urls.getUrlByName("noSuchUrl"));
        assertEquals(StubServers.academic + "/new/login", urls.getUrlByName("loginUrl"));
        // A local overwrite gives the refresh below a visible change to undo.
        urls.updateUrlByName("getHelpUrl", "http://127.0.0.1:1/old.html");
        assertEquals("http://127.0.0.1:1/old.html", urls.getUrlByName("getHelpUrl"));

        // The refresh is awaited by polling until getHelpUrl holds the server's address, then
        // loginUrl is checked as kept.
        urls.UrlUpdate();
        Ui.waitFor("the URL list from the server", () ->
                urls.getUrlByName("getHelpUrl").equals(StubServers.backend + "/handwyu/AppH5/help.html"));
        assertEquals(StubServers.academic + "/new/login", urls.getUrlByName("loginUrl"));
    }

    @Test
    public void theLoadingImageAddressOpensTheDrawable() throws Exception {
        // getLoadingUrl must give a URI the content resolver can open; reading one byte shows the
        // resource is not empty.
        try (InputStream in = App.getContext().getContentResolver().openInputStream(new MyLoadDao().getLoadingUrl())) {
            assertTrue(in.read() != -1);
        }
    }

    @Test
    public void noticeMsgDaoCountsUnreadAndTellsTheLargestId() {
        NoticeMsgDao dao = new NoticeMsgDao();
        // On an empty table the largest id is the string 0.
        assertEquals("0", dao.getMaxId());
        List<NoticeMsg> msgs = new ArrayList<>();
        // Ids go in out of order, so the largest is not the last inserted; these three, built with
        // 1 as the last argument, are counted unread.
        for (int id : new int[]{3, 12, 7}) msgs.add(new NoticeMsg(id, 1, "", "", "通知" + id, "内容", "2019-09-01", 1));
        dao.insertToDb(msgs);
        // A fourth message built with 0 as the last argument is not counted, as the count of 3
        // shows.
        dao.insertToDb(new NoticeMsg(2, 3, "", "http://127.0.0.1/", "已读", "", "2019-08-01", 0));

        assertEquals(3, dao.getMsgNoReadCount());
        assertEquals("12", dao.getMaxId());
        // Marking 12 read drops the count to 2 and deleting 3 drops it to 1. Three messages remain
        // and the largest id stays 12, since only its read flag changed.
        dao.setMsgRead(12);
        assertEquals(2, dao.getMsgNoReadCount());
        dao.deleteMsg(3);
        assertEquals(1, dao.getMsgNoReadCount());
        assertEquals(3, dao.getNoticeMsgList().size());
        assertEquals("12", dao.getMaxId());
    }
}

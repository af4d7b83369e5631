/*
 * Creates and opens the app's SQLite schema through SQLiteOpenHelper. The first open of a database
 * file runs onCreate, which builds seven tables and then seeds the url table with named service
 * addresses. The version passed to the superclass decides whether onUpgrade runs on later opens.
 * CourseDao constructs this helper with the name HandWyu.db on each call and reads and writes only
 * the course table.
 */
package com.soldelix.www.handwyu.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Public and not final, so any code can change it before a helper is built. SQLiteOpenHelper
     * compares this number with the version stored in the file and calls onUpgrade when the stored
     * one is lower.
     */
    public static int db_version = 1;
    /**
     * Passes name and factory through to SQLiteOpenHelper; a null factory makes it use default
     * cursors.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
        super(context,name,factory,db_version);
    }
    /**
     * SQLiteOpenHelper calls this once, when the file has no schema yet, and runs it inside its
     * own transaction, so a failure here leaves no partial schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //courses database
        String INIT_COURSE = "create table course(" +
                "subject text," +
                "room text," +
                "teacher text," +
                "week int," +
                "day int," +
                "start int," +
                "step int," +
                "colorrandom int," +
                "teachclass text," +
                "content text," +
                "term text)";
        // The course table has no key, so identical rows can coexist; CourseDao's readers merge
        // them with Course.equals and a week-list map. CourseDao's positional inserts and cursor
        // indexes depend on this column order.
        db.execSQL(INIT_COURSE);

        //week database
        String INIT_WEEK = "create table week(" +
                "day text," +
                "date text," +
                "week text)";
        // Every column of the week table has text affinity, so values stored there are kept and
        // compared as strings.
        db.execSQL(INIT_WEEK);

        //通知database
        String INIT_NOTICE = "create table notice(" +
                "id int," +
                "type int," +
                "icon text," +
                "url text," +
                "title text," +
                "content text," +
                "time text," +
                "flag int)";
        // Notice carries its own id column but declares no key, so duplicate ids are accepted.
        db.execSQL(INIT_NOTICE);

        //urlstore
        String INIT_URL = "create table url(" +
                "urlname text PRIMARY KEY," +
                "urlsite text)";
        // Because urlname is the primary key, the replace statement in initUrl overwrites an
        // existing entry instead of adding a second one.
        db.execSQL(INIT_URL);

        //student
        String INIT_STUDENT = "create table student(" +
                "id text PRIMARY KEY," +
                "name text," +
                "stuclass text," +
                "college text," +
                "major text," +
                "entrance_year text," +
                "imageurl text)";
        // The student table is keyed by id, so it holds at most one row per id.
        db.execSQL(INIT_STUDENT);

        //banner
        String INIT_BANNER = "create table banner(" +
                "name text," +
                "icon text," +
                "url text," +
                "require text)";
        // Banner and feedback, like course, week and notice, have no primary key, so repeated
        // inserts keep every copy.
        db.execSQL(INIT_BANNER);

        //feedback
        String INIT_FEEDBACK = "create table feedback(" +
                "name text," +
                "type int," +
                "content text," +
                "url text," +
                "flag int)";
        db.execSQL(INIT_FEEDBACK);

        // Seeding runs inside onCreate, so the url table is filled only when the schema is first
        // created, not on each open.
        initUrl(db);
    }



    /**
     * Replace into deletes any row with the same urlname before inserting. Calling this again for
     * a name therefore keeps a single row holding the latest site.
     */
    public void initUrl(String urlname, String urlsite, SQLiteDatabase db) {
        String sql = "replace into url(urlname,urlsite) VALUES(?,?)";
        db.execSQL(sql, new String[]{urlname, urlsite});
    }

    /**
     * Seeds 56 name-to-site pairs; each name is the key under which the site sits in the url
     * table. The names appFunctionUrl and getHelpUrl are given the same address.
     */
    public void initUrl(SQLiteDatabase db){
        String url1 = "http://app.example/handwyu/app/getNewsInfo.action";
        String url2 = "http://app.example/handwyu/app/getUserLevel.action";
        String url3 ="http://app.example/handwyu/app/getVersion.action";
        String url4 ="http://app.example/handwyu/app/getNewsAd.action";
        String url5 ="http://app.example/handwyu/app/getUrlInfo.action";
        String url6 ="http://app.example/handwyu/app/feedBack.action";
        String url7 ="http://app.example/handwyu/app/getcreater.action";
        String url8 ="http://app.example/handwyu/app/vipSecondScore.action";
        String url9 ="https://app.example/handwyu/appToWeb/appH5.action";
        String url10 ="http://app.example/handwyu/app/shareKeBiao.action";
        String url11 ="http://app.example/handwyu/tableInfo/table.html";
        String url12 ="http://app.example/handwyu/app/getshareKeBiao.action";
        String url13 ="http://app.example/handwyu/findCard/getStudentFindCardLostInfo.action";
        String url14 ="http://app.example/handwyu/findCard/getStudentFindCardFoundInfo.action";
        String url15 ="http://app.example/handwyu/findCard/addStudentFindCardInfo.action";
        String url16 ="http://app.example/handwyu/findCard/getStudentFindCardInfoByStuid.action";
        String url17 ="http://app.example/handwyu/findCard/deleteStudentFindCardInfo.action";
        String url18 ="http://app.example/handwyu/findCard/getStudentFindCardCommentByStuid.action";
        String url19 ="http://app.example/handwyu/findCard/addStudentFindCardComment.action";
        String url20 ="http://app.example/handwyu/findCard/getStudentFindCardComment.action";
        String url21 ="http://app.example/handwyu/findCard/deleteStudentFindCardComment.action";
        String url22 ="http://app.example/handwyu/app/getAppBanner.action";
        String url23 ="http://app.example/handwyu/findCard/setStudentAvatar.action";
        String url24 ="http://app.example/handwyu/findCard/getStudentAvatar.action";
        String url25 ="http://app.example/handwyu/appToWeb/schoolInfo.action";
        String url26 ="http://app.example/handwyu/AppH5/aboutMe/aboutApp.html";
        String url27 ="http://app.example/handwyu/AppH5/aboutMe/aboutTeam.html";
        String url28 ="http://app.example/handwyu/app/getSkTime.action";
        String url29 ="http://app.example/handwyu/AppH5/aboutMe/aboutApp.html";
        String url30 ="http://203.0.113.10/Mobile/Service/userinfo.do?sessionStr=";
        String url31 ="http://203.0.113.10/Mobile/Member/activityList.do?type=3&sessionStr=";
        String url32 ="http://203.0.113.10/Mobile/Member/serviceTotal.do?sessionStr=";
        String url33 ="http://jmva.jiangmen.cn/Mobile/download.do";
        String url34 ="http://203.0.113.10/Mobile/Service/login.do";
        String url35 = "http://203.0.113.20/student/";
        String url36 = "http://203.0.113.20/student/images/logon_text.gif";
        String url37 = "http://203.0.113.20/student/logon.asp";
        String url38 = "http://203.0.113.20/student/f4_myscore11.asp";
        String url39 = "http://203.0.113.20/student/rspsw.asp";
        String url40 = "https://jxgl.wyu.edu.cn/xsjxjhxx!xsxxjhMain.action?jxjhdm=J08022015&jhlxdm=01&jhfxdm=&_=1522066510481";
        String url41 = "https://jxgl.wyu.edu.cn/xsksap!getDataList.action";
        String url42 = "https://jxgl.wyu.edu.cn/notice!getNotice.action?_=1533447499933";
        String url43 = "https://jxgl.wyu.edu.cn/xsjxjhxx!getDataList1.action";
        String url44 = "https://jxgl.wyu.edu.cn/xsjxjhxx!getDataList.action";
        String url45 ="https://jxgl.wyu.edu.cn/xsgrkbcx!getQxkbDataList.action";
        String url46 ="https://jxgl.wyu.edu.cn/notice!readed.action";
        String url47 ="https://jxgl.wyu.edu.cn/login!fetchMm.action";
        String url48 ="https://jxgl.wyu.edu.cn/xsgrkbcx!getKcxx.action";
        String url49 ="https://jxgl.wyu.edu.cn/xsgrkbcx!getDataList.action";
        String url50 ="https://jxgl.wyu.edu.cn/xsgrkbcx!xsgrkbMain.action";
        String url51 = "https://jxgl.wyu.edu.cn/xskccjxx!getDataList.action";
        String url52 = "https://jxgl.wyu.edu.cn/yzm?d=1515824347343";
        String url53 ="https://jxgl.wyu.edu.cn/xxzyxx!reGet.action";
        String url54 ="https://jxgl.wyu.edu.cn/new/login";
        String url55 ="https://jxgl.wyu.edu.cn/xxzyxx!xxzyList.action";
        String url56 ="https://jxgl.wyu.edu.cn/xjkpxx!xjkpxx.action";

        // Names are stored exactly as spelled here, so any lookup in the url table must use the
        // identical string.
        initUrl("getNewsUrl", url1, db);
        initUrl("countOpenUrl", url2, db);
        initUrl("updateUrl", url3, db);
        initUrl("updateAdUrl", url4, db);
        initUrl("updateUrlInfoUrl", url5, db);
        initUrl("feedbackUrl", url6, db);
        initUrl("getTeamInfoUrl", url7, db);
        initUrl("vipSecondScoreUrl", url8, db);
        initUrl("H5AppListUrl", url9, db);
        initUrl("upLoadTableInfoUrl", url10, db);
        initUrl("downLoadTableInfoUrl", url11, db);
        initUrl("loadTableInfoUrl", url12, db);
        initUrl("lostInfoUrl", url13, db);
        initUrl("foundInfoUrl", url14, db);
        initUrl("postInfoUrl", url15, db);
        initUrl("myPostUrl", url16, db);
        initUrl("delPostUrl", url17, db);
        initUrl("myCommentUrl", url18, db);
        initUrl("postCommentUrl", url19, db);
        initUrl("getCommentUrl", url20, db);
        initUrl("delCommentUrl", url21, db);
        initUrl("mainBannerUrl", url22, db);
        initUrl("uploadAvatarUrl", url23, db);
        initUrl("getAvatarUrl", url24, db);
        initUrl("getSchoolInfoUrl", url25, db);
        initUrl("appFunctionUrl", url26, db);
        initUrl("appTeamInfoUrl", url27, db);
        initUrl("getClassTimeUrl", url28, db);
        initUrl("getHelpUrl", url29, db);
        initUrl("voluteerInfUrl", url30, db);
        initUrl("volunteerHistoryUrl", url31, db);
        initUrl("volunteerTimeUrl", url32, db);
        initUrl("volunteerAppUrl", url33, db);
        initUrl("voluteerLoginUrl", url34, db);
        initUrl("secondSystemUrl", url35, db);
        initUrl("secondCookieUrl", url36, db);
        initUrl("secondLoginUrl", url37, db);
        initUrl("secondScoreUrl", url38, db);
        initUrl("secondRspswUrl", url39, db);
        initUrl("innovateUrl", url40, db);
        initUrl("examUrl", url41, db);
        initUrl("getNoticeUrl", url42, db);
        initUrl("getDataList1Url", url43, db);
        initUrl("getDataListUrl", url44, db);
        initUrl("auditUrl", url45, db);
        initUrl("readUrl", url46, db);
        initUrl("fetchMmUrl", url47, db);
        initUrl("getKcdmUrl", url48, db);
        initUrl("tableUrl", url49, db);
        initUrl("setZcUrl", url50, db);
        initUrl("scoreUrl", url51, db);
        initUrl("verifyUrl", url52, db);
        initUrl("refreshScoreInfUrl", url53, db);
        initUrl("loginUrl", url54, db);
        initUrl("getScoreInfUrl", url55, db);
        initUrl("xjkpxxUrl", url56, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for(int i=oldVersion+1; i<=newVersion; i++){
        }
    }
}

/*
 * Wraps the academic system's HTTP endpoints: each public method resolves a URL by name through
 * UrlManager, runs blocking OkHttp calls inside HandWyuDao.httpRequest, and hands results to the
 * given SubscribeCallBack through onNext and onComplete. verifyCode stores the JSESSIONID cookie
 * through JsessionidDao before any login. Replies expected to be JSON pass through checkJson,
 * which turns a non-JSON page into a JsonParseException carrying SESSION_EXPIRED, and rows
 * extracts course lists from such replies. Several methods also write local state: login stores
 * student data, saveClass and importTable write courses, and importTable also sets the current
 * term and week.
 */
package com.soldelix.www.handwyu.Dao;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.AuditPostData;
import com.soldelix.www.handwyu.Model.GsonCourse;
import com.soldelix.www.handwyu.Model.LoginResult;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.NetUtil.OkHttpWyuEduUtils;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.Utils.CallBack.ObserverCallBack;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import okhttp3.Response;

/**
 * 教务系统
 */
public class WyuEduNetDao {
    //会话过期时教务系统返回登录页而不是json, DealWithError据此弹出验证登录
    public static final String SESSION_EXPIRED = "登录信息已过期，请重新登录";
    /**
     * Log tag used for every request message and error logged in this class.
     */
    private String TAG_edu = "教务系统";
    private UrlManager urlManager = new UrlManager(App.getContext());

    /**
     * 验证码(同时保存会话cookie)
     */
    public void verifyCode(SubscribeCallBack<byte[]> subscribeCallBack) {
        final String verifyUrl = urlManager.getUrlByName("verifyUrl");
        HandWyuDao.httpRequest(new ObserverCallBack<byte[]>() {
            @Override
            public void doSubscribe(ObservableEmitter<byte[]> subscriber) throws Exception {
                Response response = OkHttpWyuEduUtils.doGet(verifyUrl, null);
                // Only the name=value part before the first semicolon is kept, so "JSESSIONID=abc;
                // Path=/" is saved as "JSESSIONID=abc"; other cookies are ignored.
                for (String cookie : response.headers("Set-Cookie")) {
                    if (cookie.startsWith("JSESSIONID=")) {
                        new JsessionidDao().setJsessionid(cookie.split(";")[0]);
                    }
                }
                // The raw body bytes are emitted unchanged for the caller to show as the code
                // image.
                subscriber.onNext(response.body().bytes());
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_edu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 登录, 成功后保存学籍卡片信息, 返回"success", 否则返回错误信息
     */
    public void login(final Map<String, String> mapData, SubscribeCallBack<String> subscribeCallBack) {
        final String loginUrl = urlManager.getUrlByName("loginUrl");
        final String xjkpxxUrl = urlManager.getUrlByName("xjkpxxUrl");
        HandWyuDao.httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                // A non-JSON reply aborts here with SESSION_EXPIRED before Gson runs.
                String message = checkJson(OkHttpWyuEduUtils.doPost(loginUrl, null, mapData).body().string());
                LoginResult loginResult = new Gson().fromJson(message, LoginResult.class);
                // Code 0 means success: the student card page is fetched and stored first, and
                // only then is "success" emitted; any other code passes the server's message to
                // the caller instead.
                if (loginResult.code == 0) {
                    new StudentInfoDao().insertToDb(OkHttpWyuEduUtils.doGet(xjkpxxUrl, null).body().string());
                    subscriber.onNext("success");
                } else {
                    subscriber.onNext(loginResult.message);
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_edu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 用保存的账号密码重新登录, 返回登录结果json
     */
    public void loginFromDlg(String verifycode, SubscribeCallBack<String> subscribeCallBack) {
        StudentInfoDao studentInfoDao = new StudentInfoDao();
        Map<String, String> mapData = new HashMap<>();
        // Depends on the account and password that StudentInfoDao already holds.
        mapData.put("account", studentInfoDao.getStudentId());
        mapData.put("pwd", studentInfoDao.getStudentPassWord());
        mapData.put("verifycode", verifycode);
        // Going through post means the caller receives the raw login JSON, not the "success"
        // string login produces, and no student data is stored.
        post("loginUrl", mapData, subscribeCallBack);
    }

    /**
     * 考试安排
     */
    public void examPlan(Map<String, String> mapData, SubscribeCallBack<String> subscribeCallBack) {
        // examPlan, auditTable and findClassByName pass the caller's map unchanged to post.
        post("examUrl", mapData, subscribeCallBack);
    }

    /**
     * 成绩, 每个学期返回一次
     */
    public void scoreHigh(final Map<String, String> mapData, final ArrayList<String> terms, SubscribeCallBack<String> subscribeCallBack) {
        final String scoreUrl = urlManager.getUrlByName("scoreUrl");
        HandWyuDao.httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                // The caller's map is rewritten for each term, so afterwards it holds the last
                // term; replies are emitted in term order, and an expired session on any term
                // stops the remaining ones.
                for (String term : terms) {
                    mapData.put("xnxqdm", term);
                    subscriber.onNext(checkJson(OkHttpWyuEduUtils.doPost(scoreUrl, null, mapData).body().string()));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_edu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 蹭课查询
     */
    public void auditTable(Map<String, String> mapData, SubscribeCallBack<String> subscribeCallBack) {
        post("auditUrl", mapData, subscribeCallBack);
    }

    /**
     * 按课程名查课程代码
     */
    public void findClassByName(Map<String, String> mapData, SubscribeCallBack<String> subscribeCallBack) {
        post("getKcdmUrl", mapData, subscribeCallBack);
    }

    /**
     * 把查到的同名课程全部周次存入本地课表
     */
    public void saveClass(final AuditPostData auditPostData, SubscribeCallBack subscribeCallBack) {
        final String auditUrl = urlManager.getUrlByName("auditUrl");
        final Map<String, String> mapData = new HashMap<>();
        mapData.put("xnxqdm", auditPostData.getXnxqdm());
        mapData.put("kcdm", auditPostData.getKcdm());
        mapData.put("kkyxdm", auditPostData.getKkyxdm());
        mapData.put("teaxm", auditPostData.getTeaxm());
        mapData.put("jhlxdm", auditPostData.getJhlxdm());
        mapData.put("rq", auditPostData.getRq());
        mapData.put("jcdm", auditPostData.getJs());
        mapData.put("page", auditPostData.getPage());
        // One page of up to 2000 rows, sorted by kxh ascending, so a single reply covers up to
        // 2000 matches.
        mapData.put("rows", "2000");
        mapData.put("sort", "kxh");
        mapData.put("order", "asc");
        HandWyuDao.httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                List<GsonCourse> rows = rows(OkHttpWyuEduUtils.doPost(auditUrl, null, mapData).body().string());
                List<GsonCourse> same = new LinkedList<>();
                for (GsonCourse course : rows) {
                    // The query can return other courses; only rows whose name equals kcmc exactly
                    // are kept, and kcmc itself is never sent to the server.
                    if (course.kcmc.equals(auditPostData.getKcmc())) {
                        same.add(course);
                    }
                }
                // Rows go into the term named in the query, not the current term.
                new CourseDao().gsonCourseInsertToDb(auditPostData.getXnxqdm(), same);
                // Emits the number of stored rows as text, e.g. "0" when nothing matched.
                subscriber.onNext("" + same.size());
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_edu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 导入课表, 并把教务系统的当前周设为本周, 返回周数
     */
    public void importTable(final Map<String, String> mapData, SubscribeCallBack<String> subscribeCallBack) {
        final String tableUrl = urlManager.getUrlByName("tableUrl");
        final String setZcUrl = urlManager.getUrlByName("setZcUrl");
        HandWyuDao.httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String term = mapData.get("xnxqdm");
                List<GsonCourse> rows = rows(OkHttpWyuEduUtils.doPost(tableUrl, null, mapData).body().string());
                // The current week is read from the element with id dqzc; when it is missing a
                // login page came back instead.
                Element zc = Jsoup.parse(OkHttpWyuEduUtils.doGet(setZcUrl, null).body().string()).getElementById("dqzc");
                if (zc == null) {
                    throw new JsonParseException(SESSION_EXPIRED);
                }
                // Both replies are parsed before anything local changes, so an expired session or
                // a non-numeric week leaves the stored courses untouched.
                int week = Integer.parseInt(zc.text().trim());
                CourseDao courseDao = new CourseDao();
                // Deleting first replaces this term's courses instead of adding duplicates to
                // them.
                courseDao.deleteCourse(term);
                courseDao.gsonCourseInsertToDb(term, rows);
                // Term and week are saved only after the courses are written.
                new TermDao().setTerm(term);
                new WeekDao().setWeek(week);
                subscriber.onNext("" + week);
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_edu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 学习情况: 先让教务系统重新统计, 再取统计结果(原样返回, 非json即登录过期)
     */
    public void StudyInfo(Map<String, String> mapData, SubscribeCallBack<String> subscribeCallBack) {
        final String refreshScoreInfUrl = urlManager.getUrlByName("refreshScoreInfUrl");
        final String getScoreInfUrl = urlManager.getUrlByName("getScoreInfUrl");
        // A null map becomes an empty one, so both requests still send a form body.
        final Map<String, String> params = mapData == null ? new HashMap<String, String>() : mapData;
        HandWyuDao.httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                // The first reply is read and discarded; this request triggers the recount whose
                // result the second request returns.
                OkHttpWyuEduUtils.doPost(refreshScoreInfUrl, null, params).body().string();
                subscriber.onNext(OkHttpWyuEduUtils.doPost(getScoreInfUrl, null, params).body().string());
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_edu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 创新学分: 返回学分数, 页面中没有学分时原样返回页面(登录过期)
     */
    public void InnovationCredits(Map<String, String> mapData, SubscribeCallBack<String> subscribeCallBack) {
        final String innovateUrl = urlManager.getUrlByName("innovateUrl");
        HandWyuDao.httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttpWyuEduUtils.doGet(innovateUrl, null).body().string();
                Element credits = Jsoup.parse(message).getElementById("cxxf");
                // When the cxxf element is missing the whole page is emitted, so the caller has to
                // tell a number from an HTML page.
                subscriber.onNext(credits == null ? message : credits.text().trim());
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_edu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    //POST并返回json
    private void post(String urlName, final Map<String, String> mapData, SubscribeCallBack<String> subscribeCallBack) {
        final String url = urlManager.getUrlByName(urlName);
        HandWyuDao.httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = checkJson(OkHttpWyuEduUtils.doPost(url, null, mapData).body().string());
                // The checked reply is logged in full before it is emitted.
                Log.d(TAG_edu, message);
                subscriber.onNext(message);
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_edu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    //不是json(登录页)说明会话已过期
    private String checkJson(String message) {
        String json = message.trim();
        // The first-character test rejects HTML pages before full JSON validation; on success the
        // untrimmed original is returned.
        if ((json.startsWith("{") || json.startsWith("[")) && JsonUtils.isGoodJson(json)) {
            return message;
        }
        throw new JsonParseException(SESSION_EXPIRED);
    }

    //{"rows":[GsonCourse]}
    private List<GsonCourse> rows(String message) {
        // The cast requires a JSON object at the top level; a top-level array passes checkJson but
        // fails here.
        JsonObject jsonObject = (JsonObject) new JsonParser().parse(checkJson(message));
        return new Gson().fromJson(jsonObject.get("rows"), new TypeToken<List<GsonCourse>>() {
        }.getType());
    }
}

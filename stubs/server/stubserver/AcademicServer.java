// Stand-in for the university's academic system (the jxgl URLs): captcha, login, student card, timetable, scores, exams, course search, study info, innovation credits.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes by the last path segment ("yzm", "login", "xsksap!getDataList.action", ...), so any host and
 * path prefix work. Every data request needs a live logged-in session (cookie JSESSIONID), or it gets
 * the login page, as the real system answers an expired session.
 */
public class AcademicServer extends StubHttp {
    static final long SESSION_MILLIS = 30 * 60 * 1000L;
    static final String LOGIN_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>教务管理系统 登录</title></head><body>"
            + "<form action=\"new/login\" method=\"post\">账号 <input name=\"account\"> 密码 <input name=\"pwd\" type=\"password\"> "
            + "验证码 <input name=\"verifycode\"> <img src=\"yzm\"> <button>登录</button></form></body></html>";

    private final JsonObject data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private static AcademicServer latest;

    static class Session {
        String captcha;
        JsonObject student;
        long seen = System.currentTimeMillis();
    }

    public AcademicServer() throws IOException {
        this(loadData("academic.json"));
    }

    public AcademicServer(JsonObject data) {
        this.data = data;
        latest = this;
    }

    /** For tests in the same JVM: the code of the captcha last issued to the session (cookie "JSESSIONID=..." or the bare id). */
    public static String issuedCaptcha(String jsessionid) {
        synchronized (latest) {
            Session s = latest.sessions.get(jsessionid.replaceFirst("^JSESSIONID=", ""));
            return s == null ? null : s.captcha;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new AcademicServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8081));
    }

    @Override
    protected void routes(HttpServer server) {
        server.createContext("/", safe(this::handle));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = form(ex);
        if (action.equals("yzm")) {
            captcha(ex);
            return;
        }
        if (action.equals("login")) {
            login(ex, form);
            return;
        }
        Session session = session(ex);
        if (session == null || session.student == null) {
            text(ex, "text/html", LOGIN_PAGE);
            return;
        }
        JsonObject st = session.student;
        String term = term(form.get("xnxqdm"));
        switch (action) {
            case "xjkpxx!xjkpxx.action" -> text(ex, "text/html", card(st));
            case "xsgrkbcx!xsgrkbMain.action" -> text(ex, "text/html", weekPage());
            case "xsgrkbcx!getDataList.action" -> json(ex, page(timetable(st, term, form.getOrDefault("zc", "")), form));
            case "xsgrkbcx!getQxkbDataList.action" -> json(ex, page(audit(term, form), form));
            case "xsgrkbcx!getKcxx.action" -> json(ex, suggest(form.getOrDefault("q", "").trim()));
            case "xskccjxx!getDataList.action" -> json(ex, page(scores(st, term), form));
            case "xsksap!getDataList.action" -> json(ex, page(exams(st, term), form));
            case "xxzyxx!reGet.action" -> {
                st.add("studyInfo", studyInfo(st));
                json(ex, Map.of("code", 0, "message", "重新统计完成"));
            }
            case "xxzyxx!xxzyList.action" -> json(ex, st.has("studyInfo") ? List.of(st.get("studyInfo")) : List.of());
            case "xsjxjhxx!xsxxjhMain.action" -> text(ex, "text/html", planPage(st));
            default -> send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The request's session if it is known and not idle too long; touching it keeps it alive. */
    private Session session(HttpExchange ex) {
        String sid = cookie(ex, "JSESSIONID");
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null) return null;
        if (System.currentTimeMillis() - s.seen > SESSION_MILLIS) {
            sessions.remove(sid);
            return null;
        }
        s.seen = System.currentTimeMillis();
        return s;
    }

    /** A new captcha for the session (a new session with Set-Cookie when there is none). */
    private void captcha(HttpExchange ex) throws IOException {
        Session s = session(ex);
        if (s == null) {
            String sid = new BigInteger(130, random).toString(32).toUpperCase();
            s = new Session();
            sessions.put(sid, s);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly");
        }
        s.captcha = String.format("%04d", random.nextInt(10000));
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(ex, 200, "image/png", AcademicCaptcha.png(s.captcha));
    }

    /** Checks captcha (one try per picture), account and password; the session becomes logged in. */
    private void login(HttpExchange ex, Map<String, String> form) throws IOException {
        Session s = session(ex);
        String code = s == null ? null : s.captcha;
        if (s != null) s.captcha = null;
        JsonObject student = student(form.getOrDefault("account", "").trim());
        if (code == null) {
            json(ex, result(-1, "验证码已失效，请刷新验证码"));
        } else if (!code.equalsIgnoreCase(form.getOrDefault("verifycode", "").trim())) {
            json(ex, result(-1, "验证码不正确"));
        } else if (student == null || !str(student, "password").equals(form.get("pwd"))) {
            json(ex, result(-1, "用户名或密码不正确"));
        } else {
            s.student = student;
            json(ex, result(0, "登录成功"));
        }
    }

    private static JsonObject result(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("data", "");
        r.addProperty("message", message);
        return r;
    }

    private JsonObject student(String id) {
        for (JsonElement e : data.getAsJsonArray("students")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Student card: labels 0 id, 1 name, 2 entrance year, 3 college, 4 major, 5 sex, 6 class; the photo. */
    private static String card(JsonObject st) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学籍卡片</title></head><body><div id=\"p\"><table>");
        String[][] rows = {{"学号", "id"}, {"姓名", "name"}, {"入学年份", "entranceYear"}, {"学院", "college"},
                {"专业", "major"}, {"性别", "sex"}, {"班级", "class"}};
        for (int i = 0; i < rows.length; i++) {
            html.append("<tr><td>").append(rows[i][0]).append("</td><td><label>").append(str(st, rows[i][1])).append("</label></td>");
            if (i == 0) html.append("<td rowspan=\"7\"><div><img src=\"").append(str(st, "photo")).append("\"></div></td>");
            html.append("</tr>");
        }
        return html.append("</table></div></body></html>").toString();
    }

    /** "2019-2020-1" (as some screens send it) or "201901" -> "201901". */
    static String term(String xnxqdm) {
        return xnxqdm == null ? "" : xnxqdm.trim().replaceAll("^(\\d{4})-\\d{4}-(\\d)$", "$10$2");
    }

    private JsonObject termData(String term) {
        JsonObject terms = data.getAsJsonObject("terms");
        return terms.has(term) ? terms.getAsJsonObject(term) : null;
    }

    private JsonArray catalogue(String term) {
        JsonObject t = termData(term);
        return t == null ? new JsonArray() : t.getAsJsonArray("courses");
    }

    /** Teaching week (1-based) and weekday (1 = Monday) of a date in a term, or null before its first day. */
    private int[] weekOf(String term, LocalDate date) {
        JsonObject t = termData(term);
        if (t == null) return null;
        long days = ChronoUnit.DAYS.between(LocalDate.parse(str(t, "firstDay")), date);
        return days < 0 ? null : new int[]{(int) (days / 7) + 1, date.getDayOfWeek().getValue()};
    }

    /** The current term (latest first day not after today) and its week, capped at the term's length. */
    private String weekPage() {
        LocalDate today = LocalDate.now();
        String current = null;
        for (String term : data.getAsJsonObject("terms").keySet()) {
            LocalDate first = LocalDate.parse(str(termData(term), "firstDay"));
            if (!first.isAfter(today) && (current == null || first.isAfter(LocalDate.parse(str(termData(current), "firstDay"))))) {
                current = term;
            }
        }
        int week = current == null ? 1 : Math.min(weekOf(current, today)[0], termData(current).get("weeks").getAsInt());
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学生个人课表</title></head><body>"
                + "<div>学年学期 <span id=\"xnxqdm\">" + (current == null ? "" : current) + "</span> 当前第 <span id=\"dqzc\">" + week
                + "</span> 周</div></body></html>";
    }

    /** "1-8,10-12" -> 1..8, 10, 11, 12 */
    static List<Integer> weeks(String zc) {
        List<Integer> list = new ArrayList<>();
        for (String part : zc.split(",")) {
            String[] ends = part.trim().split("-");
            for (int w = Integer.parseInt(ends[0]); w <= Integer.parseInt(ends[ends.length - 1]); w++) list.add(w);
        }
        return list;
    }

    /** One row per week of a course session, the shape the timetable and the audit search answer. */
    private static List<JsonObject> rows(JsonObject course) {
        List<JsonObject> rows = new ArrayList<>();
        for (int w : weeks(str(course, "zc"))) {
            JsonObject r = new JsonObject();
            for (String key : new String[]{"jcdm", "jxbmc", "jxcdmc", "kcmc", "sknrjj", "teaxms", "xq"}) r.addProperty(key, str(course, key));
            r.addProperty("zc", String.valueOf(w));
            rows.add(r);
        }
        return rows;
    }

    private List<JsonObject> timetable(JsonObject st, String term, String zc) {
        JsonObject mine = st.getAsJsonObject("courses");
        JsonArray codes = mine.has(term) ? mine.getAsJsonArray(term) : new JsonArray();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue(term)) {
            if (!codes.contains(e.getAsJsonObject().get("kcdm"))) continue;
            for (JsonObject r : rows(e.getAsJsonObject())) {
                if (zc.isEmpty() || zc.equals(str(r, "zc"))) list.add(r);
            }
        }
        return list;
    }

    /** Course search over the whole term: course code, teacher, college, plan type, date, periods, week, weekday. */
    private List<JsonObject> audit(String term, Map<String, String> form) {
        String kcdm = form.getOrDefault("kcdm", ""), teaxm = form.getOrDefault("teaxm", "").trim();
        String kkyx = form.getOrDefault("kkyxdm", ""), jhlx = form.getOrDefault("jhlxdm", "");
        String zc = form.getOrDefault("zc", ""), xq = form.getOrDefault("xq", "");
        String rq = form.getOrDefault("rq", "");
        if (!rq.isEmpty()) {
            int[] wd = weekOf(term, LocalDate.parse(rq));
            if (wd == null) return List.of();
            zc = String.valueOf(wd[0]);
            xq = String.valueOf(wd[1]);
        }
        List<String> periods = periods(form.getOrDefault("jcdm", ""));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue(term)) {
            JsonObject c = e.getAsJsonObject();
            if (!kcdm.isEmpty() && !kcdm.equals(str(c, "kcdm"))) continue;
            if (!teaxm.isEmpty() && !str(c, "teaxms").contains(teaxm)) continue;
            if (!kkyx.isEmpty() && !kkyx.equals("全部") && !kkyx.equals(str(c, "kkyx"))) continue;
            if (!jhlx.isEmpty() && !jhlx.equals("00") && !jhlx.equals(str(c, "jhlxdm"))) continue;
            if (!xq.isEmpty() && !xq.equals(str(c, "xq"))) continue;
            if (!periods(str(c, "jcdm")).containsAll(periods)) continue;
            for (JsonObject r : rows(c)) {
                if (zc.isEmpty() || zc.equals(str(r, "zc"))) list.add(r);
            }
        }
        return list;
    }

    /** "0304" -> [03, 04]; "3" or "3,4" -> [03] / [03, 04] */
    static List<String> periods(String jcdm) {
        List<String> list = new ArrayList<>();
        for (String part : jcdm.trim().split("[^0-9]+")) {
            if (part.isEmpty()) continue;
            if (part.length() <= 2) list.add(String.format("%02d", Integer.parseInt(part)));
            else for (int i = 0; i + 2 <= part.length(); i += 2) list.add(part.substring(i, i + 2));
        }
        return list;
    }

    /** Course-name suggestions over all terms, one per course code. */
    private List<Map<String, String>> suggest(String q) {
        Map<String, Map<String, String>> found = new LinkedHashMap<>();
        if (q.isEmpty()) return List.of();
        for (String term : data.getAsJsonObject("terms").keySet()) {
            for (JsonElement e : catalogue(term)) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "kcmc").contains(q) && found.size() < 10) {
                    found.putIfAbsent(str(c, "kcdm"), Map.of("dm", str(c, "kcdm"), "kkbmdm", str(c, "kkyx"), "kkjysdm", "", "mc", str(c, "kcmc")));
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    private static JsonArray ofTerm(JsonObject st, String key, String term) {
        JsonObject byTerm = st.getAsJsonObject(key);
        return byTerm != null && byTerm.has(term) ? byTerm.getAsJsonArray(term) : new JsonArray();
    }

    /** Grade point of a percentage score: (score - 50) / 10 from 60 up, else 0. */
    static double gradePoint(String zcj) {
        double score = Double.parseDouble(zcj);
        return score >= 60 ? (score - 50) / 10 : 0;
    }

    private static List<JsonObject> scores(JsonObject st, String term) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ofTerm(st, "scores", term)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("xsxm", str(st, "name"));
            r.addProperty("xsbh", str(st, "id"));
            r.addProperty("cjjd", String.format(Locale.ROOT, "%.1f", gradePoint(str(r, "zcj"))));
            r.addProperty("cjfsmc", "百分制");
            list.add(r);
        }
        return list;
    }

    /** Exams of the term, with week and weekday worked out from the date, by date and period. */
    private List<JsonObject> exams(JsonObject st, String term) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ofTerm(st, "exams", term)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            int[] wd = weekOf(term, LocalDate.parse(str(r, "ksrq")));
            r.addProperty("zc", wd == null ? "" : String.valueOf(wd[0]));
            r.addProperty("xq", wd == null ? "" : String.valueOf(wd[1]));
            list.add(r);
        }
        list.sort(Comparator.comparing((JsonObject r) -> str(r, "ksrq")).thenComparing(r -> str(r, "jcdm2")));
        return list;
    }

    /** Study statistics over all the student's scores (the reGet action). */
    private static JsonObject studyInfo(JsonObject st) {
        double earned = 0, required = 0, elective = 0, points = 0, credits = 0;
        int taken = 0, failed = 0;
        for (Map.Entry<String, JsonElement> term : st.getAsJsonObject("scores").entrySet()) {
            for (JsonElement e : term.getValue().getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                double xf = Double.parseDouble(str(s, "xf"));
                double gp = gradePoint(str(s, "zcj"));
                taken++;
                credits += xf;
                points += gp * xf;
                if (gp == 0) {
                    failed++;
                    continue;
                }
                earned += xf;
                if (str(s, "xdfsmc").equals("必修")) required += xf;
                else elective += xf;
            }
        }
        double plan = st.get("requiredCredits").getAsDouble();
        Object[][] pairs = {{"培养方案要求学分", plan}, {"已获得学分", earned}, {"已修课程门数", taken}, {"不及格门数", failed},
                {"平均学分绩点", String.format(Locale.ROOT, "%.2f", credits == 0 ? 0 : points / credits)}, {"必修已获学分", required},
                {"选修已获学分", elective}, {"创新学分", str(st, "innovationCredits")}, {"尚需学分", Math.max(0, plan - earned)},
                {"统计时间", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))}};
        JsonObject info = new JsonObject();
        for (int i = 0; i < pairs.length; i++) {
            Object v = pairs[i][1];
            info.addProperty("tjmc" + (i + 1), (String) pairs[i][0]);
            info.addProperty("tjz" + (i + 1), v instanceof Double d && d == Math.floor(d) ? String.valueOf(d.intValue()) : String.valueOf(v));
        }
        return info;
    }

    /** The study plan page; it carries the innovation credits. */
    private static String planPage(JsonObject st) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学生学习计划</title></head><body><table>"
                + "<tr><td>专业</td><td>" + str(st, "major") + "</td></tr>"
                + "<tr><td>培养方案要求学分</td><td>" + str(st, "requiredCredits") + "</td></tr>"
                + "<tr><td>创新学分</td><td id=\"cxxf\">" + str(st, "innovationCredits") + "</td></tr></table></body></html>";
    }

    /** easyui-style page: {"total": n, "rows": [...]} cut by "page" and "rows". */
    private static Map<String, Object> page(List<JsonObject> all, Map<String, String> form) {
        String rows = form.getOrDefault("rows", ""), page = form.getOrDefault("page", "");
        int size = rows.isEmpty() ? Math.max(all.size(), 1) : Integer.parseInt(rows);
        int from = Math.min(all.size(), ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * size);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("total", all.size());
        reply.put("rows", all.subList(from, Math.min(all.size(), from + size)));
        return reply;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}

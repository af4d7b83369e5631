// Stand-in for the app's own backend (the /handwyu/... URLs): banner, notices, splash image, version, URL list, usage count, feedback, lost and found, comments, avatars, class times, minor-degree scores; data in backend.json.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer extends StubHttp {
    static final int PAGE_SIZE = 10;

    /** The store as backend.json holds it; lists and users change as requests come. */
    static class Store {
        String privateKey;
        Map<String, User> users = new LinkedHashMap<>();
        List<Map<String, String>> banners = new ArrayList<>();
        List<News> news = new ArrayList<>();
        Splash splash;
        Version version;
        List<Map<String, String>> urls = new ArrayList<>();
        List<String> classTime = new ArrayList<>();
        List<Map<String, String>> team = new ArrayList<>();
        Map<String, List<Chat>> feedback = new LinkedHashMap<>();
        List<Post> posts = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<SecondAccount> secondAccounts = new ArrayList<>();
    }

    static class User { String name = ""; int userLevel = 1; int count; String avatar = ""; String message; }
    static class News { int id, type; String icon, url, title, content, time; }
    static class Splash { String image, link; }
    static class Version { String version, appurl, title, content, other; }
    /** One line of a feedback chat; a developer line is delivered once, with the next reply. */
    static class Chat { boolean me; int type = 1; String content, image = "", time; boolean sent; }
    static class Post { int id, type; String stuid, name, phone, content, time, image = ""; }
    static class Comment { int id, post, floor; String stuid, name, content, time; }
    static class SecondAccount { String account, password; List<Map<String, String>> scores = new ArrayList<>(); }

    /** A decoded API call: its fields, the uploaded file (if any) and the stuid the token carries. */
    record Call(HttpExchange ex, Map<String, String> f, byte[] file, String stuid) {
        String get(String key) { return f.getOrDefault(key, ""); }
        int num(String key, int def) {
            try { return Integer.parseInt(get(key).trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    interface Api { Object call(Call c) throws IOException; }

    private final Store store;
    private final PrivateKey privateKey;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, String> pages = new LinkedHashMap<>();
    /** Uploaded pictures by path. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextPostId, nextCommentId, uploads;

    public BackendServer() throws Exception {
        store = GSON.fromJson(loadData("backend.json"), Store.class);
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(store.privateKey)));
        nextPostId = store.posts.stream().mapToInt(p -> p.id).max().orElse(0) + 1;
        nextCommentId = store.comments.stream().mapToInt(c -> c.id).max().orElse(0) + 1;

        apis.put("/handwyu/app/getAppBanner.action", this::banner);
        apis.put("/handwyu/app/getNewsInfo.action", this::news);
        apis.put("/handwyu/app/getNewsAd.action", this::splash);
        apis.put("/handwyu/app/getVersion.action", this::version);
        apis.put("/handwyu/app/getUrlInfo.action", this::urlList);
        apis.put("/handwyu/app/getUserLevel.action", this::countOpen);
        apis.put("/handwyu/app/feedBack.action", this::feedback);
        apis.put("/handwyu/app/getcreater.action", c -> ok("", "data", store.team));
        apis.put("/handwyu/app/getSkTime.action", c -> ok("", "time", String.join(",", store.classTime), "count", store.classTime.size()));
        apis.put("/handwyu/app/vipSecondScore.action", this::secondScore);
        apis.put("/handwyu/findCard/getStudentFindCardLostInfo.action", c -> postList(c, 1, "lostdata"));
        apis.put("/handwyu/findCard/getStudentFindCardFoundInfo.action", c -> postList(c, 2, "founddata"));
        apis.put("/handwyu/findCard/addStudentFindCardInfo.action", this::addPost);
        apis.put("/handwyu/findCard/getStudentFindCardInfoByStuid.action", this::myPosts);
        apis.put("/handwyu/findCard/deleteStudentFindCardInfo.action", this::deletePost);
        apis.put("/handwyu/findCard/getStudentFindCardComment.action", this::comments);
        apis.put("/handwyu/findCard/addStudentFindCardComment.action", this::addComment);
        apis.put("/handwyu/findCard/getStudentFindCardCommentByStuid.action", this::myComments);
        apis.put("/handwyu/findCard/deleteStudentFindCardComment.action", this::deleteComment);
        apis.put("/handwyu/findCard/setStudentAvatar.action", this::setAvatar);
        apis.put("/handwyu/findCard/getStudentAvatar.action", this::getAvatar);

        pages.put("/handwyu/AppH5/aboutMe/aboutApp.html", "功能介绍");
        pages.put("/handwyu/AppH5/aboutMe/aboutTeam.html", "关于我们");
        pages.put("/handwyu/AppH5/help.html", "使用帮助");
        pages.put("/handwyu/appToWeb/schoolInfo.action", "校园资讯");
        pages.put("/handwyu/appToWeb/appH5.action", "应用广场");
        pages.put("/handwyu/tableInfo/table.html", "课表分享");
    }

    @Override
    protected void routes(HttpServer server) {
        server.createContext("/handwyu/", safe(this::handle));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Api api = apis.get(path);
        if (api != null) {
            String stuid = readToken(ex.getRequestHeaders().getFirst("Token"));
            if (stuid == null) {
                byte[] refusal = GSON.toJson(fail("Token无效，拒绝访问")).getBytes(StandardCharsets.UTF_8);
                send(ex, 403, "application/json; charset=utf-8", refusal);
                return;
            }
            Map<String, String> fields = form(ex);
            byte[] file = null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                file = BackendMultipart.parse(type, body(ex), fields);
            }
            Object reply;
            synchronized (store) {
                reply = api.call(new Call(ex, fields, file, stuid));
            }
            json(ex, reply);
        } else if (pages.containsKey(path)) {
            String stuid = readToken(ex.getRequestHeaders().getFirst("Token"));
            synchronized (store) {
                text(ex, "text/html", page(path, stuid));
            }
        } else if (files.containsKey(path)) {
            send(ex, 200, "image/jpeg", files.get(path));
        } else if (path.startsWith("/handwyu/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.startsWith("/handwyu/download/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The stuid the Token carries ("" when it names none), or null when it cannot be read. */
    String readToken(String token) {
        if (token == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
            JsonObject o = GSON.fromJson(plain, JsonObject.class);
            if (o == null || !o.has("time")) return null;
            return o.has("stuid") && !o.get("stuid").isJsonNull() ? o.get("stuid").getAsString() : "";
        } catch (Exception e) {
            return null;
        }
    }

    // ---- replies ----

    static Map<String, Object> ok(String msg, Object... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", true);
        m.put("msg", msg);
        for (int i = 0; i + 1 < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", false);
        m.put("msg", msg);
        return m;
    }

    /** A path of this server made absolute; other text stays. */
    String abs(String path) {
        return path != null && path.startsWith("/") ? baseUrl() + path : (path == null ? "" : path);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    User user(String stuid) {
        return store.users.computeIfAbsent(stuid, k -> new User());
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= list.size()) return new ArrayList<>();
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    // ---- start-up sync ----

    private Object banner(Call c) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : store.banners) {
            Map<String, String> m = new LinkedHashMap<>(b);
            m.put("icon", abs(b.get("icon")));
            m.put("url", abs(b.get("url")));
            list.add(m);
        }
        return ok("", "banner", list);
    }

    /** Notices newer than the client's highest id (field msgid), oldest first. */
    private Object news(Call c) {
        int after = c.num("msgid", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (News n : store.news) {
            if (n.id <= after) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("type", n.type);
            m.put("icon", abs(n.icon));
            m.put("url", abs(n.url));
            m.put("title", n.title);
            m.put("content", n.content);
            m.put("time", n.time);
            list.add(m);
        }
        return ok(list);
    }

    /** ok() with a list under "msg", as the notice reader wants it. */
    private static Map<String, Object> ok(List<?> msg) {
        Map<String, Object> m = ok("");
        m.put("msg", msg);
        return m;
    }

    /** The splash image as a data URL, named by its MD5; nothing new when the client already has it (field adname). */
    private Object splash(Call c) throws IOException {
        byte[] image = image(store.splash.image);
        String name = md5(image) + ".jpg";
        if (name.equals(c.get("adname"))) return fail("广告未更新");
        Map<String, Object> m = ok("data:image/png;base64," + Base64.getEncoder().encodeToString(image));
        m.put("md5", name);
        m.put("url", abs(store.splash.link));
        return m;
    }

    private Object version(Call c) {
        Version v = store.version;
        if (compareVersions(c.get("appversion"), v.version) >= 0) return fail("当前为最新版本");
        Map<String, String> msg = new LinkedHashMap<>();
        msg.put("title", v.title);
        msg.put("content", v.content);
        msg.put("other", v.other);
        return ok("", "version", v.version, "appurl", abs(v.appurl), "msg", msg);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try { return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0; } catch (NumberFormatException e) { return 0; }
    }

    private Object urlList(Call c) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> u : store.urls) list.add(Map.of("urlname", u.get("urlname"), "urlsite", abs(u.get("urlsite"))));
        return ok("", "data", list);
    }

    /** Counts an app start for the student (field stuid, else the token's) and tells their userLevel. */
    private Object countOpen(Call c) {
        String stuid = c.get("stuid").isEmpty() ? c.stuid() : c.get("stuid");
        if (stuid.isEmpty()) return ok("未登录", "userLevel", "0", "count", 0);
        User u = user(stuid);
        u.count++;
        if (u.userLevel == -1) {
            return ok(u.message != null ? u.message : "你的账号已被停用，如有疑问请联系开发者", "userLevel", "-1", "count", u.count);
        }
        return ok("这是你第" + u.count + "次打开掌上邑大", "userLevel", String.valueOf(u.userLevel), "count", u.count);
    }

    // ---- feedback chat ----

    /** Stores the message (field description), adds the developer's reply and hands back every line not yet delivered. */
    private Object feedback(Call c) {
        String text = c.get("description").trim();
        if (text.isEmpty()) return fail("反馈内容不能为空");
        List<Chat> history = store.feedback.computeIfAbsent(c.stuid(), k -> new ArrayList<>());
        Chat mine = new Chat();
        mine.me = true;
        mine.content = text;
        mine.time = now();
        history.add(mine);
        long count = history.stream().filter(ch -> ch.me).count();
        Chat reply = new Chat();
        reply.content = "已收到你的第" + count + "条反馈：“" + text + "”，我们会尽快处理。";
        reply.time = now();
        history.add(reply);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Chat ch : history) {
            if (ch.me || ch.sent) continue;
            ch.sent = true;
            data.add(Map.of("type", ch.type, "content", ch.content, "image", abs(ch.image)));
        }
        return ok("收到反馈", "data", data);
    }

    // ---- lost and found ----

    private Map<String, Object> postJson(Post p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(p.id));
        m.put("name", p.name);
        m.put("time", p.time);
        m.put("phone", p.phone);
        m.put("content", p.content);
        m.put("message", String.valueOf(store.comments.stream().filter(x -> x.post == p.id).count()));
        m.put("image", abs(p.image));
        m.put("avatar", abs(user(p.stuid).avatar));
        return m;
    }

    /** Newest first, a page of PAGE_SIZE; past the last page the reply says there is no more. */
    private Object postList(Call c, int type, String key) {
        List<Post> all = store.posts.stream().filter(p -> p.type == type).sorted((a, b) -> b.id - a.id).collect(Collectors.toList());
        int page = c.num("page", 1);
        List<Post> rows = page(all, page);
        if (rows.isEmpty() && page > 1) return fail("没有更多了");
        return ok("", "data", Map.of(key, rows.stream().map(this::postJson).collect(Collectors.toList())));
    }

    private Object addPost(Call c) {
        if (c.stuid().isEmpty()) return fail("请先登录");
        int type = c.num("type", 0);
        if (type != 1 && type != 2) return fail("请选择丢失或捡到");
        if (c.get("content").trim().isEmpty() || c.get("phone").trim().isEmpty()) return fail("请填写完整");
        Post p = new Post();
        p.id = nextPostId++;
        p.type = type;
        p.stuid = c.stuid();
        p.name = c.get("name").isEmpty() ? user(c.stuid()).name : c.get("name");
        p.phone = c.get("phone");
        p.content = c.get("content");
        p.time = now();
        if (c.file() != null && c.file().length > 0) {
            p.image = "/handwyu/upload/post-" + p.id + ".jpg";
            files.put(p.image, c.file());
        }
        store.posts.add(p);
        return ok("发布成功", "id", String.valueOf(p.id));
    }

    private Object myPosts(Call c) {
        if (c.stuid().isEmpty()) return fail("请先登录");
        List<Post> mine = store.posts.stream().filter(p -> p.stuid.equals(c.stuid())).sorted((a, b) -> b.id - a.id).collect(Collectors.toList());
        int page = c.num("page", 1);
        List<Post> rows = page(mine, page);
        if (rows.isEmpty() && page > 1) return fail("没有更多了");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lostdata", rows.stream().filter(p -> p.type == 1).map(this::postJson).collect(Collectors.toList()));
        data.put("founddata", rows.stream().filter(p -> p.type == 2).map(this::postJson).collect(Collectors.toList()));
        return ok("", "data", data);
    }

    /** Only the author may delete a post; its comments go with it. */
    private Object deletePost(Call c) {
        int id = c.num("id", -1);
        Post p = store.posts.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (p == null) return fail("该信息不存在");
        if (!p.stuid.equals(c.stuid())) return fail("只能删除自己发表的信息");
        store.posts.remove(p);
        store.comments.removeIf(x -> x.post == id);
        files.remove(p.image);
        return ok("删除成功");
    }

    // ---- comments ----

    private Map<String, Object> commentJson(Comment x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(x.id));
        m.put("name", x.name);
        m.put("time", x.time);
        m.put("floor", String.valueOf(x.floor));
        m.put("content", x.content);
        m.put("avatar", abs(user(x.stuid).avatar));
        return m;
    }

    /** A post's comments (field id) by floor, a page at a time. */
    private Object comments(Call c) {
        int post = c.num("id", -1);
        if (store.posts.stream().noneMatch(p -> p.id == post)) return fail("该信息不存在");
        List<Comment> all = store.comments.stream().filter(x -> x.post == post).sorted((a, b) -> a.floor - b.floor).collect(Collectors.toList());
        int page = c.num("page", 1);
        List<Comment> rows = page(all, page);
        if (rows.isEmpty() && page > 1) return fail("没有更多评论了");
        return ok("", "data", Map.of("message", rows.stream().map(this::commentJson).collect(Collectors.toList())));
    }

    private Object addComment(Call c) {
        if (c.stuid().isEmpty()) return fail("请先登录");
        int post = c.num("id", -1);
        if (store.posts.stream().noneMatch(p -> p.id == post)) return fail("该信息不存在");
        if (c.get("content").trim().isEmpty()) return fail("评论内容不能为空");
        Comment x = new Comment();
        x.id = nextCommentId++;
        x.post = post;
        x.floor = store.comments.stream().filter(y -> y.post == post).mapToInt(y -> y.floor).max().orElse(0) + 1;
        x.stuid = c.stuid();
        x.name = c.get("name").isEmpty() ? user(c.stuid()).name : c.get("name");
        x.content = c.get("content");
        x.time = now();
        store.comments.add(x);
        return ok("评论成功", "floor", String.valueOf(x.floor));
    }

    private Object myComments(Call c) {
        if (c.stuid().isEmpty()) return fail("请先登录");
        List<Comment> mine = store.comments.stream().filter(x -> x.stuid.equals(c.stuid())).sorted((a, b) -> b.id - a.id).collect(Collectors.toList());
        int page = c.num("page", 1);
        List<Comment> rows = page(mine, page);
        if (rows.isEmpty() && page > 1) return fail("没有更多了");
        return ok("", "data", Map.of("message", rows.stream().map(this::commentJson).collect(Collectors.toList())));
    }

    /** Fields id and floor must name the same comment, and it must be the caller's. */
    private Object deleteComment(Call c) {
        int id = c.num("id", -1), floor = c.num("floor", -1);
        Comment x = store.comments.stream().filter(y -> y.id == id && y.floor == floor).findFirst().orElse(null);
        if (x == null) return fail("该评论不存在");
        if (!x.stuid.equals(c.stuid())) return fail("只能删除自己的评论");
        store.comments.remove(x);
        return ok("删除成功");
    }

    // ---- avatars ----

    private Object setAvatar(Call c) {
        if (c.stuid().isEmpty()) return fail("请先登录");
        if (c.file() == null || c.file().length == 0) return fail("请选择图片");
        User u = user(c.stuid());
        files.remove(u.avatar);
        u.avatar = "/handwyu/upload/avatar-" + c.stuid() + "-" + (++uploads) + ".jpg";
        files.put(u.avatar, c.file());
        return ok("头像上传成功", "avatar", abs(u.avatar));
    }

    /** The avatar of the student in field stuid (else the caller). */
    private Object getAvatar(Call c) {
        String stuid = c.get("stuid").isEmpty() ? c.stuid() : c.get("stuid");
        User u = store.users.get(stuid);
        if (u == null || u.avatar.isEmpty()) return fail("还没有设置头像");
        return ok("", "avatar", abs(u.avatar));
    }

    // ---- minor-degree scores ----

    /** Fields name and password: the second (minor-degree) account. */
    private Object secondScore(Call c) {
        for (SecondAccount a : store.secondAccounts) {
            if (a.account.equals(c.get("name")) && a.password.equals(c.get("password"))) {
                return ok("查询成功", "data", a.scores);
            }
        }
        return fail("辅修账号或密码错误");
    }

    // ---- pages, pictures, download ----

    private String page(String path, String stuid) {
        String title = pages.get(path);
        StringBuilder body = new StringBuilder();
        if (stuid != null && !stuid.isEmpty()) {
            User u = store.users.get(stuid);
            body.append("<p>你好，").append(u != null && !u.name.isEmpty() ? u.name : stuid).append("</p>");
        }
        switch (path) {
            case "/handwyu/AppH5/aboutMe/aboutApp.html" -> body.append("<p>课表、成绩、考试安排、失物招领、消息通知，一个应用都能查。</p>");
            case "/handwyu/AppH5/aboutMe/aboutTeam.html" -> {
                body.append("<ul>");
                for (Map<String, String> m : store.team) body.append("<li>").append(m.get("name")).append(" · ").append(m.get("role")).append("</li>");
                body.append("</ul>");
            }
            case "/handwyu/AppH5/help.html" -> body.append("<p>登录教务系统后即可导入课表、查询成绩；下拉列表可刷新。</p>");
            case "/handwyu/appToWeb/schoolInfo.action" -> {
                body.append("<ul>");
                for (News n : store.news) body.append("<li>").append(n.time).append(" ").append(n.title).append("</li>");
                body.append("</ul>");
            }
            case "/handwyu/appToWeb/appH5.action" -> {
                body.append("<ul>");
                for (Map.Entry<String, String> e : pages.entrySet()) {
                    if (!e.getKey().equals(path)) body.append("<li><a href=\"").append(abs(e.getKey())).append("\">").append(e.getValue()).append("</a></li>");
                }
                body.append("</ul>");
            }
            default -> body.append("<p>暂无分享的课表。</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private byte[] image(String path) throws IOException {
        return files.containsKey(path) ? files.get(path) : png(path);
    }

    /** A plain one-colour placeholder PNG, its colour taken from the name; the splash is phone-sized. */
    static byte[] png(String path) throws IOException {
        boolean tall = path.contains("splash");
        BufferedImage img = new BufferedImage(tall ? 360 : 320, tall ? 640 : 160, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update package: a small archive naming the version. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("handwyu " + store.version.version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8082));
    }
}

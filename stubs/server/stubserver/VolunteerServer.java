// Stand-in for the volunteer-service system (the /Mobile/... URLs): login, user info, activity and hours pages, download page; data in volunteer.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VolunteerServer extends StubHttp {
    /** Activity states as the list page's type parameter names them; hours count once an activity is done. */
    static final int TYPE_DONE = 3;
    private static final String[] TYPE_NAMES = {"", "报名中", "进行中", "已完成"};

    private final Map<String, JsonObject> volunteers = new LinkedHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public VolunteerServer() throws IOException {
        for (JsonElement e : loadData("volunteer.json").getAsJsonArray("volunteers")) {
            JsonObject v = e.getAsJsonObject();
            volunteers.put(v.get("UserId").getAsString(), v);
        }
    }

    @Override
    protected void routes(HttpServer server) {
        server.createContext("/Mobile/Service/login.do", safe(this::login));
        server.createContext("/Mobile/Service/userinfo.do", safe(this::userInfo));
        server.createContext("/Mobile/Member/activityList.do", safe(this::activityList));
        server.createContext("/Mobile/Member/serviceTotal.do", safe(this::serviceTotal));
        server.createContext("/Mobile/download.do", safe(this::download));
        server.createContext("/Mobile/photo/", safe(this::photo));
    }

    /** GET ?UserId=&Password= : result 0 with a new sessionStr, else result 1 and msg. */
    private void login(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        JsonObject v = volunteers.get(f.get("UserId"));
        JsonObject reply = new JsonObject();
        if (v == null || !v.get("Password").getAsString().equals(f.get("Password"))) {
            reply.addProperty("result", 1);
            reply.addProperty("msg", "账号或密码错误");
            json(ex, reply);
            return;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, v.get("UserId").getAsString());
        reply.addProperty("result", 0);
        reply.addProperty("msg", "登录成功");
        reply.addProperty("sessionStr", session);
        reply.addProperty("avatar", baseUrl() + v.get("photo").getAsString());
        reply.addProperty("mid", v.get("mid").getAsString());
        json(ex, reply);
    }

    /** The volunteer of the request's sessionStr, or null. */
    private JsonObject member(HttpExchange ex) throws IOException {
        String id = sessions.get(String.valueOf(form(ex).get("sessionStr")));
        return id == null ? null : volunteers.get(id);
    }

    /** GET ?sessionStr= : result 0 and data [ {RealName, DeptName, GyCardNo, Photo} ]. */
    private void userInfo(HttpExchange ex) throws IOException {
        JsonObject v = member(ex);
        JsonObject reply = new JsonObject();
        if (v == null) {
            reply.addProperty("result", 1);
            reply.addProperty("msg", "请先登录");
            json(ex, reply);
            return;
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"RealName", "DeptName", "GyCardNo"}) info.add(key, v.get(key));
        info.addProperty("Photo", baseUrl() + v.get("photo").getAsString());
        JsonArray data = new JsonArray();
        data.add(info);
        reply.addProperty("result", 0);
        reply.add("data", data);
        json(ex, reply);
    }

    /** GET ?type=&sessionStr= : the volunteer's activities of that type (all without one). */
    private void activityList(HttpExchange ex) throws IOException {
        JsonObject v = member(ex);
        if (v == null) {
            loginPage(ex);
            return;
        }
        String type = form(ex).get("type");
        StringBuilder rows = new StringBuilder();
        for (JsonElement e : v.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (type != null && !type.equals(a.get("type").getAsString())) continue;
            rows.append("<tr><td>").append(a.get("name").getAsString())
                    .append("</td><td>").append(a.get("place").getAsString())
                    .append("</td><td>").append(a.get("date").getAsString())
                    .append("</td><td>").append(TYPE_NAMES[a.get("type").getAsInt()])
                    .append("</td><td>").append(a.get("hours").getAsString()).append("</td></tr>\n");
        }
        String body = rows.length() == 0 ? "<p>暂无服务记录</p>"
                : "<table border=\"1\"><tr><th>活动</th><th>地点</th><th>日期</th><th>状态</th><th>时长(小时)</th></tr>\n"
                + rows + "</table>";
        page(ex, "服务记录", "<p>" + v.get("RealName").getAsString() + "</p>" + body);
    }

    /** GET ?sessionStr= : the hours of the volunteer's finished activities, summed. */
    private void serviceTotal(HttpExchange ex) throws IOException {
        JsonObject v = member(ex);
        if (v == null) {
            loginPage(ex);
            return;
        }
        double hours = 0;
        int count = 0;
        for (JsonElement e : v.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("type").getAsInt() != TYPE_DONE) continue;
            hours += a.get("hours").getAsDouble();
            count++;
        }
        page(ex, "服务时长", "<p>" + v.get("RealName").getAsString() + "（义工编号 " + v.get("GyCardNo").getAsString()
                + "）</p><p>已完成活动：" + count + " 次</p><p>累计服务时长：" + hours + " 小时</p>");
    }

    private void download(HttpExchange ex) throws IOException {
        page(ex, "义工客户端下载", "<p>义工服务系统客户端</p><p>请在手机浏览器中打开本页下载安装。</p>");
    }

    /** A plain one-colour placeholder for a volunteer's photo. */
    private void photo(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (volunteers.values().stream().noneMatch(v -> v.get("photo").getAsString().equals(path))) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, 0xB0BEC5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private void loginPage(HttpExchange ex) throws IOException {
        page(ex, "请登录", "<p>请先登录义工账号</p>");
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        text(ex, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
        System.out.println(new VolunteerServer().start(port));
    }
}

package com.soldelix.www.handwyu;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Dao.DatabaseHelper;
import com.soldelix.www.handwyu.NetUtil.UrlManager;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.AcademicServer;
import stubserver.BackendServer;
import stubserver.VolunteerServer;

/**
 * Starts the stand-in servers once per JVM on 127.0.0.1 and points the app at them through its own
 * URL table: each stored URL keeps its path, its scheme and host become the stand-in's.
 */
public final class StubServers {
    public static String academic, backend, volunteer;

    public static synchronized void start() throws Exception {
        if (academic == null) {
            academic = new AcademicServer().start(0);
            backend = new BackendServer().start(0);
            volunteer = new VolunteerServer().start(0);
        }
    }

    /** Starts the servers and rewrites the URL table of the running app. */
    public static void pointApp() throws Exception {
        start();
        Map<String, String> urls = new LinkedHashMap<>();
        SQLiteDatabase db = new DatabaseHelper(App.getContext(), "HandWyu.db", null).getWritableDatabase();
        Cursor cursor = db.rawQuery("select urlname,urlsite from url", null);
        while (cursor.moveToNext()) urls.put(cursor.getString(0), cursor.getString(1));
        cursor.close();
        db.close();
        UrlManager manager = new UrlManager(App.getContext());
        for (Map.Entry<String, String> e : urls.entrySet()) {
            String base = baseFor(e.getValue());
            if (base != null) manager.updateUrlByName(e.getKey(), base + e.getValue().replaceFirst("^https?://[^/]+", ""));
        }
    }

    private static String baseFor(String url) {
        if (url.contains("://app.example/")) return backend;
        if (url.contains("://jxgl.")) return academic;
        if (url.contains("://203.0.113.10/") || url.contains("/Mobile/download.do")) return volunteer;
        return null;
    }
}

/*
 * More Robolectric tests that reuse BackendJobsTest's setUp and helpers through a static import.
 * The first group drives the update download, minor-degree scores, and the web view's token
 * header, JavaScript bridge, download listener and file chooser. The rest pin down rules: the
 * server refuses a bad Token, lists page by ten with pull-up appending and pull-down reloading,
 * comment pages merge without duplicates, an update is offered only when the server is newer, and
 * a stopped account is shown the server's message before exit. Data is seeded through the app's
 * own HandWyuDao client with send, and replyQueued holds two taps apart in time.
 */
package com.soldelix.www.handwyu;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldelix.www.handwyu.Activity.*;
import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Dao.*;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.Model.LostAndFoundData;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.NetUtil.OkHttp3HandWyuUtils;
import com.soldelix.www.handwyu.NetUtil.OkHttp3Utils;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.JsBridge.Bridge;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

import static com.soldelix.www.handwyu.BackendJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** More backend jobs (J22-J24), then the rules they rest on: the token, paging, comment de-duplication, the update check, the userLevel switch. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackendRulesTest {
    @Before
    public void setUp() throws Exception {
        // Reuses the other class's setUp, so both classes start from the same servers, account and
        // cleared FileProvider cache.
        new BackendJobsTest().setUp();
    }

    @Test
    public void aboutUpdateDownloadsAndInstallsThenPagesOpen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.click_item_update).performClick();
        // The update dialog must offer version 2.1.0, the newer version the server reports.
        Ui.waitFor("update dialog", () -> Ui.dialogTexts().contains("发现新版本 2.1.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        Ui.waitFor("install", () -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed out through the app's FileProvider authority as a content URI, not a
        // file URI.
        assertEquals("com.soldelix.www.handwyu.fileprovider", install.getData().getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "handwyu/handwyu.apk").length() > 0);
        NotificationManager nm = about.getSystemService(NotificationManager.class);
        // The download notification's text must read download complete.
        assertEquals("下载完成", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
        about.findViewById(R.id.click_item_function).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getStringExtra("url").endsWith("/aboutMe/aboutApp.html"));
        about.findViewById(R.id.click_item_team).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getStringExtra("url").endsWith("/aboutMe/aboutTeam.html"));
    }

    @Test
    public void minorDegreeScoresWithTheSecondAccount() {
        MainActivity main = main();
        main.findViewById(R.id.navigation_score).performClick();
        Ui.idle();
        // With no second account stored, the score tab asks for one in the settings first.
        assertEquals("请先在 设置-账号密码 中填写辅修账号", ShadowToast.getTextOfLatestToast());
        PassWordActivity passwords = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        ((EditText) passwords.findViewById(R.id.count_two)).setText("3118000101");
        ((EditText) passwords.findViewById(R.id.password_two)).setText("minor456");
        passwords.findViewById(R.id.btn_save).performClick();
        main.findViewById(R.id.btn_query).performClick();
        // A wrong password must produce the refusal toast; the query is repeated below after
        // correcting it.
        Ui.waitFor("refused", () -> "辅修账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) passwords.findViewById(R.id.password_two)).setText("minor123");
        passwords.findViewById(R.id.btn_save).performClick();
        main.findViewById(R.id.btn_query).performClick();
        ListView list = main.findViewById(R.id.second_score_list);
        Ui.waitFor("scores", () -> shown(list).contains("会计学原理"));
        // Position 1 is the first score row after the header; its click opens a dialog with the
        // course name and the score 78.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(Ui.dialogTexts(), Ui.dialogTexts().contains("财务管理") && Ui.dialogTexts().contains("78"));
    }

    @Test
    public void webPageTokenBridgeDownloadsAndChooser() throws Exception {
        String page = StubServers.backend + "/handwyu/AppH5/help.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(App.getContext(), WebViewActivity.class).putExtra("url", page)).setup().get();
        WebView view = webOf(web);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // The page is loaded with a Token header; fetching it again with that header returns the
        // page greeting the account's student.
        String token = shadowOf(view).getLastAdditionalHttpHeaders().get("Token");
        assertTrue(OkHttp3Utils.doGet(page, Collections.singletonMap("Token", token))
                .body().string().contains("你好，陈晓明"));
        // the bridge answers 1001-1004 and starts intents for 3001 and 3002
        new StudentInfoDao().setStudentPassWord("pw101");
        new JsessionidDao().setJsessionid("abc123");
        // answers[code - 1001] maps 1001 to the account, 1002 to the password, 1003 to the session
        // id and 1004 to the week.
        String[] answers = {"3118000101", "pw101", "abc123", String.valueOf(new WeekDao().getWeek())};
        Bridge bridge = (Bridge) shadowOf(view).getJavascriptInterface("jsInterface");
        for (int code = 1001; code <= 1004; code++) {
            view.loadUrl(page); // the shadow takes each answer for the page's address
            bridge.sendToAndroidWithCallback("{\"code\":\"" + code + "\",\"callback\":\"onData\"}");
            Ui.idle();
            // The reply is a javascript: URL calling the given callback with msg, code and an
            // empty callback.
            assertEquals("javascript:onData({\"msg\":\"" + answers[code - 1001] + "\",\"code\":\"" + code + "\",\"callback\":\"\"})",
                    shadowOf(view).getLastLoadedUrl());
        }
        // a page from elsewhere gets no password, nor the Token when a link opens it
        String outside = StubServers.academic + "/notice.html";
        view.loadUrl(outside);
        // For a page on another server the password request is not answered, so the last loaded
        // URL stays the outside page.
        bridge.sendToAndroidWithCallback("{\"code\":\"1002\",\"callback\":\"onData\"}");
        Ui.idle();
        assertEquals(outside, shadowOf(view).getLastLoadedUrl());
        // A deep link's path parameter is loaded as given, with no Token header.
        WebView linked = webOf(Robolectric.buildActivity(WebViewActivity.class, new Intent(App.getContext(), WebViewActivity.class)
                .setData(Uri.parse("handwyu://web?path=" + Uri.encode(outside)))).setup().get());
        assertEquals(outside, shadowOf(linked).getLastLoadedUrl());
        assertFalse(shadowOf(linked).getLastAdditionalHttpHeaders().containsKey("Token"));
        WebView bare = webOf(Robolectric.buildActivity(WebViewActivity.class, new Intent(App.getContext(), WebViewActivity.class)
                .setData(Uri.parse("handwyu://web"))).setup().get());
        // A deep link with no path falls back to a fixed default page.
        assertEquals("http://www.baidu.com", shadowOf(bare).getLastLoadedUrl());
        // For 3001, msg is split on "|" into an intent action and its data.
        bridge.sendToAndroid("{\"code\":\"3001\",\"msg\":\"android.intent.action.DIAL|tel:13800000101\"}");
        assertEquals("tel:13800000101", shadowOf(web).getNextStartedActivity().getDataString());
        // For 3002, msg is split into package, extra key and extra value; the started screen is
        // the splash activity with from set to web.
        bridge.sendToAndroid("{\"code\":\"3002\",\"msg\":\"com.soldelix.www.handwyu|from|web\"}");
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName() + " web", open.getComponent().getClassName() + " " + open.getStringExtra("from"));
        // a download through the dialog, then one straight to the downloader
        new WebViewDao().setShowDownLoadDlg(true);
        shadowOf(view).getDownloadListener().onDownloadStart(StubServers.backend + "/handwyu/img/banner-guide.png",
                "ua", "attachment; filename=guide.png", "image/png", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        File guide = new File(Environment.getExternalStorageDirectory(), "handwyu/guide.png");
        Ui.waitFor("download", () -> guide.length() > 0);
        new WebViewDao().setShowDownLoadDlg(false);
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(view).getDownloadListener().onDownloadStart(StubServers.backend + "/handwyu/img/banner-lost.png",
                "ua", "attachment; filename=lost.png", "image/png", 0);
        Ui.waitFor("straight download", () -> new File(guide.getParentFile(), "lost.png").length() > 0);
        // With the dialog turned off, no new dialog appears and the file is saved straight away.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // the file chooser hands back the picked file
        Uri[][] picked = new Uri[1][];
        // The callback stores the URIs it is given, so the test can read what the chooser hands
        // back.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(guide.getPath()))));
        // The picked path is returned as a FileProvider content URI under the handwyu folder.
        assertEquals("content://com.soldelix.www.handwyu.fileprovider/handwyu/guide.png", picked[0][0].toString());
    }

    /** Waits, without running them, until the app's main thread has a reply to handle. */
    private static void replyQueued() throws InterruptedException {
        // Polls every 20 ms for up to 5 seconds and returns on timeout without failing; the paused
        // looper keeps any found reply queued.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    private static WebView webOf(WebViewActivity web) {
        // The WebView sits as the first child of web_layout.
        return (WebView) ((ViewGroup) web.findViewById(R.id.web_layout)).getChildAt(0);
    }

    @Test
    public void theAppsTokenIsReadAndAnUnreadableOneRefused() throws Exception {
        String url = new UrlManager(App.getContext()).getUrlByName("updateUrlInfoUrl");
        // With null headers the call succeeds, so what the client sends on its own is accepted.
        assertTrue(JsonUtils.isSuccess(OkHttp3HandWyuUtils.doPost(url, null, null).body().string()));
        // "error" is what getToken hands out when it cannot encrypt
        Response refused = OkHttp3HandWyuUtils.doPost(url, Collections.singletonMap("Token", "error"), null);
        // An unreadable Token is refused with HTTP 403 and an error message saying so.
        assertEquals(403, refused.code());
        assertEquals("Token无效，拒绝访问", JsonUtils.getErrorMsg(refused.body().string()));
    }

    @Test
    public void postListsPageByTenPullUpAppendsPullDownReloads() throws Exception {
        new PassWordDao().setCountOne("3118000102");
        // Eleven posts are one more than the page size of ten, so exactly two pages exist.
        for (int i = 1; i <= 11; i++) send("postInfo", "type", "1", "phone", "13800000102", "content", "丢失第" + i + "把钥匙");
        LostAndFoundActivity board = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
        PullToRefreshListView lost = board.findViewById(R.id.list_lost);
        ListView rows = lost.getRefreshableView();
        Ui.waitFor("first page", () -> count(rows) == 10);
        pull(lost, true);
        Ui.waitFor("second page", () -> count(rows) > 10);
        int all = count(rows);
        // Every row has a distinct id, so the appended page added no post twice.
        assertEquals(all, ids(rows).size());
        pull(lost, true);
        Ui.waitFor("end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        // The third pull-up finds nothing more, shows the end toast and leaves the row count
        // unchanged.
        assertEquals(all, count(rows));
        pull(lost, false);
        // A pull-down replaces the rows with the first page of ten.
        Ui.waitFor("reloaded", () -> count(rows) == 10);
        // a reload that fails leaves the list empty, and the list view knows it
        down("lostInfoUrl");
        pull(lost, false);
        // Checked right after the pull with no wait, and through the ListView rather than the
        // adapter, so the view must already know it is empty.
        assertEquals(0, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void twoQuickDeletesRemoveTheRowsTappedAndAFailedReloadEmptiesTheList() throws Exception {
        String[] posts = {"丢失红色雨伞", "丢失黑色钱包", "丢失白色耳机"};
        for (String post : posts) send("postInfo", "type", "1", "phone", "13800000101", "content", post);
        String id = send("postInfo", "type", "2", "phone", "13800000101", "content", "捡到饭卡");
        // One comment per post text, so the same three texts also appear in the comment manager.
        for (String comment : posts) send("comment", "id", id, "content", comment + "的评论");
        // The same delete and reload checks run on the posts screen and then on the comments
        // screen.
        for (Class<? extends Activity> screen : Arrays.asList(PostManageActivity.class, MessageManageActivity.class)) {
            PullToRefreshListView pulled = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.list_post);
            ListView list = pulled.getRefreshableView();
            Ui.waitFor("rows", () -> shown(list).contains(posts[2]));
            // the lower row's tap lands before the reply for the upper one has shifted the list
            View first = withText(list, posts[0]), second = withText(list, posts[1]);
            // Swaps so that first is always the upper row, whose removal would shift the lower
            // one.
            if (list.indexOfChild(first) > list.indexOfChild(second)) {
                View upper = second;
                second = first;
                first = upper;
            }
            first.findViewById(R.id.btnDelete).performClick();
            // The second tap lands while the first delete's reply is still queued, before the list
            // has changed.
            replyQueued();
            second.findViewById(R.id.btnDelete).performClick();
            replyQueued();
            Ui.waitFor("both deleted", () -> !shown(list).contains(posts[0]) && !shown(list).contains(posts[1]));
            // The third row must survive, so neither delete removed the wrong row.
            assertTrue(shown(list), shown(list).contains(posts[2]));
            down(screen == PostManageActivity.class ? "myPostUrl" : "myCommentUrl");
            pull(pulled, false);
            // The failed reload empties the list at once, with no wait.
            assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        }
    }

    @Test
    public void commentPagesAreMergedWithoutDuplicates() throws Exception {
        new PassWordDao().setCountOne("3118000102");
        String id = send("postInfo", "type", "2", "phone", "13800000102", "content", "捡到耳机");
        // Twelve comments make two pages: ten, then two.
        for (int i = 1; i <= 12; i++) send("comment", "id", id, "content", "第" + i + "楼");
        // The post data is built by hand with the new id so the detail screen loads that post's
        // comments.
        LostAndFoundData post = new LostAndFoundData(id, "13800000102", "李思琪", "", "捡到耳机", "12", "", "", 2);
        LostAndFoundDetailActivity detail = Robolectric.buildActivity(LostAndFoundDetailActivity.class,
                new Intent(App.getContext(), LostAndFoundDetailActivity.class).putExtra("LostAndFoundData", post)).setup().get();
        PullToRefreshListView list = detail.findViewById(R.id.list_message);
        ListView rows = list.getRefreshableView();
        Ui.waitFor("first page", () -> count(rows) == 10);
        int[] replies = {0};
        // The observer counts adapter changes, so each wait below ends after exactly one more
        // reply has been handled.
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { replies[0]++; }
        });
        pull(list, false);
        Ui.waitFor("page one again", () -> replies[0] == 1);
        // Reloading page one replaces the rows and keeps ten, not twenty.
        assertEquals(10, count(rows));
        pull(list, true);
        Ui.waitFor("second page", () -> replies[0] == 2);
        assertEquals(12, count(rows));
        ((EditText) detail.findViewById(R.id.edit_message)).setText("第13楼");
        detail.findViewById(R.id.btn_message_send).performClick();
        // The own comment is added, making 13.
        Ui.waitFor("own comment", () -> replies[0] == 3);
        assertEquals(13, count(rows));
        pull(list, true);
        Ui.waitFor("end", () -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
        // The last pull-up shows the end toast and keeps 13, so the own comment was not added a
        // second time.
        assertEquals(13, count(rows));
        // a comment that cannot be sent stays typed, and the person is told
        down("postCommentUrl");
        EditText typed = detail.findViewById(R.id.edit_message);
        typed.setText("第14楼");
        detail.findViewById(R.id.btn_message_send).performClick();
        refused();
        assertEquals("第14楼", typed.getText().toString());
    }

    @Test
    public void updateIsOfferedOnlyWhenTheServerIsNewer() throws Exception {
        PackageManager pm = App.getContext().getPackageManager();
        PackageInfo info = pm.getPackageInfo(App.getContext().getPackageName(), 0);
        // The installed version is set to the 2.1.0 the server offers, so the server is not newer.
        info.versionName = "2.1.0";
        shadowOf(pm).installPackage(info);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new UpdateDao(about).setUpdateFlag(true);
        new UpdateDao(about).doUpdateBackground();
        // The background check clears the update flag when done, which is what this wait watches.
        Ui.waitFor("silent check", () -> !new UpdateDao(about).getUpdateFlag());
        // The silent check shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
        about.findViewById(R.id.click_item_update).performClick();
        Ui.waitFor("latest", () -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The manual check only says the app is up to date and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStoppedAccountGetsTheServersMessageThenTheExit() {
        new PassWordDao().setCountOne("3118000199");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server's stop message must appear in a showing dialog.
        Ui.waitFor("stop dialog", () -> dialogs().contains("你的账号因多次发布违规信息已被停用"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only the error dialog's confirm button is clicked; other dialogs are left alone.
            if (Ui.texts(dialog.getWindow().getDecorView()).contains("错误")) click(dialog.getWindow(), "确定");
        }
        assertEquals("程序将在60秒后退出!", ShadowToast.getTextOfLatestToast());
        // System.exit is posted 10 s ahead; the clock stays here
        assertEquals(10000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }

    // ---- helpers ----

    /** Sends a post ("postInfo") or a comment ("comment") through the app's client; the new post's id. */
    private static String send(String what, String... fields) throws JSONException {
        Map<String, String> map = new HashMap<>();
        // Fields come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < fields.length; i += 2) map.put(fields[i], fields[i + 1]);
        // A one-element array lets the anonymous callback store the reply for the waiting test
        // thread.
        String[] reply = new String[1];
        SubscribeCallBack<String> callBack = new SubscribeCallBack<String>() {
            public void OnNext(String s) { reply[0] = s; }
            // An error is stored as text, so the wait ends and the assert below reports it.
            public void OnError(Throwable e) { reply[0] = e.toString(); }
            public void OnComplete() { }
        };
        // Only postInfo sends a post; any other value sends a comment.
        if (what.equals("postInfo")) new HandWyuDao().HandWyuPostInfo(map, null, callBack);
        else new HandWyuDao().HandWyuPostComment(map, callBack);
        Ui.waitFor(what, () -> reply[0] != null);
        assertTrue(reply[0], JsonUtils.isSuccess(reply[0]));
        // optString returns an empty string when the reply has no id.
        return new JSONObject(reply[0]).optString("id");
    }

    /** Data rows of a pull-to-refresh list (its loading header and footer left out). */
    private static int count(ListView rows) {
        // Subtracting the header and footer rows leaves only data rows, e.g. 12 adapter items less
        // one header and one footer give 10.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private static Set<String> ids(ListView rows) {
        Set<String> ids = new HashSet<>();
        // Items are read from position i plus the header count, skipping the header rows.
        for (int i = 0; i < count(rows); i++) ids.add(((LostAndFoundData) rows.getItemAtPosition(i + rows.getHeaderViewsCount())).getStrId());
        return ids;
    }
}

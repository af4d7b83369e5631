/*
 * Drives the volunteer and settings screens end to end under Robolectric with a paused main
 * looper, clicking real views and building each next screen from the intent its predecessor
 * started, through Ui.next or started. setUp marks the app status normal and calls
 * StubServers.pointApp, which rewrites the stored URL table to local servers, so the screens'
 * network calls and the app database share one state for the whole test. Results are read back
 * through the app's own DAOs, UrlManager and a direct query of the url table in urlTable. Replies
 * from background threads only land when the main looper is idled, so Ui.idle or Ui.waitFor
 * follows each click that reaches the network.
 */
package com.soldelix.www.handwyu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.FilePickerActivity;
import com.soldelix.www.handwyu.Activity.FileActivity;
import com.soldelix.www.handwyu.Activity.PassWordActivity;
import com.soldelix.www.handwyu.Activity.PermissionActivity;
import com.soldelix.www.handwyu.Activity.SetActivity;
import com.soldelix.www.handwyu.Activity.SetVpnActivity;
import com.soldelix.www.handwyu.Activity.UpdateHistoryActivity;
import com.soldelix.www.handwyu.Activity.VolunteerActivity;
import com.soldelix.www.handwyu.Activity.VolunteerLoginActivity;
import com.soldelix.www.handwyu.Activity.WebViewActivity;
import com.soldelix.www.handwyu.AppStatus.AppStatus;
import com.soldelix.www.handwyu.AppStatus.AppStatusManager;
import com.soldelix.www.handwyu.Dao.DatabaseHelper;
import com.soldelix.www.handwyu.Dao.PassWordDao;
import com.soldelix.www.handwyu.Dao.VolunteerDao;
import com.soldelix.www.handwyu.Dao.VpnDao;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.View.Custom.Html5WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 volunteer and J26 settings, through the app's own screens against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsJobsTest {

    /**
     * Runs before each test: with a recycled status an activity relaunches the splash and finishes
     * instead of showing, as StartTest checks, so the status is reset first; pointApp then
     * rewrites the URLs the screens below will read.
     */
    @Before
    public void setUp() throws Exception {
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        StubServers.pointApp();
    }

    /** J25: Home's 义工 → no session, so login (third account pre-filled, kept) → card → time page → log out. */
    @Test
    public void volunteerJob() {
        // Stored before Home opens, so the login screen can be checked to pre-fill its name field
        // from the third saved account.
        new PassWordDao().setCountThree("3118000101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        main.findViewById(R.id.home_yigong).performClick();
        VolunteerActivity first = Ui.next(main, VolunteerActivity.class);
        // Without a session the volunteer screen toasts and finishes itself; waiting on
        // isFinishing gives it time to start the login screen before that intent is read.
        Ui.waitFor("login screen", first::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        VolunteerLoginActivity login = Ui.next(first, VolunteerLoginActivity.class);

        assertEquals("3118000101", text(login, R.id.edit_name));
        ((EditText) login.findViewById(R.id.edit_password)).setText("vol123456");
        ((CheckBox) login.findViewById(R.id.checkbox_keep)).setChecked(true);
        // With keep checked, a successful login is expected to save the typed password as the
        // third account, which is checked once the screen closes.
        login.findViewById(R.id.btn_login).performClick();
        // The login screen only finishes after the server reply is handled on the main looper, so
        // waitFor keeps idling until then.
        Ui.waitFor("volunteer card", login::isFinishing);
        assertEquals("vol123456", new PassWordDao().getPassWordThree());
        // The loading dialog opened by the click must be dismissed on success as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Captured now because the time page URL must end with exactly this session.
        String session = new VolunteerDao().getSession();

        VolunteerActivity card = Ui.next(login, VolunteerActivity.class);
        // The card fields fill in asynchronously from the volunteer server's reply, so the name is
        // waited for before the other fields are compared.
        Ui.waitFor("name", () -> "陈晓明".equals(text(card, R.id.v_realname)));
        assertEquals("所属机构:校青年志愿者协会", text(card, R.id.v_deptname));
        assertEquals("义工编号:JM2018000101", text(card, R.id.v_cardno));
        ImageView photo = card.findViewById(R.id.v_photo);
        // the placeholder is 48 px wide; the server's photo is larger
        Ui.waitFor("photo", () -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() > 48);

        card.findViewById(R.id.click_item_time).performClick();
        String url = started(card, WebViewActivity.class).getStringExtra("url");
        // The page URL is plain concatenation of the stored volunteerTimeUrl and the session, with
        // no separator added between them.
        assertEquals(new UrlManager(card).getUrlByName("volunteerTimeUrl") + session, url);

        card.findViewById(R.id.click_item_exit).performClick();
        // Logging out leaves the session as an empty string, not null, and sends the user back to
        // the login screen.
        assertEquals("", new VolunteerDao().getSession());
        Ui.next(card, VolunteerLoginActivity.class);
        assertTrue(card.isFinishing());
    }

    /** J26: Me → settings → help (with the download switch read by its web view), history, accounts, permissions, files, network mode. */
    @Test
    public void settingsJob() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        // The settings entry sits on the Me tab, so that tab is shown and idled before its item
        // can be clicked.
        main.findViewById(R.id.navigation_me).performClick();
        Ui.idle();
        main.findViewById(R.id.click_item_set).performClick();
        SetActivity set = Ui.next(main, SetActivity.class);

        // download switch: on by default (no dialog); off → the web view asks before a download
        Switch download = set.findViewById(R.id.click_item_download).findViewById(R.id.switch_item);
        assertTrue(download.isChecked());
        // Turning the switch off is stored before help opens; the help web view reads the setting
        // when it handles a download.
        download.performClick();
        set.findViewById(R.id.click_item_help).performClick();
        WebViewActivity help = Ui.next(set, WebViewActivity.class);
        assertEquals(new UrlManager(set).getUrlByName("getHelpUrl"), help.getIntent().getStringExtra("url"));
        // The web view is added in code as the first child of web_layout, so it is found by
        // position rather than by id.
        Html5WebView web = (Html5WebView) ((FrameLayout) help.findViewById(R.id.web_layout)).getChildAt(0);
        // Calls the registered download listener directly, as a page link would; the URL, type and
        // length are arbitrary inputs.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/a.pdf", "", "", "application/pdf", 10);
        Ui.idle();
        // With the switch off, a confirmation dialog containing that option text must be showing;
        // the dialog texts double as the failure message.
        assertTrue(Ui.dialogTexts(), Ui.dialogTexts().contains("下载前显示此对话框"));

        set.findViewById(R.id.click_item_history).performClick();
        assertTrue(Ui.texts(Ui.next(set, UpdateHistoryActivity.class).getWindow().getDecorView()).contains("更新历史"));

        set.findViewById(R.id.click_item_password).performClick();
        PassWordActivity accounts = Ui.next(set, PassWordActivity.class);
        // Each field gets a value built from its own resource id, so a value saved into the wrong
        // slot fails the comparison after reload.
        int[] fields = {R.id.count_one, R.id.password_one, R.id.count_two, R.id.password_two, R.id.count_three, R.id.password_three};
        for (int id : fields) ((EditText) accounts.findViewById(id)).setText("v" + id);
        accounts.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A new PassWordActivity loads its fields from storage, so matching values prove the save
        // persisted rather than old views keeping their text.
        set.findViewById(R.id.click_item_password).performClick();
        PassWordActivity reloaded = Ui.next(set, PassWordActivity.class);
        for (int id : fields) assertEquals("v" + id, text(reloaded, id));

        // permissions: installs allowed, storage not; switching install off opens the system page, on asks again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        set.findViewById(R.id.click_item_storage).performClick();
        PermissionActivity permissions = Ui.next(set, PermissionActivity.class);
        Switch storage = permissions.findViewById(R.id.click_item_storage).findViewById(R.id.switch_item);
        Switch install = permissions.findViewById(R.id.click_item_install).findViewById(R.id.switch_item);
        // When the screen is built, each switch mirrors whether its permission is granted.
        assertTrue(install.isChecked() && !storage.isChecked());
        install.performClick();
        // Switching a granted permission off starts the system app-details settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(permissions).getNextStartedActivity().getAction());
        // Switching it on again asks for the permission; since it is still granted, after idling
        // both switches show the same state as before.
        install.performClick();
        Ui.idle();
        assertTrue(install.isChecked() && !storage.isChecked());

        // file browser → picker → the picked file opens through the FileProvider
        File dir = new File(Environment.getExternalStorageDirectory(), "handwyu");
        dir.mkdirs();
        // Writes a real file under handwyu in external storage so the picker has a row named
        // notes.txt to select.
        Files.write(new File(dir, "notes.txt").toPath(), "课表".getBytes("UTF-8"));
        set.findViewById(R.id.click_item_file).performClick();
        FileActivity files = Ui.next(set, FileActivity.class);
        // The button with id test starts the file picker for a result; that request intent is
        // replayed into a real FilePickerActivity.
        files.findViewById(R.id.test).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(files).getNextStartedActivityForResult();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        // The list and confirm button are found by position under the picker's content root: child
        // 1 is the list and child 2 the button.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) pickerRoot.getChildAt(1);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks every row whose item equals notes.txt; if none matches, nothing is selected
            // and the toast check below fails.
            if ("notes.txt".equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        pickerRoot.getChildAt(2).performClick();
        // The picker's result code and intent are handed to FileActivity by hand, matched to the
        // original request intent.
        shadowOf(files).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("选中了1个文件", ShadowToast.getTextOfLatestToast());
        // FileActivity wraps the open intent, so the view intent is read from its EXTRA_INTENT
        // extra.
        Intent open = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The content URI uses the app's FileProvider authority and maps the handwyu folder to the
        // handwyu path segment.
        assertEquals("content://com.soldelix.www.handwyu.fileprovider/handwyu/notes.txt", open.getData().toString());
        assertEquals("text/plain", open.getType());

        // network mode: the virtual private network is saved, rewrites the academic URLs and is remembered
        set.findViewById(R.id.click_item_vpn).performClick();
        SetVpnActivity vpn = Ui.next(set, SetVpnActivity.class);
        ((RadioButton) vpn.findViewById(R.id.rd2)).setChecked(true);
        vpn.findViewById(R.id.btn_save).performClick();
        // Saving with the second radio button selected rewrites the academic URLs immediately, so
        // the exam URL already carries that mode's host.
        assertTrue(new UrlManager(vpn).getUrlByName("examUrl").startsWith("http://202.192.240.5/"));
        set.findViewById(R.id.click_item_vpn).performClick();
        // A fresh SetVpnActivity reloads the stored choice, so rd2 being checked shows the mode
        // was persisted.
        assertTrue(((RadioButton) Ui.next(set, SetVpnActivity.class).findViewById(R.id.rd2)).isChecked());
    }

    /** A refused login tells the user why and closes the loading dialog; so does an unreachable server. Nothing is kept. */
    @Test
    public void refusedOrFailedVolunteerLogin() {
        // Built with no intent; the screen starts with empty fields, which are filled in here.
        VolunteerLoginActivity login = Robolectric.buildActivity(VolunteerLoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.edit_password);
        ((EditText) login.findViewById(R.id.edit_name)).setText("3118000202");
        password.setText("wrong");
        ((CheckBox) login.findViewById(R.id.checkbox_keep)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The server refuses this password; the toast carrying the reason arrives from a
        // background reply, so it is waited for.
        Ui.waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // Nothing is started on refusal, and the screen stays open for another try.
        assertNull(shadowOf(login).getNextStartedActivity());
        // Even with keep checked, a refused login saves neither the password nor a session; both
        // read back as empty strings.
        assertEquals("", new PassWordDao().getPassWordThree());
        assertEquals("", new VolunteerDao().getSession());

        // Points the login URL at port 1 on the local host, where nothing listens, so the next
        // attempt fails while connecting.
        new UrlManager(login).updateUrlByName("voluteerLoginUrl", "http://127.0.0.1:1/Mobile/Service/login.do");
        password.setText("help2019");
        login.findViewById(R.id.btn_login).performClick();
        // The loading dialog shows at once on click, before the failure comes back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Ui.waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // A failed connection also leaves the saved password empty.
        assertEquals("", new PassWordDao().getPassWordThree());
    }

    /** The time and service pages are the stored page URLs with the session the server gave, and show that volunteer's pages. */
    @Test
    public void volunteerPagesCarryTheSession() throws Exception {
        UrlManager urls = new UrlManager(RuntimeEnvironment.getApplication());
        // Logs in by a direct GET with account and password as query parameters; the reply's
        // sessionStr field becomes the app's stored session.
        String reply = get(urls.getUrlByName("voluteerLoginUrl") + "?UserId=3118000202&Password=help2019");
        new VolunteerDao().setSession(new JSONObject(reply).getString("sessionStr"));
        // Built with no intent; with a session already stored it shows the card instead of sending
        // the user to login.
        VolunteerActivity card = Robolectric.buildActivity(VolunteerActivity.class).setup().get();
        Ui.waitFor("card", () -> "林嘉欣".equals(text(card, R.id.v_realname)));

        card.findViewById(R.id.click_item_time).performClick();
        // Fetches the page the time item would open, so the checks cover the server's content for
        // this session, not just the URL.
        String time = get(started(card, WebViewActivity.class).getStringExtra("url"));
        card.findViewById(R.id.click_item_service).performClick();
        String service = get(started(card, WebViewActivity.class).getStringExtra("url"));
        assertTrue(time, time.contains("林嘉欣") && time.contains("累计服务时长：13.0 小时"));
        assertTrue(service, service.contains("林嘉欣") && service.contains("电脑义务维修") && service.contains("迎新志愿服务"));
    }

    /** Each network mode rewrites exactly the 17 academic URLs to its host, leaves every other URL alone, and is stored. */
    @Test
    public void networkModeRewritesOnlyTheAcademicUrls() {
        // The 17 URL names every mode must rewrite; every other row of the url table must come
        // through unchanged.
        List<String> academic = Arrays.asList("innovateUrl", "examUrl", "getNoticeUrl", "getDataList1Url", "getDataListUrl",
                "auditUrl", "readUrl", "fetchMmUrl", "getKcdmUrl", "tableUrl", "setZcUrl", "scoreUrl", "verifyUrl",
                "refreshScoreInfUrl", "loginUrl", "getScoreInfUrl", "xjkpxxUrl");
        // Expected host prefixes, one per mode and in the same order as radios, so index mode
        // picks both the button and its host.
        String[] hosts = {"http://jxgl.wyu.edu.cn/", "http://202.192.240.5/", "http://www.proxy-host.example/handwyu/"};
        int[] radios = {R.id.rd1, R.id.rd2, R.id.rd3};
        // Taken once after setUp, so every mode is compared with the same baseline rather than
        // with the previous mode's output.
        Map<String, String> before = urlTable();
        for (int mode = 0; mode < 3; mode++) {
            SetVpnActivity vpn = Robolectric.buildActivity(SetVpnActivity.class).setup().get();
            ((RadioButton) vpn.findViewById(radios[mode])).setChecked(true);
            vpn.findViewById(R.id.btn_save).performClick();
            Map<String, String> after = urlTable();
            // Saving must neither add nor remove rows.
            assertEquals(before.keySet(), after.keySet());
            for (String name : before.keySet()) {
                String url = after.get(name);
                if (!academic.contains(name)) {
                    assertEquals(name, before.get(name), url);
                } else if (mode < 2) {
                    // the campus and private-network modes keep each path and query
                    assertEquals(name, hosts[mode] + before.get(name).replaceFirst("^https?://[^/]+/", ""), url);
                } else {
                    // The third mode changes paths too, so only its host prefix and the .action
                    // ending are checked.
                    assertTrue(name + " " + url, url.startsWith(hosts[mode]) && url.endsWith(".action"));
                }
            }
            // Modes are stored one-based: mode 0 saves 1 and mode 2 saves 3.
            assertEquals(mode + 1, new VpnDao().getVpnNumber());
        }
    }

    /**
     * Reads every url row straight from the app database, not through UrlManager, so the test sees
     * exactly what was saved; comparisons go by key, so HashMap order does not matter.
     */
    private static Map<String, String> urlTable() {
        Map<String, String> urls = new HashMap<>();
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "HandWyu.db", null).getReadableDatabase();
        Cursor cursor = db.rawQuery("select urlname,urlsite from url", null);
        while (cursor.moveToNext()) urls.put(cursor.getString(0), cursor.getString(1));
        // Cursor and database are closed on each call, since urlTable runs once per mode plus the
        // baseline.
        cursor.close();
        db.close();
        return urls;
    }

    /**
     * Synchronous GET on the test thread returning the body as text; try-with-resources closes the
     * response.
     */
    private static String get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Assumes the view with this id is a TextView or a subclass such as EditText.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity the given one started, checked to be the expected class. */
    private static Intent started(Activity from, Class<?> expected) {
        // When nothing was started the intent is null and the next line throws
        // NullPointerException instead of a comparison failure.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

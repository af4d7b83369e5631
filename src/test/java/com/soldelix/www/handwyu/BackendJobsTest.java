/*
 * Robolectric tests that run user tasks against the app's backend through its real screens, with
 * the main looper paused so network replies queue until the test lets them run. Each test first
 * runs setUp, which calls StubServers.pointApp, sets the app status to normal, stores an account
 * number and clears FileProvider's static root cache. Tests build activities with Robolectric,
 * click views, and poll with Ui.waitFor until the replies have reached the UI, toasts or DAOs. The
 * static helpers at the end lay out lists, read dialog texts, break a named URL and trigger
 * pull-to-refresh. BackendRulesTest imports them statically and calls this setUp, so changes here
 * affect both classes.
 */
package com.soldelix.www.handwyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldelix.www.handwyu.Activity.*;
import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.AppStatus.AppStatus;
import com.soldelix.www.handwyu.AppStatus.AppStatusManager;
import com.soldelix.www.handwyu.Dao.*;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.Model.LostAndFoundData;
import com.soldelix.www.handwyu.NetUtil.OkHttp3Utils;
import com.soldelix.www.handwyu.NetUtil.UrlManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that rest on the app's own backend (J13, J16-J24), each through its screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackendJobsTest {
    /**
     * BackendRulesTest calls this method directly on a new instance, so everything prepared here
     * is the baseline for both test classes.
     */
    @Before
    public void setUp() throws Exception {
        // Runs before any screen is built, so every activity created later in the test sees its
        // effect.
        StubServers.pointApp();
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        // Later asserts depend on this account, e.g. the avatar URL ending in
        // avatar-<account>.png; tests that need another account overwrite it after setUp.
        new PassWordDao().setCountOne("3118000101");
        // FileProvider keeps each authority's roots in a static cache; each test has its own storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with get(null);
        // without clearing, a root cached for an earlier test's storage folder would be reused.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void startUpSyncFillsHomeMeAndTheNextSplash() throws Exception {
        // main() returns only after the update dialog and the notice dialog are both showing.
        MainActivity main = main();
        // The welcome notice must be among the dialogs still showing, and no showing dialog may
        // carry the error title.
        assertTrue(dialogs().contains("欢迎使用掌上邑大"));
        assertFalse(dialogs().contains("错误"));
        // Both conditions must hold in one poll: the banner shows the guide title and the title
        // badge includes the count 3.
        Ui.waitFor("banner and badge", () -> Ui.texts(main.findViewById(R.id.banner)).contains("新学期课表导入指南")
                && Ui.texts(main.findViewById(R.id.titleView)).contains("3"));
        assertEquals(3, new BannerDao().getBannerList().size());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/AppH5/help.html"));
        // The URL list is synced too, so the name getHelpUrl resolves to the same help page.
        Ui.waitFor("url list", () -> new UrlManager(main).getUrlByName("getHelpUrl").endsWith("/AppH5/help.html"));
        // The splash image is downloaded into the app's files folder under the name AdDao stores.
        Ui.waitFor("splash image", () -> new File(main.getFilesDir(), new AdDao().getAdName()).isFile());
        // Home's pull-down runs the sync again
        new BannerDao().updateInfo(new ArrayList<>());
        View pull = main.findViewById(R.id.pull_to_refresh);
        // The three events are ACTION_DOWN at y=10, ACTION_MOVE to y=1000 and ACTION_UP at y=1000:
        // a 990-pixel drag downward, then release.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, 0, 10, 10, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 10, 2, 10, 1000, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 20, 1, 10, 1000, 0));
        Ui.waitFor("banner table again", () -> new BannerDao().getBannerList().size() == 3);
        // Me shows the fetched avatar
        main.findViewById(R.id.navigation_me).performClick();
        // Lets the Me tab finish loading before its avatar view is clicked.
        Ui.idle();
        main.findViewById(R.id.stu_image).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/img/avatar-3118000101.png"));
        // the next start shows the stored splash image, its tap opens the link
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.splash_holder)).getDrawable()).getBitmap();
        // The shadow records the path a bitmap was decoded from; it must be the file checked
        // above, so the splash reads the stored image rather than fetching it.
        assertTrue(shadowOf(shown).getCreatedFromPath().endsWith("/files/" + new AdDao().getAdName()));
        splash.findViewById(R.id.splash_holder).performClick();
        assertTrue(shadowOf(splash).getNextStartedActivity().getStringExtra("url").endsWith("/aboutMe/aboutApp.html"));
    }

    @Test
    public void messagesOpenMarkReadAndDelete() {
        MainActivity main = main();
        main.findViewById(R.id.title_menu).performClick();
        // The message screen is built from the intent main started, so it gets the same extras a
        // real tap would pass.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView list = controller.get().findViewById(R.id.list_view);
        // Row 0 is a plain notice and opens the detail screen; row 2 carries a link and opens a
        // web page instead.
        row(list, 0).findViewById(R.id.linearview).performClick();
        assertTrue(Ui.texts(Ui.next(controller.get(), MessageDetailActivity.class).getWindow().getDecorView()).contains("遇到问题请在设置里反馈"));
        row(list, 2).findViewById(R.id.linearview).performClick();
        assertTrue(Ui.next(controller.get(), WebViewActivity.class).getIntent().getStringExtra("url").endsWith("/schoolInfo.action"));
        // Deleting row 0 leaves two of the three messages, in both the adapter and the notice
        // table.
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        Ui.idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, new NoticeMsgDao().getNoticeMsgList().size());
        // After the delete, the row now at position 0 still shows the unread marker.
        assertTrue(Ui.texts(row(list, 0)).contains("未读"));
        // Destroying the message screen and idling lets main refresh its title, whose badge now
        // reads 1.
        controller.destroy();
        Ui.idle();
        assertEquals("主页\n1\n", Ui.texts(main.findViewById(R.id.titleView)));
    }

    @Test
    public void lostAndFoundPublishWithPhotoThenComment() throws Exception {
        LostAndFoundActivity board = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
        board.findViewById(R.id.tab_more_iv).performClick();
        PublishActivity publish = Ui.next(board, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.edit_phone)).setText("13800000101");
        // A phone number with no content and then content with no phone number are each refused,
        // giving two toasts with the same fill-in prompt.
        publish.findViewById(R.id.btn_publish).performClick();
        ((EditText) publish.findViewById(R.id.edit_phone)).setText("");
        ((EditText) publish.findViewById(R.id.edit_content)).setText("在体育馆捡到一个红色书包");
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.edit_phone)).setText("13800000101");
        publish.findViewById(R.id.radio_found).performClick();
        // The image view starts a picker for a result; the picked file is handed back with
        // receiveResult below.
        publish.findViewById(R.id.image).performClick();
        File photo = new File(publish.getCacheDir(), "bag.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Four known bytes let the check further down prove the upload carried the file
            // unchanged.
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        publish.findViewById(R.id.btn_publish).performClick();
        Ui.waitFor("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // the found tab, pulled down, shows the post first with its photo
        ((ViewGroup) board.findViewById(R.id.main_tabbar)).getChildAt(2).performClick();
        Ui.idle();
        PullToRefreshListView found = board.findViewById(R.id.list_found);
        // pull(..., false) calls onPullDownToRefresh directly, reloading the first page.
        pull(found, false);
        Ui.waitFor("new post", () -> shown(found.getRefreshableView()).contains("在体育馆捡到一个红色书包"));
        ListView rows = found.getRefreshableView();
        // Position 1 is the first post, after the pull-to-refresh header row at position 0.
        rows.performItemClick(row(rows, 1), 1, 1);
        LostAndFoundDetailActivity detail = Ui.next(board, LostAndFoundDetailActivity.class);
        assertTrue(Ui.texts(detail.getWindow().getDecorView()).contains("#捡到#"));
        String image = ((LostAndFoundData) detail.getIntent().getSerializableExtra("LostAndFoundData")).getStrImage();
        // The stored image URL is fetched and must return exactly the four bytes written before
        // publishing.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, OkHttp3Utils.doGet(image, null).body().bytes());
        ((EditText) detail.findViewById(R.id.edit_message)).setText("是我的，谢谢！");
        detail.findViewById(R.id.btn_message_send).performClick();
        Ui.waitFor("comment", () -> shown(((PullToRefreshListView) detail.findViewById(R.id.list_message)).getRefreshableView()).contains("是我的，谢谢！"));
    }

    @Test
    public void myPostsAndMyCommentsSwipeDelete() {
        MainActivity main = main();
        main.findViewById(R.id.navigation_me).performClick();
        Ui.idle();
        main.findViewById(R.id.click_item_post).performClick();
        PostManageActivity posts = Ui.next(main, PostManageActivity.class);
        ListView postList = ((PullToRefreshListView) posts.findViewById(R.id.list_post)).getRefreshableView();
        Ui.waitFor("my posts", () -> shown(postList).contains("丢失蓝色水杯一个"));
        // A name belonging to another account's posts must not appear, so the list holds only this
        // account's posts.
        assertFalse(shown(postList).contains("李思琪"));
        withText(postList, "丢失蓝色水杯一个").findViewById(R.id.btnDelete).performClick();
        Ui.waitFor("post deleted", () -> !shown(postList).contains("丢失蓝色水杯一个"));
        // Main's views still respond after the posts screen has started, so the Me item opens the
        // comment screen from the same activity.
        main.findViewById(R.id.click_item_message).performClick();
        MessageManageActivity comments = Ui.next(main, MessageManageActivity.class);
        ListView commentList = ((PullToRefreshListView) comments.findViewById(R.id.list_post)).getRefreshableView();
        Ui.waitFor("my comments", () -> shown(commentList).contains("我在服务台看到过一张"));
        // A comment text written by another account must not be listed here.
        assertFalse(shown(commentList).contains("谢谢，已经找到了"));
        withText(commentList, "我在服务台看到过一张").findViewById(R.id.btnDelete).performClick();
        Ui.waitFor("comment deleted", () -> !shown(commentList).contains("我在服务台看到过一张"));
    }

    @Test
    public void avatarReplacedFromGalleryShowsOnMe() throws Exception {
        // Set before main() so the whole start-up sync and the upload run for the second account.
        new PassWordDao().setCountOne("3118000102");
        MainActivity main = main();
        main.findViewById(R.id.navigation_me).performClick();
        Ui.idle();
        main.findViewById(R.id.stu_image).performClick();
        AvatarActivity avatar = Ui.next(main, AvatarActivity.class);
        avatar.findViewById(R.id.btn_replace).performClick();
        SelectAvatarActivity select = Ui.next(avatar, SelectAvatarActivity.class);
        click(select.getWindow(), "从相册选择");
        File picture = new File(select.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real PNG from the backend is saved, so the upload sends genuine image bytes rather
            // than arbitrary ones.
            out.write(OkHttp3Utils.doGet(StubServers.backend + "/handwyu/img/me.png", null).body().bytes());
        }
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        click(select.getWindow(), "上传头像");
        Ui.waitFor("uploaded", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = new StudentInfoDao().getAvatar();
        // The avatar URL stored after the upload names the upload folder and this account,
        // followed by a suffix.
        assertTrue(url.contains("/upload/avatar-3118000102-"));
        main.findViewById(R.id.stu_image).performClick();
        // The Me screen now opens exactly the newly stored URL.
        assertEquals(url, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void feedbackChatRepliesAndKeepsHistory() {
        BugReportActivity chat = Robolectric.buildActivity(BugReportActivity.class).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("成绩页面打不开");
        chat.findViewById(R.id.btn_chat_message_send).performClick();
        // The reply quotes the sent text, so this wait also proves the message reached the server.
        Ui.waitFor("reply", () -> shown(chat.findViewById(R.id.lv_chat_dialog)).contains("“成绩页面打不开”，我们会尽快处理"));
        // A second chat screen must reload the earlier exchange from storage, not from the first
        // screen's memory.
        BugReportActivity again = Robolectric.buildActivity(BugReportActivity.class).setup().get();
        Ui.idle();
        String history = shown(again.findViewById(R.id.lv_chat_dialog));
        assertTrue(history, history.contains("成绩页面打不开\n") && history.contains("我们会尽快处理"));
        // a message that cannot be sent stays typed, and the person is told
        down("feedbackUrl");
        EditText typed = again.findViewById(R.id.et_chat_message);
        typed.setText("课表不显示");
        again.findViewById(R.id.btn_chat_message_send).performClick();
        refused();
        // After the failure the text stays in the input box, so it can be sent again.
        assertEquals("课表不显示", typed.getText().toString());
    }

    @Test
    public void classTimesFromTheServerShowInTheTableSideBar() {
        SetClassTimeActivity set = Robolectric.buildActivity(SetClassTimeActivity.class).setup().get();
        set.findViewById(R.id.btn_update_time).performClick();
        // String.valueOf turns a null latest toast (none shown yet) into "null", so startsWith
        // never throws while polling.
        Ui.waitFor("times stored", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("更新成功"));
        MainActivity main = main();
        main.findViewById(R.id.navigation_table).performClick();
        Ui.idle();
        // The table's sidebar shows period 2 starting at 9:00, a time taken from the server's
        // class times.
        assertTrue(Ui.texts(main.findViewById(R.id.content)).contains("2\n9:00\n"));
    }

    // ---- helpers ----

    /** Starts the main screen and waits for its start-up sync (notice and update dialogs). */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up sync is done when the update dialog and the notice dialog's paging button
        // both show.
        Ui.waitFor("start-up sync", () -> dialogs().contains("发现新版本") && dialogs().contains("上一条"));
        return main;
    }

    /** Texts of every dialog still showing. */
    static String dialogs() {
        StringBuilder texts = new StringBuilder();
        // ShadowDialog also keeps dismissed dialogs, so only those still showing are read.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) texts.append(Ui.texts(d.getWindow().getDecorView()));
        return texts.toString();
    }

    /** The list's row at an adapter position, laid out. */
    static View row(ListView list, int position) {
        Ui.idle();
        // Robolectric does no layout by itself; measuring and laying out at 720 by 2560 makes the
        // ListView create its child rows, else getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        // Children exist only for visible rows, so the child index is the adapter position minus
        // the first visible one; a position off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts the list's rows show, laid out first. */
    static String shown(ListView list) {
        row(list, 0);
        return Ui.texts(list);
    }

    /** The list's row whose texts contain the given text. */
    static View withText(ListView list, String text) {
        row(list, 0);
        // Only laid-out children are searched, so a row below the 2560-pixel height is never found
        // and the method throws.
        for (int i = 0; i < list.getChildCount(); i++) if (Ui.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text);
    }

    /** The server behind one address stops answering. */
    static void down(String urlName) {
        // Rewrites the stored URL for that name to an address where nothing listens, so later
        // requests by that name fail with a refused connection.
        new UrlManager(App.getContext()).updateUrlByName(urlName, "http://127.0.0.1:1/down");
    }

    /** Waits for the toast that tells of a refused connection. */
    static void refused() {
        // The failure toast includes the address set by down(), which tells it apart from other
        // toasts.
        Ui.waitFor("refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1:1"));
    }

    /** Clicks the view of the window that shows the given text. */
    static void click(Window window, String text) {
        ArrayList<View> views = new ArrayList<>();
        window.getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; with no match, get(0) throws IndexOutOfBoundsException.
        views.get(0).performClick();
    }

    /** Pulls the list down (reload) or up (next page) as the person's gesture would end. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // The listener field is private, so reflection reads it; calling it skips the touch
        // gesture while still running the screen's own refresh code.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
        if (up) listener.onPullUpToRefresh(list);
        else listener.onPullDownToRefresh(list);
    }
}

/*
 * Tests app start and the main screen's tab switching under Robolectric with native graphics, so
 * splash images decode with their real pixel sizes. The servers method points the app's URL table
 * at local servers and grants storage before each test. Timed splash behaviour is driven by
 * Ui.advance on the main looper's clock, and every screen change is checked with Ui.next, which
 * fails unless the expected activity was started. In the first test the splash image that
 * MainActivity stores through AdDao links the first and second splash runs.
 */
package com.soldelix.www.handwyu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import android.content.Intent;

import com.hjq.permissions.Permission;
import com.soldelix.www.handwyu.Activity.AboutActivity;
import com.soldelix.www.handwyu.Activity.GuideActivity;
import com.soldelix.www.handwyu.Activity.SplashActivity;
import com.soldelix.www.handwyu.AppStatus.AppStatus;
import com.soldelix.www.handwyu.AppStatus.AppStatusManager;
import com.soldelix.www.handwyu.Base.BaseFragment;
import com.soldelix.www.handwyu.Dao.AdDao;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.MainTab.fragment.FindFragment;
import com.soldelix.www.handwyu.MainTab.fragment.HomeFragment;
import com.soldelix.www.handwyu.MainTab.fragment.MeFragment;
import com.soldelix.www.handwyu.MainTab.fragment.ScoreFragment;
import com.soldelix.www.handwyu.MainTab.fragment.TableFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 start (splash, guide on first run, main screen) and J02 the main screen's bottom tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Runs before each test, so every activity below finds the URL table already rewritten and
     * storage granted.
     */
    @Before
    public void servers() throws Exception {
        StubServers.pointApp();
        // storage already granted, so the main screen asks nothing of the system
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);
    }

    /**
     * The cast assumes splash_holder holds a BitmapDrawable; any other drawable type fails with
     * ClassCastException.
     */
    private static Bitmap splashImage(SplashActivity splash) {
        return ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.splash_holder)).getDrawable()).getBitmap();
    }

    @Test
    public void firstStartPassesTheGuideAndLaterStartsGoStraightToTheMainScreen() {
        // no ad: the bundled splash image shows with the skip button, and the page jumps on time
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_view).getVisibility());
        // The bundled image is 90 px wide, which tells it apart from the 360 by 640 image the
        // server supplies later.
        assertEquals(90, splashImage(splash).getWidth());
        Ui.advance(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing started after 2000 ms but GuideActivity after 3500 ms in all, so the timed jump
        // falls between those two points.
        Ui.advance(1500);
        GuideActivity guide = Ui.next(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());

        guide.findViewById(R.id.btn_start).performClick();
        Ui.idle();
        Ui.next(guide, MainActivity.class);
        // the main screen stores the server's splash image for the next start
        AdDao ad = new AdDao();
        // The image is saved in the background; a non-empty stored name shows it arrived.
        Ui.waitFor("the stored splash image", () -> !ad.getAdName().isEmpty());

        // a later start shows that image and "skip" goes to the main screen at once, just once
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.idle();
        assertEquals(360, splashImage(again).getWidth());
        assertEquals(640, splashImage(again).getHeight());
        again.findViewById(R.id.skip_view).performClick();
        Ui.next(again, MainActivity.class);
        // Another 4000 ms passes any pending timed jump; no second start proves skip left no extra
        // jump behind.
        Ui.advance(4000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void adCallbacksJumpOnceAndNotWhilePaused() {
        // ticks past the ad's time skip once, however many follow
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three ticks in a row must still lead to a single GuideActivity start, checked by the
        // null after Ui.next.
        splash.onADTick(5000);
        splash.onADTick(900);
        splash.onADTick(800);
        Ui.next(splash, GuideActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // an ad closed while the page is paused waits for the page to come back
        ActivityController<SplashActivity> paused = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        paused.get().onADDismissed();
        assertNull(shadowOf(paused.get()).getNextStartedActivity());
        paused.resume();
        // Resuming performs the jump that was held back while paused.
        Ui.next(paused.get(), MainActivity.class);
    }

    @Test
    public void aRecycledAppStartsAgainFromTheSplashInAFreshTask() {
        // The recycled status makes AboutActivity relaunch the splash during create, so only
        // create is run.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYCLE);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).create().get();
        Intent restart = shadowOf(about).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Flags are compared exactly, so any extra flag on the restart intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(about.isFinishing());
    }

    @Test
    public void bottomTabsShowTheirOwnFragmentAndReuseIt() {
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL); // as the splash leaves it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // tabs and kinds are parallel arrays: the menu item at index i must show a fragment of
        // kinds[i].
        int[] tabs = {R.id.navigation_notice, R.id.navigation_table, R.id.navigation_score,
                R.id.navigation_find, R.id.navigation_me};
        Class<?>[] kinds = {HomeFragment.class, TableFragment.class, ScoreFragment.class,
                FindFragment.class, MeFragment.class};
        Fragment[] seen = new Fragment[tabs.length];
        seen[0] = shown(main);
        assertEquals(HomeFragment.class, seen[0].getClass());

        // Visits tabs 1 to 4, then returns to 0, 1 and 4, so those revisits check that the same
        // fragment instance is reused.
        for (int tab : new int[]{1, 2, 3, 4, 0, 1, 4}) {
            navigation.findViewById(tabs[tab]).performClick();
            Ui.idle();
            Fragment fragment = shown(main);
            assertEquals(kinds[tab], fragment.getClass());
            // The fragment must be visible on screen, not only attached, and the navigation bar
            // must mark its item selected.
            assertTrue(fragment.getView().isShown());
            assertEquals(tabs[tab], navigation.getSelectedItemId());
            if (seen[tab] != null) assertSame("tab " + tab + " reuses its fragment", seen[tab], fragment);
            seen[tab] = fragment;
        }
        // After seven switches only five BaseFragment instances exist, one per tab, so no switch
        // created a duplicate.
        int tabFragments = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) tabFragments++;
        }
        assertEquals(5, tabFragments);
        // a tab whose view is rebuilt keeps listening once
        assertEquals(5, fragmentReceivers());
        // Detaching and reattaching the Me fragment rebuilds its view; the count staying 5 shows
        // the rebuild does not register a second receiver.
        main.getSupportFragmentManager().beginTransaction().detach(seen[4]).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(seen[4]).commitNow();
        assertEquals(5, fragmentReceivers());
    }

    /**
     * Counts application receivers whose filter includes BaseFragment.FRAGMENT_BROADCAST; with
     * five tabs each registered once this is 5.
     */
    private static int fragmentReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(BaseFragment.FRAGMENT_BROADCAST)) count++;
        }
        return count;
    }

    /** The one tab fragment now visible. */
    private static Fragment shown(MainActivity main) {
        // Fails if two tab fragments are visible at once and returns null if none is.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && f.isVisible()) {
                assertNull("one tab at a time", shown);
                shown = f;
            }
        }
        return shown;
    }
}

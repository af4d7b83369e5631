/*
 * Walks the app from its splash screen, following each activity it starts and recording what each
 * one shows. start points the app at the local servers and calls run twice. run builds an activity
 * and advances the paused main looper in 100 ms steps, sleeping real time between steps, and takes
 * the next started intent as the next screen. show prints each visible text and draws the decor
 * view to a 720x1280 PNG, numbered through the shot counter shared by both runs.
 */
package com.soldelix.www.handwyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldelix.www.handwyu.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app under Robolectric as a phone would. Starts the stand-in servers,
 * points the app at them, launches SplashActivity, lets the clock run and follows the app to each
 * screen it opens; prints the texts each screen shows and saves it as target/screens/NN-Name.png.
 * Started twice: the first run passes the guide, the second goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {
    /**
     * Count of saved screenshots across both runs; it gives the NN prefix of each file name.
     */
    private int shot;
    /**
     * Last dialog whose texts were printed, because ShadowDialog.getLatestDialog can return the
     * same dialog for several screens.
     */
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        StubServers.pointApp();
        System.out.println("== first start ==");
        run();
        System.out.println("== second start ==");
        run();
    }

    private void run() throws Exception {
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(current);
        // At most six screen changes per run.
        for (int step = 0; step < 6; step++) {
            Intent next = null;
            // Up to 100 rounds of 100 ms of looper time, about ten seconds of app time, for the
            // current activity to start another.
            for (int t = 0; t < 100 && next == null; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null) {
                // the screen waits for the person: a guide's button is the one tap the launcher makes
                Button button = findButton(current.getWindow().getDecorView());
                // Only screens whose class name begins with Guide get a tap; any other screen that
                // starts nothing ends the run, as does one with no visible button.
                if (button == null || !current.getClass().getSimpleName().startsWith("Guide")) break;
                System.out.println("(tap \"" + button.getText() + "\")");
                button.performClick();
                continue;
            }
            // An intent with no component has no activity class to build; the current screen stays
            // and the step still counts.
            if (next.getComponent() == null) {
                System.out.println("(the app hands to the system: " + next + ")");
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started activity is built with its own intent so its extras reach it, then idled
            // 30 rounds before capture.
            current = Robolectric.buildActivity(cls, next).setup().get();
            for (int t = 0; t < 30; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
            show(current);
        }
    }

    private static Button findButton(View view) {
        // Depth-first: the first shown Button, a parent before its children, children in order.
        if (view instanceof Button && view.isShown()) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("-- screen " + name + " --");
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Measured and laid out at a fixed 720x1280 before drawing, whatever size the window has.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Pre-incremented, so the first file is 01.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is looked at, and it is printed once and only while showing.
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            shownDialog = dialog;
            System.out.println("   [dialog over it]");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText prints its hint in brackets instead.
            if (text.length() == 0 && view instanceof EditText) text = "[" + ((EditText) view).getHint() + "]";
            if (text != null && text.length() > 0) System.out.println("   " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

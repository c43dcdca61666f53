/*
 * Runs as a single Robolectric test that follows the app's own activity starts from the launch
 * intent. Each activity is set up, then given time to start the next one. Whatever is on screen at
 * that moment is printed and drawn to a PNG before the loop moves on to the started activity. It
 * stops after five screens, or when an activity starts nothing within its wait.
 */
package com.rendatra.mntp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, from the launcher, on the emulated phone: follows each activity
 * it starts, prints each screen (activity, title, visible texts) and saves a PNG of it in
 * target/screens. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come first, so the server, billing binding, permissions and location are in place
        // before the launcher activity is created.
        EmulatedPhone.setUp();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and becoming visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            // Up to 40 rounds, each advancing the main looper by 250 ms and sleeping 50 ms of real
            // time. That is at most 10 s of emulated time and about 2 s of wall time, ending at
            // the first activity started.
            for (int waited = 0; waited < 40 && intent == null; waited++) {
                shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // Captured after the wait, so delayed content and dialogs appear. The screen shown is
            // this activity, not the one just started.
            show(screen, activity);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName() + " ==");
        System.out.println("Title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView().getRootView();
        printTexts(root);
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- Dialog --");
            printTexts(dialog.getWindow().getDecorView());
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // An exact measure and layout at the display size gives the decor view the same size as
        // the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. For example, screen 1 of the splash
        // activity goes to target/screens/1-splash.png, and each run overwrites the same files.
        File png = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree. A TextView with text prints it. An empty EditText prints its hint in
     * brackets, and other empty TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

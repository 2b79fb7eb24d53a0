/*
 * Drives the app screen by screen under Robolectric and prints what each shows. run() fakes the
 * device memory, resolves the launcher intent, then loops: it builds the named activity, prints
 * its visible texts and asks waitForNextScreen for the next started intent. If none comes, it
 * presses back and waits once more. The loop ends when pressing back also starts nothing. The
 * application's queue of started activities is the state the loop reads, and each read removes an
 * intent from it.
 */
package com.galroro.onegbrammemorybooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity under Robolectric, on a device with 1 GB of RAM, waits
 * on each screen as a user would (pressing back where a screen waits for the user) and prints every
 * screen that opens with the texts it shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1024L * 1024 * 1024 is 1,073,741,824 bytes, with 300 MB reported free; this is set
        // before the first screen starts, so every memory query the app makes sees these values.
        memory.totalMem = 1024L * 1024 * 1024;
        memory.availMem = 300L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            // asSubclass throws if the started component is not an Activity, which stops the run.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // An activity already finishing after setup has handed over to another screen, so its
            // window is not printed.
            System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (hands over at once)" : ""));
            if (!activity.isFinishing()) {
                print(activity.getWindow().getDecorView());
            }
            next = waitForNextScreen(app);
            if (next == null) {
                System.out.println("   (back pressed)");
                activity.onBackPressed();
                next = waitForNextScreen(app);
            }
        }
    }

    /**
     * Each of up to 15 rounds sleeps 100 ms of real time so the app's own threads can run, then
     * advances the main looper's clock by 1 s. That allows about 15 s of app time for about 1.5 s
     * of real waiting.
     */
    private static Intent waitForNextScreen(Application app) throws InterruptedException {
        for (int second = 0; second < 15; second++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    private static void print(View view) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with non-empty text are printed, indented under the screen's name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

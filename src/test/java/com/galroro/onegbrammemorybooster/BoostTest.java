/*
 * Robolectric tests of the boost result screen and of process killing. FreeMemoryReadings replaces
 * getMemoryInfo with a fixed 1 GB total and free values taken from a static queue. boost() loads a
 * before and an after value, builds HomeResultActivity and waits until its result layout shows.
 * The killing test fills the shadow's process list, runs CommonKill on a pretended KitKat device
 * and reads back the last package it was asked to kill.
 */
package com.galroro.onegbrammemorybooster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.ui.HomeResultActivity;
import com.galroro.onegbrammemorybooster.utility.CommonKill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import static com.galroro.onegbrammemorybooster.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    /** A 1 GB device whose free memory takes the given values, one a reading, the last one staying. */
    @Implements(ActivityManager.class)
    public static class FreeMemoryReadings extends ShadowActivityManager {
        /**
         * Static and in megabytes, so a test can fill it before Robolectric creates the shadow.
         */
        static final Queue<Long> freeMegabytes = new ConcurrentLinkedQueue<>();

        /**
         * The Java name differs from the framework method, so methodName binds it to
         * getMemoryInfo, and only on SDK 34 and up.
         */
        @Implementation(minSdk = 34, methodName = "getMemoryInfo")
        @Override
        protected void getMemoryInfoU(ActivityManager.MemoryInfo outInfo) {
            // A value is removed only while more than one remain, so the last one stays: with 200
            // then 400, the first reading gets 200 and every later one 400. An empty queue reads
            // as 0 MB free.
            Long free = freeMegabytes.size() > 1 ? freeMegabytes.poll() : freeMegabytes.peek();
            outInfo.totalMem = 1024L * 1024 * 1024;
            outInfo.availMem = (free == null ? 0 : free) * 1024 * 1024;
        }
    }

    private HomeResultActivity boost(long freeBefore, long freeAfter) throws InterruptedException {
        SharDatabase.openDataBase(RuntimeEnvironment.getApplication());
        // Runs before the queue is refilled, so the reading it takes to store the total uses none
        // of the values meant for the screen.
        SharDatabase.createDataBase();
        FreeMemoryReadings.freeMegabytes.clear();
        FreeMemoryReadings.freeMegabytes.add(freeBefore);
        FreeMemoryReadings.freeMegabytes.add(freeAfter);
        final HomeResultActivity result = Robolectric.buildActivity(HomeResultActivity.class).setup().get();
        // A visible result layout marks the end of boosting.
        waitUntil(() -> result.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE);
        return result;
    }

    @Test
    @Config(shadows = FreeMemoryReadings.class)
    public void aBoostShowsHowManyPointsTheFreeShareRose() throws Exception {
        HomeResultActivity result = boost(200, 400);
        assertEquals(View.GONE, result.findViewById(R.id.layout_boosting).getVisibility());
        // 200 MB free of 1 GB is 19%, 400 MB is 39%.
        assertEquals("Memory boosted: 20%", ((TextView) result.findViewById(R.id.lbl_result)).getText().toString());
        // The first result loads the native ad.
        assertEquals(1, ((LinearLayout) result.findViewById(R.id.native_ad_container)).getChildCount());
        Screens.tap(result, "Close");
        assertEquals(true, result.isFinishing());
    }

    @Test
    @Config(shadows = FreeMemoryReadings.class)
    public void noRiseShowsMemoryIsAlreadyGoodAndEveryThirdResultShowsTheInterstitial() throws Exception {
        SharDatabase.openDataBase(RuntimeEnvironment.getApplication());
        // Starting at 2 makes this boost the third, which raises the count to 3 and shows the
        // interstitial.
        SharDatabase.setHomeActivityInterstitialAdsCount(2);
        // Equal readings mean no rise in free memory.
        HomeResultActivity result = boost(400, 400);
        assertEquals("Memory is already good", ((TextView) result.findViewById(R.id.lbl_result)).getText().toString());
        assertEquals(3, SharDatabase.getHomeActivityInterstitialAdsCount());
        LinearLayout nativeAd = (LinearLayout) result.findViewById(R.id.native_ad_container);
        // The interstitial shows; the native ad loads only once it is closed.
        waitUntil(() -> nativeAd.getChildCount() == 1);
    }

    @Test
    public void killingSparesThisAppTheSystemPhoneMessagingAndSettings() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The package to be killed comes first, and the five spared ones follow it.
        for (String name : new String[]{"com.example.game", "com.galroro.onegbrammemorybooster", "system",
                "com.android.phone", "com.android.mms", "com.android.settings"}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = name;
            processes.add(process);
        }
        shadowOf(am).setProcesses(processes);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT reads as KitKat only for the call; the finally puts the real value back even if
        // the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            CommonKill.GetRunningProcessesAndKill();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The last package asked to be killed: any of the five after it would have come later.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }
}

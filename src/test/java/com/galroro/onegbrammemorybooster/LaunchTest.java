/*
 * Robolectric tests of the launch flow: the splash, the splash ad screen, the charge booster
 * question and home. Robolectric records started intents instead of opening screens, so each step
 * reads the intent with nextScreen and builds the named screen itself. pass lets time go by for
 * the timed screens. Each test starts with empty preferences, so the first HomeActivity hands over
 * to the question.
 */
package com.galroro.onegbrammemorybooster;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.ui.ChargeBoosterAskEnableActivity;
import com.galroro.onegbrammemorybooster.ui.HomeActivity;
import com.galroro.onegbrammemorybooster.ui.SplashActivity;
import com.galroro.onegbrammemorybooster.ui.SplashAddsActivity;
import com.galroro.onegbrammemorybooster.utility.A;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.galroro.onegbrammemorybooster.Screens.nextScreen;
import static com.galroro.onegbrammemorybooster.Screens.pass;
import static com.galroro.onegbrammemorybooster.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchGoesThroughTheAdScreenAndTheChargeBoosterQuestionToHome() {
        // The launcher intent from the manifest must name SplashActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), screenOf(launch));
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Creating the splash screen stored the first-run state.
        assertTrue(SharDatabase.getFirstRun());
        pass(5);
        assertEquals(SplashAddsActivity.class.getName(), screenOf(nextScreen()));

        SplashAddsActivity ads = Robolectric.buildActivity(SplashAddsActivity.class).setup().get();
        View next = ads.findViewById(R.id.btnNext);
        // Next starts hidden and Back is ignored. After 4 more, Next shows but nothing opens;
        // after 6 more, Home opens without a tap.
        assertEquals(View.GONE, next.getVisibility());
        ads.onBackPressed();
        assertFalse(ads.isFinishing());
        pass(4);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertNull(nextScreen());
        pass(6);
        assertEquals(HomeActivity.class.getName(), screenOf(nextScreen()));

        // Nothing has answered the question yet, so this Home finishes at once and starts the
        // question instead.
        HomeActivity handingOver = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(handingOver.isFinishing());
        assertEquals(ChargeBoosterAskEnableActivity.class.getName(), screenOf(nextScreen()));

        ChargeBoosterAskEnableActivity question = Robolectric.buildActivity(ChargeBoosterAskEnableActivity.class).setup().get();
        // Enable saves the setting, registers the power receiver and returns to Home.
        tap(question, "Enable");
        assertTrue(SharDatabase.isEnableChargeBooster());
        assertNotNull(A.powerReceiver);
        assertEquals(HomeActivity.class.getName(), screenOf(nextScreen()));

        // With the question answered, this Home stays and shows the RAM line.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(home.isFinishing());
        assertTrue(((TextView) home.findViewById(R.id.lbl_ram)).getText().toString().startsWith("RAM: "));
        tap(home, "Boost");
        assertEquals("com.galroro.onegbrammemorybooster.ui.HomeResultActivity", screenOf(nextScreen()));
        tap(home, "Junk clean");
        assertEquals("com.galroro.onegbrammemorybooster.ui.CacheActivity", screenOf(nextScreen()));
    }

    @Test
    public void everyThirdLaunchShowsTheInterstitialThenHome() {
        // The first two launches open the ad screen and the third opens Home directly; that third
        // intent is read only after the loop.
        for (int launch = 1; launch <= 3; launch++) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            pass(5);
            if (launch < 3) {
                assertEquals(SplashAddsActivity.class.getName(), screenOf(nextScreen()));
            }
        }
        assertEquals(HomeActivity.class.getName(), screenOf(nextScreen()));
        // Each of the three launches counted once.
        assertEquals(3, SharDatabase.getSplashScreenInterstitialAdsCount());
    }

    @Test
    public void leavingTheSplashOrTheAdScreenBeforeItsTimeOpensNothingLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // pass(10) covers both the splash's wait of 5 and the ad screen's wait of 10. With both
        // screens left early, nothing is started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Robolectric.buildActivity(SplashAddsActivity.class).setup().pause().stop().destroy();
        pass(10);
        assertNull(nextScreen());
    }

    @Test
    public void offlineTheAdScreenOpensHomeAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashAddsActivity ads = Robolectric.buildActivity(SplashAddsActivity.class).setup().get();
        // Offline, the ad screen finishes during set-up and opens Home with no wait.
        assertTrue(ads.isFinishing());
        assertEquals(HomeActivity.class.getName(), screenOf(nextScreen()));
    }

    @Test
    public void closingTheChargeBoosterQuestionGoesHomeAndItIsNotAskedAgain() {
        SharDatabase.openDataBase(RuntimeEnvironment.getApplication());
        ChargeBoosterAskEnableActivity question = Robolectric.buildActivity(ChargeBoosterAskEnableActivity.class).setup().get();
        tap(question, "Close");
        // Close finishes the question without turning the booster on. The Home built afterwards
        // does not hand over again, so the question is not repeated.
        assertTrue(question.isFinishing());
        assertFalse(SharDatabase.isEnableChargeBooster());
        assertEquals(HomeActivity.class.getName(), screenOf(nextScreen()));
        assertFalse(Robolectric.buildActivity(HomeActivity.class).setup().get().isFinishing());
    }
}

/*
 * Tests the top bar's popup menu, the menu key on the junk screen, the ads screen's one-time
 * interstitial, and RunScript.runIt's output order. Each UI test builds an activity, triggers a
 * view or key, then checks the intent taken from the application's started-activity queue through
 * Screens.nextScreen. Every nextScreen call removes that intent, so each check sees only what the
 * preceding step started.
 */
package com.galroro.onegbrammemorybooster;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupMenu;

import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.ui.CacheActivity;
import com.galroro.onegbrammemorybooster.ui.HomeActivity;
import com.galroro.onegbrammemorybooster.ui.SettingsActivity;
import com.galroro.onegbrammemorybooster.ui.TopActionbarAdsActivity;
import com.galroro.onegbrammemorybooster.utility.GlobalVariables;
import com.galroro.onegbrammemorybooster.utility.RunScript;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.galroro.onegbrammemorybooster.Screens.nextScreen;
import static com.galroro.onegbrammemorybooster.Screens.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopBarTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts with the same stored flag.
     */
    @Before
    public void questionAsked() {
        SharDatabase.setChargeBoosterFirstRun(true);
    }

    /**
     * Calls the menu's click listener directly with the item at this index of the latest popup: 0
     * opens settings, 1 rates the app and 2 shows more apps, as the test below checks.
     */
    private static void choose(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
    }

    @Test
    public void theMenuOpensSettingsRatesTheAppAndShowsMoreApps() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgHomeScreenSettings).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Settings", menu.getMenu().getItem(0).getTitle().toString());
        choose(0);
        assertEquals(SettingsActivity.class.getName(), nextScreen().getComponent().getClassName());

        choose(1);
        assertEquals(GlobalVariables.strAppURL, nextScreen().getDataString());
        // Choosing rate also stores "RateButtonClick" as true in the preferences named by
        // strShareDataName.
        assertTrue(app.getSharedPreferences(GlobalVariables.strShareDataName, 0).getBoolean("RateButtonClick", false));

        // With no store app, nothing opens and nothing fails.
        shadowOf(app).checkActivities(true);
        // While activity checking is on, an intent that nothing resolves is not started, so the
        // queue stays empty.
        choose(2);
        assertNull(nextScreen());
        shadowOf(app).checkActivities(false);
        // With checking off again, the same choice starts the intent carrying strMoreAppsURL.
        choose(2);
        assertEquals(GlobalVariables.strMoreAppsURL, nextScreen().getDataString());
    }

    @Test
    public void theMenuKeyOpensTheMenuOnTheJunkScreen() {
        CacheActivity screen = Robolectric.buildActivity(CacheActivity.class).setup().get();
        // The key-up event goes straight to onKeyUp, without any key dispatch.
        screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
    }

    @Test
    public void theAdsScreenShowsTheInterstitialOnTheFirstVisitOnly() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgTopActionbarAds).performClick();
        Intent ads = nextScreen();
        assertEquals(TopActionbarAdsActivity.class.getName(), ads.getComponent().getClassName());

        // On the first visit the action bar is hidden, and the screen closes after 2 s but by 3 s
        // of looper time.
        TopActionbarAdsActivity first = Robolectric.buildActivity(TopActionbarAdsActivity.class, ads).setup().get();
        assertFalse(first.getSupportActionBar().isShowing());
        pass(2);
        assertFalse(first.isFinishing());
        pass(1);
        assertTrue(first.isFinishing());

        // A new instance built from the same intent is still open after 5 s, so the first visit is
        // remembered beyond the activity instance.
        TopActionbarAdsActivity second = Robolectric.buildActivity(TopActionbarAdsActivity.class, ads).setup().get();
        pass(5);
        assertFalse(second.isFinishing());
    }

    @Test
    public void runItReturnsStdoutFollowedByAllOfStderr() throws Exception {
        // Much stderr written last, so its reader is still busy when the command ends.
        File script = File.createTempFile("runit", ".sh");
        script.deleteOnExit();
        // The script prints "out" to stdout, then 1 to 100000 on separate lines to stderr.
        Files.write(script.toPath(), "echo out\nseq 100000 >&2\n".getBytes());
        // The command is run five times because whether the stderr reader finishes late depends on
        // timing.
        for (int run = 0; run < 5; run++) {
            String output = RunScript.runIt("sh " + script.getPath());
            // Stdout comes first, followed by the first stderr lines; the end check requires the
            // last stderr line, 100000, to be present.
            assertTrue(output.startsWith("out\n1\n2\n"));
            assertTrue(output.endsWith("\n99999\n100000\n"));
        }
    }
}

/*
 * Robolectric tests of the charge booster: the stored setting, the settings checkbox and the
 * screen that opens on plug-in. plugIn sends ACTION_POWER_CONNECTED through the application and
 * returns the next started intent, or null when no screen was started. The tests call waitUntil
 * with an always-true condition between sending a broadcast and checking its effect.
 */
package com.galroro.onegbrammemorybooster;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.ui.ChargeBoosterActivity;
import com.galroro.onegbrammemorybooster.ui.HomeResultActivity;
import com.galroro.onegbrammemorybooster.ui.SettingsActivity;
import com.galroro.onegbrammemorybooster.utility.A;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galroro.onegbrammemorybooster.Screens.nextScreen;
import static com.galroro.onegbrammemorybooster.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeBoosterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent plugIn() throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        waitUntil(() -> true);
        return nextScreen();
    }

    @Test
    public void theStoredSettingActsFromStartAndTheSettingsLineTurnsItOffAndOn() throws Exception {
        // The setting is saved and the application's onCreate is then run again by hand, so the
        // screen opening on plug-in shows the stored value acting from start.
        SharDatabase.setEnableChargeBooster(true);
        ((A) app).onCreate();
        assertEquals(ChargeBoosterActivity.class.getName(), plugIn().getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox line = (CheckBox) settings.findViewById(R.id.chk_charge_booster);
        // The checkbox starts from the stored true.
        assertTrue(line.isChecked());
        // performClick toggles the box and runs its handler, which saves the setting and
        // unregisters the receiver. The null next screen shows that plugging in then opens
        // nothing.
        line.performClick();
        assertFalse(SharDatabase.isEnableChargeBooster());
        assertNull(plugIn());

        line.performClick();
        assertTrue(SharDatabase.isEnableChargeBooster());
        assertEquals(ChargeBoosterActivity.class.getName(), plugIn().getComponent().getClassName());
    }

    @Test
    public void theChargeBoosterScreenShowsBatteryChargeAndRamAndBoosts() throws Exception {
        SharDatabase.createDataBase();
        // Sent sticky, so the screen built afterwards can still read it; level 45 of scale 100
        // reads as 45%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ChargeBoosterActivity screen = Robolectric.buildActivity(ChargeBoosterActivity.class).setup().get();
        waitUntil(() -> true);
        assertEquals("Battery: 45%", ((TextView) screen.findViewById(R.id.lbl_battery)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.lbl_ram)).getText().toString().startsWith("RAM: "));

        ImageView charge = (ImageView) screen.findViewById(R.id.img_battery);
        // Disconnect comes first so the second check sees the icon change back to charging.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        waitUntil(() -> true);
        assertEquals(R.drawable.ic_nobatterycharge, shadowOf(charge.getDrawable()).getCreatedFromResId());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        waitUntil(() -> true);
        assertEquals(R.drawable.ic_batterycharge, shadowOf(charge.getDrawable()).getCreatedFromResId());

        // Settings opens SettingsActivity and leaves this screen open, while Boost finishes it and
        // opens HomeResultActivity.
        Screens.tap(screen, "Settings");
        assertEquals(SettingsActivity.class.getName(), nextScreen().getComponent().getClassName());
        Screens.tap(screen, "Boost");
        assertTrue(screen.isFinishing());
        assertEquals(HomeResultActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}

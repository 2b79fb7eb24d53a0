/*
 * Shows the home screen with a RAM line and buttons for boosting and junk cleaning, or hands over
 * to the charge booster question on first use. The preferences are opened first because both the
 * hand-over check and the RAM line read them.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.menu.ActionBarAppActivity;
import com.galroro.onegbrammemorybooster.utility.DeviceMemory;
import com.galroro.onegbrammemorybooster.utility.StrUtil;
import com.galroro.onegbrammemorybooster.utility.Utility;

/**
 * Main screen: the RAM line, Boost and Junk clean. Until the charge booster question has been
 * asked, it hands over to ChargeBoosterAskEnableActivity, which comes back here.
 */
public class HomeActivity extends ActionBarAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharDatabase.openDataBase(this);
        // The question shows while ChargeBoosterFirstRun is unset and ads are not removed.
        // LaunchTest shows that once the question has been answered or closed, the next
        // HomeActivity stays.
        if (!SharDatabase.isChargeBoosterFirstRun() && !SharDatabase.isAdRemoved()) {
            startActivity(new Intent(this, ChargeBoosterAskEnableActivity.class));
            // Finishing drops this screen from the back stack, and returning skips the layout it
            // would never show.
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        String freeMemory = DeviceMemory.formatSize(Utility.GetMemory(), false);
        // The total is stored as a string of kilobytes, the unit of GetMemory, so it is parsed
        // back to a number before both values are formatted the same way.
        String totalMemory = DeviceMemory.formatSize(StrUtil.parseInt(SharDatabase.GetTotalMemory()), false);
        ((TextView) findViewById(R.id.lbl_ram)).setText(getString(R.string.home_activity_ram) + ": " + freeMemory + " / " + totalMemory);
    }

    public void doBoost(View v) {
        startActivity(new Intent(this, HomeResultActivity.class));
    }

    public void openJunkClean(View v) {
        startActivity(new Intent(this, CacheActivity.class));
    }
}

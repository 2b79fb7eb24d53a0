/*
 * Shows a charging screen with the battery percent, a charging or not-charging icon and a one-time
 * free/total RAM line. The battery percent comes from battery-changed broadcasts, and the icon
 * from power connect and disconnect broadcasts. Both receivers are registered in onCreate and
 * unregistered in onDestroy. They write to the views looked up just before registration, so those
 * lookups come first. The boost button finishes this screen and opens HomeResultActivity, and the
 * settings button opens SettingsActivity.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.utility.DeviceMemory;
import com.galroro.onegbrammemorybooster.utility.StrUtil;
import com.galroro.onegbrammemorybooster.utility.Utility;

public class ChargeBoosterActivity extends AppCompatActivity {
    private ImageView imgView;
    private TextView lblBatteryText;
    private TextView lblRAMText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_booster);
        imgView = (ImageView) findViewById(R.id.img_battery);
        lblBatteryText = (TextView) findViewById(R.id.lbl_battery);
        lblRAMText = (TextView) findViewById(R.id.lbl_ram);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once
        // and the label fills without waiting for a change.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
        // One receiver gets both power actions through two registrations, and onReceive picks the
        // icon by action. Until the first of these arrives, the icon stays as the layout set it.
        registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        // Opened before calculateRAM, which reads the stored total memory from SharDatabase.
        SharDatabase.openDataBase(this);
        calculateRAM();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Any exception from unregistering is swallowed, so it cannot interrupt teardown.
        try{
            unregisterReceiver(batteryReceiver);
            unregisterReceiver(powerReceiver);
        }catch (Exception ex){}
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Level over scale as a whole percent, truncated by the cast: level 50 of scale 200
            // gives 0.25 * 100 = 25.
            int percent = (int) (((float) level / scale) * 100);
            lblBatteryText.setText("Battery: " + percent + "%");
        }
    };


    private BroadcastReceiver powerReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared case-insensitively with each power action; any other action
            // leaves the icon as it is.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                imgView.setImageResource(R.drawable.ic_batterycharge);
            } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                imgView.setImageResource(R.drawable.ic_nobatterycharge);
            }
        }
    };

    /**
     * Runs once from onCreate, so the RAM line does not refresh while the screen stays open. Free
     * memory comes from Utility.GetMemory and the total from the value stored in SharDatabase,
     * both formatted by DeviceMemory.formatSize. Any exception leaves the label unchanged.
     */
    private void calculateRAM(){
        try {
            float rawFreeMemory = Utility.GetMemory();
            float rawTotalMemory = StrUtil.parseInt(SharDatabase.GetTotalMemory());
            String freeMemory = DeviceMemory.formatSize(rawFreeMemory,false);
            String totalMemory = DeviceMemory.formatSize(rawTotalMemory,false);
            lblRAMText.setText(getString(R.string.home_activity_ram) + ": " + freeMemory + " / " + totalMemory);
        }catch (Exception ex){}
    }

    public void openSettings(View v) {
        Intent settings = new Intent(this, SettingsActivity.class);
        startActivity(settings);
    }

    public void doBoost(View v){
        // finish comes before startActivity; the result screen still launches, and this screen is
        // not kept under it.
        finish();
        Intent boost = new Intent(this, HomeResultActivity.class);
        startActivity(boost);
    }
}

/*
 * Shows one checkbox tied to the stored charge booster setting and keeps the power receiver in
 * step with it.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.utility.A;

/**
 * The charge booster setting: on registers the power receiver, off unregisters it.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharDatabase.openDataBase(this);
        ((CheckBox) findViewById(R.id.chk_charge_booster)).setChecked(SharDatabase.isEnableChargeBooster());
    }

    public void toggleChargeBooster(View v) {
        // v is the checkbox itself. A CheckBox toggles before its click handler runs, so isChecked
        // already gives the new state.
        boolean enable = ((CheckBox) v).isChecked();
        // ChargeBoosterTest checks this saved value after each click.
        SharDatabase.setEnableChargeBooster(enable);
        if (enable) {
            A.startPowerConnectedReceiver();
        } else {
            A.stopPowerConnectedReceiver();
        }
    }
}

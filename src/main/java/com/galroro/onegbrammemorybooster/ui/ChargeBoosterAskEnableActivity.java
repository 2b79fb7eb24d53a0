/*
 * Asks once whether to turn on the charge booster and always ends on HomeActivity. When ads are
 * removed, or the first-run flag is already set, it forwards at once. Otherwise it records the
 * first run and waits for enableChargeBooster or closeWindow.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.menu.ActionBarAppActivity;
import com.galroro.onegbrammemorybooster.utility.A;

public class ChargeBoosterAskEnableActivity extends ActionBarAppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_booster_ask_enable);
        SharDatabase.openDataBase(this);

        if(SharDatabase.isAdRemoved()){
            Intent i = new Intent(ChargeBoosterAskEnableActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
            return;
        }

        // First visit only: createDataBase, then the flag is set, so any later start of this
        // screen skips straight to HomeActivity.
        if(!SharDatabase.isChargeBoosterFirstRun()){
            SharDatabase.createDataBase();
            SharDatabase.setChargeBoosterFirstRun(true);
        }else{
            Intent i = new Intent(ChargeBoosterAskEnableActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    public void enableChargeBooster(View v){
        // The choice is stored before leaving; after that it forwards the same way closeWindow
        // does.
        SharDatabase.openDataBase(this);
        SharDatabase.setEnableChargeBooster(true);
        A.startPowerConnectedReceiver();
        moveToNextActivity();
        finish();
    }

    public void closeWindow(View v){
        moveToNextActivity();
        finish();
    }

    private void moveToNextActivity(){
        Intent i = new Intent(ChargeBoosterAskEnableActivity.this, HomeActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and HomeActivity is then started, so back also
        // lands on home.
        super.onBackPressed();
        moveToNextActivity();
    }
}

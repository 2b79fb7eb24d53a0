package com.galroro.onegbrammemorybooster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroro.onegbrammemorybooster.ui.ChargeBoosterActivity;

/**
 * Registered by A while the charge booster is on: plugging in the charger opens the charge booster
 * screen.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            Intent i = new Intent(context, ChargeBoosterActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}

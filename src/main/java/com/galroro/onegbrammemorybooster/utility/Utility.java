/*
 * Static helpers that reach a Context through A.app(): they open store pages, read free RAM,
 * vibrate the device and check whether a package is a system app. rateApp records the rating click
 * in SharDatabase before it opens the store page. The intents are started from the application
 * context, and failures to start them are swallowed.
 */
package com.galroro.onegbrammemorybooster.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Vibrator;

import com.galroro.onegbrammemorybooster.database.SharDatabase;

public class Utility {

    public static void moreApps() {
        Context c = A.app().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(GlobalVariables.strMoreAppsURL));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app handles "market:" URIs, the exception is caught and nothing opens.
            c.startActivity(intent);
        } catch (Exception ex) {

        }

    }


    public static void rateApp() {
        Context context = A.app().getApplicationContext();
        SharDatabase.openDataBase(context);
        // The click is recorded before the launch, so it stays set even when the store page fails
        // to open.
        SharDatabase.setRateButtonClick(true);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(GlobalVariables.strAppURL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {

        }

    }


    public static float GetMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) A.app().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Same computation as DeviceMemory.getFreeRAMMemory: bytes divided by 1024 gives
        // kilobytes.
        float availableKilobytes = mi.availMem / 1024F;
        return availableKilobytes;
    }

    public static void vibratePhone() {
        //vibrate phone
        Vibrator v = (Vibrator) A.app().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms and needs the VIBRATE permission.
        v.vibrate(100);
    }

    /**
     * Check if app is 3rd party app or not.
     */
    public static boolean isThirdPartyPackage(final ApplicationInfo appinfo) {
        int mask = ApplicationInfo.FLAG_SYSTEM;
        // Only FLAG_SYSTEM is tested. Updated system apps keep that flag, so they also count as
        // not third-party.
        return (appinfo.flags & mask) == 0;
    }
}

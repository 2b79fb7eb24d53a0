/*
 * Keeps the app's flags, counters and stored total memory in one private SharedPreferences file,
 * reached only through static methods. openDataBase fills the two static fields that every other
 * method reads, so any call made before it throws a NullPointerException. Setters write with
 * apply(), which changes the in-memory values at once and saves to disk in the background, so a
 * getter called right after sees the new value. Keys that were never written read as false, 0 or
 * "0".
 */
package com.galroro.onegbrammemorybooster.database;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.galroro.onegbrammemorybooster.utility.GlobalVariables;

/**
 * Static front of the app's SharedPreferences file, named GlobalVariables.strShareDataName.
 * openDataBase must run before any other call.
 */
public class SharDatabase {

    private static Context context;
    private static SharedPreferences preferences;

    public static void openDataBase(Context c) {
        // The application context is kept rather than the passed screen, so the static field
        // outlives any activity that opened it. Calling openDataBase again from another screen
        // reaches the same file.
        context = c.getApplicationContext();
        preferences = context.getSharedPreferences(GlobalVariables.strShareDataName, Context.MODE_PRIVATE);
    }

    /**
     * Writes the first-run state and the device's total RAM in kilobytes, the unit of
     * Utility.GetMemory.
     */
    public static void createDataBase() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // totalMem is in bytes, and dividing by 1024 gives kilobytes: a 1 GB device stores
        // 1073741824 / 1024 = "1048576". The value is saved as a string, so readers parse it back.
        // Each call also sets FirstRun to true again.
        preferences.edit().putBoolean("FirstRun", true)
                .putString("TotalMemory", String.valueOf(mi.totalMem / 1024)).apply();
    }

    public static boolean getFirstRun() {
        // Reads false until createDataBase has run once.
        return preferences.getBoolean("FirstRun", false);
    }

    public static String GetTotalMemory() {
        // The default "0" lets callers parse a number even before createDataBase has stored one.
        return preferences.getString("TotalMemory", "0");
    }

    public static boolean isChargeBoosterFirstRun() {
        return preferences.getBoolean("ChargeBoosterFirstRun", false);
    }

    public static void setChargeBoosterFirstRun(boolean value) {
        preferences.edit().putBoolean("ChargeBoosterFirstRun", value).apply();
    }

    public static boolean isEnableChargeBooster() {
        return preferences.getBoolean("EnableChargeBooster", false);
    }

    public static void setEnableChargeBooster(boolean value) {
        preferences.edit().putBoolean("EnableChargeBooster", value).apply();
    }

    public static boolean isAdRemoved() {
        return preferences.getBoolean("AdRemoved", false);
    }

    public static void setRateButtonClick(boolean value) {
        preferences.edit().putBoolean("RateButtonClick", value).apply();
    }

    public static boolean getTopActionAdsActivityInterstitialAdClicked() {
        return preferences.getBoolean("TopActionAdsActivityInterstitialAdClicked", false);
    }

    public static void setTopActionAdsActivityInterstitialAdClicked(boolean value) {
        preferences.edit().putBoolean("TopActionAdsActivityInterstitialAdClicked", value).apply();
    }

    public static int getSplashScreenInterstitialAdsCount() {
        return preferences.getInt("SplashScreenInterstitialAdsCount", 0);
    }

    public static void setSplashScreenInterstitialAdsCount(int value) {
        preferences.edit().putInt("SplashScreenInterstitialAdsCount", value).apply();
    }

    public static int getHomeActivityInterstitialAdsCount() {
        return preferences.getInt("HomeActivityInterstitialAdsCount", 0);
    }

    public static void setHomeActivityInterstitialAdsCount(int value) {
        preferences.edit().putInt("HomeActivityInterstitialAdsCount", value).apply();
    }

    public static int getCacheActivityInterstitialAdsCount() {
        return preferences.getInt("CacheActivityInterstitialAdsCount", 0);
    }

    public static void setCacheActivityInterstitialAdsCount(int value) {
        preferences.edit().putInt("CacheActivityInterstitialAdsCount", value).apply();
    }
}

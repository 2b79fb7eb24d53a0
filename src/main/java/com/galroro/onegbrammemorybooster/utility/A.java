/*
 * An Application subclass that stores itself in a static field when it is built, so static helpers
 * elsewhere can reach a Context through app(). On creation it opens the shared settings store and,
 * when the charge booster setting is on, registers a receiver for power-connected broadcasts. The
 * static start and stop pair keeps that receiver in a static field, so stop can unregister the
 * same object. It also owns one interstitial ad: createWallAd must run before
 * requestNewInterstitial, isAdLoaded or displayLoadedAd, because each of them uses mInterstitialAd
 * directly.
 */
package com.galroro.onegbrammemorybooster.utility;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.receiver.PowerConnectionReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class A extends Application {

    /**
     * Set in the constructor, which the platform runs before attachBaseContext and onCreate, so
     * app() returns this object for the rest of the process.
     */
    private static A instance;
    public static Context context;
    public InterstitialAd mInterstitialAd;
    /**
     * Holds the receiver from the latest start call and is null after stop.
     */
    public static PowerConnectionReceiver powerReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a static field so code without an Activity can still reach a context.
        context = getApplicationContext();
        // The stored charge booster setting keeps acting across starts.
        SharDatabase.openDataBase(this);
        if (SharDatabase.isEnableChargeBooster()) {
            startPowerConnectedReceiver();
        }
    }

    public A() {
        instance = this;
    }

    public static final A app() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs in attachBaseContext so that secondary dex files are loaded before onCreate
            // uses any class in them; a failure here is ignored.
            MultiDex.install(this);
        } catch (Exception ex) {

        }
    }

    /**
     * Start a Power Connection Receiver
     */
    public static void startPowerConnectedReceiver() {
        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        // Each call builds a new receiver and overwrites the field, so stop unregisters only the
        // receiver from the latest start.
        powerReceiver = new PowerConnectionReceiver();
        app().registerReceiver(powerReceiver, powerFilter);
    }

    /**
     * Stop Power Connection Receiver
     */
    public static void stopPowerConnectedReceiver() {
        try {
            // The platform throws for a receiver that is not registered; that exception is
            // ignored, and finally clears the field in every case.
            app().unregisterReceiver(powerReceiver);
        } catch (Exception e) {

        } finally {
            powerReceiver = null;
        }
    }

    //Advertisement

    public void createWallAd() {

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.splashadsactivity_interstitial_ad_unit_id));
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        try {
            // Loading runs asynchronously, so isAdLoaded turns true only once the load completes;
            // an exception thrown by loadAd itself is ignored.
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }

    }

    public boolean isAdLoaded() {
        if (mInterstitialAd.isLoaded())
            return true;
        else
            return false;
    }

    public void displayLoadedAd() {
        mInterstitialAd.show();
    }

}

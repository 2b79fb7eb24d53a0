/*
 * Entry screen: it opens storage and creates the database when the first-run flag is unset, then
 * routes. When ads are removed it goes straight to HomeActivity without a layout. Otherwise it
 * asks the application object to prepare an interstitial and, after 5 seconds, increments a stored
 * splash counter. On every third count a loaded interstitial is shown and HomeActivity opens when
 * it closes; every other case opens SplashAddsActivity.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.utility.A;
import com.google.android.gms.ads.AdListener;

public class SplashActivity extends AppCompatActivity {
    /**
     * Milliseconds before routing: 5000 is 5 s.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;

    private A admobApp;
    private Handler handler;

    /**
     * Routes by the charge-booster first-run flag. On the first run it creates the database, sets
     * the flag and opens ChargeBoosterAskEnableActivity; later runs open SplashAddsActivity.
     */
    private Runnable start = new Runnable() {
        @Override
        public void run() {
            SharDatabase.openDataBase(SplashActivity.this);
            Intent i;
            if (!SharDatabase.isChargeBoosterFirstRun()) {
                SharDatabase.createDataBase();
                SharDatabase.setChargeBoosterFirstRun(true);
                i = new Intent(SplashActivity.this, ChargeBoosterAskEnableActivity.class);
            } else {
                i = new Intent(SplashActivity.this, SplashAddsActivity.class);
            }
            startActivity(i);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharDatabase.openDataBase(this);
        // Opening comes first because every later check here reads SharDatabase; createDataBase
        // runs only while getFirstRun reports false.
        if (!SharDatabase.getFirstRun()) {
            SharDatabase.createDataBase();
        }

        // Returns before setContentView, so no splash layout or ad is set up and handler stays
        // null.
        if (SharDatabase.isAdRemoved()) {
            Intent i = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        admobApp = (A) getApplication();
        // Ad preparation starts here so it has the full 5 s delay before isAdLoaded is checked.
        admobApp.createWallAd();
        admobApp.requestNewInterstitial();

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // finish is called first, and the next screen is still started from this activity
                // afterward.
                finish();
                if (!SharDatabase.isAdRemoved()) {
                    int currentADCount = SharDatabase.getSplashScreenInterstitialAdsCount();
                    currentADCount = currentADCount + 1;
                    SharDatabase.setSplashScreenInterstitialAdsCount(currentADCount);
                    // Persisted count: every third splash tries the interstitial. For example,
                    // counts 3, 6 and 9 try it, and the others go to SplashAddsActivity.
                    if ((currentADCount % 3) == 0) {
                        // Show ADS
                        if (admobApp.isAdLoaded()) {
                            admobApp.displayLoadedAd();
                            // set the listener now
                            admobApp.mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                                    startActivity(i);
                                }
                            });
                        } else {
                            Intent i = new Intent(SplashActivity.this, SplashAddsActivity.class);
                            startActivity(i);
                        }
                    } else {
                        Intent i = new Intent(SplashActivity.this, SplashAddsActivity.class);
                        startActivity(i);
                    }

                } else {
                    // Reached only if ads became removed during the 5 s delay, since onCreate
                    // returned earlier when they already were.
                    Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(i);
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Leaving before SPLASH_DISPLAY_LENGTH drops the routing, so no screen opens after the user
     * left. handler is null when ads are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }
}

/*
 * Celebration screen: the action bar is hidden and confetti streams from above the top edge across
 * the display width. Three seconds later, an interstitial may be shown. The interstitial is
 * created and loaded in onCreate only when ads are not removed, and closing it finishes this
 * screen. A stored flag is set once the interstitial is shown, so later visits show only the
 * confetti.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class TopActionbarAdsActivity extends AppCompatActivity {
    private final int DISPLAY_LENGTH = 1000;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_actionbar_ads_activity);
        SharDatabase.openDataBase(this);
        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
        }
        getSupportActionBar().hide();
        // Bound before triggerAnimationProcess, which builds the confetti on it.
        konfettiView = (KonfettiView) findViewById(R.id.konfettiView);
        triggerAnimationProcess();
    }

    private KonfettiView konfettiView;

    private void triggerAnimationProcess() {
        showAdsAnimation();
        // Created on the main thread here; onDestroy clears its pending callbacks.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The ad-removed check comes first, and mInterstitialAd is created only on that
                // same condition in onCreate.
                if (!SharDatabase.isAdRemoved() && !SharDatabase.getTopActionAdsActivityInterstitialAdClicked()) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // The flag is set only after a show. If the ad is not loaded yet, nothing
                        // is stored and a later visit tries again.
                        SharDatabase.setTopActionAdsActivityInterstitialAdClicked(true);
                    }
                }

            }
        }, 3000);
    }

    private void showAdsAnimation() {
        Display display = getWindowManager().getDefaultDisplay();
        // The display width sets how far the emitter reaches horizontally.
        float displayWidth = display.getWidth();
        // Particles start 50 units above the top edge, anywhere from x 0 to the display width, and
        // head in any direction from 0 to 359 degrees. They stream at 300 per second for 2000 ms,
        // and each lives 2000 ms, fading out.
        konfettiView.build()
                .addColors(Color.parseColor("#fce18a"), Color.parseColor("#ff726d"), Color.parseColor("#b48def"), Color.parseColor("#f4306d"), Color.parseColor("#006ded"), Color.parseColor("#3aaab8"), Color.parseColor("#38ba9e"), Color.parseColor("#bb3d72"))
                .setDirection(0.0, 359.0)
                .setSpeed(4f, 7f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(0f, displayWidth + 0f, -50f, -50f)
                .stream(300, 2000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closed within the 3 s, the delayed interstitial is dropped: it is neither shown over another
     * screen nor marked shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /*
    * InterstitialAd Related Process
    */
    InterstitialAd mInterstitialAd;

    private void processADMOB() {
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.top_actionbar_interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial also closes this screen.
                finish();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    /*
    * End of InterstitialAd Related Process
    */
}

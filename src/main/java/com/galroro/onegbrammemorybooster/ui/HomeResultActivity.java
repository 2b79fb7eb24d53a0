/*
 * Opening the screen reads the free-RAM percentage, then starts a worker thread. The worker posts
 * the wheel spin to the main-thread handler, kills processes through CommonKill, reads the
 * percentage again and waits 2.5 s. It then posts the stop runnable, which shows the difference
 * and picks an ad. Unless ads are removed, onCreate sets up an interstitial and a native ad before
 * binding views. A stored counter chooses the interstitial on every third result and a native ad
 * load otherwise, and closing the interstitial also loads the native ad.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.utility.CommonKill;
import com.galroro.onegbrammemorybooster.utility.StrUtil;
import com.galroro.onegbrammemorybooster.utility.Utility;
import com.galroro.onegbrammemorybooster.wheel.ProgressWheel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a boost: spins the wheel, kills processes on a worker thread, then shows how many points
 * the free share of RAM rose, and an ad.
 */
public class HomeResultActivity extends AppCompatActivity {
    private ProgressWheel prgWheel;
    private TextView lbl_result;
    private RelativeLayout layout_result;
    private RelativeLayout layout_boosting;

    /**
     * Percent before boosting, set on the main thread in startBoosting.
     */
    private int intPreviousMemory = 0;
    /**
     * Percent after the kill, written by the worker thread and read by handlerForStopBoosting once
     * that is posted.
     */
    private int intAfterMemory = 0;
    /**
     * Created in onCreate on the main thread, so runnables posted from the worker run there, where
     * views may be touched.
     */
    private Handler handler = null;

    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    /**
     * Set in showNativeAd, which onCreate calls only when ads are not removed.
     */
    private NativeAd nativeAd;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_result);
        SharDatabase.openDataBase(this);
        // Ad setup runs before boosting starts, so the interstitial has the boost and the 2.5 s
        // wait to load before showInterstitialAds checks it.
        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
            showNativeAd();
        }
        handler = new Handler();
        prgWheel = (ProgressWheel) findViewById(R.id.radial_view);
        lbl_result = (TextView) findViewById(R.id.lbl_result);
        layout_result = (RelativeLayout) findViewById(R.id.layout_result);
        layout_boosting = (RelativeLayout) findViewById(R.id.layout_boosting);
        startBoosting();
    }

    /**
     * Free RAM as a whole percent of the total stored in SharDatabase. Example: free 512.5 becomes
     * 51250, and 51250 / 1024 = 50.04, which gives 50.
     */
    private int getRAMPercentage() {
        float rawFreeMemory = Utility.GetMemory();
        int rawFreeMemoryTimes100 = (int) (rawFreeMemory * 100);
        // The int total becomes a float, so the division keeps its fraction until the final cast
        // truncates it.
        float rawTotalMemory = StrUtil.parseInt(SharDatabase.GetTotalMemory());
        return (int) (rawFreeMemoryTimes100 / rawTotalMemory);
    }

    private Runnable handlerForStartBoosting = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread because the worker thread posts it through handler.
            prgWheel.spin();
        }
    };

    private Runnable handlerForStopBoosting = new Runnable() {
        @Override
        public void run() {
            prgWheel.stopSpinning();
            layout_boosting.setVisibility(View.GONE);
            // Difference in percentage points: 40 before and 52 after gives 12, shown with the
            // memoryboost text as 12%. Zero or a drop shows the already-good text instead.
            int memory = intAfterMemory - intPreviousMemory;
            if (memory > 0) {
                lbl_result.setText(getString(R.string.home_activity_memoryboost) + ": " + String.valueOf(memory) + "%");
            } else
                lbl_result.setText(getString(R.string.home_activity_memoryisalreadygood));

            layout_result.setVisibility(View.VISIBLE);
            // The ad choice is made only after the result layout is visible.
            showInterstitialAds();
        }
    };

    private void startBoosting() {
        // Read on the main thread before the worker starts, so it is taken before any process is
        // killed.
        intPreviousMemory = getRAMPercentage();

        try {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called, because this code runs off the main thread.
                    handler.post(handlerForStartBoosting);
                    // The kill and the second reading both run on the worker thread, keeping them
                    // off the main thread.
                    CommonKill.GetRunningProcessesAndKill();
                    intAfterMemory = getRAMPercentage();
                    try {
                        // The wheel keeps spinning 2.5 s after the second reading. An interrupt
                        // ends the wait early, and the result is still posted.
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(handlerForStopBoosting);
                }
            };
            Thread t = new Thread(run);
            t.start();

        } catch (Exception ex) {

        }
    }

    public void closeHomeResultWindow(View v) {
        finish();
    }

    private void processADMOB() {
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.homeactivity_interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial starts a native ad load, which onAdLoaded then places
                // in the container.
                nativeAd.loadAd();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAds() {
        if (!SharDatabase.isAdRemoved()) {
            // Incremented and saved before the check, so the stored count advances on every result
            // whether or not an ad appears.
            int currentADCount = SharDatabase.getHomeActivityInterstitialAdsCount();
            currentADCount = currentADCount + 1;
            SharDatabase.setHomeActivityInterstitialAdsCount(currentADCount);
            // Counts 3, 6 and 9 try the interstitial; counts 1, 2, 4 and 5 load the native ad. On
            // a third count with no loaded interstitial, nothing is shown this time.
            if ((currentADCount % 3) == 0) {
                // Show ADS
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else {
                // Show Facebook Ads
                nativeAd.loadAd();
            }
        }
    }

    /*
    * Showing native Ad of Facebook in HomeResultActivity
    */
    private void showNativeAd() {
        // Only builds the ad and its listener; loading starts when loadAd is called from
        // showInterstitialAds or from the interstitial close listener.
        nativeAd = new NativeAd(this, getString(R.string.facebook_homeactivity_result_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Add the Ad view into the ad container.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(HomeResultActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.custom_native_ad_layout, nativeAdContainer, false);
                // The view was inflated with attachToRoot false, so it is added to the container
                // here.
                nativeAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Display the ad media.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // AdChoices goes into its own container from the activity layout, not inside the
                // inflated ad view.
                AdChoicesView adChoicesView = new AdChoicesView(HomeResultActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the icon, title, media and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdCallToAction);
                // Only the four listed views take clicks; the social context and body text are
                // shown but are not registered.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }
}

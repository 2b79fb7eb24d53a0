/*
 * Shows a native express ad for up to 10 seconds before HomeActivity, or goes straight there when
 * offline. A thread posts the ad load back to the main thread through handler. Meanwhile a
 * CountDownTimer reveals the next button on its fifth tick and moves on when it finishes. The next
 * button, the timer's end and a return after the ad sent the user out of the app all call
 * moveToNextActivity, and back does nothing.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class SplashAddsActivity extends AppCompatActivity {
    private NativeExpressAdView adView;
    private ImageView btnNext;
    private Handler handler;
    private Thread tLoadAds;
    private CountDownTimer timer;
    /**
     * Ticks counted by the timer; the fifth shows btnNext.
     */
    private int count = 0;
    /**
     * Set when the ad opens something outside the app; onResume then moves on.
     */
    private boolean onAdLeftApplication = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_adds);
        btnNext = ((ImageView) findViewById(R.id.btnNext));
        // Hidden until the timer's fifth tick.
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(listenerForNextActivity);
        if (isOnline()) {
            handler = new Handler();
            // The thread only posts to handler, so the ad view is looked up and loaded on the main
            // thread.
            tLoadAds = new Thread(new Runnable() {
                public void run() {
                    handler.post(handlerForLoadADS);
                }
            });
            tLoadAds.start();

            // 10000 ms in all with a tick every 1000 ms. onFinish moves on unless the button or
            // leaving through the ad cancelled the timer first.
            timer = new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                    count++;
                    if (count == 5) {
                        btnNext.setVisibility(View.VISIBLE);
                    }
                }

                public void onFinish() {
                    moveToNextActivity();
                }

            }.start();

        } else {
            Intent i = new Intent(SplashAddsActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        }
    }


    /**
     * Back is swallowed, so only the button, the timer or returning from the ad leaves this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    protected void onResume() {
        super.onResume();
        // hideAds runs on every resume, the first one included.
        hideAds();
        // True only after onAdLeftApplication, so coming back from the ad skips the rest of the
        // wait.
        if (onAdLeftApplication) {
            moveToNextActivity();
        }
    }

    private Runnable handlerForLoadADS = new Runnable() {
        public void run() {
            adView = (NativeExpressAdView) findViewById(R.id.adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Cancelled so the timer cannot move on while the user is away; onResume does
                    // it on return.
                    timer.cancel();
                    onAdLeftApplication = true;
                }

            });

            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                // A load exception thrown here is swallowed; the timer still moves on when it
                // finishes.
                adView.loadAd(adRequest);
            } catch (Exception ex) {
            }
        }
    };

    private View.OnClickListener listenerForNextActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelled first so the timer cannot start HomeActivity a second time.
            timer.cancel();
            moveToNextActivity();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops the countdown, so no screen opens after this one is gone. timer and adView are
            // null when offline, and adView also before the load runnable ran; the catch covers that.
            timer.cancel();
            adView.destroy();
        } catch (Exception ex) {
        }
    }

    private void moveToNextActivity() {
        Intent i = new Intent(SplashAddsActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
    }


    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void hideAds() {
        // Hides the ad view only when ads are removed; otherwise its visibility stays as the
        // layout set it.
        if (SharDatabase.isAdRemoved()) {
            ((NativeExpressAdView) findViewById(R.id.adView)).setVisibility(View.GONE);
        }
    }
}

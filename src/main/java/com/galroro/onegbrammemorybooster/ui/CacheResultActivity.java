/*
 * Frees cached app data, then shows how much space the scan screen found, with interstitial and
 * native ads around the result. onCreate reads the formatted size from the "value" extra and
 * posts, in order, a runnable that spins the wheel and one that starts TaskClean. When
 * CLEAR_APP_CACHE is held, TaskClean asks the package manager through a reflected
 * freeStorageAndNotify to free storage. On Android 6.0 and later it also deletes each package's
 * cache folder under external Android/data, then waits on a latch for the package manager's
 * answer. Its end swaps the progress layout for the result layout and lets showInterstitialAds
 * choose an ad.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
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
import com.galroro.onegbrammemorybooster.utility.A;
import com.galroro.onegbrammemorybooster.wheel.ProgressWheel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CacheResultActivity extends AppCompatActivity {

    private ProgressWheel prgWheel;
    private TextView lbl_result;
    private RelativeLayout layout_result, layout_boosting;
    private Handler handler = null;
    private String cacheValue;
    private LinearLayout adView;

    private InterstitialAd mInterstitialAd;

    /**
     * Looked up in onPreExecute. If the lookup fails, the field is not assigned, and the invoke in
     * doInBackground throws into the catch that releases the waiter.
     */
    private Method mFreeStorageAndNotifyMethod;
    /**
     * True from onPreExecute until onPostExecute.
     */
    boolean mIsCleaning;

    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;

    private static final int REQUEST_STORAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_result);

        SharDatabase.openDataBase(this);

        // nativeAd and mInterstitialAd are created only here, and showInterstitialAds checks the
        // same flag before using them.
        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
            showNativeAd();
        }

        Bundle extras = getIntent().getExtras();
        // The amount shown after cleaning comes from the scan screen and is not measured again
        // here.
        cacheValue = extras.getString("value");

        handler = new Handler();
        prgWheel = (ProgressWheel) findViewById(R.id.radial_view);
        lbl_result = (TextView) findViewById(R.id.lbl_result);
        layout_result = (RelativeLayout) findViewById(R.id.layout_result);
        layout_boosting = (RelativeLayout) findViewById(R.id.layout_boosting);
        startBoosting();

    }

    private void startBoosting() {

        try {

            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Both runnables go to the same main-thread handler in this order, so the
                    // wheel spins before the task starts.
                    handler.post(handlerForStartBoosting);
                    handler.post(handlerForStartCleaning);
                }
            });
            t.start();

        } catch (Exception ex) {
        }
    }

    private Runnable handlerForStartCleaning = new Runnable() {

        @Override
        public void run() {
            try {
                // execute is called on the main thread, where AsyncTask requires it.
                new TaskClean().execute();
            } catch (Exception ex) {

            }

        }
    };

    private Runnable handlerForStartBoosting = new Runnable() {

        @Override
        public void run() {
            prgWheel.spin();
        }
    };

    public void closeCacheResultWindow(View v) {
        finish();
    }

    private class TaskClean extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the method is resolved before the
            // background work reads it.
            mIsCleaning = true;
            try {
                mFreeStorageAndNotifyMethod = A.app().getPackageManager().getClass()
                        .getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A single count, released by the observer, by a failed invoke, or at once when the
            // permission is missing, so the internal step ends in each case before the await
            // below.
            final CountDownLatch waiter = new CountDownLatch(1);
            final StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                // The internal step runs only when CLEAR_APP_CACHE is granted to this app.
                if (canCleanInternalCache(A.app())) {
                    try {
                        // Asks to free the whole data partition's capacity, as block count times
                        // block size. The long cast comes before the multiply: 1,000,000 blocks of
                        // 4096 bytes is 4,096,000,000, which overflows int.
                        mFreeStorageAndNotifyMethod.invoke(A.app().getPackageManager(),
                                Long.valueOf((long) statFs.getBlockCount() *
                                        statFs.getBlockSize()), new IPackageDataObserver.Stub() {
                                    @Override
                                    public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
                                        waiter.countDown();
                                    }
                                });
                    } catch (Exception e) {
                        // The observer will never be called, so release the waiter here
                        waiter.countDown();
                    }
                } else {
                    waiter.countDown();
                }

                // The external step needs Android 6.0 or later and mounted external storage;
                // otherwise only the internal step runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isExternalStorageWritable()) {
                    final File externalDataRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data");
                    final String pathPattern = externalDataRoot.getAbsolutePath() + "/%s/cache";
                    if (externalDataRoot.isDirectory()) {
                        File[] packageDirs = externalDataRoot.listFiles();
                        if (packageDirs == null) {
                            // Returning here skips the await below; onPostExecute ignores the
                            // result either way.
                            return false;
                        }
                        for (File packageDir : packageDirs) {
                            final File cacheDir = new File(String.format(pathPattern, packageDir.getName()));
                            // The first false stops the loop, and deleteDirectory returns false
                            // only when external storage is not mounted.
                            if (!deleteDirectory(cacheDir, true)) {
                                return false;
                            }
                        }
                    }
                }
                // Waits after the external deletion, so the package manager's work and the file
                // deletion can overlap.
                waiter.await();
                return true;
            } catch (Exception e) {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            mIsCleaning = false;
            handler.post(handlerForStopBoosting);
        }

        /**
         * Recursive delete. It returns false only when external storage is not mounted, and a
         * missing path counts as success.
         */
        private boolean deleteDirectory(final File path, boolean checkDirectory) {
            if (!isExternalStorageWritable()) {
                return false;
            }
            // At the top level checkDirectory is true, so a cache path that is not a directory is
            // left alone. Children are passed false so that plain files are removed as well.
            if (path != null && path.exists() && (!checkDirectory || path.isDirectory())) {
                if (path.isDirectory()) {
                    final File[] files = path.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (!deleteDirectory(file, false)) {
                                return false;
                            }
                        }
                    }
                }
                // Children are removed first because a non-empty directory cannot be deleted. The
                // delete result is not used, so a leftover entry still counts as success.
                path.delete();
                return true;
            }
            return true;
        }

        private boolean isExternalStorageWritable() {
            final String state = Environment.getExternalStorageState();
            // Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
            return state.equals(Environment.MEDIA_MOUNTED);
        }

    }

    private static boolean hasPermission(Context context, String permName) {
        return ContextCompat.checkSelfPermission(context, permName) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canCleanInternalCache(Context context) {
        // Checks the CLEAR_APP_CACHE permission, which decides whether the internal step runs.
        return hasPermission(context, "android.permission.CLEAR_APP_CACHE");
    }

    public static boolean canCleanExternalCache(Context context) {
        // Checks the external write permission by the same route.
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private Runnable handlerForStopBoosting = new Runnable() {

        @Override
        public void run() {
            prgWheel.stopSpinning();

            // Hides the progress layout and shows the result text with the amount passed in from
            // the scan screen.
            layout_boosting.setVisibility(View.GONE);
            lbl_result.setText(getString(R.string.cache_activity_spacerecovered) + " " + cacheValue);
            layout_result.setVisibility(View.VISIBLE);


            showInterstitialAds();
        }
    };

    private void processADMOB() {
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial ad unit id comes from string resources.
        mInterstitialAd.setAdUnitId(getString(R.string.cacheactivity_interstitial_ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing an interstitial loads the native ad, so that a native ad can follow it
                // on the same screen.
                nativeAd.loadAd();
            }
        });

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAds() {
        if (!SharDatabase.isAdRemoved()) {
            // The count is stored in SharDatabase and survives visits. Counts 1 and 2 load the
            // native ad, 3 shows the interstitial only if it has loaded, 4 and 5 load the native
            // ad again, and 6 shows the interstitial.
            int count = SharDatabase.getCacheActivityInterstitialAdsCount() + 1;
            SharDatabase.setCacheActivityInterstitialAdsCount(count);
            if (count % 3 == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else {
                nativeAd.loadAd();
            }
        }
    }

    private void showNativeAd() {
        // The native ad placement id comes from string resources.
        nativeAd = new NativeAd(this, getString(R.string.facebook_cacheactivity_result_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Each successful load inflates a fresh layout and appends it to the container.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(CacheResultActivity.this);
                adView = (LinearLayout) inflater.inflate(R.layout.custom_native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);


                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(CacheResultActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());


                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                nativeAdMedia.setNativeAd(nativeAd);


                // Only these four views respond to clicks; the social context and body text do
                // not.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdCallToAction);

                // Binds the ad to the container and the listed views so the ad library can handle
                // clicks on them.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }



}

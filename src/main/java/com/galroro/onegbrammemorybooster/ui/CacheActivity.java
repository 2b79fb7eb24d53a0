/*
 * Scans the cache size of installed packages and hands the total to CacheResultActivity for
 * cleaning, while a progress wheel shows free internal storage. A tap on the clean button starts a
 * scan whose work is posted through handler to the main thread. getRunningProcess asks each
 * package's size by reflection. Binder callbacks add to lngTotalCacheMemory under the activity's
 * lock and send running totals to hanUpdatelist, and packageDone posts handlerForEndOfSearching
 * once the last package is counted. A later tap after junk is found opens the result screen, after
 * a storage permission request on Android 6.0 and later, and the return from that screen resets
 * the labels.
 */
package com.galroro.onegbrammemorybooster.ui;

import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.database.SharDatabase;
import com.galroro.onegbrammemorybooster.menu.ActionBarAppActivity;
import com.galroro.onegbrammemorybooster.utility.CacheHoldingObject;
import com.galroro.onegbrammemorybooster.utility.DeviceMemory;
import com.galroro.onegbrammemorybooster.wheel.ProgressWheel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.List;

public class CacheActivity extends ActionBarAppActivity {

    private ProgressWheel prgWheel;
    private TextView tvRomInfo, tvStatus;
    private Button btn_Clean;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
     * thread, including the scan started by a button tap.
     */
    private Handler handler = null;
    /**
     * Running sum in whole KiB of the cache sizes reported so far; written by binder callbacks
     * under the activity's lock and read on the main thread once the scan ends.
     */
    private long lngTotalCacheMemory = 0;
    /**
     * Packages still waiting for a size callback; counted down in packageDone under the same lock
     * that guards the sum.
     */
    private int intPackagesLeft = 0;
    /**
     * Together with isScanning this picks what a tap does: open the result screen, ignore the tap,
     * or start a new scan.
     */
    private boolean isJunkFound = false;
    private boolean isScanning = false;
    private Thread tClean = null;
    private List<PackageInfo> packs;
    /**
     * Main-thread handler that shows running totals in tvStatus; it is assigned only when
     * handlerForLoadingData runs.
     */
    private Handler hanUpdatelist;

    int progressRomValue2 = 0;
    private static final int REQUEST_STORAGE = 0;
    /**
     * Request code that onActivityResult matches to know the result screen has closed.
     */
    private int REQUEST_CLEAN_RESULT = 3;

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache);

        // An EXIT extra set to true finishes the activity at once, before the database is opened
        // or any view is bound.
        boolean exitValue = getIntent().getBooleanExtra("EXIT", false);

        if (exitValue) {
            finish();
            return;
        }

        SharDatabase.openDataBase(this);

        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
        } else {
            hideAds();
        }

        isJunkFound = false;
        handler = new Handler();
        prgWheel = (ProgressWheel) findViewById(R.id.radial_view);
        tvRomInfo = (TextView) findViewById(R.id.tvRomInfo);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        btn_Clean = (Button) findViewById(R.id.btn_clean);
        btn_Clean.setOnClickListener(btnCleanListener);

        // Called after the views are bound because the runnable it posts writes to tvRomInfo and
        // the wheel.
        loadInitialData();
    }

    private View.OnClickListener btnCleanListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The flags are cleared before the permission check. When permission has to be asked,
            // a later tap starts a fresh scan, while onRequestPermissionsResult opens the result
            // screen on a grant.
            if (isJunkFound) {
                isJunkFound = false;
                isScanning = false;
                // This formatted string travels as the "value" extra and is what
                // CacheResultActivity shows as recovered space.
                String value = DeviceMemory.formatSize(lngTotalCacheMemory, true);
                Intent intentServiceConfig = new Intent(CacheActivity.this, CacheResultActivity.class);
                intentServiceConfig.putExtra("value", value);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermission()) {
                        requestPermission();
                    } else {
                        startActivityForResult(intentServiceConfig, REQUEST_CLEAN_RESULT);
                    }
                } else {
                    startActivityForResult(intentServiceConfig, REQUEST_CLEAN_RESULT);
                }
            } else {
                // A tap during a scan does nothing; isScanning is cleared only by
                // handlerForEndOfSearching.
                if (isScanning) {
                    // nothing to do
                } else {
                    isScanning = true;

                    // The button stays disabled until handlerForEndOfSearching enables it again.
                    buttonState(false);
                    btn_Clean.setText(getString(R.string.cache_activity_searchingjunk));

                    prgWheel.spin();

                    try {
                        // The thread only posts handlerForGetProcesses, so getRunningProcess runs
                        // on the main thread and the size requests go out from there.
                        tClean = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                handler.post(handlerForGetProcesses);
                            }
                        });
                        tClean.start();

                    } catch (Exception ex) {
                    }
                }
            }
        }
    };

    private Runnable handlerForGetProcesses = new Runnable() {

        @Override
        public void run() {
            getRunningProcess();
        }
    };

    public void loadInitialData() {
        try {
            // As with the scan, the thread only posts to the main-thread handler, so the loading
            // work itself runs on the UI thread.
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {



                    handler.post(handlerForLoadingData);
                }
            });
            t.start();

        } catch (Exception ex) {
        }
    }

    private Runnable handlerForLoadingData = new Runnable() {

        @Override
        public void run() {
            // hanUpdatelist is created here, before a scan's callbacks can send to it.
            updateUiFromThread();
            calculateROM();
            if (!SharDatabase.isAdRemoved()) {
                processADMOB();
            }
        }
    };

    private void updateUiFromThread() {
        // Created on the main thread, so its messages are handled there and may touch tvStatus.
        // Each message carries the running total so far, not one package's size.
        hanUpdatelist = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle b = msg.getData();
                CacheHoldingObject dpObject = (CacheHoldingObject) b.getSerializable("dpObject");
                float value = dpObject.getCacheSize();

                // A total of zero keeps the searching text instead of a found amount.
                if (value != 0) {
                    String cacheValue = DeviceMemory.formatSize(value, true);
                    String message = getString(R.string.cache_activity_junkfound);
                    String strColorCode = " <font color='" + getResources().getColor(R.color.skyblue_color) + "'>" + cacheValue + "</font>";
                    String htmlMessage = message + strColorCode;
                    tvStatus.setText(Html.fromHtml(htmlMessage), TextView.BufferType.SPANNABLE);
                } else {
                    tvStatus.setText(getString(R.string.cache_activity_searchingjunk));
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the result screen restores the idle state: button enabled, storage
        // redrawn, idle label and scan text.
        if (requestCode == REQUEST_CLEAN_RESULT) {
            buttonState(true);
            calculateROM();
            tvStatus.setTextColor(Color.parseColor("#8b8e8e"));
            tvStatus.setText(getString(R.string.home_activity_free));
            btn_Clean.setTextColor(Color.parseColor("#8b8e8e"));
            btn_Clean.setText(getString(R.string.cache_activity_scan));
        }
    }

    private void buttonState(boolean state) {
        btn_Clean.setEnabled(state);
    }

    private boolean checkPermission() {
        // True only when the write permission is granted.
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_STORAGE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant continues. After a denial the button stays enabled with isJunkFound already
        // cleared, so the next tap rescans.
        if (requestCode == REQUEST_STORAGE) {
            // Storage permission granted: continue to the cleaning screen
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String value = DeviceMemory.formatSize(lngTotalCacheMemory, true);
                Intent intentServiceConfig = new Intent(CacheActivity.this, CacheResultActivity.class);
                intentServiceConfig.putExtra("value", value);
                startActivityForResult(intentServiceConfig, REQUEST_CLEAN_RESULT);
                // Disabled until onActivityResult enables it when the result screen closes.
                buttonState(false);
            }

        }
    }

    /**
     * Resets the total, lists the installed packages and asks for each one's size through the
     * hidden PackageManager.getPackageSizeInfo, found by reflection. Results arrive later on the
     * observer's thread, one callback per package, in any order.
     */
    public void getRunningProcess() {
        // Both are reset first so that a rescan starts from zero instead of adding to the previous
        // total.
        lngTotalCacheMemory = 0;
        isJunkFound = false;

        final PackageManager pm = getApplicationContext().getPackageManager();
        // Get a list of installed apps.
        packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        // The scan ends once every listed package has answered or failed.
        intPackagesLeft = packs.size();

        try {

            for (int i = 0; i < packs.size(); i++) {

                PackageInfo p = packs.get(i);

                try {
                    // A lookup or invoke failure for one package counts it as done, and the loop
                    // goes on to the next.
                    Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    // Each request passes its own observer stub. The call returns before the size
                    // is known, and the callback arrives later.
                    method.invoke(pm, p.packageName, new IPackageStatsObserver.Stub() {

                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                            // Callbacks may come at once on binder threads: one at a time, so that
                            // no addition is lost.
                            synchronized (CacheActivity.this) {
                                try {
                                    // The compound assignment adds in float and truncates back to
                                    // long, so the total stays in whole KiB. From 0, a cacheSize
                                    // of 5,000 bytes gives 5,000 / 1024 ≈ 4.88, which stores 4.
                                    lngTotalCacheMemory += (stats.cacheSize / 1024f);
                                    CacheHoldingObject dao = new CacheHoldingObject(lngTotalCacheMemory);
                                    Message msg = Message.obtain();
                                    Bundle b = new Bundle();
                                    b.putSerializable("dpObject", dao);
                                    msg.setData(b);
                                    // If hanUpdatelist is still null, the send throws and the
                                    // catch drops this update. The package is still counted below.
                                    hanUpdatelist.sendMessage(msg);
                                } catch (Exception ex) {

                                }
                            }

                            // Called outside the block, yet packageDone locks the same object, so
                            // counting and adding never overlap.
                            packageDone();
                        }
                    });

                } catch (Exception ex) {
                    packageDone();
                }

            }

        } catch (Exception ex) {
            // A failure outside the per-package try ends the scan at once through the same end
            // runnable.
            handler.post(handlerForEndOfSearching);
        }

    }

    /**
     * Counts one package as answered or failed. The last one, whichever package it is, ends the
     * scan.
     */
    private synchronized void packageDone() {
        // Pre-decrement, then compare. With 3 packages, the third call takes the count from 1 to 0
        // and posts the end runnable exactly once.
        if (--intPackagesLeft == 0) {
            handler.post(handlerForEndOfSearching);
        }
    }

    private Runnable handlerForEndOfSearching = new Runnable() {

        @Override
        public void run() {
            buttonState(true);
            if (lngTotalCacheMemory > 0 || (lngTotalCacheMemory > 0.0)) {
                // Setting isJunkFound makes the next tap open the result screen; the button shows
                // the formatted total in its accent colour.
                isJunkFound = true;
                String value = DeviceMemory.formatSize(lngTotalCacheMemory, true);
                String cleanText = getString(R.string.cache_activity_clean) + value;
                btn_Clean.setTextColor(Color.parseColor("#33B5E5"));
                btn_Clean.setText(cleanText);

            } else {
                // With nothing found, the status shows the clean message and the button returns to
                // its scan text.
                isJunkFound = false;
                String message = getString(R.string.cache_activity_phoneisclean);
                String strColorCode = " <font color='" + getResources().getColor(R.color.skyblue_color) + "'>" + message +
                        "</font>";
                tvStatus.setText(Html.fromHtml(strColorCode), TextView.BufferType.SPANNABLE);

                btn_Clean.setText(getString(R.string.cache_activity_scan));
            }
            // Clearing isScanning lets a tap start another scan; calculateROM then puts the
            // free-storage percentage back on the stopped wheel.
            isScanning = false;
            prgWheel.stopSpinning();

            calculateROM();
        }
    };

    private Runnable handlerForInterruptScanning = new Runnable() {

        @Override
        public void run() {
            // Returns the wheel and both labels to their idle state, then redraws the storage
            // figures.
            prgWheel.stopSpinning();
            btn_Clean.setText(getString(R.string.cache_activity_scan));
            tvStatus.setText(getString(R.string.home_activity_free));
            calculateROM();
        }
    };

    /**
     * this method is calculate internal memory.
     */
    private void calculateROM() {
        try {
            long total = DeviceMemory.getTotalInternalMemorySize();
            long free = DeviceMemory.getAvailableInternalMemorySize();
            // Free share in whole percent by long division: 8,000,000,000 free of 32,000,000,000
            // gives 25. A zero total throws here, and the catch leaves the views unchanged.
            long percent = 100 * free / total;

            String strAvailable = DeviceMemory.bytesToHuman(free);
            String strTotal = DeviceMemory.bytesToHuman(total);

            tvRomInfo.setText(getString(R.string.home_activity_free) + ": " + strAvailable + " / " + strTotal);

            // For 25 percent this gives 361 * 25 / 100 = 90 as the wheel's progress, while the
            // label reads "25%".
            int progress = 361 * (int) percent / 100;

            prgWheel.setProgress(progress);
            prgWheel.setText(percent + "%");

        } catch (Exception ex) {
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        hideAds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens the popup anchored on the settings image and consumes the event.
            openPopUpMenu(findViewById(R.id.imgHomeScreenSettings));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * this method is processing admob ad.
     */
    private void processADMOB() {

        adView = new AdView(this);
        // The ad request loads into the AdView taken from the layout.
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        try {
            adView.loadAd(adRequest);
        } catch (Exception ex) {
        }

    }

    private void hideAds() {
        // Only hides the view; when ads are not removed it leaves the view's visibility as it is.
        if (SharDatabase.isAdRemoved()) {
            ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
        }
    }

}

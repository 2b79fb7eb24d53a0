/*
 * Robolectric tests of the junk scan and clean screens. scan() registers a fixed internal storage
 * size, installs fake packages with the given cache sizes, opens CacheActivity, waits for its
 * storage line and taps the button once. The button turning disabled and then enabled again marks
 * a whole scan. SizeOfApp1Fails makes one package's size query throw, and the last test follows
 * cleaning through the permission request into CacheResultActivity and back.
 */
package com.galroro.onegbrammemorybooster;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galroro.onegbrammemorybooster.ui.CacheActivity;
import com.galroro.onegbrammemorybooster.ui.CacheResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static com.galroro.onegbrammemorybooster.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /** A package manager that cannot read the size of com.example.app1. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SizeOfApp1Fails extends ShadowApplicationPackageManager {
        /**
         * The package manager class is hidden from the SDK, so the shadow names it as a string;
         * this method replaces its size query for each package.
         */
        @Implementation
        @Override
        protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
            // Only com.example.app1 fails; every other name gets, from the parent shadow, the
            // stats given to addPackage.
            if (packageName.equals("com.example.app1")) {
                throw new UnsupportedOperationException();
            }
            super.getPackageSizeInfoAsUser(packageName, userId, observer);
        }
    }

    private static void install(String packageName, long cacheBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // The cache size in these stats is what the size query reports for the package.
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheBytes;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }

    private static CacheActivity scan(long... cacheBytes) throws InterruptedException {
        // Internal storage of 1000 blocks of 4096 bytes, 250 of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        for (int i = 0; i < cacheBytes.length; i++) {
            // Names follow the index, so the second size given always belongs to com.example.app1,
            // the package SizeOfApp1Fails breaks.
            install("com.example.app" + i, cacheBytes[i]);
        }
        CacheActivity screen = Robolectric.buildActivity(CacheActivity.class).setup().get();
        TextView storage = (TextView) screen.findViewById(R.id.tvRomInfo);
        // 250 free blocks are 1,024,000 bytes, shown as 1000KB. 1000 blocks are 4,096,000 bytes,
        // which at 1,048,576 bytes a MB is 3.91MB.
        waitUntil(() -> storage.getText().toString().equals("Free: 1000KB / 3.91MB"));
        Button button = (Button) screen.findViewById(R.id.btn_clean);
        button.performClick();
        // The button turns off while the scan runs and back on when it ends, which is what the
        // next line waits for.
        assertFalse(button.isEnabled());
        waitUntil(button::isEnabled);
        return screen;
    }

    @Test
    public void aScanAddsUpTheCachesOfInstalledPackages() throws Exception {
        // 3 MB from com.example.app0 and 1 MB from com.example.app1 add up to 4MB.
        CacheActivity screen = scan(3 * 1024 * 1024, 1024 * 1024);
        assertEquals("Clean 4MB", ((Button) screen.findViewById(R.id.btn_clean)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tvStatus)).getText().toString().startsWith("Junk found: 4MB"));
    }

    @Test
    @Config(shadows = SizeOfApp1Fails.class)
    public void aScanEndsWithTheOthersTotalWhenTheLastPackagesSizeCannotBeRead() throws Exception {
        // The 1 MB of com.example.app1 drops out when its query throws, leaving app0's 3 MB. The
        // scan still ends, since scan() waits for the button to come back.
        CacheActivity screen = scan(3 * 1024 * 1024, 1024 * 1024);
        assertEquals("Clean 3MB", ((Button) screen.findViewById(R.id.btn_clean)).getText().toString());
    }

    @Test
    public void aScanWithoutCacheSaysThePhoneIsClean() throws Exception {
        // A single package with no cache leaves the button at Scan.
        CacheActivity screen = scan(0);
        assertEquals("Scan", ((Button) screen.findViewById(R.id.btn_clean)).getText().toString());
        assertEquals("Your phone is clean", ((TextView) screen.findViewById(R.id.tvStatus)).getText().toString().trim());
    }

    @Test
    public void cleaningAsksForStorageThenEmptiesTheExternalCachesAndShowsTheScansTotal() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file two levels inside the package's external cache folder and one outside it show
        // that only the cache folder goes.
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.app0");
        File cached = new File(data, "cache/images/a.tmp");
        File kept = new File(data, "files/notes.txt");
        // Set-up runs inside assertTrue, so a failed mkdirs or createNewFile stops the test at
        // once.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        assertTrue(kept.getParentFile().mkdirs() && kept.createNewFile());

        CacheActivity screen = scan(2 * 1024 * 1024);
        Screens.tap(screen, "Clean 2MB");
        // Without the permission it is asked for, and nothing else opens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers a granted result for the storage permission, after which the clean screen is
        // started for a result.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent clean = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CacheResultActivity.class.getName(), clean.getComponent().getClassName());

        // Built from the intent CacheActivity started, so whatever it put in that intent reaches
        // the result screen.
        CacheResultActivity result = Robolectric.buildActivity(CacheResultActivity.class, clean).setup().get();
        waitUntil(() -> result.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE);
        // The whole cache folder is gone, not only its file, while the file outside it stays.
        assertFalse(new File(data, "cache").exists());
        assertTrue(kept.exists());
        assertEquals("Space recovered: 2MB", ((TextView) result.findViewById(R.id.lbl_result)).getText().toString());
        Screens.tap(result, "Close");
        assertTrue(result.isFinishing());

        // Result code 0 goes back to CacheActivity, which resets the button to an enabled Scan.
        shadowOf(screen).receiveResult(clean, 0, null);
        Button button = (Button) screen.findViewById(R.id.btn_clean);
        assertEquals("Scan", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}

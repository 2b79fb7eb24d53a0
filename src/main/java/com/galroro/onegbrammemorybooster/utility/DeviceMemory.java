/*
 * Reads memory and storage figures from the platform and formats them as text. Free RAM comes from
 * ActivityManager in kilobytes, and internal storage comes from StatFs on the data directory. For
 * external storage on API 19 and later, the code first tries the second entry of
 * getExternalCacheDirs, a secondary volume, and falls back to primary external storage; it returns
 * 0 when primary storage is not mounted. formatSize scales kilobytes up to MB or GB with resource
 * suffixes, and bytesToHuman scales bytes through binary units up to EB.
 */
package com.galroro.onegbrammemorybooster.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.galroro.onegbrammemorybooster.R;

import java.io.File;
import java.text.DecimalFormat;

public class DeviceMemory {

    /**
     * Method that checks availability of external memory
     */
    public static boolean externalMemoryAvailable() {
        // True only for MEDIA_MOUNTED, so storage that is mounted read-only counts as unavailable.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Get free RAM
     */
    public static float getFreeRAMMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) A.app().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024F gives kilobytes, e.g. 524288000 bytes →
        // 512000 KB, which is the unit formatSize expects.
        float availableKilobytes = mi.availMem / 1024F;
        return availableKilobytes;
    }


    /**
     * Get available/free memory size in bytes
     *
     * @return size in bytes
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes →
        // 4096000. Only blocks that apps can use are counted, not reserved ones.
        return availableBlocks * blockSize;
    }

    /**
     * Get total memory size in bytes
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }


    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            if (Build.VERSION.SDK_INT >= 19) {
                // Index 0 is the cache directory on primary storage. Index 1 exists only when a
                // secondary volume is present, and it is null while that volume is unavailable.
                File[] list = A.app().getApplicationContext().getExternalCacheDirs();
                if (list.length > 1 && list[1] != null) {
                    String status = Environment.getStorageState(list[1]);
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        // getFreeSpace returns the free bytes of the whole volume that holds this
                        // cache directory, not only of the directory.
                        return list[1].getFreeSpace();
                    }
                }
            }

            // Reached below API 19, or when there is no mounted secondary volume; primary external
            // storage is measured instead.
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            if (Build.VERSION.SDK_INT >= 19) {
                File[] list = A.app().getApplicationContext().getExternalCacheDirs();
                if (list.length > 1 && list[1] != null) {
                    String status = Environment.getStorageState(list[1]);
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        return list[1].getTotalSpace();
                    }
                }
            }

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * memorySize is in kilobytes. For example, 2560 → 2.5 with the MB suffix, 1572864 → 1536 → 1.5
     * with the GB suffix, and anything below 1024 keeps the KB suffix.
     */
    public static String formatSize(float memorySize, boolean justvalue) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String ext=null;
        if(memorySize>=1024) {
            ext = A.app().getString(R.string.ui_Mb);
            memorySize=memorySize/1024;

            if(memorySize>=1024){
                ext = A.app().getString(R.string.ui_Gb);
                memorySize=memorySize/1024;
            }
        }
        else
            ext = A.app().getString(R.string.ui_Kb);
        StringBuilder size = null;
        if (ext != null) {
            // Unless justvalue is set, MB values are cut to a whole number before formatting, so
            // 2.75 MB shows as "2". GB and KB values keep two decimals.
            if(!justvalue && memorySize<1024 && ext.equals(A.app().getString(R.string.ui_Mb)))
                memorySize = (int)memorySize;
            // "#.##" drops trailing zeros, so 3.0 prints as "3". The suffix is appended with no
            // space in between.
            size = new StringBuilder(decimalFormat.format(memorySize)).append(ext);
        }
        return size.toString();
    }

    public static String bytesToHuman(long size)
    {
        // Each unit is 1024 times the one before. Eb is 2^60, which still fits in a long, whose
        // maximum is just under 8 EB.
        long Kb = 1  * 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        // The first range that holds size wins, e.g. 1536 → "1.5KB". A negative size falls into
        // this branch and prints as bytes.
        if (size <  Kb)                 return floatForm(        size     ) + "byte";
        if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + "KB";
        if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + "MB";
        if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + "GB";
        if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + "TB";
        if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + "PB";
        if (size >= Eb)                 return floatForm((double)size / Eb) + "EB";

        return "???";
    }

    public static String floatForm (double d)
    {
        // DecimalFormat rounds half-even by default, so 0.125 formats as "0.12".
        return new DecimalFormat("#.##").format(d);
    }
}

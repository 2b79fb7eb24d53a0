/*
 * Asks the system, through ActivityManager.killBackgroundProcesses, to kill the background
 * processes of other apps, skipping this app and four fixed names. On Lollipop and later it lists
 * processes with the AndroidProcesses library and uses each package name. On older releases it
 * uses ActivityManager's own list and drops any ":" suffix from the process name. Exceptions
 * inside the try are swallowed, per process and for the whole pass, so a failed kill does not stop
 * the loop.
 */
package com.galroro.onegbrammemorybooster.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

public class CommonKill {
    /**
     * Get running process details and kill them
     */
    public static void GetRunningProcessesAndKill() {
        ActivityManager activityManager = (ActivityManager) A.app().getSystemService(Context.ACTIVITY_SERVICE);
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            // Get list of running apps using the processes library
            if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                List<AndroidAppProcess> runningAppProcesses = AndroidProcesses.getRunningAppProcesses();
                for (AndroidAppProcess processInfo : runningAppProcesses) {
                    // The skip test compares whole package names against this app, "system" and
                    // three platform packages. Any other name gets a kill request, once for each
                    // process that carries it.
                    if (!processInfo.getPackageName().equals(A.app().getPackageName()) && !processInfo.getPackageName().equals("system") && !processInfo.getPackageName().equals("com.android.phone") && !processInfo.getPackageName().equals("com.android.mms") && !processInfo.getPackageName().equals("com.android.settings")) {
                        try {
                            // Needs the KILL_BACKGROUND_PROCESSES permission. A failure for one
                            // package is caught, so the loop goes on with the next one.
                            activityManager.killBackgroundProcesses(processInfo.getPackageName());
                        } catch (Exception ex) {

                        }
                    }
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo currentProcessInfo : runningAppProcesses) {

                    // This test runs on the full process name; the ":" suffix is removed only for
                    // the kill call below.
                    if (!currentProcessInfo.processName.equals(A.app().getPackageName()) && !currentProcessInfo.processName.equals("system") && !currentProcessInfo.processName.equals("com.android.phone") && !currentProcessInfo.processName.equals("com.android.mms") && !currentProcessInfo.processName.equals("com.android.settings")) {
                        try {
                            // A process that an app runs apart is named "<package>:<name>"; the
                            // kill takes the package.
                            activityManager.killBackgroundProcesses(currentProcessInfo.processName.split(":")[0]);

                        } catch (Exception ex) {

                        }
                    }

                }
            }
        } catch (Exception ex) {

        }
    }
}

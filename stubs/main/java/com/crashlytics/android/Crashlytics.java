/* Stand-in for Crashlytics (crash reporting service, not served here): log lines go to the Android log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /**
     * This stub only writes to the Android log. Real Crashlytics also keeps the line for the next
     * crash report.
     */
    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}

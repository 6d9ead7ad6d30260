/*
 * Logs handled exceptions with their stack trace to logcat at error level, under the tag
 * voscreenapp.
 */
package com.ixdevia.voscreenapp.Utilities;

import android.util.Log;

public class Logger {
    private static Logger instance = null;

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void LogException(Exception e) {
        Log.e("voscreenapp", "Handled exception", e);
    }
}

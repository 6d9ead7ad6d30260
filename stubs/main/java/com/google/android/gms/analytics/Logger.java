/* Stand-in for Google Analytics (an analytics service, not served here): screens sent are kept in memory. */
package com.google.android.gms.analytics;

public class Logger {
    public int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}

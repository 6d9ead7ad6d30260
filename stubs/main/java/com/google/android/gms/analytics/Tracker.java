/* Stand-in for Google Analytics (an analytics service, not served here): screens sent are kept in memory. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    public final List<String> sentScreens = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        sentScreens.add(screenName);
    }
}

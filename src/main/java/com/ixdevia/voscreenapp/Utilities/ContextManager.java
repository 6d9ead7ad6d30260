package com.ixdevia.voscreenapp.Utilities;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the activity in front, for the helpers that show dialogs or start screens.
 */
public class ContextManager {
    private static ContextManager instance = null;
    private Activity activity;

    public static ContextManager getInstance() {
        if (instance == null) {
            instance = new ContextManager();
        }
        return instance;
    }

    public void startContextManager(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }
}

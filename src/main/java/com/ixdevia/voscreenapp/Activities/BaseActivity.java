package com.ixdevia.voscreenapp.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.ixdevia.voscreenapp.Utilities.ContextManager;

/**
 * Base of every screen: keeps ContextManager pointed at the activity in front,
 * since dialogs and screen changes are started from it.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextManager.getInstance().startContextManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextManager.getInstance().startContextManager(this);
    }
}

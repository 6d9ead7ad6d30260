/* Stand-in for the Facebook SDK 3 login (a sign-in service, not served here): just what the app calls. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

/*
 * Follows HttpManager's two failure paths through the app. An HTTP error from the profile request
 * sends a saved but unknown token to the main page. With no active network, a popup appears
 * instead of a request, and its first button retries once the network is back.
 */
package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Activities.LoginActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivity;
import com.ixdevia.voscreenapp.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** HttpManager's error paths: an HTTP error, and no network. */
public class ServerErrorsTest extends AppTestBase {

    @Test
    public void anHttpErrorReachesOnErrorSoAnUnknownSavedTokenEndsOnTheMainPage() {
        // Saves a token the server does not know in the app's "voscreenapp" preferences, so the
        // splash screen's profile request is refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("voscreenapp", 0).edit().putString("token", "forgotten").commit();
        start(SplashActivity.class);
        follow(MainPageActivity.class);
        assertTrue(requests().contains("/user/profile/"));
    }

    @Test
    public void offlineShowsThePopupAndItsButtonRetries() throws Exception {
        String email = account("secret1", false);
        LoginActivity login = login(email, "secret1");
        ConnectivityManager cm = login.getSystemService(ConnectivityManager.class);
        // Keeps the real network info so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        login.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Warning: The internet connection appears to be offline.", popup());
        shadowOf(cm).setActiveNetworkInfo(online);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lytButtonRegion)).getChildAt(0).performClick();
        follow(GameActivity.class);
    }
}

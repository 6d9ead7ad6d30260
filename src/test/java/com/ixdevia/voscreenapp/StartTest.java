/*
 * Covers what SplashActivity opens after loading languages and constants: the main page with no
 * saved token, the tablet main page on xlarge screens, the game with a saved token, and the reset
 * screen for a reset link. A failed load leaves the splash screen showing its no-internet label.
 */
package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivityXlarge;
import com.ixdevia.voscreenapp.Activities.ResetPassActivity;
import com.ixdevia.voscreenapp.Activities.SplashActivity;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.HttpManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.Host;

/** SplashActivity loads languages and constants, then opens the first screen. */
public class StartTest extends AppTestBase {

    @Test
    public void withoutTokenTheMainPageOpens() {
        start(SplashActivity.class);
        follow(MainPageActivity.class);
        // The splash screen stored three languages and a countdown of "10" in AppConstants before
        // it opened the main page.
        assertEquals(3, AppConstants.getInstance().langs.size());
        assertEquals("10", AppConstants.getInstance().constants.countdown);
    }

    @Test
    public void aFailedLoadShowsTheNoInternetLabel() {
        // Pointing the base URL at a missing path makes the first load fail.
        HttpManager.serverBaseUrl = server.baseUrl + "/gone";
        SplashActivity splash = start(SplashActivity.class);
        idleUntil(() -> splash.findViewById(R.id.txNoInternet).getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onTabletsTheTabletMainPageOpens() {
        start(SplashActivity.class);
        follow(MainPageActivityXlarge.class);
    }

    @Test
    public void withSavedTokenTheGameOpensWithADownloadedQuestion() throws Exception {
        GameActivity game = enterGame();
        // The question's video file was downloaded, and the movie label shows the name from the
        // video's metadata.
        assertTrue(game.currentQuestion.videoFile.length() > 0);
        assertEquals(game.currentQuestion.video.metadata.name, text(game, R.id.txMovieName));
    }

    @Test
    public void aResetLinkOpensResetPasswordWithItsCodeAndAnyOtherLinkTheMainPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-server.example/reset_password/abc123"));
        // Launches the splash screen with the link as its data, as if the link had been opened
        // from outside the app.
        Host.launch(link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        ResetPassActivity reset = follow(ResetPassActivity.class);
        // The code after the last slash goes to ResetPassActivity as the "forgot_id" extra and is
        // also kept in AppConstants.
        assertEquals("abc123", reset.getIntent().getStringExtra("forgot_id"));
        assertEquals("abc123", AppConstants.getInstance().forgo_id);

        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-server.example/q/101"));
        Host.launch(other.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Any link that is not a reset link falls through to the main page.
        follow(MainPageActivity.class);
    }
}

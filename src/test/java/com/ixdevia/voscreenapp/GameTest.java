/*
 * Plays the game screen the way a user would and checks the question shown, the video, the score
 * and stars, the countdown, the queue of downloaded questions, guest play and push registration.
 * Each test enters GameActivity through AppTestBase, mostly with a saved token, taps the answer
 * buttons with touch and moves the Robolectric main looper clock with elapse to let the countdown
 * and playback run. Progress is read from the screen's views and from the AppConstants singleton,
 * and requests() shows which calls reached the server.
 */
package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Activities.LanguageActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivity;
import com.ixdevia.voscreenapp.Activities.SplashActivity;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.ProfileResponse;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.HttpManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import appserver.Host;

/** Questions, answers, score, stars, next question, video, guest play and push registration. */
public class GameTest extends AppTestBase {

    private static View answerButton(GameActivity game, boolean right) {
        // The two choices are shown in either order, so the right one is found by comparing each
        // label with the question's answer.
        boolean first = text(game, R.id.txAns1).equals(game.currentQuestion.choices.answer);
        return game.findViewById(first == right ? R.id.btnAns1 : R.id.btnAns2);
    }

    private static int fullStars(GameActivity game) {
        LinearLayout stars = game.findViewById(R.id.lytStars);
        int full = 0;
        // A star counts as full when its drawable shares the constant state of star_full.
        for (int i = 0; i < stars.getChildCount(); i++)
            if (((ImageView) stars.getChildAt(i)).getDrawable().getConstantState() == game.getDrawable(R.drawable.star_full).getConstantState())
                full++;
        return full;
    }

    private static void waitForScore(GameActivity game, String score) {
        // The score changes only after the answer request returns, hence the wait for the expected
        // text.
        idleUntil(() -> text(game, R.id.txScore).equals(score));
    }

    private static void elapse(long millis) {
        // Advances the main looper's clock, running the countdown and playback callbacks due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void enteringTheGameShowsTheDownloadedQuestionAndPlaysItsVideo() throws Exception {
        GameActivity game = enterGame();
        assertEquals(101, game.currentQuestion.id);
        assertEquals(new HashSet<>(Arrays.asList("Ich bin gleich zurück.", "Ich gehe sofort.")),
                new HashSet<>(Arrays.asList(text(game, R.id.txAns1), text(game, R.id.txAns2))));
        assertEquals("Home Run", text(game, R.id.txMovieName));
        assertEquals("Ann Lee", text(game, R.id.txDirectorName));
        assertEquals("10", text(game, R.id.txRemainingTime));
        assertEquals(0, fullStars(game));
        // The question's video must have been downloaded into the external cache directory.
        assertTrue(game.currentQuestion.videoFile.getPath().startsWith(game.getExternalCacheDir().getPath()));
        // Once the first question is shown, the queue is filled back up to two questions ahead.
        idleUntil(() -> AppConstants.getInstance().questionList.size() == 2);
        idleUntil(() -> text(game, R.id.txViewCount).matches("[1-9]\\d* views"));
        // After half a second the video is playing; three seconds in, the question view and the
        // play button are visible and a tap on play starts it again.
        elapse(500);
        assertTrue(game.mMediaPlayer.isPlaying());
        elapse(2500);
        assertTrue(game.findViewById(R.id.lytGeneralView).getVisibility() == View.VISIBLE);
        assertTrue(game.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE);
        game.findViewById(R.id.btnPlay).performClick();
        assertTrue(game.mMediaPlayer.isPlaying());
    }

    @Test
    public void aVideoThatCannotBeOpenedLeavesTheQuestionPlayable() throws Exception {
        account("secret1", true);
        start(SplashActivity.class);
        // Set before follow so that the media player of the game screen cannot open any video.
        ShadowMediaPlayer.setMediaInfoProvider(video -> null);
        GameActivity game = follow(GameActivity.class);
        // The player stays null, yet the play button shows and the answers still count.
        assertEquals(null, game.mMediaPlayer);
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnPlay).getVisibility());
        // The first touch on btnAns1 comes before the real answer, in the same way as in the other
        // scoring tests.
        touch(game.findViewById(R.id.btnAns1));
        touch(answerButton(game, true));
        waitForScore(game, "20");
    }

    /** As when Android brings the game back before any question is downloaded. */
    @Test
    public void aGameOpenedBeforeAnyVideoIsReadyWaitsWithOneDownloadReceiver() throws Exception {
        enterGame();
        settle();
        // Emptying the queue makes the new game screen wait for a download with its progress
        // showing, as after Android restores it.
        AppConstants.getInstance().questionList = new ArrayList<>();
        GameActivity game = start(GameActivity.class);
        assertTrue(AlertManager.getInstance().progress.isShowing());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        // A pause and resume must leave exactly one receiver for the "videoDownloaded" broadcast,
        // not one per resume.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("videoDownloaded")).size());
    }

    @Test
    public void aFailedQuestionRequestSaysSoAndTryAgainFetchesIt() throws Exception {
        GameActivity game = enterGame();
        idleUntil(() -> AppConstants.getInstance().questionList.size() == 2);
        // Requests now go to a failing path, so fetching the next question fails after the move to
        // the new screen.
        HttpManager.serverBaseUrl = server.baseUrl + "/gone";
        game.findViewById(R.id.btnGoNext).performClick();
        follow(GameActivity.class);
        assertEquals("Error: Unexpected error occurred.", popup());
        HttpManager.serverBaseUrl = server.baseUrl;
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lytButtonRegion)).getChildAt(0).performClick();
        idleUntil(() -> AppConstants.getInstance().questionList.size() == 2);
    }

    @Test
    public void aQuestionWithoutDirectorOrProducerHidesThem() throws Exception {
        enterGame().findViewById(R.id.btnGoNext).performClick();
        GameActivity next = follow(GameActivity.class);
        // Question 102 has no director or producer, so both fields are hidden instead of left
        // blank.
        assertEquals(102, next.currentQuestion.id);
        assertEquals(View.GONE, next.findViewById(R.id.txDirectorName).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.txProduction).getVisibility());
    }

    @Test
    public void aRightAnswerWithSubtitlesIsSentAndTheScoreAndStarsFollow() throws Exception {
        GameActivity game = enterGame();
        // Touching an answer button first reveals the subtitle and the answer labels.
        touch(game.findViewById(R.id.btnAns2));
        assertEquals(View.VISIBLE, game.findViewById(R.id.txSubTitle).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.txAns1).getVisibility());
        elapse(3000);
        touch(answerButton(game, true));
        // With subtitles shown and three seconds gone, the right answer is worth 8 points, and it
        // adds one star, one success in the profile and one to TrueAns.
        waitForScore(game, "8");
        assertEquals(1, fullStars(game));
        assertEquals(1, AppConstants.getInstance().profile.score.success);
        assertEquals(1, GameActivity.TrueAns);
    }

    @Test
    public void pointsDependOnSubtitlesAndTheTimeLeft() throws Exception {
        GameActivity game = enterGame();
        touch(game.findViewById(R.id.btnAns1));
        elapse(3000);
        touch(answerButton(game, false));
        // The shown score is a running total: steps of -4, then +20 to reach 16, then -3 to reach
        // 13, each depending on the subtitles and the time elapsed before the answer.
        waitForScore(game, "-4");
        assertEquals(0, fullStars(game));
        game.findViewById(R.id.btnGoNext).performClick();

        game = follow(GameActivity.class);
        touch(game.findViewById(R.id.btnAns1));
        touch(answerButton(game, true));
        waitForScore(game, "16");
        game.findViewById(R.id.btnGoNext).performClick();

        game = follow(GameActivity.class);
        touch(game.findViewById(R.id.btnAns2));
        elapse(4000);
        touch(answerButton(game, false));
        waitForScore(game, "13");
    }

    @Test
    public void whenTheCountdownEndsTheAnswerShowsAndATimeoutIsSent() throws Exception {
        GameActivity game = enterGame();
        touch(game.findViewById(R.id.btnAns1));
        // The count starts at "10"; eleven seconds take it to "0", and the timeout counts as one
        // fail with no points.
        elapse(11000);
        assertEquals("0", text(game, R.id.txRemainingTime));
        idleUntil(() -> AppConstants.getInstance().profile.score.fail == 1);
        assertEquals(0, AppConstants.getInstance().profile.score.points);
        // At the timeout the answer buttons are disabled and the subtitle is shown.
        assertFalse(answerButton(game, true).isEnabled());
        assertEquals(View.VISIBLE, game.findViewById(R.id.txSubTitle).getVisibility());
    }

    @Test
    public void theFifthStarShowsThePopupWhoseContinueGoesToTheNextQuestion() throws Exception {
        account("secret1", true);
        for (int i = 0; i < 4; i++)
            post("/answer_service/", "{\"question_id\":101,\"answer\":\"success\",\"points\":1}", savedToken());
        start(com.ixdevia.voscreenapp.Activities.SplashActivity.class);
        GameActivity game = follow(GameActivity.class);
        assertEquals(4, fullStars(game));
        touch(game.findViewById(R.id.btnAns1));
        touch(answerButton(game, true));
        assertEquals(5, fullStars(game));
        // The fifth star brings up the popup, and its continue button opens the next question.
        assertEquals(View.VISIBLE, game.findViewById(R.id.popup).getVisibility());
        game.findViewById(R.id.btnContinue).performClick();
        assertEquals(102, follow(GameActivity.class).currentQuestion.id);
    }

    @Test
    public void nextKeepsTwoQuestionsAheadAndWaitsForADownloadWhenNoneIsReady() throws Exception {
        GameActivity game = enterGame();
        game.findViewById(R.id.btnGoNext).performClick();
        GameActivity second = follow(GameActivity.class);
        assertEquals(102, second.currentQuestion.id);
        // After one move the queue again holds two questions, 102 being shown and 103 ahead.
        idleUntil(() -> AppConstants.getInstance().questionList.size() == 2);
        assertEquals(103, AppConstants.getInstance().questionList.get(1).id);

        second.findViewById(R.id.btnGoNext).performClick();
        GameActivity third = follow(GameActivity.class);
        // Moving on faster than the downloads still reaches 104, waiting for a download when none
        // is ready.
        third.findViewById(R.id.btnGoNext).performClick();
        GameActivity fourth = follow(GameActivity.class);
        assertEquals(104, fourth.currentQuestion.id);
    }

    @Test
    public void tappingTheStarsShowsHowManyQuestionsHaveEachLevel() throws Exception {
        GameActivity game = enterGame();
        touch(game.findViewById(R.id.btnAns1));
        touch(answerButton(game, true));
        waitForScore(game, "20");
        game.findViewById(R.id.lytStars).performClick();
        LinearLayout counts = game.findViewById(R.id.lytStarCount);
        // Star counts come from the server, so the wait is for the fifth count, one question with
        // five stars after the right answer.
        idleUntil(() -> ((TextView) counts.getChildAt(4)).getText().toString().equals("1"));
        assertEquals("0", ((TextView) counts.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.lytStarsInfo).getVisibility());
    }

    @Test
    public void guestsPlayInTheirLanguageWithoutRepeatsScoreOrDrawerUntilEightQuestions() {
        mainPage(MainPageActivity.class).findViewById(R.id.btnGuest).performClick();
        LanguageActivity lang = follow(LanguageActivity.class);
        clickRow((AdapterView<?>) lang.findViewById(R.id.grdLang), "Español");
        Host.back();
        GameActivity game = follow(GameActivity.class);
        assertEquals("Vuelvo enseguida.", game.currentQuestion.choices.answer);
        // Guests see no score, no stars and no drawer.
        assertEquals(View.GONE, game.findViewById(R.id.txScore).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.lytStarBack).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.lytDrawerBack).getVisibility());
        touch(game.findViewById(R.id.btnAns1));
        touch(answerButton(game, true));
        // Moves through seven more screens, eight questions in all for the guest.
        for (int shown = 1; shown < 8; shown++) {
            game.findViewById(R.id.btnGoNext).performClick();
            game = follow(GameActivity.class);
        }
        List<Integer> viewed = AppConstants.getInstance().lstViewedQustions;
        idleUntil(() -> viewed.size() > 8);
        // No question id appears twice in the viewed list, and guests send neither answers nor a
        // device registration.
        assertEquals(viewed.size(), new HashSet<>(viewed).size());
        assertTrue(requests().stream().noneMatch(p -> p.equals("/answer_service/") || p.equals("/user/device/register/")));
        // Moving past the eighth question sends the guest back to the main page.
        game.findViewById(R.id.btnGoNext).performClick();
        follow(MainPageActivity.class);
    }

    @Test
    public void theGuestBackKeySignsOut() {
        mainPage(MainPageActivity.class).findViewById(R.id.btnGuest).performClick();
        clickRow((AdapterView<?>) follow(LanguageActivity.class).findViewById(R.id.grdLang), "Deutsch");
        Host.back();
        // The back key in a guest game leaves for the main page.
        follow(GameActivity.class).onBackPressed();
        follow(MainPageActivity.class);
    }

    @Test
    public void enteringTheGameRegistersThePushTokenOnce() throws Exception {
        GameActivity game = enterGame();
        game.findViewById(R.id.btnGoNext).performClick();
        follow(GameActivity.class);
        settle();
        // Moving to a second question must not register the device again.
        assertEquals(1, requests().stream().filter(p -> p.equals("/user/device/register/")).count());
        ProfileResponse.Profile me = AppConstants.getInstance().profile;
        // The push registration also writes an entry under /users/ plus the profile id into
        // DatabaseReference.values.
        assertNotEquals(null, com.google.firebase.database.DatabaseReference.values.get("/users/" + me.id));
    }
}

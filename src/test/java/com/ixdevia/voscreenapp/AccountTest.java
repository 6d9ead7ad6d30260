/*
 * Drives the sign-up, login, Facebook, forgot-password, reset-password and sign-out flows through
 * the real activities under Robolectric, against the AppServer started by AppTestBase. Each test
 * enters through SplashActivity with mainPage, moves from screen to screen with follow, reads the
 * app's dialogs with popup or alert, and then checks the AppConstants singleton, the saved token
 * or the paths the server received. Tests marked with the xlarge qualifier exercise the tablet
 * main page, which holds sign-in, sign-up and the forgot and reset popups on one screen. Pointing
 * HttpManager.serverBaseUrl at a path under "/gone" is how the tests make the app's requests fail.
 */
package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;

import com.ixdevia.voscreenapp.Activities.ForgotActivity;
import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Activities.LanguageActivity;
import com.ixdevia.voscreenapp.Activities.LoginActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivityXlarge;
import com.ixdevia.voscreenapp.Activities.ResetPassActivity;
import com.ixdevia.voscreenapp.Activities.SignUpActivity;
import com.ixdevia.voscreenapp.Activities.SplashActivity;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.HttpManager;
import com.ixdevia.voscreenapp.Views.ForgotPopUp;
import com.ixdevia.voscreenapp.Views.ResetPopup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.Host;

/** Sign up, log in, Facebook, forgot and reset password, sign out, on phone and tablet. */
public class AccountTest extends AppTestBase {

    /**
     * The e-mail field id is a parameter because the tablet layout uses etEmaill where the phone
     * screens use etEmail; the confirm value lets a test provoke the mismatch refusal.
     */
    private static void fillSignUp(android.app.Activity a, int emailId, String email, String confirm) {
        type(a, R.id.etName, "Grace");
        type(a, R.id.etSurname, "Hopper");
        type(a, emailId, email);
        type(a, R.id.etPassword, "cobol59");
        type(a, R.id.etConfirm, confirm);
    }

    private static void pickLanguage(String name) {
        // The language list is its own activity: a tapped row must finish it, and Host.back then
        // returns to the screen that opened it so that screen shows the choice.
        LanguageActivity lang = follow(LanguageActivity.class);
        clickRow((AdapterView<?>) lang.findViewById(R.id.grdLang), name);
        assertTrue(lang.isFinishing());
        Host.back();
    }

    @Test
    public void signUpWithEmailSavesTheTokenAndEntersTheGame() {
        mainPage(MainPageActivity.class).findViewById(R.id.btnSignUp).performClick();
        SignUpActivity signUp = follow(SignUpActivity.class);
        signUp.findViewById(R.id.txLang).performClick();
        pickLanguage("Español");
        assertEquals("Español", text(signUp, R.id.txLang));
        // System.nanoTime keeps the address unique, since the one server is shared by every test
        // in the run and a repeated address would be refused as taken.
        fillSignUp(signUp, R.id.etEmail, "grace" + System.nanoTime() + "@mail.example", "cobol59");
        signUp.findViewById(R.id.btnSignUp).performClick();
        GameActivity game = follow(GameActivity.class);
        // The chosen language is stored as its code in the profile, and the first question's
        // answer comes in that language.
        assertEquals("es", AppConstants.getInstance().profile.language);
        assertTrue(AppConstants.getInstance().getToken() != null);
        assertEquals(game.currentQuestion.choices.answer, "Vuelvo enseguida.");
    }

    @Test
    public void signUpRefusalsShowTheServersMessageAndReenableTheButton() throws Exception {
        // Registered beforehand through the server directly, so the second attempt below is
        // refused as a duplicate address.
        String taken = account("secret1", false);
        mainPage(MainPageActivity.class).findViewById(R.id.btnSignUp).performClick();
        SignUpActivity signUp = follow(SignUpActivity.class);
        signUp.findViewById(R.id.txLang).performClick();
        pickLanguage("Deutsch");
        // The confirm value "other" differs from the password, so the first refusal is the
        // mismatch.
        fillSignUp(signUp, R.id.etEmail, "new" + System.nanoTime() + "@mail.example", "other");
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: Passwords do not match.", popup());
        // After each refusal the button must be clickable again, otherwise the user could not
        // retry.
        assertTrue(signUp.findViewById(R.id.btnSignUp).isClickable());
        // Dismissed so that popup() waits for the next WarningPopup instead of returning the one
        // still showing.
        ShadowDialog.getLatestDialog().dismiss();
        fillSignUp(signUp, R.id.etEmail, taken, "cobol59");
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: This e-mail address is already registered.", popup());
        assertTrue(signUp.findViewById(R.id.btnSignUp).isClickable());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletSignUpAsksForTheLanguageThenSignsUp() {
        MainPageActivityXlarge main = mainPage(MainPageActivityXlarge.class);
        main.findViewById(R.id.rdSignUp).performClick();
        // On the tablet, sign-up is a panel of the main page switched in by the rdSignUp tab, not
        // a separate activity.
        assertTrue(main.findViewById(R.id.lytSignUp).isShown());
        fillSignUp(main, R.id.etEmaill, "tab" + System.nanoTime() + "@mail.example", "cobol59");
        main.findViewById(R.id.btnSignUp).performClick();
        // Unlike the phone flow, the tablet asks for the language only after the sign-up button is
        // pressed.
        pickLanguage("Türkçe");
        follow(GameActivity.class);
        assertEquals("tr", AppConstants.getInstance().profile.language);
    }

    @Test
    public void loginWithEmailEntersTheGameAndAWrongPasswordShowsTheServersMessage() throws Exception {
        String email = account("secret1", false);
        LoginActivity login = login(email, "wrong");
        login.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: E-mail or password is incorrect.", popup());
        assertTrue(login.findViewById(R.id.btnSignUp).isClickable());
        type(login, R.id.etPassword, "secret1");
        login.findViewById(R.id.btnSignUp).performClick();
        follow(GameActivity.class);
        assertEquals(email, AppConstants.getInstance().profile.email);
    }

    @Test
    public void loginWithMalformedEmailShowsInvalidCredentialsAndSendsNothing() {
        LoginActivity login = login("not-an-email", "secret");
        int before = requests().size();
        login.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: Invalid credentials", popup());
        assertEquals(before, requests().size());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletSignInTabLogsIn() throws Exception {
        String email = account("secret1", false);
        MainPageActivityXlarge main = mainPage(MainPageActivityXlarge.class);
        type(main, R.id.etEmail, email);
        type(main, R.id.etPasswordd, "secret1");
        main.findViewById(R.id.btnSignUpp).performClick();
        follow(GameActivity.class);
    }

    /** The Facebook login screen's result comes back too, after the session callback: one login to the server. */
    @Test
    public void facebookButtonsOfEachPhoneScreenLogInOnce() {
        // The three arrays run in parallel: which main-page button opens the screen (0 means stay
        // on the main page), the screen expected, and that screen's Facebook button.
        int[] opens = {0, R.id.btnLogin, R.id.btnSignUp};
        Class<?>[] screens = {MainPageActivity.class, LoginActivity.class, SignUpActivity.class};
        int[] buttons = {R.id.lytFaceLogin, R.id.lytFaceLogin, R.id.lytFacebookLogin};
        for (int i = 0; i < screens.length; i++) {
            // Waits out the previous round's requests so they are not counted in this round.
            settle();
            // Clearing the profile and the saved preferences keeps the next SplashActivity from
            // going straight into the game with the previous round's login.
            AppConstants.getInstance().profile = null;
            RuntimeEnvironment.getApplication().getSharedPreferences("voscreenapp", 0).edit().clear().commit();
            android.app.Activity screen = mainPage(MainPageActivity.class);
            if (opens[i] != 0) {
                screen.findViewById(opens[i]).performClick();
                screen = follow(screens[i].asSubclass(android.app.Activity.class));
            }
            screen.findViewById(buttons[i]).performClick();
            // The session callback must fire first; the activity result delivered after it must
            // not cause a second sign-in.
            idleUntil(() -> com.facebook.Session.getActiveSession().isOpened());
            shadowOf(screen).callOnActivityResult(0xface, android.app.Activity.RESULT_OK, null);
            follow(GameActivity.class);
            settle();
            assertEquals("Facebook User", AppConstants.getInstance().profile.full_name);
            // requests() covers the whole test, so after round i exactly i + 1 Facebook sign-ins
            // are expected; one extra per round would mean both the callback and the result logged
            // in.
            assertEquals(i + 1, requests().stream().filter(p -> p.equals("/auth/signin/facebook/")).count());
        }
    }

    /** A server error reaches the screen: it says so, takes its progress down and lets the user try again. */
    @Test
    public void requestErrorsAreShownAndLeaveTheScreenUsable() throws Exception {
        mainPage(MainPageActivity.class).findViewById(R.id.btnSignUp).performClick();
        SignUpActivity signUp = follow(SignUpActivity.class);
        signUp.findViewById(R.id.txLang).performClick();
        pickLanguage("Deutsch");
        fillSignUp(signUp, R.id.etEmail, "err" + System.nanoTime() + "@mail.example", "cobol59");
        // Requests now go to a path under "/gone" instead of the server's API, so the sign-up
        // request fails.
        HttpManager.serverBaseUrl = server.baseUrl + "/gone";
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: Unexpected error occurred.", popup());
        // The progress dialog must come down even though the request failed.
        assertFalse(AlertManager.getInstance().progress.isShowing());
        assertTrue(signUp.findViewById(R.id.btnSignUp).isClickable());

        // Restored before openResetLink, which posts to the server itself and needs the real
        // paths.
        HttpManager.serverBaseUrl = server.baseUrl;
        openResetLink(account("secret1", false));
        ResetPassActivity reset = follow(ResetPassActivity.class);
        type(reset, R.id.etNewPass, "fresh2");
        type(reset, R.id.etNewPassConfirm, "fresh2");
        // Broken again only now, so that only the reset submit fails.
        HttpManager.serverBaseUrl = server.baseUrl + "/gone";
        reset.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: Unexpected error occurred.", popup());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletRequestErrorsAreShownAndTakeTheProgressDown() {
        MainPageActivityXlarge main = mainPage(MainPageActivityXlarge.class);
        HttpManager.serverBaseUrl = server.baseUrl + "/gone";
        // The tablet Facebook button reaches the server at once, so the failure shows without any
        // login screen.
        main.findViewById(R.id.btnFacebook).performClick();
        assertEquals("Error: Unexpected error occurred.", popup());
        assertFalse(AlertManager.getInstance().progress.isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.rdSignUp).performClick();
        fillSignUp(main, R.id.etEmaill, "tab" + System.nanoTime() + "@mail.example", "cobol59");
        main.findViewById(R.id.btnSignUp).performClick();
        // The tablet sign-up sends its request only after the language is picked, so the error
        // appears here.
        pickLanguage("Türkçe");
        assertEquals("Error: Unexpected error occurred.", popup());
        assertFalse(AlertManager.getInstance().progress.isShowing());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletFacebookLinkOfTheForgotPopupLogsIn() {
        mainPage(MainPageActivityXlarge.class).findViewById(R.id.txForgot).performClick();
        // The Facebook link inside the forgot popup logs in as well, leaving the popup for the
        // game.
        ShadowDialog.getLatestDialog().findViewById(R.id.faceLogin).performClick();
        follow(GameActivity.class);
        assertEquals("Facebook User", AppConstants.getInstance().profile.full_name);
    }

    @Test
    public void forgotPasswordShowsTheServersMessageAndClosesOnOk() throws Exception {
        String email = account("secret1", false);
        mainPage(MainPageActivity.class).findViewById(R.id.btnLogin).performClick();
        follow(LoginActivity.class).findViewById(R.id.txForgot).performClick();
        ForgotActivity forgot = follow(ForgotActivity.class);
        // An unknown address is refused with the server's message, shown as a WarningPopup.
        type(forgot, R.id.etEmail, "nobody@mail.example");
        forgot.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: There is no account with this e-mail address.", popup());
        type(forgot, R.id.etEmail, email);
        forgot.findViewById(R.id.btnSignUp).performClick();
        // The sent-mail notice is an AlertDialog, read with alert(), and pressing OK closes the
        // forgot screen.
        assertEquals("Error: We have sent you an e-mail with a link to reset your password.", alert());
        ok();
        assertTrue(forgot.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletForgotPopupSendsTheResetMail() throws Exception {
        String email = account("secret1", false);
        mainPage(MainPageActivityXlarge.class).findViewById(R.id.txForgot).performClick();
        ForgotPopUp popup = (ForgotPopUp) ShadowDialog.getLatestDialog();
        type(popup, R.id.editText, email);
        popup.findViewById(R.id.btnUp).performClick();
        assertEquals("Info: We have sent you an e-mail with a link to reset your password.", alert());
        ok();
        assertFalse(popup.isShowing());
    }

    private static void openResetLink(String email) throws Exception {
        // The reset request goes to the server directly; the server keeps the link it would have
        // e-mailed in lastResetLink.
        post("/auth/request_password_reset/", "{\"email\":\"" + email + "\"}");
        // The link is opened in SplashActivity as an ACTION_VIEW intent, the way a tapped link in
        // the mail would open the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.lastResetLink));
        Host.launch(link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    @Test
    public void resetPasswordWithTheLinksCodeLetsTheNewPasswordLogIn() throws Exception {
        String email = account("secret1", false);
        openResetLink(email);
        ResetPassActivity reset = follow(ResetPassActivity.class);
        type(reset, R.id.etNewPass, "fresh2");
        type(reset, R.id.etNewPassConfirm, "other");
        // The mismatch is caught on the device: the count taken here shows no request was sent.
        int before = requests().size();
        reset.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: Passwords are not matching", popup());
        assertEquals(before, requests().size());
        type(reset, R.id.etNewPassConfirm, "fresh2");
        reset.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Info: Your password has been changed.", alert());
        ok();
        // After OK the app returns to the main page, where the new password must log in.
        follow(MainPageActivity.class);
        login(email, "fresh2").findViewById(R.id.btnSignUp).performClick();
        follow(GameActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletResetPopupOpensForAPendingCode() throws Exception {
        openResetLink(account("secret1", false));
        // With a reset code pending, the tablet main page opens the ResetPopup by itself instead
        // of a separate screen.
        follow(MainPageActivityXlarge.class);
        ResetPopup popup = (ResetPopup) ShadowDialog.getLatestDialog();
        type(popup, R.id.editText, "fresh2");
        type(popup, R.id.etConf, "fresh2");
        popup.findViewById(R.id.btnUp).performClick();
        assertEquals("Info: Your password has been changed.", alert());
        ok();
        assertFalse(popup.isShowing());
    }

    @Test
    public void signOutFromTheDrawerAndTheProfilePanelReturnsToTheMainPage() throws Exception {
        GameActivity game = enterGame();
        settle();
        game.findViewById(R.id.signOut).performClick();
        follow(MainPageActivity.class);
        // Signing out clears both the token and the profile.
        assertNull(AppConstants.getInstance().getToken());
        assertNull(AppConstants.getInstance().profile);
        // With no token saved, a fresh start from SplashActivity must stop at the main page.
        start(SplashActivity.class);
        follow(MainPageActivity.class);

        GameActivity again = enterGame();
        settle();
        // The second sign-out path goes through the profile panel opened by the testtesttest view.
        again.findViewById(R.id.testtesttest).performClick();
        // The panel's sign-out button exists only once the panel has been added, hence the wait
        // before the click.
        idleUntil(() -> again.findViewById(R.id.btnSignOutProfile) != null);
        again.findViewById(R.id.btnSignOutProfile).performClick();
        follow(MainPageActivity.class);
        assertNull(AppConstants.getInstance().getToken());
    }
}

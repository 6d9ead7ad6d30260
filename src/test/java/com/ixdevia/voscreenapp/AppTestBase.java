/*
 * Base class for the app tests: it runs them under Robolectric against one AppServer started on
 * first use and kept for the whole run, and resets the app's static state before each test. The
 * helpers start activities through Host, follow the app from screen to screen, create accounts by
 * posting straight to the server, and wait for the app's dialogs. Because the server outlives the
 * tests, requests() counts only from the index saved in freshApp, and settle() waits out requests
 * still in flight after each test.
 */
package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Activities.LoginActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivity;
import com.ixdevia.voscreenapp.Activities.SplashActivity;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.SignUpResponse;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.HttpManager;
import com.ixdevia.voscreenapp.Views.WarningPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import appserver.Host;

/** Runs each test against the server stand-in, with the app's singletons fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static AppServer server;
    /**
     * Size of the server's request log when the current test began, so that requests() can skip
     * earlier tests' entries.
     */
    private static int requestsBefore;

    @Before
    public void freshApp() throws Exception {
        // The server is created once and reused; every test points HttpManager at it again because
        // some tests redirect it to a failing path.
        if (server == null)
            server = new AppServer().start(0);
        HttpManager.serverBaseUrl = server.baseUrl;
        requestsBefore = server.requests.size();
        // Setting each singleton's static instance field to null makes the next getInstance build
        // a new object, so no profile, token or dialog carries over from the previous test.
        for (Class<?> singleton : new Class<?>[]{AppConstants.class, AlertManager.class}) {
            java.lang.reflect.Field f = singleton.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        CommonFunctions.instace = null;
        // The answer counters are static, so they outlive the activity and must be zeroed here.
        GameActivity.TrueAns = 0;
        GameActivity.FalseAns = 0;
    }

    /** Lets the app's requests in flight finish, so that none lands in the next test. */
    @After
    public void settle() {
        // Kept in an array because the lambda cannot assign to a local; last[0] starts at -1 so
        // the first poll records the count and the time, which makes the wait last at least 300
        // ms.
        long[] last = {-1, 0};
        idleUntil(() -> {
            long now = System.currentTimeMillis();
            if (server.requests.size() != last[0]) {
                last[0] = server.requests.size();
                last[1] = now;
            }
            // Done once the request count has not changed for over 300 ms of wall-clock time.
            return now - last[1] > 300;
        });
    }

    /** The paths the server was asked for during this test. */
    protected static List<String> requests() {
        // The copy freezes the list, so the returned sublist does not change as the server records
        // more requests.
        List<String> all = new ArrayList<>(server.requests);
        return all.subList(requestsBefore, all.size());
    }

    /**
     * The counter combined with System.nanoTime keeps each address unique on the shared server.
     */
    private static int accounts = 0;

    /** Makes an account on the server (mother tongue German) and returns its e-mail; its token is saved when save is set. */
    protected static String account(String password, boolean save) throws IOException {
        String email = "user" + (++accounts) + "." + System.nanoTime() + "@mail.example";
        String token = new SignUpResponse(post("/auth/signup/", "{\"email\":\"" + email + "\",\"password\":\"" + password
                + "\",\"confirm_password\":\"" + password + "\",\"first_name\":\"Ada\",\"last_name\":\"Lovelace\",\"language\":\"de\"}")).token;
        // Saved under "token" in the "voscreenapp" preferences, where enterGame relies on
        // SplashActivity to find it; commit writes synchronously, so the next launched activity
        // sees it.
        if (save)
            RuntimeEnvironment.getApplication().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        return email;
    }

    protected static String post(String path, String json) throws IOException {
        return post(path, json, null);
    }

    /** Posts JSON to the server stand-in, with the account's token when one is given. */
    protected static String post(String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl + path).openConnection();
        c.setRequestMethod("POST");
        if (token != null)
            c.setRequestProperty("Authorization", token);
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Returns the response body; with HttpURLConnection a status of 400 or above makes
        // getInputStream throw an IOException, which fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Taps OK on the AlertDialog in front. */
    protected static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the OK click posted, such as finishing the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String savedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE).getString("token", null);
    }

    /** Touches the view as a finger would. */
    protected static void touch(View v) {
        // The DOWN then UP pair reaches a view's OnTouchListener, which performClick does not
        // call; the game's answer buttons are tapped this way.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Starts the app with a saved token and follows it into the game. */
    protected static GameActivity enterGame() throws IOException {
        // Ends with the token saved, so SplashActivity skips the main page and opens the game.
        account("secret1", true);
        start(SplashActivity.class);
        return follow(GameActivity.class);
    }

    /** Starts the app as the launcher does and follows it to the main page. */
    protected static <T extends Activity> T mainPage(Class<T> expected) {
        start(SplashActivity.class);
        return follow(expected);
    }

    /** Opens the login screen from the main page and types the pair in. */
    protected static LoginActivity login(String email, String password) {
        mainPage(MainPageActivity.class).findViewById(R.id.btnLogin).performClick();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        return login;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Class<T> screen) {
        return (T) Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static void idleUntil(BooleanSupplier done) {
        Host.idleUntil(done);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        // Host.follow returns the activity the app moved to; the exact class is compared, so a
        // subclass fails the check.
        Activity next = Host.follow();
        assertEquals(expected, next.getClass());
        return (T) next;
    }

    /** Taps the row with that label, as a user would. */
    protected static void clickRow(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each index and must be a TextView; the label is compared
            // exactly.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().equals(label)) {
                // A row without its own click listener returns false, so the tap goes through the
                // list's item click with the index as both position and id.
                if (!row.performClick())
                    list.performItemClick(row, i, i);
                return;
            }
        }
        // Reaching the end means no row matched, which fails the test.
        throw new AssertionError("no row " + label);
    }

    /** Waits for an AlertDialog and returns "title: message". */
    protected static String alert() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded, otherwise the app's
        // progress would be returned before the real alert appears.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return d.getTitle() + ": " + d.getMessage();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a WarningPopup and returns "header: message". */
    protected static String popup() {
        // Waits until the newest dialog is a showing WarningPopup, the app's own error dialog,
        // which is not an AlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningPopup && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.txHeader)).getText() + ": " + ((TextView) d.findViewById(R.id.txMessage)).getText();
    }
}

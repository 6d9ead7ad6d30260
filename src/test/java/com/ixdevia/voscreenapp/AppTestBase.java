package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;

import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Activities.SplashActivity;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.SignUpResponse;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.HttpManager;
import com.ixdevia.voscreenapp.Views.WarningPopup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import appserver.Host;

/** Runs each test against the server stand-in, with the app's singletons fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static AppServer server;

    @Before
    public void freshApp() throws Exception {
        if (server == null)
            server = new AppServer().start(0);
        HttpManager.serverBaseUrl = server.baseUrl;
        java.lang.reflect.Field f = AppConstants.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        CommonFunctions.instace = null;
        GameActivity.TrueAns = 0;
        GameActivity.FalseAns = 0;
    }

    private static int accounts = 0;

    /** Makes an account on the server (mother tongue German) and returns its e-mail; its token is saved when save is set. */
    protected static String account(String password, boolean save) throws IOException {
        String email = "user" + (++accounts) + "." + System.nanoTime() + "@mail.example";
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl + "/auth/signup/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"confirm_password\":\""
                + password + "\",\"first_name\":\"Ada\",\"last_name\":\"Lovelace\",\"language\":\"de\"}").getBytes(StandardCharsets.UTF_8));
        String token = new SignUpResponse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).token;
        if (save)
            RuntimeEnvironment.getApplication().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        return email;
    }

    /** Starts the app with a saved token and follows it into the game. */
    protected static GameActivity enterGame() throws IOException {
        account("secret1", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(GameActivity.class);
    }

    protected static void idleUntil(BooleanSupplier done) {
        Host.idleUntil(done);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        Activity next = Host.follow();
        assertEquals(expected, next.getClass());
        return (T) next;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a WarningPopup and returns "header: message". */
    protected static String popup() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningPopup && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.txHeader)).getText() + ": " + ((TextView) d.findViewById(R.id.txMessage)).getText();
    }
}

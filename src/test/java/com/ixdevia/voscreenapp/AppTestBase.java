package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.HttpManager;
import com.ixdevia.voscreenapp.Views.WarningPopup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

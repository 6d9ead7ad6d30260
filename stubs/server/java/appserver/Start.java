/*
 * The start: runs the app the way Android would, under Robolectric (its host here). It starts the
 * server stand-in, points the app at it, launches the manifest's launcher activity, follows it to
 * its first screen and prints that screen with the texts it shows. Run: mvn -B test -Dtest=Start
 */
package appserver;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.voscreenapp.Utilities.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        AppServer server = new AppServer().start(0);
        HttpManager.serverBaseUrl = server.baseUrl;
        Application app = RuntimeEnvironment.getApplication();
        Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity screen = Host.follow();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        server.stop();
    }

    private static void printTexts(View v) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }
}

/*
 * The host's part of running the app under Robolectric: runs the main looper, brings each
 * activity the app starts to the front, hands results back and gives each SurfaceView its surface,
 * as Android would; every video file plays for two seconds on the media player.
 * Used by the start and by the tests.
 */
package appserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.function.BooleanSupplier;

public final class Host {
    private record Started(ActivityController<? extends Activity> controller, int requestCode) {
    }

    /** The activities started, the front one first. */
    private static final Deque<Started> stack = new ArrayDeque<>();

    /** Runs the main looper, 10 ms of its clock at a time, until done; fails after 20 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for the app");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and brings it to the front. */
    public static Activity follow() {
        IntentForResult[] next = new IntentForResult[1];
        idleUntil(() -> (next[0] = shadowOf(stack.peek().controller().get()).getNextStartedActivityForResult()) != null);
        return launch(next[0].intent, next[0].requestCode);
    }

    /** Starts the app's activity for the intent, as the launcher does. */
    public static Activity launch(Intent intent) {
        stack.clear();
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        return launch(intent, -1);
    }

    private static Activity launch(Intent intent, int requestCode) {
        if (!stack.isEmpty())
            stack.peek().controller().pause();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(new Started(Robolectric.buildActivity(type, intent).setup(), requestCode));
            Activity front = stack.peek().controller().get();
            createSurfaces(front.getWindow().getDecorView());
            return front;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void createSurfaces(View v) {
        if (v instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) v).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()))
                callback.surfaceCreated(holder);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                createSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The front activity has finished: hands its result to the one below if it asked for one, and resumes that one. */
    public static Activity back() {
        Started finished = stack.pop();
        Activity caller = stack.peek().controller().get();
        if (finished.requestCode() >= 0) {
            Activity done = finished.controller().get();
            shadowOf(caller).callOnActivityResult(finished.requestCode(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        stack.peek().controller().resume();
        return caller;
    }
}

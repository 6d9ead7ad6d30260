/*
 * While stopped, the timer keeps the time left in pauseTimeRemaining; while running, it keeps an
 * end time on the elapsedRealtime clock. A single Runnable on a main-looper Handler recomputes the
 * time left each time it runs and calls onTick or onFinish. pause, resume and cancel add or remove
 * that Runnable.
 */
package com.ixdevia.voscreenapp.Utilities;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused and resumed.
 * create() starts it only when runAtStart is set; resume() starts or continues it.
 */
public abstract class CountDownTimerWithPause {
    private final long countdownInterval;
    private final boolean runAtStart;
    private long stopTimeInFuture;
    private long pauseTimeRemaining;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Time left is measured against the fixed end time rather than counted down in steps,
            // so a late run does not stretch the total.
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                pauseTimeRemaining = 0;
                onFinish();
            } else {
                onTick(left);
                // The next run is at most countdownInterval away and never past the end: with 2500
                // ms left and a 1000 ms interval, ticks come at 2500, about 1500 and about 500,
                // then onFinish.
                handler.postDelayed(this, Math.min(left, countdownInterval));
            }
        }
    };

    public CountDownTimerWithPause(long millisOnTimer, long countDownInterval, boolean runAtStart) {
        this.pauseTimeRemaining = millisOnTimer;
        this.countdownInterval = countDownInterval;
        this.runAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public CountDownTimerWithPause create() {
        if (runAtStart) {
            resume();
        }
        return this;
    }

    public void pause() {
        if (running) {
            pauseTimeRemaining = stopTimeInFuture - SystemClock.elapsedRealtime();
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        // Resuming after onFinish or cancel does nothing, because both set the remaining time to
        // 0.
        if (!running && pauseTimeRemaining > 0) {
            running = true;
            stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
            handler.post(tick);
        }
    }

    public void cancel() {
        running = false;
        pauseTimeRemaining = 0;
        handler.removeCallbacks(tick);
    }
}

/*
 * A horizontal, determinate ProgressBar that a ValueAnimator fills from 0 to 1000 over
 * continuedTime milliseconds. setContinuedTime must be called before start. start always cancels
 * any running animation first, and stop cancels the animation and drops it.
 */
package com.example.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress of a recording over its continued time; a tap on it may end the recording early.
 */
public class RecordProgress extends ProgressBar {
    private long continuedTime;
    private ValueAnimator animator;

    public RecordProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        // With 1000 steps, a continuedTime of 5000 ms moves the bar about one step every 5 ms.
        setMax(1000);
    }

    /**
     * How long the progress runs, in milliseconds.
     */
    public void setContinuedTime(long millis) {
        continuedTime = millis;
    }

    /**
     * Starts the progress from zero.
     */
    public void start() {
        stop();
        // A continuedTime of 0, the default, makes the bar jump straight to full; ValueAnimator
        // rejects a negative duration with IllegalArgumentException.
        animator = ValueAnimator.ofInt(0, getMax()).setDuration(continuedTime);
        animator.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        animator.start();
    }

    /**
     * Stops the progress.
     */
    public void stop() {
        if (animator != null) {
            // Cancelling leaves the bar at whatever progress it had reached.
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Whether the progress is running.
     */
    public boolean isRunning() {
        // After an animation ends on its own, animator stays non-null but isRunning is false.
        return animator != null && animator.isRunning();
    }
}

/*
 * Pairs each raise with a restore through the raised flag. Start and resume both call raise, and
 * pause and stop both call restore, so each event pair hits the same method twice. The flag makes
 * the second call of each pair return at once, which keeps the saved level from being overwritten
 * by the full value.
 */
package com.quanenia.user006test.timetracking.util;

import android.app.Activity;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Raises the window to full brightness while the owner is started or resumed (so a QR code can be
 * scanned) and restores the previous brightness when it pauses or stops.
 */
public class BrightnessObserver implements LifecycleObserver {
    private final Activity activity;
    /**
     * Each raise overwrites this before restore can read it, so this starting value is never
     * applied.
     */
    private float previousBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    private boolean raised;

    public BrightnessObserver(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        raise();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        raise();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        restore();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        restore();
    }

    private void raise() {
        // Without this guard, resume after start would save full brightness as the previous level,
        // and restore could never return to the user's own level.
        if (raised)
            return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Read from the window's current attributes, so an override the activity had already set
        // is what gets restored.
        previousBrightness = params.screenBrightness;
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        // The new brightness only takes effect once the params are set back on the window.
        activity.getWindow().setAttributes(params);
        raised = true;
    }

    private void restore() {
        // Pause followed by stop calls this twice; the second call returns here.
        if (!raised)
            return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = previousBrightness;
        activity.getWindow().setAttributes(params);
        raised = false;
    }
}

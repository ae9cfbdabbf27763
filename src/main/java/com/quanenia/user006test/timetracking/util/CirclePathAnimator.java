/*
 * Keeps one animator per view in a map, so animate first cancels any animator already running on
 * that view. The update listener maps the animated fraction, from 0 to 1, to a distance along the
 * path and applies that point as the view's translation. Rotation follows the same fraction. The
 * cancel method also clears translation and rotation.
 */
package com.quanenia.user006test.timetracking.util;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Moves a view along a path (a circle around the view's own centred position) one lap every
 * lapSeconds, without end, after a start delay of delaySeconds. Rotation 1 also turns the view
 * clockwise as it travels, 2 counter-clockwise.
 */
public class CirclePathAnimator {
    /**
     * Keyed by view, so a later animate or cancel call on the same view finds the earlier
     * animator.
     */
    private static final Map<View, ValueAnimator> running = new WeakHashMap<>();

    public static void animate(View view, Path path, int lapSeconds, int delaySeconds, int rotation) {
        cancel(view);
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        float[] pos = new float[2];
        // Any rotation value other than 1 or 2 gives 0, so the view travels without turning.
        float turn = rotation == 1 ? 360f : rotation == 2 ? -360f : 0f;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(lapSeconds * 1000L);
        animator.setStartDelay(delaySeconds * 1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            float fraction = (float) a.getAnimatedValue();
            // For example, a path 600 long at fraction 0.25 gives the point 150 along it, and with
            // rotation 1 a turn of 90 degrees.
            measure.getPosTan(length * fraction, pos, null);
            view.setTranslationX(pos[0]);
            view.setTranslationY(pos[1]);
            view.setRotation(turn * fraction);
        });
        // Places the view at the path's start before the start delay, so it does not sit at its
        // untranslated spot and then jump.
        measure.getPosTan(0, pos, null);
        view.setTranslationX(pos[0]);
        view.setTranslationY(pos[1]);
        view.setVisibility(View.VISIBLE);
        running.put(view, animator);
        animator.start();
    }

    public static void cancel(View view) {
        ValueAnimator animator = running.remove(view);
        if (animator != null)
            animator.cancel();
        // Clears the offsets even when no animator was found, so the view always returns to its
        // laid-out place.
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
    }
}

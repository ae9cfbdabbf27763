package com.quanenia.user006test.timetracking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * A MapView that sits inside a scrolling screen: while a finger is on the map, the parent may not
 * take the gesture over, so the map can be dragged.
 */
public class CustomMapView extends MapView {

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Set on the first touch, so a scrolling parent cannot take the drag away from the
            // map.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared when the gesture ends or is cancelled, so the parent can scroll again on the
            // next touch.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // The map itself still receives every event.
        return super.dispatchTouchEvent(event);
    }
}

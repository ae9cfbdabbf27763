package com.quanenia.user006test.timetracking.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh that leaves sideways swipes (tabs, pagers) to its children: once a gesture has
 * moved further sideways than the touch slop, it is not taken as a pull.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private boolean declined;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            // Each gesture starts undecided at ACTION_DOWN.
            declined = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && (declined || Math.abs(event.getX() - startX) > touchSlop)) {
            declined = true;
            return false;
        }
        // ACTION_DOWN always reaches super, so the layout can track where a pull starts.
        return super.onInterceptTouchEvent(event);
    }
}

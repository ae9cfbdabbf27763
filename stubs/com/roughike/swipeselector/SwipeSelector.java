// Stand-in for the SwipeSelector library's SwipeSelector view: shows one item's title and
// description; a horizontal swipe moves to the next or previous item.
package com.roughike.swipeselector;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeSelector extends LinearLayout {

    private final TextView title;
    private final TextView description;
    private final GestureDetector gestureDetector;
    private SwipeItem[] items = new SwipeItem[0];
    private int selected;

    public SwipeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        description = new TextView(context);
        description.setGravity(Gravity.CENTER);
        addView(title);
        addView(description);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Unlike the SwipeSelector library, this stub has no arrow buttons or page
                // indicators and no slide animation; a fling changes the text straight to the
                // neighbouring item.
                select(selected + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setItems(SwipeItem... items) {
        this.items = items;
        select(0);
    }

    private void select(int index) {
        if (index < 0 || index >= items.length) {
            return;
        }
        selected = index;
        title.setText(items[index].title);
        description.setText(items[index].description);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}

// Stand-in for the nirigo passcode view library's PasscodeIndicator: a row of indicator_length dots
// (XML attribute, default 4), the first "level" of them filled; wrongPasscode() shakes the row,
// and isAnimationInProgress() is true while it shakes.
package com.nirigo.mobile.view.passcode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quanenia.user006test.timetracking.R;

public class PasscodeIndicator extends View {

    private final int indicatorLength;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorLevel;
    private boolean animationInProgress;

    public PasscodeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasscodeIndicator);
        indicatorLength = a.getInt(R.styleable.PasscodeIndicator_indicator_length, 4);
        a.recycle();
        radius = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(radius / 3);
    }

    public int getIndicatorLength() {
        return indicatorLength;
    }

    public void setIndicatorLevel(int level) {
        indicatorLevel = level;
        invalidate();
    }

    public boolean isAnimationInProgress() {
        return animationInProgress;
    }

    public void wrongPasscode() {
        animationInProgress = true;
        float d = radius * 2;
        ObjectAnimator shake = ObjectAnimator.ofFloat(this, "translationX", 0, d, -d, d / 2, -d / 2, 0);
        shake.setDuration(400);
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationInProgress = false;
            }
        });
        shake.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (indicatorLength * radius * 4), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        float start = (getWidth() - step * indicatorLength) / 2 + step / 2;
        for (int i = 0; i < indicatorLength; i++) {
            paint.setStyle(i < indicatorLevel ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}

/*
 * Draws a round progress dial: a white disc with a shadow, a red ring on it, and a charcoal arc
 * over the ring whose length follows SessionsTime.getTodayWorkedTime(). onMeasure sets the square
 * size and the stroke widths, and onDraw uses them, so drawing depends on measurement having run
 * first.
 */
package com.quanenia.user006test.timetracking.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.SessionsTime;

public class CircleView extends View {

    private float mCircleCenterX;
    private float mCircleCenterY;
    private Paint mOrangePaint;
    private Paint whitePaint, redPaint;
    private int radius;
    private int size;
    private int mHeight = 0, mWidth = 0;

    public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the side minus a ninth of it; for size 900 this is 450 - 100 = 350, so the white
        // disc has radius 380.
        radius = (Math.min(mHeight, mWidth) / 2) - size/9;
        canvas.drawCircle(mCircleCenterX, mCircleCenterY, radius+30, whitePaint);
        canvas.drawCircle(mCircleCenterX, mCircleCenterY, radius, redPaint);
        drawBlue(canvas);
    }

    private void init(Context context){
        mOrangePaint = new Paint();
        mOrangePaint.setStyle(Paint.Style.STROKE);
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.STROKE);
        whitePaint = new Paint();
        whitePaint.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        redPaint.setColor(ContextCompat.getColor(context,R.color.colorPrimaryMts));
        mOrangePaint.setColor(ContextCompat.getColor(context, R.color.charcoalGrey));
    }

    public void drawBlue(Canvas canvas) {
        RectF rectF = new RectF();
        // The inset of size/9 gives the same radius as the red ring, so the arc lies on the ring;
        // mWidth serves as both right and bottom because onMeasure keeps the view square.
        rectF.set(size / 9, size / 9, mWidth - (size / 9), mWidth - (size / 9));
        // Starts at 270°, the top, and the negative sweep runs counterclockwise; a worked time of
        // 28,800,000 gives a full 360° and 14,400,000 gives 180°.
        canvas.drawArc(rectF, 270, -(float) (SessionsTime.getTodayWorkedTime()*1.25e-5), false, mOrangePaint);
    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller default dimension wins, and the stroke widths use integer division, so size
        // 900 gives a 25 px charcoal stroke and a 22 px red one.
        size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        float padding = 0;
        mWidth = size;
        mHeight = size;

        mCircleCenterX = mCircleCenterY = padding + padding + size / 2;
        mOrangePaint.setStrokeWidth(size / 35);
        mOrangePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        redPaint.setStrokeWidth(size / 40);
        redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setShadowLayer(size / 42, 0, 0, ContextCompat.getColor(getContext(), R.color.colorRecyclerViewBg));
        // A software layer is used so the shadow set on whitePaint is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, whitePaint);

        setMeasuredDimension(size, size);
    }

}

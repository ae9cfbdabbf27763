/*
 * Draws a 24-hour dial with ticks and the numerals 6, 12, 18 and 24, then overlays arcs for
 * today's scheduled work intervals and recorded sessions. init loads the schedule from SharedPref
 * JSON, and populateLines turns it and the SessionsTime records into four interval lists:
 * schedule, session spans, their overlaps, and each schedule interval cut at the end of the last
 * session. onDraw reuses those cached lists and rebuilds them when the cache is empty or the clock
 * is at second zero. Arcs are placed by time of day alone, so a span's date does not change where
 * it is drawn.
 */
package com.quanenia.user006test.timetracking.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.io.model.SessionsTime;
import com.quanenia.user006test.timetracking.io.model.WorkTime;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RedCircleView extends View {

    /**
     * Cached intervals, filled only by populateLines: grayLine holds schedule intervals,
     * blueThinLine session spans clipped to today, blueLine each session's overlap with each
     * schedule interval, and redLine each schedule interval up to the end of the last session.
     */
    private List<FromTo> grayLine = new ArrayList<>();
    private List<FromTo> blueLine = new ArrayList<>();
    private List<FromTo> redLine = new ArrayList<>();
    private List<FromTo> blueThinLine = new ArrayList<>();
    private float mCircleCenterX;
    private float mCircleCenterY;
    int size;
    int mHeight = 0, mWidth = 0;
    Paint mainCircle;
    Paint redPaint, backgroundPaint, blueThinPaint, watchPaint, mWhitePaint, numbersPaint;
    private float fontSize;
    int radius;
    private Rect rect = new Rect();
    /**
     * Parsed from SharedPref in init; it can be null, which populateLines checks.
     */
    private List<WorkTime> workTimeList = new ArrayList<>();

    public RedCircleView(Context context) {
        super(context);
        init(context);
    }

    public RedCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RedCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCircleCenterX, mCircleCenterY, radius + 30, backgroundPaint);
        drawArc(canvas);
        long nowMillis = Calendar.getInstance().getTime().getTime();
        // Lines are recalculated at the start of every minute or when nothing is cached yet
        if (nowMillis/1000%60 != 0 && grayLine.size() != 0) {
            // A draw in any other second reuses the lists, so new sessions appear only once a draw
            // lands in second zero; nothing in this class schedules such a draw.
            drawWorkTime(canvas, grayLine, mainCircle);
            drawWorkTime(canvas, redLine, redPaint);
            drawWorkTime(canvas, blueThinLine, blueThinPaint);
            drawWorkTime(canvas, blueLine, mWhitePaint);
        } else {
            populateLines(canvas);
        }

    }

    private void init(Context context) {
        fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        mainCircle = new Paint();
        mainCircle.setStyle(Paint.Style.STROKE);
        mWhitePaint = new Paint();
        mWhitePaint.setStyle(Paint.Style.STROKE);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.STROKE);
        blueThinPaint = new Paint();
        blueThinPaint.setStyle(Paint.Style.STROKE);
        watchPaint = new Paint();
        watchPaint.setStyle(Paint.Style.STROKE);
        numbersPaint = new Paint();
        blueThinPaint.setColor(ContextCompat.getColor(context, R.color.pumpkinOrange));
        redPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryMts));
        mainCircle.setColor(ContextCompat.getColor(context, R.color.charcoalGrey));
        mWhitePaint.setColor(ContextCompat.getColor(context, R.color.pumpkinOrange));
        watchPaint.setColor(ContextCompat.getColor(context, R.color.charcoalGrey));
        numbersPaint.setColor(ContextCompat.getColor(context, R.color.charcoalGrey));
        numbersPaint.setStyle(Paint.Style.STROKE);
        numbersPaint.setAntiAlias(true);
        Type listType = new TypeToken<List<WorkTime>>() {
        }.getType();
        workTimeList = new Gson().fromJson(SharedPref.getWorkTimeString(getContext()), listType);
    }


    /**
     * Draws the hour ticks of the dial; np is the start angle of the current tick (in degrees),
     * every sixth position gets a numeral instead of a tick.
     */
    private void drawArc(Canvas canvas) {
        RectF rectF = new RectF();
        watchPaint.setStrokeWidth(size / 35f);
        // Inset by size/8, the same inset used for radius, so the ticks lie on the circle the
        // numerals are placed around.
        rectF.set(size / 8, size / 8, size - (size / 8), size - (size / 8));
        float np = 0;
        // 24 positions, 15° apart; i = 6, 12, 18 and 24 fall at 0°, 90°, 180° and 270°, which are
        // right, bottom, left and top on screen, so 24 sits at the top where drawWorkTime puts
        // midnight.
        for (int i = 6; i < 30; i++) {
            if (i % 6 == 0) {
                drawNumeral(canvas, i);
            } else {
                canvas.drawArc(rectF, np, 1, false, watchPaint);
            }
            np += (1 + 14);
        }
    }

    private void drawNumeral(Canvas canvas, int numeral) {
        numbersPaint.setTextSize(fontSize);
        String tmp = String.valueOf(numeral);
        numbersPaint.getTextBounds(tmp, 0, tmp.length(), rect);
        // Same mapping as drawArc: 6 gives 0 rad (right), 12 gives π/2 (bottom, as screen y grows
        // downward), 18 gives π (left) and 24 gives 3π/2 (top); subtracting half the text bounds
        // centres the label on that point.
        double angle = (numeral - 6) * (Math.PI / 12);
        int x = (int) (size / 2 + Math.cos(angle) * radius - rect.width() / 2);
        int y = (int) (size / 2f + Math.sin(angle) * radius + rect.height() / 2f);
        // Each numeral is nudged 4 px further from the centre: right for 6, down for 12, left for
        // 18 and up for 24.
        if (numeral == 6) {
            canvas.drawText(tmp, x + 4, y, numbersPaint);
        } else if (numeral == 12) {
            canvas.drawText(tmp, x, y + 4, numbersPaint);
        } else if (numeral == 18) {
            canvas.drawText(tmp, x - 4, y, numbersPaint);
        } else {
            canvas.drawText(tmp, x, y - 4, numbersPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        float padding = 0 / 2f;
        mWidth = size;
        mHeight = size;

        float top = padding;
        float bottom = size + padding;

        // Padding is zero, so the centre is size/2; for size 800 the centre is 400, the size/35
        // strokes are 22 px and radius is 400 - 100 = 300.
        mCircleCenterX = mCircleCenterY = (bottom + top) / 2;
        mainCircle.setStrokeWidth(size / 35);
        mainCircle.setFlags(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setStrokeWidth(size / 35);
        mWhitePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        redPaint.setStrokeWidth(size / 35);
        redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        blueThinPaint.setStrokeWidth(size / 68);
        blueThinPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        watchPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setShadowLayer(size / 42f, 0, 0, ContextCompat.getColor(getContext(), R.color.colorRecyclerViewBg));
        setLayerType(View.LAYER_TYPE_SOFTWARE, backgroundPaint);
        numbersPaint.setStrokeWidth(3);
        radius = (Math.min(mHeight, mWidth) / 2) - size / 8;

        setMeasuredDimension(size, size);

    }

    public int getRadius() {
        return radius;
    }

    private void populateLines(Canvas canvas) {
        Calendar startDay  = Calendar.getInstance();
        Date current  = new Date();
        // Seconds and milliseconds keep their current values; drawWorkTime reads only hour and
        // minute, so they do not move the arc.
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        Date startOfDay = startDay.getTime();
        grayLine.clear();
        blueThinLine.clear();
        if (workTimeList != null) for (WorkTime workTime : workTimeList) {
            grayLine.add(new FromTo(DateTimeUtils.stringToMillis(DateTimeUtils.utcToLocalTime(workTime.getWorkStart(), true)), DateTimeUtils.stringToMillis(DateTimeUtils.utcToLocalTime(workTime.getWorkEnd(), true))));
        }
        List<SessionEventLocal> eventList = new ArrayList<>();

        // Each session adds a start event (type 1) and, when its stop is nonzero, a stop event
        // (type 2); a session with stop 0 adds only a start, which then has no partner.
        for (SessionsTime sessionsTime : SessionsTime.listAll(SessionsTime.class)) {
            eventList.add(new SessionEventLocal(1, sessionsTime.getSessionStart()));
            if (sessionsTime.getSessionStop()!=0){
                eventList.add(new SessionEventLocal(2, sessionsTime.getSessionStop()));
            }
        }


        if (eventList.size()>0){
            if (eventList.get(0).getSessionType()==2){
                blueThinLine.add(new FromTo(startOfDay.getTime(), eventList.get(0).getTimeInMillis()));
                eventList.remove(0);
            }
        }
        // Events are read in start/stop pairs; for an unpaired last start, get(i+1) throws, the
        // error is logged and timeTo stays 0, marking an open session.
        for (int i = 0; i < eventList.size(); i+=2) {
            long timeFrom = eventList.get(i).getTimeInMillis();
            long timeTo = 0;
            try {
                timeTo = eventList.get(i+1).getTimeInMillis();
            }catch (Exception e){
                Log.e("RedCircleView", e.getMessage());
            }
            // DateUtils.isToday(0) is false, so the branches cover a span inside today, an open
            // span begun today (ends now), an open span begun earlier (start of day to now), and a
            // span begun earlier that ended today (start of day to its end); spans wholly before
            // today are dropped.
            if(DateUtils.isToday(timeFrom) && DateUtils.isToday(timeTo)) {
                blueThinLine.add(new FromTo(timeFrom, timeTo));
            } else if((DateUtils.isToday(timeFrom)) && (timeTo == 0)) {
                blueThinLine.add(new FromTo(timeFrom, current.getTime()));
            } else if((!DateUtils.isToday(timeFrom)) && (timeTo == 0)) {
                blueThinLine.add(new FromTo(DateTimeUtils.getMillisStartOfDay(), current.getTime()));
            } else if((!DateUtils.isToday(timeFrom)) && (DateUtils.isToday(timeTo))) {
                blueThinLine.add(new FromTo(DateTimeUtils.getMillisStartOfDay(), timeTo));
            }
        }
        blueLine.clear();
        redLine.clear();
        for (FromTo gray : grayLine) {
            for (FromTo blue : blueThinLine) {
                // A zero field means unset, and only overlaps with both ends set are kept. With
                // schedule 09:00–18:00, a session 08:30–10:00 takes its end from the second test
                // and its start from the third, giving 09:00–10:00; a session 19:00–20:00 only
                // sets the end to 18:00 and is dropped.
                FromTo tmpRedLine = new FromTo();
                if ((blue.getTimeFrom()>gray.getTimeFrom()) && (blue.getTimeFrom()<=gray.getTimeTo())) {
                    tmpRedLine.setTimeFrom(blue.getTimeFrom());
                }

                if ((blue.getTimeTo()>gray.getTimeFrom()) && (blue.getTimeTo()<=gray.getTimeTo())) {
                    tmpRedLine.setTimeTo(blue.getTimeTo());
                }

                if ((blue.getTimeFrom()<gray.getTimeFrom()) && (blue.getTimeTo()>gray.getTimeFrom())) {
                    tmpRedLine.setTimeFrom(gray.getTimeFrom());
                }

                if (blue.getTimeTo()>gray.getTimeTo()) {
                    tmpRedLine.setTimeTo(gray.getTimeTo());
                }
                if((tmpRedLine.getTimeTo()!= 0) && (tmpRedLine.getTimeFrom()!= 0)) {
                    blueLine.add(tmpRedLine);
                }
            }
            FromTo tmpRedLine = new FromTo();
            if (blueThinLine.size()>0) {
                // lastTime is the end of the final session span. With schedule 09:00–18:00,
                // lastTime 12:00 gives 09:00–12:00, 20:00 keeps the whole interval, and 08:00
                // leaves the start at 0, so nothing is added.
                long lastTime = blueThinLine.get(blueThinLine.size()-1).getTimeTo();
                if (lastTime > gray.getTimeFrom()) {
                    tmpRedLine.setTimeFrom(gray.getTimeFrom());
                    tmpRedLine.setTimeTo(gray.getTimeTo());
                }
                if (lastTime <= gray.getTimeTo()) {
                    tmpRedLine.setTimeTo(lastTime);
                }

            }
            if((tmpRedLine.getTimeTo()!= 0) && (tmpRedLine.getTimeFrom()!= 0)) {
                redLine.add(tmpRedLine);
            }

        }

        // Later arcs cover earlier ones: schedule, then red, then thin session spans, and last the
        // overlaps, drawn with the wider size/35 stroke in the thin spans' colour.
        drawWorkTime(canvas, grayLine, mainCircle);
        drawWorkTime(canvas, redLine, redPaint);
        drawWorkTime(canvas, blueThinLine, blueThinPaint);
        drawWorkTime(canvas, blueLine, mWhitePaint);
    }

    public void drawWorkTime(Canvas canvas, List<FromTo> fromToList, Paint color) {
        RectF rectF = new RectF();
        Calendar timeFrom = Calendar.getInstance();
        Calendar timeTo = Calendar.getInstance();
        float start, end, workTime;
        rectF.set((float) (size/5.5), (float) (size/5.5), (float) (mWidth-(size/5.5)), (float) (mWidth-(size/5.5)));

        for (FromTo fromTo : fromToList) {
            timeFrom.setTimeInMillis(fromTo.getTimeFrom());
            timeTo.setTimeInMillis(fromTo.getTimeTo());

            // 15° per hour plus the minute fraction, and +270 puts midnight at the top; 09:30
            // gives start 142.5 and angle 412.5, and an end of 18:00 gives 270, so the sweep is
            // 127.5.
            start = (timeFrom.get(Calendar.HOUR_OF_DAY)*15);
            start += ((float) timeFrom.get(Calendar.MINUTE)/60)*15;
            end = (timeTo.get(Calendar.HOUR_OF_DAY)*15);
            end += ((float) timeTo.get(Calendar.MINUTE)/60)*15;
            workTime = end-start;
            float startAngle = start+270;
            // A span crossing midnight gives a negative difference, so 360 is added: 22:00–02:00
            // gives 30 + 360 - 330 = 60°.
            if (workTime < 0) {
                workTime = (end+360)-start;
            }

            canvas.drawArc(rectF, startAngle, workTime, false, color);
        }
    }

    /**
     * Interval in epoch millis; the no-argument constructor leaves both ends at 0, which
     * populateLines treats as unset.
     */
    public class FromTo {
        private long timeFrom = 0;
        private long timeTo = 0;

        FromTo() {
        }

        FromTo(long timeFrom, long timeTo) {
            this.timeFrom = timeFrom;
            this.timeTo = timeTo;
        }

        long getTimeFrom() {
            return timeFrom;
        }

        void setTimeFrom(long timeFrom) {
            this.timeFrom = timeFrom;
        }

        long getTimeTo() {
            return timeTo;
        }

        void setTimeTo(long timeTo) {
            this.timeTo = timeTo;
        }
    }
}

package com.quanenia.user006test.timetracking.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws text with the given typeface (the family name is not used); with the flag set
 * the text is also drawn bold.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;
    private final boolean bold;

    /**
     * The context and the family are not used.
     */
    public CustomTypefaceSpan(Context context, String family, Typeface typeface, boolean bold) {
        this.typeface = typeface;
        this.bold = bold;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Applying the typeface for both measuring and drawing keeps measured widths equal to the
        // drawn text.
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        // A false flag also clears fake bold that the paint already had.
        paint.setFakeBoldText(bold);
    }
}

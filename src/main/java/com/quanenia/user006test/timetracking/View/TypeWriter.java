/*
 * An AppCompatEditText subclass that adds no behaviour. Its constructors pass straight through, so
 * it can be built in code or inflated from XML with or without a default style.
 */
package com.quanenia.user006test.timetracking.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field used for the login email.
 */
public class TypeWriter extends AppCompatEditText {

    public TypeWriter(Context context) {
        super(context);
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeWriter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

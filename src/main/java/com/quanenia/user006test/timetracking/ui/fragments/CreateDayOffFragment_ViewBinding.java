/*
 * ButterKnife binding for CreateDayOffFragment. The constructor looks up seven views in the
 * inflated layout by id and stores them in the fragment's @BindView fields. unbind clears those
 * fields and may run only once per binding.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanenia.user006test.timetracking.R;

public class CreateDayOffFragment_ViewBinding implements Unbinder {

    private CreateDayOffFragment target;

    /**
     * findRequiredViewAsType fails with the quoted field description when a view is missing or has
     * the wrong type, so the layout must contain all seven ids.
     */
    public CreateDayOffFragment_ViewBinding(CreateDayOffFragment target, View source) {
        this.target = target;

        target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.day_off_category_linear_layout, "field 'categoryLayout'", LinearLayout.class);
        target.startDateLayout = Utils.findRequiredViewAsType(source, R.id.day_off_start_date_linear_layout, "field 'startDateLayout'", LinearLayout.class);
        target.endDateLayout = Utils.findRequiredViewAsType(source, R.id.day_off_end_date_linear_layout, "field 'endDateLayout'", LinearLayout.class);

        target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.day_off_category_text_view, "field 'categoryTextView'", TextView.class);
        target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.day_off_start_date_text_view, "field 'startDateTextView'", TextView.class);
        target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.day_off_end_date_text_view, "field 'endDateTextView'", TextView.class);

        target.description_edit_text = Utils.findRequiredViewAsType(source, R.id.description_edit_text, "field 'description_edit_text'", EditText.class);

    }

    @Override
    public void unbind() {

        CreateDayOffFragment temp = target;

        // A second unbind throws, because the first call sets target to null.
        if (temp == null)
            throw new IllegalStateException("Bindings already cleared.");

        target = null;

        // Nulling the fields drops the fragment's references to the old view hierarchy.
        temp.categoryLayout = null;
        temp.startDateLayout = null;
        temp.endDateLayout = null;

        temp.categoryTextView = null;
        temp.startDateTextView = null;
        temp.endDateTextView = null;

        temp.description_edit_text = null;

    }

}

/*
 * Cancelable dialog with three radio buttons for task priority. It pre-checks the button matching
 * the given value and reports the user's choice as 3 for high, 2 for standard or 1 for low. The
 * listener is set after construction and read only when a button becomes checked, and the dialog
 * dismisses itself right after reporting.
 */
package com.quanenia.user006test.timetracking.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.quanenia.user006test.timetracking.R;

public class PriorityDialog extends AlertDialog {

    private onCheckedListener onCheckedListener;
    private final int taskPriority;

    public PriorityDialog(Context context, int taskPriority) {
        super(context);
        this.taskPriority = taskPriority;
        setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(LayoutUtils.getLayout(R.layout.dialog_priority), null);
        initView(layout);
        setView(layout);
    }

    private void initView(View view) {
        RadioButton high = view.findViewById(R.id.high_cb);
        RadioButton standard = view.findViewById(R.id.standard_cb);
        RadioButton low = view.findViewById(R.id.low_cb);

        // Values other than 1 to 3 leave all three buttons unchecked.
        switch (taskPriority) {
            case 1:
                low.setChecked(true);
                break;
            case 2:
                standard.setChecked(true);
                break;
            case 3:
                high.setChecked(true);
                break;
            default:
                break;
        }

        // Listeners are attached after the initial check, so pre-checking neither reports a choice
        // nor dismisses the dialog.
        high.setOnCheckedChangeListener(onCheckedChangeListener);
        standard.setOnCheckedChangeListener(onCheckedChangeListener);
        low.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events return early, so only a button that becomes checked reports.
            if (!isChecked) {
                return;
            }
            if (buttonView.getId() == R.id.high_cb) {
                onCheckedListener.onCheck(3);
                dismiss();
            } else if (buttonView.getId() == R.id.standard_cb) {
                onCheckedListener.onCheck(2);
                dismiss();
            } else {
                onCheckedListener.onCheck(1);
                dismiss();
            }
        }
    };

    public void setOnCheckedListener(PriorityDialog.onCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public interface onCheckedListener {
        void onCheck(int priority);
    }
}

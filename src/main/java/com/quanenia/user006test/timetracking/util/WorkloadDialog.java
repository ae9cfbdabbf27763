/*
 * An alert dialog asks for either a numeric workload or a worklog text and hands the entered value
 * to a listener. The constructor inflates the layout, wires it in initView, then sets it as the
 * dialog view. isWorkload picks the field: true shows the worklog text field, false shows the
 * number field and its label. The confirm button checks that the visible field is not empty and
 * otherwise shows a toast.
 */
package com.quanenia.user006test.timetracking.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quanenia.user006test.timetracking.R;

public class WorkloadDialog extends AlertDialog {

    private final boolean isWorkload;
    /**
     * Must be set through setOnWorkloadConfirmClickListener before the button is pressed, since
     * the click handler calls it without a null check.
     */
    private WorkloadDialog.onWorkloadConfirmClickListener onWorkloadConfirmClickListener;

    public interface onWorkloadConfirmClickListener {
        /**
         * Called with the typed number when isWorkload is false.
         */
        void onWorkloadConfirmClick(long workload);

        /**
         * Called with the worklog text when isWorkload is true.
         */
        void onWorklogConfirmClick(String worklogText);
    }

    public WorkloadDialog(@NonNull Context context, boolean isWorkload) {
        super(context);
        this.setCancelable(true);
        this.isWorkload = isWorkload;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setView attaches it to the dialog.
        @SuppressLint("InflateParams") View view = inflater.inflate(LayoutUtils.getLayout(R.layout.dialog_workload), null);

        initView(view);

        this.setView(view);
    }

    private void initView(View view) {
        Typeface fontRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHIC.TTF");
        Typeface fontBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHICB.TTF");

        TextView text = view.findViewById(R.id.text);
        text.setTypeface(fontRegular);

        EditText et = view.findViewById(R.id.workload_dialog_et);
        et.setTypeface(fontRegular);

        EditText worklogEditText = view.findViewById(R.id.worklog_dialog_et);
        worklogEditText.setTypeface(fontRegular);

        if(isWorkload) {
            et.setVisibility(View.GONE);
            worklogEditText.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else {
            et.setVisibility(View.VISIBLE);
            worklogEditText.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
        }

        Button btn = view.findViewById(R.id.workload_btn);
        btn.setTypeface(fontBold);

        // The button never dismisses the dialog; closing is left to the listener or to cancelling.
        btn.setOnClickListener(v -> {
            if(isWorkload) {
                if (!worklogEditText.getText().toString().equals("")) {
                    onWorkloadConfirmClickListener.onWorklogConfirmClick(worklogEditText.getText().toString());
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.fill_worklog), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!et.getText().toString().equals("")) {
                    // Non-empty text that is not a valid long, such as "1.5", throws
                    // NumberFormatException here.
                    onWorkloadConfirmClickListener.onWorkloadConfirmClick(Long.parseLong(et.getText().toString()));
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.enter_workload), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setOnWorkloadConfirmClickListener(onWorkloadConfirmClickListener onWorkloadConfirmClickListener) {
        this.onWorkloadConfirmClickListener = onWorkloadConfirmClickListener;
    }
}

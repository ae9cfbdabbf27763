/*
 * Shows a dialog for one task that offers only the status changes allowed from the task's current
 * status and passes the chosen one to a listener. The constructor inflates the layout and calls
 * initView, which sets fonts, click handlers and option visibility. onClick then turns the pressed
 * option into a status code and a localized label and hands both to updateTask. A listener must be
 * set with setOnPositiveButtonClickListener before an option is pressed, or the press does nothing
 * and the dialog stays open.
 */
package com.quanenia.user006test.timetracking.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;

import java.util.Objects;

public class TableDetailsDialog extends AlertDialog implements View.OnClickListener {

    private onPositiveButtonClickListener mOnPositiveButtonClickListener;
    private Activity mContext;
    private TextView mTaskNameTextView;

    public TableDetailsDialog(Activity context, DescriptionDataBase task) {
        super(context);
        mContext = context;
        // With cancel disabled, back and outside touches do nothing, so the dialog closes only
        // through the cancel text or a chosen option.
        setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = Objects.requireNonNull(inflater).inflate(R.layout.table_details_dialog_layout, null);
        // Must run before the task name is set, because initView is what assigns
        // mTaskNameTextView.
        initView(view, task);
        setView(view);
        mTaskNameTextView.setText(task.getTaskName());
    }

    private void initView(View view, DescriptionDataBase task) {
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/GOTHICB.TTF");
        mTaskNameTextView = view.findViewById(R.id.task_name_textView);
        TextView cancelTextView = view.findViewById(R.id.cancel_textView);
        RadioButton progressTextView = view.findViewById(R.id.progres_textView);
        RadioButton doneTextView = view.findViewById(R.id.done_textView);
        RadioButton failTextView = view.findViewById(R.id.failed_textView);

        mTaskNameTextView.setTypeface(font);
        cancelTextView.setTypeface(font);
        progressTextView.setTypeface(font);
        doneTextView.setTypeface(font);
        failTextView.setTypeface(font);

        progressTextView.setOnClickListener(this);
        doneTextView.setOnClickListener(this);
        failTextView.setOnClickListener(this);

        cancelTextView.setOnClickListener(v -> dismiss());

        // Only the options that make sense for the current task status are shown
        switch (task.getStatus()) {
            // From status 3 the only choice is in progress (4).
            case 3:
                progressTextView.setVisibility(View.VISIBLE);
                doneTextView.setVisibility(View.GONE);
                failTextView.setVisibility(View.GONE);
                break;
            // From in progress (4) the choices are done (5) or failed (6).
            case 4:
                progressTextView.setVisibility(View.GONE);
                doneTextView.setVisibility(View.VISIBLE);
                failTextView.setVisibility(View.VISIBLE);
                break;
            // From done (5) or failed (6) the only choice is back to in progress (4); any other
            // status keeps the layout's own visibility.
            case 5:
            case 6:
                progressTextView.setVisibility(View.VISIBLE);
                doneTextView.setVisibility(View.GONE);
                failTextView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.progres_textView:
                updateTask(4, mContext.getString(R.string.in_progress));
                break;
            case R.id.done_textView:
                updateTask(5, mContext.getString(R.string.done));
                break;
            case R.id.failed_textView:
                updateTask(6, mContext.getString(R.string.failed));
                break;
        }
    }

    private void updateTask(int status, String message) {
        // Dismisses only after the listener has run; without a listener the click is ignored.
        if (mOnPositiveButtonClickListener != null) {
            mOnPositiveButtonClickListener.onPositiveButtonClick(status, message);
            dismiss();
        }
    }

    public void setOnPositiveButtonClickListener(onPositiveButtonClickListener OnPositiveButtonClickListener) {
        this.mOnPositiveButtonClickListener = OnPositiveButtonClickListener;
    }

    public interface onPositiveButtonClickListener {
        void onPositiveButtonClick(int taskStatus, String statusName);
    }
}

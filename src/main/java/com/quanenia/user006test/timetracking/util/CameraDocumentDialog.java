package com.quanenia.user006test.timetracking.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quanenia.user006test.timetracking.R;

/**
 * Asks whether an attachment comes from the camera or from a document. The dialog shows itself
 * when it is created (its callers never call show()); a choice closes it and runs that listener.
 */
public class CameraDocumentDialog extends AlertDialog {

    private onButtonClickListener onCameraButtonClickListener;
    private onButtonClickListener onDocumentButtonClickListener;

    public CameraDocumentDialog(Context context) {
        super(context);
        // Back or an outside tap closes the dialog without running either listener.
        setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_camera_document, null);
        layout.findViewById(R.id.camera_button).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so it is already closed whatever
            // the listener opens next.
            dismiss();
            if (onCameraButtonClickListener != null) onCameraButtonClickListener.onClick();
        });
        layout.findViewById(R.id.document_button).setOnClickListener(v -> {
            dismiss();
            if (onDocumentButtonClickListener != null) onDocumentButtonClickListener.onClick();
        });
        setView(layout);
        // The dialog is shown before any listener is set. That still works because the click
        // lambdas read the fields only when a button is tapped.
        show();
    }

    public void setOnCameraButtonClickListener(onButtonClickListener listener) {
        this.onCameraButtonClickListener = listener;
    }

    public void setOnDocumentButtonClickListener(onButtonClickListener listener) {
        this.onDocumentButtonClickListener = listener;
    }

    public interface onButtonClickListener {
        void onClick();
    }
}

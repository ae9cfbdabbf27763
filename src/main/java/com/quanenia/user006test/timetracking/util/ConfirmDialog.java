/*
 * Inflates the confirm layout, applies the Gothic fonts from assets, and fills in the message and
 * button texts. It forwards each button tap to its own listener. Neither button dismisses the
 * dialog itself, so the listener has to do that.
 */
package com.quanenia.user006test.timetracking.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanenia.user006test.timetracking.R;

/**
 * Message with a positive and a negative button; an empty negative text hides that button. The
 * flag sets whether the dialog can be cancelled with back or an outside tap.
 */
public class ConfirmDialog extends AlertDialog {
    private OnButtonClickListener onPositiveButtonClickListener;
    private OnButtonClickListener onNegativeButtonClickListener;

    public ConfirmDialog(Context context, String message, String positiveText, String negativeText, boolean cancelable) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_confirm, null);
        // Both typefaces are loaded from assets again on every construction; the light one is for
        // the message and the bold one for the buttons.
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF");

        TextView messageView = layout.findViewById(R.id.confirm_message);
        Button positive = layout.findViewById(R.id.confirm_positive_btn);
        Button negative = layout.findViewById(R.id.confirm_negative_btn);
        messageView.setTypeface(light);
        positive.setTypeface(bold);
        negative.setTypeface(bold);

        messageView.setText(message);
        positive.setText(positiveText);
        // A null negative text is still passed to the button here; the check below then hides the
        // button.
        negative.setText(negativeText);
        // Both null and "" hide the negative button, so a caller wanting a single-button dialog
        // can pass either.
        if (negativeText == null || negativeText.isEmpty())
            negative.setVisibility(View.GONE);

        // With no listener set, a tap does nothing and the dialog stays shown.
        positive.setOnClickListener(v -> {
            if (onPositiveButtonClickListener != null)
                onPositiveButtonClickListener.onClick();
        });
        negative.setOnClickListener(v -> {
            if (onNegativeButtonClickListener != null)
                onNegativeButtonClickListener.onClick();
        });
        // With false, back and outside taps are ignored, so the dialog can only close through a
        // listener or other code calling dismiss.
        setCancelable(cancelable);
        // The view must be set before the dialog is shown, or the inflated layout will not appear.
        setView(layout);
    }

    public void setOnPositiveButtonClickListener(OnButtonClickListener listener) {
        this.onPositiveButtonClickListener = listener;
    }

    public void setOnNegativeButtonClickListener(OnButtonClickListener listener) {
        this.onNegativeButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onClick();
    }
}

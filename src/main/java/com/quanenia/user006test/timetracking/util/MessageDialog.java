/*
 * Builds a dialog with two text views, a text field and a send button, sets fonts loaded from the
 * app's assets, and passes the typed text to a listener when send is pressed. The listener is set
 * after construction through setOnSendButtonClickInterface, and the click handler reads it only at
 * click time, so it must be set before the user can press send.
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

import com.quanenia.user006test.timetracking.R;

public class MessageDialog extends AlertDialog {
    private onSendButtonClickInterface onSendButtonClickInterface;

    public MessageDialog(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The layout id first goes through LayoutUtils.getLayout, and the view is inflated with no
        // parent because it is handed to setView rather than attached to a view group.
        @SuppressLint("InflateParams") View layout = inflater.inflate(LayoutUtils.getLayout(R.layout.message_dialog), null);
        initView(layout);
        setView(layout);
    }

    private void initView(View layout) {
        // Both typefaces are loaded from assets again for each dialog; the light one goes on the
        // texts and the field, and the bold one goes on the button.
        Typeface light = Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHIC.TTF");
        Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHICB.TTF");

        TextView tv = layout.findViewById(R.id.text);
        TextView tv1 = layout.findViewById(R.id.text1);

        EditText editText = layout.findViewById(R.id.message_et);

        Button button = layout.findViewById(R.id.send_btn);

        tv.setTypeface(light);
        tv1.setTypeface(light);
        editText.setTypeface(light);
        button.setTypeface(bold);

        button.setOnClickListener(v -> {
            // Empty input is ignored, but whitespace-only text still counts as non-empty; the
            // click never dismisses the dialog, so closing it is left to the listener or the user.
            if (editText.getText().toString().equals("")) {
                return;
            }
            onSendButtonClickInterface.onSendButtonClick(editText.getText().toString());
        });
    }

    public void setOnSendButtonClickInterface(MessageDialog.onSendButtonClickInterface onSendButtonClickInterface) {
        this.onSendButtonClickInterface = onSendButtonClickInterface;
    }

    public interface onSendButtonClickInterface {
        void onSendButtonClick(String message);
    }
}

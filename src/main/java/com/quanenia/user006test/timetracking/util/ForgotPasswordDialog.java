/*
 * Builds a cancelable alert dialog from the forgot-password layout, or from its _mts variant when
 * LayoutUtils finds one. initView prepares the inflated view before setView attaches it. Both text
 * views get the font from assets, the second one opens the phone dialer with a preset number, and
 * the close icon dismisses the dialog.
 */
package com.quanenia.user006test.timetracking.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.user006test.timetracking.R;

public class ForgotPasswordDialog extends AlertDialog {

    public ForgotPasswordDialog(Context context){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutUtils.getLayout(R.layout.dialog_forgot_password),null);
        this.setCancelable(true);
        initView(view);
        this.setView(view);
    }

    private void initView(View view){
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHIC.TTF");
        TextView mobileNoTV = view.findViewById(R.id.text1);
        mobileNoTV.setTypeface(tf);
        TextView callNowTV = view.findViewById(R.id.text2);
        callNowTV.setTypeface(tf);

        callNowTV.setOnClickListener(v -> {
            // ACTION_DIAL only places the number in the dialer and the user still starts the call,
            // so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:0800000000"));
            getContext().startActivity(callIntent);
        });
        ImageView closeIV = view.findViewById(R.id.cancel_IV);
        closeIV.setOnClickListener(v -> {
            dismiss();
        });
    }
}

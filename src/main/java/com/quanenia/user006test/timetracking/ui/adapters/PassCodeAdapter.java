/*
 * Supplies the key views for a passcode keypad: twelve keys laid out as three rows of digits, then
 * "X", "0" and "<". Each key is inflated once, tagged, reused when the same view comes back, and
 * re-bound on every call with its value, a secondary line and its visibility.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.nirigo.mobile.view.passcode.adapters.PasscodeBaseAdapter;
import com.nirigo.mobile.view.passcode.models.PasscodeItem;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.util.ItemPassCode;
import com.quanenia.user006test.timetracking.util.LayoutUtils;

import java.util.Arrays;

public class PassCodeAdapter extends PasscodeBaseAdapter {

    private LayoutInflater inflater;
    private Typeface typefaceRegular;

    public PassCodeAdapter(Context context) {
        // Keys are listed in grid order: 1 to 9 first, then "X", "0" and "<"; the second argument
        // is each key's type, which getView checks for visibility.
        super(Arrays.asList(new PasscodeItem("1", 0),
                new PasscodeItem("2", 0),
                new PasscodeItem("3", 0),
                new PasscodeItem("4", 0),
                new PasscodeItem("5", 0),
                new PasscodeItem("6", 0),
                new PasscodeItem("7", 0),
                new PasscodeItem("8", 0),
                new PasscodeItem("9", 0),
                new PasscodeItem("X", 2),
                new PasscodeItem("0", 0),
                new PasscodeItem("<", 1)
        ));

        // The inflater and the typeface are created once here and reused for every key, rather
        // than per getView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Init fonts
        typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The class tag marks views this adapter inflated; a null or foreign convertView is
        // replaced with a fresh, tagged one.
        if (convertView == null || convertView.getTag() != ItemPassCode.class) {
            convertView = inflater.inflate(LayoutUtils.getLayout(R.layout.button_pass_code), parent, false);
            convertView.setTag(ItemPassCode.class);
        }

        PasscodeItem passcodeItem = getItem(position);
        AppCompatTextView tvNumber = convertView.findViewById(R.id.number);

        tvNumber.setTypeface(typefaceRegular);
        tvNumber.setText(passcodeItem.getValue());

        AppCompatTextView tvText = convertView.findViewById(R.id.characters);

        // Only ItemPassCode items carry a secondary character line; every item the constructor
        // builds is a plain PasscodeItem, so for those the line is emptied, which also clears text
        // left on a reused view.
        if (passcodeItem instanceof ItemPassCode) {
            tvText.setText(((ItemPassCode) passcodeItem).getCharacters());
        } else {
            tvText.setText("");
        }

        // Items of type -1 stay invisible
        convertView.setVisibility(passcodeItem.getType() == -1 ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

}

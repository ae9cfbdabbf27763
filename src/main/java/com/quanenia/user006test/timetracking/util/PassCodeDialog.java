/*
 * Non-cancelable keypad dialog that collects a fixed-length code and, depending on the mode passed
 * in, creates, removes, changes or checks the code kept through SharedPref. Key taps build the
 * code in a StringBuilder mirrored on the indicator. When its length reaches the indicator length,
 * the mode's handler compares or stores the code, and on success dismisses the dialog and calls
 * the finish listener. Create and change take several rounds, tracked by firstPassCode,
 * shouldReset and stateInside, and the typed digits are cleared after each round. The cancel
 * button dismisses the dialog and calls the cancel listener.
 */
package com.quanenia.user006test.timetracking.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nirigo.mobile.view.passcode.PasscodeIndicator;
import com.nirigo.mobile.view.passcode.PasscodeView;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.adapters.PassCodeAdapter;

public class PassCodeDialog extends AlertDialog {

    private PasscodeIndicator passcodeIndicator;
    /**
     * Digits typed in the current round; its length is always pushed to the indicator as the
     * level.
     */
    private StringBuilder yourCurrentPasscode = new StringBuilder();

    /**
     * First entry of a new code, compared later with the retyped one; null means no first entry
     * has been taken yet.
     */
    private String firstPassCode = null;
    private String confirmPassCode = null;

    /**
     * Set on a mismatch. In creatingPassCode it stops the second block from taking the rejected
     * entry as a new first code in the same call, and it is cleared at the end of that method.
     */
    private boolean shouldReset = false;

    private onFinishInterface mOnFinishListener;

    private onCancelClickInterface mOnCancelClickInterface;

    private Activity mContext;

    private TextView mInfoTextView;

    /**
     * Step within change mode: 0 checks the current code, 1 takes the new code, and 2 checks the
     * retype of the new code.
     */
    private int stateInside = 0;

    /**
     * One of the Constants pass code modes; with any other value, a full entry triggers no
     * handler.
     */
    private int mState;

    public PassCodeDialog(Activity context, int state) {
        super(context);
        // Back presses and outside taps cannot close the dialog; only a successful round or the
        // cancel button dismisses it.
        setCancelable(false);
        this.mState = state;
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.passcode_dialog_layout, null);
        initView(layout);
        setView(layout);
    }

    @Override
    public Bundle onSaveInstanceState() {

        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initView(View v) {
        Typeface light = Typeface.createFromAsset(mContext.getAssets(), "fonts/GOTHIC.TTF");

        PasscodeView pv = v.findViewById(R.id.passcode_view);
        passcodeIndicator = v.findViewById(R.id.passcode_indicator);
        PassCodeAdapter adapter = new PassCodeAdapter(mContext);

        mInfoTextView = v.findViewById(R.id.instruction);
        mInfoTextView.setTypeface(light);

        Button cancelButton = v.findViewById(R.id.passcode_cancel_button);
        cancelButton.setTypeface(light);
        // mOnCancelClickListener is declared further down but is already set here, because field
        // initializers run before the constructor body.
        cancelButton.setOnClickListener(mOnCancelClickListener);

        pv.setAdapter(adapter);

        pv.setOnItemClickListener((adapterView, i, view, o) -> {
            // Taps while the wrong-code animation plays are dropped, so nothing is typed during
            // it.
            if (passcodeIndicator.isAnimationInProgress()) {
                return;
            }

            // 11 deletes the last digit, 9 clears the whole input
            if (i == 11) {
                if (yourCurrentPasscode.length() != 0) {
                    yourCurrentPasscode.deleteCharAt(yourCurrentPasscode.length() - 1);
                }
            } else if (i == 9) {
                yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
            } else {
                // Any other key position appends the item's string form to the code.
                yourCurrentPasscode.append(o.toString());
            }
            passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());

            // A round ends exactly when the entry fills the indicator, for example on the fourth
            // digit of a four-place indicator.
            if (yourCurrentPasscode.length() == passcodeIndicator.getIndicatorLength()) {

                switch (mState) {
                    case Constants.CREATE_PASS_CODE:
                        creatingPassCode();
                        break;
                    case Constants.REMOVE_PASS_CODE:
                        removeExistingPassCode();
                        break;
                    case Constants.CHANGE_PASS_CODE:
                        changeExistingPassCode();
                        break;
                    case Constants.REQUEST_PASS_CODE:
                        requestPassCodeConfirmation();
                        break;
                }

            }
        });

    }

    private void creatingPassCode() {
        // Second round: a first code exists and is compared with the retype. A match stores the
        // code and finishes. A mismatch drops the first code and sets shouldReset, so the block
        // below skips this entry and the user starts again from a first entry.
        if (confirmPassCode == null && firstPassCode != null) {
            if (yourCurrentPasscode.toString().equals(firstPassCode)) {
                SharedPref.setPasscode(mContext, firstPassCode);
                dismiss();
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinish();
                }
            } else {
                firstPassCode = null;
                shouldReset = true;
                passcodeIndicator.wrongPasscode();
                mInfoTextView.setText(R.string.code_mismatch);
                yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
                passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());
            }
        }

        // Runs on the first round and on the round after a mismatch. For example, 1234 then 1243
        // is rejected, and a following 5678 becomes the new first code.
        if (firstPassCode == null && !shouldReset) {
            firstPassCode = yourCurrentPasscode.toString();
            mInfoTextView.setText(R.string.retype_conf);
            yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
            passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());
        }

        shouldReset = false;
    }

    private void removeExistingPassCode() {
        // A null saved code never equals the typed string, so removal fails when no code is
        // stored.
        String passCodeSaved = SharedPref.getPasscode(mContext);
        if (yourCurrentPasscode.toString().equals(passCodeSaved)) {
            // Storing null clears the saved code.
            SharedPref.setPasscode(mContext, null);
            dismiss();
            if (mOnFinishListener != null) {
                mOnFinishListener.onFinish();
            }
        } else {
            passcodeIndicator.wrongPasscode();
            mInfoTextView.setText(R.string.attempt_failed);
            yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
            passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());
        }
    }

    private void changeExistingPassCode() {
        String passcodeSaved = SharedPref.getPasscode(mContext);
        switch (stateInside) {
            case 0:
                if (yourCurrentPasscode.toString().equals(passcodeSaved)) {
                    mInfoTextView.setText(R.string.type_new_passcode);
                    yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
                    passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());
                    stateInside = 1;
                } else {
                    passcodeIndicator.wrongPasscode();
                    mInfoTextView.setText(R.string.attempt_failed);
                    yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
                    passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());
                }
                // Each case returns after its own round so that one full entry moves only one
                // step.
                return;
            case 1:
                firstPassCode = yourCurrentPasscode.toString();
                mInfoTextView.setText(R.string.retype_confirm);
                yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
                passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());
                stateInside = 2;
                return;
            case 2:
                if (yourCurrentPasscode.toString().equals(firstPassCode)) {
                    SharedPref.setPasscode(mContext, firstPassCode);
                    dismiss();
                    if (mOnFinishListener != null) {
                        mOnFinishListener.onFinish();
                    }
                } else {
                    // A mismatch returns to step 1, so only the new code has to be typed again,
                    // not the current one.
                    firstPassCode = null;
                    shouldReset = true;
                    passcodeIndicator.wrongPasscode();
                    mInfoTextView.setText(R.string.code_mismatch);
                    yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
                    passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());
                    stateInside = 1;
                }
        }
    }

    private void requestPassCodeConfirmation() {
        String passCodeSaved = SharedPref.getPasscode(mContext);
        // Success only dismisses the dialog and notifies the listener; nothing is stored.
        if (yourCurrentPasscode.toString().equals(passCodeSaved)) {
            dismiss();
            if (mOnFinishListener != null) {
                mOnFinishListener.onFinish();
            }
        } else {
            passcodeIndicator.wrongPasscode();
            mInfoTextView.setText(R.string.attempt_failed);
            yourCurrentPasscode.delete(0, yourCurrentPasscode.length());
            passcodeIndicator.setIndicatorLevel(yourCurrentPasscode.length());
        }
    }


    /**
     * Dismisses first, then calls the cancel listener if one is set.
     */
    private View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (mOnCancelClickInterface != null) {
                mOnCancelClickInterface.onCancelClick();
            }
        }
    };

    public void setOnFinishListener(onFinishInterface onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    public void setOnCancelClickInterface(PassCodeDialog.onCancelClickInterface onCancelClickInterface) {
        mOnCancelClickInterface = onCancelClickInterface;
    }

    public interface onCancelClickInterface {
        void onCancelClick();
    }

    public interface onFinishInterface {
        void onFinish();
    }
}

package com.quanenia.user006test.timetracking.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.roughike.swipeselector.SwipeItem;
import com.roughike.swipeselector.SwipeSelector;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.LanguageSync;
import com.quanenia.user006test.timetracking.util.PassCodeDialog;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

/**
 * This class provides the functionality of adding a new passcode if it was not already created.
 * If passcode is already created, it provides options to change it or to remove it.
 */
public class PassCodeActivity extends AppCompatActivity {
    private TextView mChangePassCodeTextView;
    private LinearLayout mChangePasscodeLinearLayout;
    private AppCompatCheckBox mPassCodeCheckBox;
    private boolean shouldTriggerDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the stored language before super.onCreate so the resources loaded by the layout
        // use that locale.
        LanguageSync.languageSetup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_mts);

        initToolbar();
        initView();
    }

    /**
     * This method sets up toolbar.
     */
    private void initToolbar() {
        TextView textView = findViewById(R.id.toolbar_title_tv);
        textView.setText(getString(R.string.passcode));
        ImageView iv = findViewById(R.id.toolbar_left_iv);
        ImageView rightIV = findViewById(R.id.toolbar_right_iv);
        rightIV.setVisibility(View.GONE);

        if (SharedPref.getCountry(TimeTrackingApplication.getAppContext()).equalsIgnoreCase(Constants.SERBIA)) {
            iv.setImageResource(R.drawable.btn_back_mts);
        } else {
            iv.setImageResource(R.drawable.btn_back);
        }


        iv.setOnClickListener(view -> onBackPressed());

    }

    /**
     * This method sets up all the ui elements.
     */
    private void initView() {
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/GOTHIC.TTF");

        TextView passcodeTextView = findViewById(R.id.passcode_text_view);
        passcodeTextView.setTypeface(typeface);

        mChangePasscodeLinearLayout = findViewById(R.id.change_passcode_linaer_layout);

        mChangePassCodeTextView = findViewById(R.id.change_passcode_text_view);
        mChangePassCodeTextView.setTypeface(typeface);

        mPassCodeCheckBox = findViewById(R.id.passcode_check_box);

        SwipeSelector swipeSelector = findViewById(R.id.passcode_swipe_selector);

        // A null stored passcode is the only signal for the "no passcode" state; any non-null
        // value, even empty, counts as set.
        if (SharedPref.getPasscode(this) == null) {
            noPassCode();
        } else {
            hasPassCode();
        }

        swipeSelector.setItems(
                new SwipeItem(0, getString(R.string.add_passcode),
                        getString(R.string.add_passcode_description)),
                new SwipeItem(1, getString(R.string.change_passcode),
                        getString(R.string.change_passcode_desc)),
                new SwipeItem(2, getString(R.string.remove_passcode),
                        getString(R.string.remove_passcode_desc)));

    }

    /**
     * This method set's the ui with no passcode added state.
     */
    private void noPassCode() {
        mChangePassCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.light_gray));
        mChangePassCodeTextView.setOnClickListener(null);
        // The listener is attached before setChecked(false), so if the box was checked this call
        // runs the listener and may open a dialog.
        mPassCodeCheckBox.setOnCheckedChangeListener(mOnCheckChangedListener);
        mPassCodeCheckBox.setChecked(false);
    }

    /**
     * This method set's the ui with passcode added state.
     */
    private void hasPassCode() {
        mChangePassCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.new_gray));
        mChangePassCodeTextView.setOnClickListener(mOnChangePassCodeClickListener);
        // Checking the box before attaching the listener keeps this call from opening a dialog; on
        // later calls the listener is already attached and does fire.
        mPassCodeCheckBox.setChecked(true);
        mPassCodeCheckBox.setOnCheckedChangeListener(mOnCheckChangedListener);
        mChangePasscodeLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This method creates and displays the dialog for setting a new passcode.
     */
    private void createPassCodeDialog() {
        // Mode 1 is the dialog whose finish reports a passcode as set and switches to the
        // passcode-present state.
        PassCodeDialog passCodeDialog = new PassCodeDialog(this, Constants.CREATE_PASS_CODE);
        passCodeDialog.setOnFinishListener(() -> {
            Toast.makeText(this, R.string.passcode_set, Toast.LENGTH_SHORT).show();
            hasPassCode();
        });
        passCodeDialog.setOnCancelClickInterface(() -> {
            // Clearing the flag makes the next setChecked change only reset the box; the listener
            // then sets the flag back to true.
            shouldTriggerDialog = false;
            mPassCodeCheckBox.setChecked(false);
        });
        passCodeDialog.show();
    }

    /**
     * This method creates and displays the dialog for removing the passcode.
     */
    private void removePassCodeDialog() {
        // Mode 2 is the dialog whose finish reports the passcode as removed and hides the change
        // row.
        PassCodeDialog passCodeDialog = new PassCodeDialog(this, Constants.REMOVE_PASS_CODE);
        passCodeDialog.setOnFinishListener(() -> {
            Toast.makeText(this, R.string.passcode_removed, Toast.LENGTH_SHORT).show();
            noPassCode();
            mChangePasscodeLinearLayout.setVisibility(View.GONE);
        });
        passCodeDialog.setOnCancelClickInterface(() -> {
            // Same one-shot suppression as above, so restoring the box to checked does not open
            // the add dialog.
            shouldTriggerDialog = false;
            mPassCodeCheckBox.setChecked(true);
        });
        passCodeDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide-back transition applies to this activity's
        // exit.
        ViewUtil.Transitions.slideBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This member represents listener which is called when user clicks on text to change his passcode.
     */
    private View.OnClickListener mOnChangePassCodeClickListener = view -> {
        // Mode 3 changes the passcode; the checkbox and layout state stay as they are on finish or
        // cancel.
        PassCodeDialog passCodeDialog = new PassCodeDialog(this, Constants.CHANGE_PASS_CODE);
        passCodeDialog.setOnFinishListener(() -> {
            Toast.makeText(this, R.string.passcode_changed, Toast.LENGTH_SHORT).show();
        });
        passCodeDialog.setOnCancelClickInterface(() -> {
        });
        passCodeDialog.show();
    };


    /**
     * This listener is called when user toggles the check box to add or remove the passcode.
     * A cancelled dialog resets the check box without opening another dialog.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckChangedListener =
            (buttonView, isChecked) -> {
                // Reads the button's current state rather than isChecked; both are the new state
                // when this fires.
                if (!buttonView.isChecked()) {
                    if (shouldTriggerDialog) {
                        removePassCodeDialog();
                    }
                    // The flag is reset on every change, so a suppression lasts for exactly one
                    // toggle.
                    shouldTriggerDialog = true;
                } else {
                    if (shouldTriggerDialog) {
                        createPassCodeDialog();
                    }
                    shouldTriggerDialog = true;
                }
            };
}

/*
 * Builds the settings screen: it applies the Gothic font to its labels, opens the passcode
 * activity, navigates to the terms, privacy, FAQ and manual screens on tap, and lets the user
 * switch between English and Serbian. Picking a language asks for confirmation. On OK the choice
 * is saved in SharedPref and the task restarts at the splash screen. On Cancel the radio buttons
 * go back to the stored language. The shouldTriggerOnChecked flag keeps these programmatic check
 * changes from reopening the dialog.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import butterknife.ButterKnife;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.PassCodeActivity;
import com.quanenia.user006test.timetracking.ui.activities.SplashScreenActivity;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

public class SettingsFragment extends Fragment {

    private RadioButton mEnglishRadioButton;
    private RadioButton mSerbianRadioButton;
    /**
     * Gate for the radio group listener. It is false only while checkRadioButton runs from the
     * Cancel handler, so resetting the buttons does not raise a second confirmation dialog.
     */
    private boolean shouldTriggerOnChecked = true;

    public static SettingsFragment getInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Empties the menu so this screen shows no options from the host or from earlier screens.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_mts, container, false);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // Without an activity the font asset cannot be loaded, so the views are left without fonts
        // and listeners.
        if (getActivity() == null) {
            return;
        }

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHIC.TTF");

        TextView passcodeTextView = rootView.findViewById(R.id.passcode_text_view);
        TextView terms_TV = rootView.findViewById(R.id.terms_TV);
        TextView policy_TV = rootView.findViewById(R.id.policy_TV);
        TextView faq_TV = rootView.findViewById(R.id.faq_TV);
        TextView manual_TV = rootView.findViewById(R.id.manual_TV);

        TextView languageButton = rootView.findViewById(R.id.language_button);

        LinearLayout passcodeLayout = rootView.findViewById(R.id.passcode_button);

        languageButton.setTypeface(typeface);

        passcodeLayout.setOnClickListener(getClickListener(PassCodeActivity.class));

        mEnglishRadioButton = rootView.findViewById(R.id.english_radio_button);
        mSerbianRadioButton = rootView.findViewById(R.id.serbian_radio_button);
        RadioGroup radioGroup = rootView.findViewById(R.id.language_radio_group);

        LinearLayout terms = rootView.findViewById(R.id.terms);
        terms.setOnClickListener(v -> NavHostFragment.findNavController(SettingsFragment.this).navigate(R.id.action_settingsFragment_to_termsOfUseFragment));

        LinearLayout policy = rootView.findViewById(R.id.policy);
        policy.setOnClickListener(v -> NavHostFragment.findNavController(SettingsFragment.this).navigate(R.id.action_settingsFragment_to_privacyPolicyFragment));

        LinearLayout faq = rootView.findViewById(R.id.faq);
        faq.setOnClickListener(v -> NavHostFragment.findNavController(SettingsFragment.this).navigate(R.id.action_settingsFragment_to_faqFragment));

        LinearLayout manual = rootView.findViewById(R.id.manual);
        manual.setOnClickListener(v -> NavHostFragment.findNavController(SettingsFragment.this).navigate(R.id.action_settingsFragment_to_manualFragment));

        passcodeTextView.setTypeface(typeface);
        mEnglishRadioButton.setTypeface(typeface);
        mSerbianRadioButton.setTypeface(typeface);
        terms_TV.setTypeface(typeface);
        policy_TV.setTypeface(typeface);
        faq_TV.setTypeface(typeface);
        manual_TV.setTypeface(typeface);

        // Sets the buttons from the stored language before the listener is attached below, so this
        // first check does not prompt the user.
        checkRadioButton();

        // Only the two known button ids react; any other checked id is ignored.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (shouldTriggerOnChecked) {
                switch (checkedId) {
                    case R.id.english_radio_button:
                        promptDialogForLanguageChange(Constants.ENGLISH);
                        break;
                    case R.id.serbian_radio_button:
                        promptDialogForLanguageChange(Constants.SERBIAN);
                        break;
                }
            }
        });
    }

    /**
     * The language code passed in is stored unchanged when OK is pressed, and nothing is saved on
     * Cancel.
     */
    private void promptDialogForLanguageChange(String languageShortName) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.lang_desc),
                getString(R.string.ok), getString(R.string.cancel), false);
        dialog.setOnPositiveButtonClickListener(() -> {
            dialog.dismiss();
            // The language is saved before the restart so that the new task starts with the chosen
            // value.
            SharedPref.setLanguage(getActivity(), languageShortName);
            restartAppIntent();
        });
        dialog.setOnNegativeButtonClickListener(() -> {
            dialog.dismiss();
            // Turning the flag off around the reset keeps the revert from counting as a new
            // choice. For example, after Serbian is picked and cancelled, English gets checked
            // again.
            shouldTriggerOnChecked = false;
            checkRadioButton();
            shouldTriggerOnChecked = true;
        });

        dialog.show();
    }

    private void restartAppIntent() {
        Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the current task's activities, so Back does
        // not return to screens built in the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void checkRadioButton() {
        // Any stored value other than the Serbian code selects English, including an unknown
        // value.
        if (SharedPref.getLanguage(getActivity()).equals(Constants.SERBIAN)) {
            checkSerbianLang();
        } else {
            checkEnglishLang();
        }
    }

    private void checkEnglishLang() {
        mSerbianRadioButton.setChecked(false);
        mEnglishRadioButton.setChecked(true);
    }

    private void checkSerbianLang() {
        mSerbianRadioButton.setChecked(true);
        mEnglishRadioButton.setChecked(false);
    }

    /**
     * Builds a listener that defers to openActivity, so the activity check runs at click time
     * rather than when the view is built.
     */
    private View.OnClickListener getClickListener(final Class activityClass) {
        return view -> openActivity(activityClass);
    }

    private void openActivity(Class activityClass) {
        if (getActivity() == null) {
            return;
        }

        getActivity().startActivity(new Intent(getActivity(), activityClass));
        // Plays the app's forward slide transition right after the new activity is started.
        ViewUtil.Transitions.slideForward(getActivity());
    }
}

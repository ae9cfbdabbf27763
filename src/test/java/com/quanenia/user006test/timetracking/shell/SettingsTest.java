/*
 * Checks the settings fragment reached from the drawer. Before each test, setUp starts the server,
 * signs in and opens settings, keeping its view for the clicks. Choosing Serbian opens a
 * confirmation dialog. Confirming stores "sr" and restarts from the splash screen with the task
 * cleared, while cancelling keeps "en", keeps the English button checked and starts nothing. The
 * passcode button starts PassCodeActivity, and each of four links opens its own navigation
 * destination and is popped again.
 */
package com.quanenia.user006test.timetracking.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.activities.PassCodeActivity;
import com.quanenia.user006test.timetracking.ui.activities.SplashScreenActivity;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Language with restart, passcode entry, and the four links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MenuActivity menu;
    private View settings;

    @Before
    public void signIn() throws Exception {
        AppHost.startServer();
        menu = Shell.signIn(AppHost.EMAIL, AppHost.PASSWORD);
        // The view of the fragment Shell.drawer returns is kept, and the language tests click
        // inside it.
        settings = Shell.drawer(menu, R.id.settingsFragment).getView();
    }

    @Test
    public void serbianRestartsTheAppInSerbian() {
        settings.findViewById(R.id.serbian_radio_button).performClick();
        // confirmDialog fails unless the latest dialog is showing before its button is pressed.
        confirmDialog().findViewById(R.id.confirm_positive_btn).performClick();
        assertEquals("sr", SharedPref.getLanguage(menu));
        // The restart intent is only peeked, so it stays queued for the screens taken below.
        Intent restart = shadowOf(Shell.app()).peekNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the restarted app does not sit on top of the
        // old screens.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The first screen taken is not checked. The second, awaited for up to 30 s, must be the
        // menu rebuilt in Serbian.
        AppHost.next(1000);
        MenuActivity restarted = (MenuActivity) AppHost.next(30000);
        // Shell.texts wraps each visible text in brackets, hence the brackets around the Serbian
        // label.
        assertTrue(Shell.texts(restarted.findViewById(R.id.bottom_nav_view)).contains("[Radno vreme]"));
    }

    @Test
    public void cancelKeepsTheLanguage() {
        settings.findViewById(R.id.serbian_radio_button).performClick();
        confirmDialog().findViewById(R.id.confirm_negative_btn).performClick();
        assertEquals("en", SharedPref.getLanguage(menu));
        assertTrue(((RadioButton) settings.findViewById(R.id.english_radio_button)).isChecked());
        assertFalse(((RadioButton) settings.findViewById(R.id.serbian_radio_button)).isChecked());
        // A cancelled choice starts no activity at all, so nothing is queued.
        assertNull(shadowOf(Shell.app()).peekNextStartedActivity());
    }

    @Test
    public void passcodeAndLinks() {
        settings.findViewById(R.id.passcode_button).performClick();
        // getNextStartedActivity takes the intent off the queue instead of only peeking at it.
        assertEquals(PassCodeActivity.class.getName(), shadowOf(Shell.app()).getNextStartedActivity().getComponent().getClassName());

        // Each pair is the clicked view's id, then the navigation destination id it must lead to.
        int[][] links = {{R.id.terms, R.id.termsOfUseFragment}, {R.id.policy, R.id.privacyPolicyFragment},
                {R.id.faq, R.id.faqFragment}, {R.id.manual, R.id.manualFragment}};
        for (int[] link : links) {
            // The current fragment is looked up each round instead of using the settings field.
            // Navigating away and back can replace the fragment's view.
            Shell.fragment(menu).getView().findViewById(link[0]).performClick();
            AppHost.settle(500);
            assertEquals(link[1], Shell.nav(menu).getCurrentDestination().getId());
            // Popping back returns to settings, so the next link is clicked from the same screen.
            Shell.nav(menu).popBackStack();
            AppHost.settle(300);
        }
    }

    private static Dialog confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}

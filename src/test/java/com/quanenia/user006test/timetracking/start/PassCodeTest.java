/*
 * Checks creating, changing and removing a passcode on a fresh PassCodeActivity built before each
 * test. Clicking the check box opens the passcode dialog. enter types digits on its keypad and
 * then idles the main looper, so delayed work finishes before the next input. dialog() finds the
 * newest PassCodeDialog among the shown dialogs, and SplashTest reuses these helpers. Creating
 * needs the code twice, changing needs the old code and then the new one twice, and removing needs
 * the current code. A mismatch or a wrong code shows a message and leaves the stored code as it
 * was.
 */
package com.quanenia.user006test.timetracking.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.PassCodeActivity;
import com.quanenia.user006test.timetracking.util.PassCodeDialog;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Passcode: create, change, remove on PassCodeActivity (verification at launch: SplashTest). */
@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {
    private Application app;
    private PassCodeActivity screen;

    /** Types a code on the keypad of the dialog on screen, letting a wrong-code shake finish. */
    static void enter(String code) {
        ViewGroup keypad = dialog().findViewById(R.id.passcode_view);
        for (char c : code.toCharArray())
            keypad.getChildAt(c == '0' ? 10 : c - '1').performClick();
        // One second of idling lets the shake and any queued reset finish before the caller types
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String instruction() {
        return ((TextView) dialog().findViewById(R.id.instruction)).getText().toString();
    }

    /** The passcode dialog shown last (other screens may show progress dialogs meanwhile). */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs from the newest dialog backwards with no lower bound. With no
        // PassCodeDialog shown, the index reaches -1, get throws IndexOutOfBoundsException and the
        // test fails.
        for (int i = shown.size() - 1; ; i--)
            if (shown.get(i) instanceof PassCodeDialog) return shown.get(i);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(PassCodeActivity.class).setup().get();
    }

    private CheckBox box() {
        return screen.findViewById(R.id.passcode_check_box);
    }

    @Test
    public void createChangeAndRemove() {
        box().performClick();
        enter("1234");
        // The second entry confirms the first, and only then is the code stored.
        enter("1234");
        assertEquals("1234", SharedPref.getPasscode(app));
        assertEquals(app.getString(R.string.passcode_set), ShadowToast.getTextOfLatestToast());

        AppHost.click(screen, R.id.change_passcode_text_view);
        // Changing a code takes the current code first, then the new one twice.
        enter("1234");
        enter("5678");
        enter("5678");
        assertEquals("5678", SharedPref.getPasscode(app));
        assertEquals(app.getString(R.string.passcode_changed), ShadowToast.getTextOfLatestToast());

        box().performClick();
        // Removing needs only the current code. The stored value then reads null and the box is
        // unchecked.
        enter("5678");
        assertNull(SharedPref.getPasscode(app));
        assertFalse(box().isChecked());
        assertEquals(app.getString(R.string.passcode_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mismatchAndWrongCodesAreRefused() {
        box().performClick();
        enter("1234");
        enter("4321");
        // After a mismatch the dialog stays open with a message and nothing is stored.
        assertEquals(app.getString(R.string.code_mismatch), instruction());
        assertNull(SharedPref.getPasscode(app));
        // The dialog starts over, so two fresh matching entries set the code.
        enter("1111");
        enter("1111");
        assertEquals("1111", SharedPref.getPasscode(app));

        box().performClick();
        // A wrong current code refuses removal and keeps 1111.
        enter("2222");
        assertEquals(app.getString(R.string.attempt_failed), instruction());
        assertEquals("1111", SharedPref.getPasscode(app));
        dialog().findViewById(R.id.passcode_cancel_button).performClick();
        // Cancelling leaves the box checked and the code unchanged.
        assertTrue(box().isChecked());
        assertEquals("1111", SharedPref.getPasscode(app));
    }
}

package com.quanenia.user006test.timetracking.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.activities.SplashScreenActivity;
import com.quanenia.user006test.timetracking.util.ForgotPasswordDialog;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in and forgot password, on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.startServer();
        login = AppHost.launch(new Intent(app, MainActivity.class));
    }

    @Test
    public void signInStoresTokensRunsStartupChainAndOpensMenu() {
        // The epoch millis and the time string describe the same long-past moment. Startup must
        // delete this event, not send it.
        SessionEventLocal outdated = new SessionEventLocal(1, 1577869200000L);
        outdated.setTime("2020-01-01T10:00:00");
        outdated.save();
        assertTrue(AppHost.signIn(login) instanceof MenuActivity);
        assertEquals("outdated events are dropped, not sent", 0, SessionEventLocal.count(SessionEventLocal.class));
        assertEquals(0, SharedPref.getSessionId(app));
        // The token is stored with its "Bearer " prefix; Shell.get relies on that.
        assertTrue(SharedPref.getToken(app).startsWith("Bearer ") && SharedPref.getToken(app).length() > 10);
        assertFalse(SharedPref.getRefreshToken(app).isEmpty());
        assertEquals(AppHost.EMAIL, SharedPref.getEmail(app));
        assertEquals("Marko Marković", SharedPref.getUserName(app));
        assertEquals(1, SharedPref.getCompanyId(app));
        assertEquals(1, SharedPref.getNotificationCounter(app));
        assertTrue(SharedPref.isTodayWorktimeSet(app) && SharedPref.getEmpower(app) != null);
    }

    /** Logging out forgets the tokens and the email, so the next launch asks to sign in again. */
    @Test
    public void logoutForgetsTokensAndNextLaunchOpensLogin() {
        Activity menu = AppHost.signIn(login);
        AppHost.settle(300);
        // Clearing the queue lets the next() after the splash launch see only what the splash
        // opens.
        shadowOf(app).clearNextStartedActivities();
        SharedPref.logoutUser(menu);
        // The token is cleared to "" while the email becomes null, so each check matches its own
        // empty value.
        assertEquals("", SharedPref.getToken(app));
        assertNull(SharedPref.getEmail(app));
        AppHost.launch(new Intent(app, SplashScreenActivity.class));
        assertTrue(AppHost.next(5000) instanceof MainActivity);
    }

    /** A checker flag left set (a run cut short) does not keep the login under its spinner. */
    @Test
    public void checkerFlagLeftSetStillOpensMenu() {
        // This flag imitates an earlier check run that never finished.
        SharedPref.setCheckerWorking(app, true);
        assertTrue("the login opens the menu", AppHost.signIn(login) instanceof MenuActivity);
    }

    @Test
    public void emptyFieldAsksToFillFields() {
        AppHost.type(login, R.id.login_email_edit_text, AppHost.EMAIL);
        AppHost.click(login, R.id.login_button);
        // Checked at once, without waiting, because empty fields are rejected before any request
        // is made.
        assertEquals(app.getString(R.string.fill_fields), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.next(500));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        AppHost.type(login, R.id.login_email_edit_text, AppHost.EMAIL);
        AppHost.type(login, R.id.login_password_edit_text, "wrong");
        AppHost.click(login, R.id.login_button);
        // The message is the server's own text and arrives asynchronously, hence the wait.
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.next(500));
        // A failed login must leave no token stored.
        assertEquals("", SharedPref.getToken(app));
    }

    @Test
    public void forgotPasswordDialsSupportOrCloses() {
        AppHost.click(login, R.id.forgot_password_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForgotPasswordDialog);
        dialog.findViewById(R.id.text2).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer and places no call.
        assertEquals("tel:0800000000", dial.getDataString());
        dialog.findViewById(R.id.cancel_IV).performClick();
        assertFalse(dialog.isShowing());
    }
}

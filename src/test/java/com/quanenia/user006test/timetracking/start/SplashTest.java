/*
 * Checks where SplashScreenActivity leads at launch, based on what sign-in left stored, with the
 * server AppHost starts before each test. signIn goes through the login screen to the menu and
 * clears the queued started activities. That way, screens taken afterwards come from the splash
 * screen that splash builds and runs through resume. The cases are no refresh token, a full
 * sign-in with an update available, a stopped server, push extras naming a task, a stored
 * passcode, and a stale token whose refresh either succeeds or fails.
 */
package com.quanenia.user006test.timetracking.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.activities.SplashScreenActivity;
import com.quanenia.user006test.timetracking.ui.activities.TaskPreviewActivity;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch (and token refresh as the launch meets it). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AppHost.startServer();
    }

    /** Signs in on the login screen and drops the screens it opened. */
    private void signIn() {
        assertTrue(AppHost.signIn(AppHost.launch(new Intent(app, MainActivity.class))) instanceof MenuActivity);
        AppHost.settle(300);
        // Clearing the queue keeps the login's own screens from being mistaken for ones the splash
        // screen opens.
        shadowOf(app).clearNextStartedActivities();
    }

    private static Activity splash(Intent intent) {
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    @Test
    public void withoutRefreshTokenOpensLogin() {
        // Nothing is stored in this test, so there is no refresh token and the splash screen must
        // open login.
        splash(null);
        assertTrue(AppHost.next(5000) instanceof MainActivity);
    }

    @Test
    public void signedInChecksUpdateRunsStartupChainAndOpensMenu() {
        signIn();
        // These stored values are removed, so the checks below pass only if the startup chain
        // fetches and stores them again.
        prefs.edit().remove("profile").remove("userId").remove("workTimeString").remove("empower")
                .remove("notification_counter").apply();
        // Reports an available update, which should surface as the update toast.
        AppUpdateManagerFactory.setUpdateAvailable(app, true);
        splash(null);
        assertTrue(AppHost.next(10000) instanceof MenuActivity);
        assertEquals(app.getString(R.string.update_sentence), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedPref.getUserId(app));
        assertTrue(SharedPref.getAccountString(app).contains("Marković"));
        // The work time must either contain WorkStart entries or be an empty JSON array.
        assertTrue(SharedPref.getWorkTimeString(app).contains("WorkStart") || SharedPref.getWorkTimeString(app).equals("[]"));
        assertTrue(SharedPref.getEmpower(app).contains("AveragePercentage"));
        assertEquals(1, SharedPref.getNotificationCounter(app));
        assertTrue(!SharedPref.isGeofenceEnabled(app) && !SharedPref.isCheckerWorking(app));
    }

    @Test
    public void unreachableServerStillOpensMenu() {
        signIn();
        // With the server stopped every request fails, yet launch must still reach the menu.
        AppHost.server.stop();
        splash(null);
        assertTrue(AppHost.next(10000) instanceof MenuActivity);
    }

    @Test
    public void pushExtrasOpenThatTask() {
        signIn();
        // The extras imitate a push message: Type "task" and the task id as the string "4".
        splash(new Intent().putExtra("Type", "task").putExtra("Id", "4"));
        Activity preview = AppHost.next(10000);
        assertTrue(preview instanceof TaskPreviewActivity);
        // The preview must show the name of task 4 from the server.
        assertEquals("Fix login screen", ((TextView) preview.findViewById(R.id.task_name_editText)).getText().toString());
    }

    @Test
    public void storedPasscodeIsVerifiedFirstAndWrongCodeRefused() {
        signIn();
        SharedPref.setPasscode(app, "1234");
        splash(null);
        // Settling lets the passcode dialog appear before PassCodeTest.enter looks it up.
        AppHost.settle(300);
        PassCodeTest.enter("9999");
        assertEquals(app.getString(R.string.attempt_failed),
                PassCodeTest.instruction());
        // While the code is wrong, no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        PassCodeTest.enter("1234");
        assertTrue(AppHost.next(10000) instanceof MenuActivity);
    }

    @Test
    public void staleTokenIsRefreshedAndFailedRefreshOpensLogin() {
        signIn();
        String refresh = SharedPref.getRefreshToken(app);
        SharedPref.setToken(app, "Bearer stale");
        // An expiry date in the past makes the stored token stale, so launch must refresh it.
        SharedPref.setValidTo(app, "2000-01-01T00:00:00");
        splash(null);
        assertTrue(AppHost.next(10000) instanceof MenuActivity);
        assertEquals(1, SharedPref.getUserId(app));
        // A successful refresh stores a new refresh token, so the old one no longer matches.
        assertNotEquals(refresh, SharedPref.getRefreshToken(app));

        SharedPref.setToken(app, "Bearer stale");
        SharedPref.setValidTo(app, "2000-01-01T00:00:00");
        // A refresh token the server does not know makes the refresh fail, so launch falls back to
        // the login screen.
        SharedPref.setRefreshToken(app, "unknown");
        splash(null);
        assertTrue(AppHost.next(10000) instanceof MainActivity);
    }
}

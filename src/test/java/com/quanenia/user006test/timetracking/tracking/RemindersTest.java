/*
 * Checks the alarms the work clock schedules and the notices they post, through Robolectric's
 * alarm shadow. Each test signs in at the work position, stores a shift from an hour ago to seven
 * hours ahead with a 30-minute break, and opens the menu. fire() sends the PendingIntent of the
 * next scheduled alarm as the alarm would, runs the looper, and returns the last posted notice.
 */
package com.quanenia.user006test.timetracking.tracking;

import static com.quanenia.user006test.timetracking.tracking.ClockHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The work clock sets the work-end and pause-end alarms; an alarm posts a notification. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * zone(true) picks a whole-hour GMT offset that makes local time noon or later; at 08:xx UTC,
     * (12 − 8 + 36) % 24 − 12 = 4, giving GMT+04:00 and a local time of 12:xx.
     */
    @Rule
    public final TestRule zone = ClockHost.zone(true);
    private Activity menu;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        ClockHost.device(ClockHost.WORK_LAT, ClockHost.WORK_LON);
        android.content.Intent intent = ClockHost.signIn(AppHost.EMAIL, AppHost.PASSWORD);
        // Net working time is 8 h of shift minus 0.5 h of break, so 7.5 h.
        ClockHost.workDay(-60, 7 * 60, 1800);
        menu = ClockHost.open(intent).get();
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private void tap(int id) {
        AppHost.click(menu, id);
        ClockHost.settle();
    }

    /** Fires the next alarm and returns the text of the notification it posted. */
    private Notification fire() throws Exception {
        // peekNextScheduledAlarm does not remove the alarm; send() delivers its operation as the
        // firing would.
        alarms.peekNextScheduledAlarm().operation.send();
        ClockHost.run(200);
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.get(posted.size() - 1);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void workEndAlarmPostsTheWorkTimeNotification() throws Exception {
        tap(R.id.stop_session_image_button);
        // Milliseconds from now until the alarm fires.
        long in = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The window ends at 7.5 h, the working time counted from this start, and allows up to 6
        // minutes less.
        assertTrue(String.valueOf(in), in > 7.4 * 3600000 && in <= 7.5 * 3600000);
        Notification n = fire();
        assertEquals(menu.getString(R.string.work_time_over_notification), text(n));
        // The notice opens the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A pause replaces the work-end alarm with one ten minutes before the pause ends; a stop clears it. */
    @Test
    public void pauseAlarmReplacesTheWorkAlarmAndStopClearsIt() throws Exception {
        tap(R.id.stop_session_image_button);
        tap(R.id.pause_image_button);
        long in = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The alarm fires ten minutes before the 30-minute break ends, so about 20 minutes from
        // now.
        assertTrue(String.valueOf(in), in > 19 * 60000 && in <= 20 * 60000);
        assertEquals(menu.getString(R.string.pause_ending_notification), text(fire()));

        // A second tap on pause ends the pause; the stop that follows must leave no alarm
        // scheduled, so the peek returns null.
        tap(R.id.pause_image_button);
        tap(R.id.stop_session_image_button);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}

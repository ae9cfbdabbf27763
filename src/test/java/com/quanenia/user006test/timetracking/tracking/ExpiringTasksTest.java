/*
 * Checks that starting work posts a notice about the tasks due today, and that the notice's intent
 * opens a screen listing them. Each test runs in UTC, signs in at the work position and stores a
 * shift that began an hour ago and ends in seven hours before the menu opens. startWork taps the
 * clock button, waits for the notice count to grow and returns the last notice in the list.
 * preview launches that notice's saved intent and gathers every visible text on the new screen.
 */
package com.quanenia.user006test.timetracking.tracking;

import static com.quanenia.user006test.timetracking.tracking.ClockHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;
import java.util.List;

/** Starting work checks today's due tasks; the notification opens them in PreviewTasksActivity. */
@RunWith(RobolectricTestRunner.class)
public class ExpiringTasksTest {
    /**
     * zone(false) sets the default zone to UTC for the test and restores the previous zone
     * afterwards.
     */
    @Rule
    public final TestRule zone = ClockHost.zone(false);
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        ClockHost.device(ClockHost.WORK_LAT, ClockHost.WORK_LON);
        android.content.Intent intent = ClockHost.signIn("jelena@example.com", "jelena123");
        // Shift from 60 minutes ago to 420 minutes ahead: 8 h = 28800 s, minus the 1800 s break,
        // gives a working time of 27000 s.
        ClockHost.workDay(-60, 7 * 60, 1800);
        menu = ClockHost.open(intent).get();
    }

    private Notification startWork() {
        ShadowNotificationManager notices = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // The count is taken before the tap, so the wait below passes only if this start posts a
        // new notice.
        int before = notices.size();
        AppHost.click(menu, R.id.stop_session_image_button);
        ClockHost.settle();
        assertTrue(AppHost.waitFor(() -> notices.size() > before, 10000));
        List<Notification> posted = notices.getAllNotifications();
        return posted.get(posted.size() - 1);
    }

    private String preview(Notification n) {
        // The PendingIntent's saved intent is launched directly, in place of a tap on the notice.
        Activity preview = AppHost.launch(shadowOf(n.contentIntent).getSavedIntent());
        ClockHost.run(500);
        // texts() joins the text of every visible TextView with "|", so contains() searches the
        // whole screen at once.
        return ClockHost.texts(preview.getWindow().getDecorView());
    }

    @Test
    public void startOfWorkNotifiesTodaysDueTasks() {
        Notification n = startWork();
        // The text is expiring_tasks formatted with a count of 1, so exactly one task must be due.
        assertEquals(menu.getString(R.string.expiring_tasks, 1), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String shown = preview(n);
        assertTrue(shown, shown.contains("Order office supplies"));
        // The server also holds this task, but it must not be listed among today's due tasks.
        assertTrue(shown, !shown.contains("Inventory count"));
    }

    /** Twelve hours after a notice, the next start checks again and opens the tasks due by then. */
    @Test
    public void aLaterCheckOpensTheTasksDueByThen() throws Exception {
        startWork();
        // This second tap stops the session that startWork began, so the next startWork starts
        // work again.
        AppHost.click(menu, R.id.stop_session_image_button);
        ClockHost.settle();
        ClockHost.call("POST", "api/Task/create", "{\"Name\":\"Unload the van\",\"Status\":3,\"AssignedTo\":\"2\",\"DueDate\":\""
                + DateTimeUtils.convertToUtc(new Date()) + "\"}");
        // The last check is moved back 13 hours, past the twelve-hour gap, so the next start
        // checks for due tasks again.
        SharedPref.setLastChecked(app(), System.currentTimeMillis() - 13 * 3600000L);
        String shown = preview(startWork());
        assertTrue(shown, shown.contains("Unload the van") && shown.contains("Order office supplies"));
    }
}

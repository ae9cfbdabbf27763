/*
 * Drives the session handlers end to end against the local server started in setUp, after signing
 * in and storing company 1 in SharedPref. One test builds a single session for today from local
 * events, then reads it back through the range, all-days, current-week, week-overview and
 * weekly-overview handlers. The other test checks work hours, the empower score and the account
 * overview against data already on the server. Both tests find today's row by a UTC midnight
 * string computed once per instance, so they assume the date does not change while they run.
 */
package com.quanenia.user006test.timetracking.io;

import static com.quanenia.user006test.timetracking.io.Net.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.io.handlers.CreateSessionEventHandler;
import com.quanenia.user006test.timetracking.io.handlers.CreateSessionHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetActiveSessionHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetAllSessionshandler;
import com.quanenia.user006test.timetracking.io.handlers.GetCurrentWeekOverviewSessionsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetCurrentWeekSessionsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetEmpowerHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetInRangeHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetOverviewHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetWeeklyOverviewHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetWorkTimeHandler;
import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.io.model.EmpowerModel;
import com.quanenia.user006test.timetracking.io.model.Overview;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.io.model.WorkTime;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Sessions and their overviews through the handlers, sent the way CheckerUtil sends them. */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest {
    /**
     * One minute in milliseconds, the unit for every session offset below.
     */
    private static final long MIN = 60_000L;
    /**
     * Start of the current UTC day in epoch milliseconds; all session times are offsets from it,
     * so the session stays inside today whatever the local zone is.
     */
    private final long midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
    /**
     * Today's date in the UTC string form the server returns, used to pick today's row out of the
     * day lists.
     */
    private final String today = DateTimeUtils.convertToUtc(new Date(midnight));

    @Before
    public void setUp() throws Exception {
        // Started first so that signIn has a server to reach.
        AppHost.startServer();
        Net.signIn();
        SharedPref.setCompanyId(ctx(), 1);
    }

    @After
    public void tearDown() {
        // Stops the server from setUp so the next test starts its own.
        AppHost.server.stop();
    }

    /** A local event as the work clock stores it, sent by CreateSessionEventHandler; returns the session id. */
    private long send(int type, long millis) {
        // The event carries its type and time; a display time and fixed coordinates are added
        // before sending.
        SessionEventLocal event = new SessionEventLocal(type, millis);
        event.setTime(DateTimeUtils.fromMillisToString(millis));
        event.setLatitude("45.050161");
        event.setLongitude("20.076493");
        // The handler's result is the id of the session the event was attached to, which callers
        // compare with the created session id.
        long id = Net.call(new CreateSessionEventHandler(event));
        assertTrue(event.isSentToServer());
        return id;
    }

    private AllSessions row(List<AllSessions> rows) {
        // Fails with an AssertionError rather than a null dereference when no row carries today's
        // date.
        return rows.stream().filter(r -> today.equals(r.getDate())).findFirst().orElseThrow(AssertionError::new);
    }

    @Test
    public void sessionWithPauseIsRecordedAndSummed() {
        // Today 00:10-00:50 UTC with a pause 00:20-00:30: 30 minutes of work, 10 of break.
        long start = midnight + 10 * MIN;
        // The start time goes through fromMillisToString and then convertToUtc before being sent.
        int id = Net.call(new CreateSessionHandler(DateTimeUtils.convertToUtc(DateTimeUtils.fromMillisToString(start))));
        // A fixed id, so the test depends on how many sessions exist when it runs.
        assertEquals(4, id);
        // Stored as the current session id before any event is sent.
        SharedPref.setSessionId(ctx(), id);
        // Event types in order: 1 at 00:10, 3 at 00:20, 4 at 00:30, 2 at 00:50; a session is
        // reported active after type 3 and none after type 2.
        assertEquals(id, send(1, start));
        assertEquals(id, send(3, start + 10 * MIN));
        assertNotNull(Net.call(new GetActiveSessionHandler()));
        // Its returned id is not checked.
        send(4, start + 20 * MIN);
        assertEquals(id, send(2, start + 40 * MIN));
        assertNull(Net.call(new GetActiveSessionHandler()));

        // The range 00:09 to 00:51 encloses the whole session by one minute on each side, so
        // exactly one session is expected.
        assertEquals(1, Net.call(new GetInRangeHandler(DateTimeUtils.convertToUtc(new Date(start - MIN)),
                DateTimeUtils.convertToUtc(new Date(start + 41 * MIN)))).size());
        AllSessions day = row(Net.call(new GetAllSessionshandler()));
        // Worked: 00:10 to 00:50 is 40 minutes, minus the 10 minute pause from 00:20 to 00:30,
        // gives 00:30:00 of work and 00:10:00 of break.
        assertEquals("00:30:00", day.getWorkingTime());
        assertEquals("00:10:00", day.getBreakTime());
        // The first 11 characters of today's string are the date and its separator; the stop time
        // is appended to build the expected timestamp.
        assertEquals(today.substring(0, 11) + "00:50:00", day.getStop());
        assertEquals("00:30:00", row(Net.call(new GetCurrentWeekSessionsHandler())).getWorkingTime());
        List<AllSessions> week = Net.call(new GetCurrentWeekOverviewSessionsHandler());
        // One entry per day of the week, including days without a session.
        assertEquals(7, week.size());
        assertEquals("00:10:00", row(week).getBreakTime());
        assertEquals(7, Net.call(new GetWeeklyOverviewHandler()).getDailyOverview().size());
    }

    @Test
    public void workHoursEmpowerAndOverviewComeFromTheSeed() {
        // Marko works 07:00-15:00 Monday to Friday with a 30 minute break.
        List<WorkTime> hours = Net.call(new GetWorkTimeHandler());
        // Uses the weekday in the default time zone; on a weekend no work hours are expected.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
            assertTrue(hours.isEmpty());
        } else {
            // Worked: 07:00 to 15:00 is 28800 seconds, less the 1800 second break, gives 27000;
            // both values come back as strings of seconds.
            assertEquals("27000", hours.get(0).getWorkingTime());
            assertEquals("1800", hours.get(0).getBreakTime());
        }

        // One task done and one failed: 50 %.
        EmpowerModel empower = Net.call(new GetEmpowerHandler());
        assertEquals(50, empower.getTaskPercentage());
        // The average is checked as the integer mean of the time and task percentages, so an odd
        // time score rounds down.
        assertEquals((empower.getTimePercentage() + 50) / 2, empower.getAveragePercentage());

        // Open work 6 h + 2 h of a 37.5 h week.
        Overview overview = Net.call(new GetOverviewHandler());
        assertEquals(1, overview.getIn_progress_tasks());
        assertEquals(1, overview.getDone_tasks());
        assertEquals(1, overview.getFailed_tasks());
        // Worked: 8 open hours out of 37.5 is 21.3 percent, shown as 21%.
        assertEquals("21%", overview.getWorkload());
        assertEquals("Mobile", overview.getTeamOverviewList().get(0).getTeamName());
    }
}

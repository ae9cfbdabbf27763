package com.quanenia.user006test.timetracking.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanenia.user006test.timetracking.io.handlers.CreateSessionEventHandler;
import com.quanenia.user006test.timetracking.io.handlers.CreateSessionHandler;
import com.quanenia.user006test.timetracking.io.model.PauseTime;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.io.model.SessionsTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the locally stored session events that are not yet on the server, in the order they were
 * recorded, then rebuilds today's work and pause intervals from all stored events and calls back
 * on the main thread. The checker flag in SharedPref is true while it works and is cleared before
 * the callback runs.
 * <p>
 * Event types: 1 start, 2 finish, 3 pause, 4 back to work.
 */
public class CheckerUtil {
    private Context context;
    private OnCheckFinishedListener listener;
    /**
     * This list is filled once in start() and walked by index through sendNext().
     */
    private final List<SessionEventLocal> unsent = new ArrayList<>();

    public void start(Context context, OnCheckFinishedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        // The flag is set before anything is sent and cleared only in finish().
        SharedPref.setCheckerWorking(this.context, true);
        // Ordering by "id" gives the order in which the events were recorded.
        for (SessionEventLocal event : SessionEventLocal.listAll(SessionEventLocal.class, "id")) {
            if (!event.isSentToServer())
                unsent.add(event);
        }
        sendNext(0);
    }

    /**
     * A start with no stored session id first creates the session (its start time is the event
     * time) and stores the returned id; then every event, the start included, goes to the
     * session's event list. The first failure stops sending, so later events wait for the next run
     * and the order is kept.
     */
    private void sendNext(int index) {
        if (index >= unsent.size()) {
            finish();
            return;
        }
        SessionEventLocal event = unsent.get(index);
        if (event.getSessionType() == 1 && SharedPref.getSessionId(context) == 0) {
            CreateSessionHandler handler = new CreateSessionHandler(DateTimeUtils.convertToUtc(event.getTime()));
            handler.setOnCompleteListener(sessionId -> {
                // A null id ends the run like an error does, and the start event stays unsent.
                if (sessionId == null) {
                    finish();
                    return;
                }
                SharedPref.setSessionId(context, sessionId);
                sendEvent(index, event);
            });
            // After an error the run still ends through finish(), so the rows are rebuilt and the
            // flag is cleared.
            handler.setOnErrorListener(error -> finish());
            handler.execute();
        } else {
            sendEvent(index, event);
        }
    }

    /**
     * The handler marks the event sent on success. The reply is the session id: kept after a
     * start, cleared after a finish so the next start creates a new session.
     */
    private void sendEvent(int index, SessionEventLocal event) {
        CreateSessionEventHandler handler = new CreateSessionEventHandler(event);
        handler.setOnCompleteListener(sessionId -> {
            if (event.getSessionType() == 1 && sessionId != null)
                SharedPref.setSessionId(context, sessionId);
            else if (event.getSessionType() == 2)
                SharedPref.setSessionId(context, 0);
            // The next event goes out only after this reply, so the server receives events one at
            // a time and in order.
            sendNext(index + 1);
        });
        handler.setOnErrorListener(error -> finish());
        handler.execute();
    }

    private void finish() {
        // Posting to the main looper makes both the rebuild and the listener run on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The rows are rebuilt before the flag is cleared, so a caller that sees the flag
            // false also sees fresh rows.
            rebuildTimes();
            SharedPref.setCheckerWorking(context, false);
            if (listener != null)
                listener.onFinish();
        });
    }

    /**
     * Replaces the SessionsTime and PauseTime rows with today's intervals. A session is worked from
     * its start to its finish, except while paused; each pause is one PauseTime row. Open intervals
     * get stop 0, intervals begun before today start at the start of today, and intervals that
     * ended before today or have no length are dropped. The active session and pause starts are stored (0 when none).
     */
    private void rebuildTimes() {
        List<long[]> work = new ArrayList<>();
        List<long[]> pauses = new ArrayList<>();
        // At most one work interval and one pause are open at any time. Their stop stays 0 until a
        // closing event arrives.
        long[] openWork = null;
        long[] openPause = null;
        long sessionStart = 0;
        for (SessionEventLocal event : SessionEventLocal.listAll(SessionEventLocal.class, "id")) {
            long time = event.getTimeInMillis();
            switch (event.getSessionType()) {
                case 1:
                    // A repeated start while a session is open is ignored.
                    if (sessionStart == 0) {
                        sessionStart = time;
                        openWork = new long[]{time, 0};
                        work.add(openWork);
                    }
                    break;
                case 3:
                    // A repeated pause is ignored. A pause ends the open work interval at the
                    // pause time.
                    if (openPause == null) {
                        if (openWork != null)
                            openWork[1] = time;
                        openWork = null;
                        openPause = new long[]{time, 0};
                        pauses.add(openPause);
                    }
                    break;
                case 4:
                    if (openPause != null)
                        openPause[1] = time;
                    openPause = null;
                    // Back to work reopens work only inside a session. Outside a session it only
                    // closes the pause.
                    if (sessionStart != 0 && openWork == null) {
                        openWork = new long[]{time, 0};
                        work.add(openWork);
                    }
                    break;
                case 2:
                    if (openPause != null)
                        openPause[1] = time;
                    if (openWork != null)
                        openWork[1] = time;
                    openPause = null;
                    openWork = null;
                    // A finish closes both intervals and ends the session.
                    sessionStart = 0;
                    break;
            }
        }

        long dayStart = DateTimeUtils.getMillisStartOfDay();
        List<SessionsTime> sessionsTimes = new ArrayList<>();
        for (long[] interval : work) {
            // Example with dayStart at 00:00: a pause from 22:00 yesterday to 01:00 today is
            // stored as 00:00–01:00, and one that ended at 23:00 yesterday is dropped. An open
            // interval is always kept.
            if ((interval[1] == 0 || interval[1] > dayStart) && interval[1] != interval[0]) {
                SessionsTime sessionsTime = new SessionsTime();
                sessionsTime.setSessionStart(Math.max(interval[0], dayStart));
                sessionsTime.setSessionStop(interval[1]);
                sessionsTimes.add(sessionsTime);
            }
        }
        List<PauseTime> pauseTimes = new ArrayList<>();
        for (long[] interval : pauses) {
            if ((interval[1] == 0 || interval[1] > dayStart) && interval[1] != interval[0]) {
                PauseTime pauseTime = new PauseTime();
                pauseTime.setSessionStart(Math.max(interval[0], dayStart));
                pauseTime.setSessionStop(interval[1]);
                pauseTimes.add(pauseTime);
            }
        }
        SessionsTime.deleteAll(SessionsTime.class);
        PauseTime.deleteAll(PauseTime.class);
        SessionsTime.saveInTx(sessionsTimes);
        PauseTime.saveInTx(pauseTimes);

        // This is 0 when the last relevant event was a finish or when no start was stored.
        SharedPref.setActiveSessionStart(context, sessionStart);
        SharedPref.setActivePauseStart(context, openPause != null ? openPause[0] : 0);
    }

    public interface OnCheckFinishedListener {
        void onFinish();
    }
}

package com.quanenia.user006test.timetracking.tracking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

/** Shared steps of the time-tracking tests: a signed-in user, a work day, the device position. */
final class ClockHost {
    /**
     * Coordinates of the own company's workplace. Tests that sign in here are inside its
     * perimeter.
     */
    static final double WORK_LAT = 45.050161, WORK_LON = 20.076493;

    private ClockHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs each test in UTC, the server's day (noon false), or in a zone where it is now past noon
     * (noon true), so that the last hours of a test's workday lie in today at any time of day.
     */
    static TestRule zone(boolean noon) {
        return new ExternalResource() {
            private TimeZone zone;

            @Override
            protected void before() {
                // Keeps the runner's zone so that after() can restore it for the next test class.
                zone = TimeZone.getDefault();
                // Picks the offset that puts local time in the noon hour. The current UTC hour is
                // h; (12 - h + 36) % 24 - 12 gives an offset in -12..+11. The +36 keeps the left
                // side of % positive. Example: h = 3 gives 45 % 24 - 12 = +9, so local 12:xx. h =
                // 20 gives 28 % 24 - 12 = -8, so local 12:xx.
                int offset = (int) ((12 - System.currentTimeMillis() / 3600000 % 24 + 36) % 24 - 12);
                // %+03d always writes a sign and two digits, e.g. GMT+09:00, GMT-08:00, GMT+00:00.
                TimeZone.setDefault(TimeZone.getTimeZone(noon ? String.format("GMT%+03d:00", offset) : "UTC"));
            }

            @Override
            protected void after() {
                TimeZone.setDefault(zone);
            }
        };
    }

    /**
     * Automatic time on, location granted, the device at the given place (null: none). The
     * device's wall clock (Robolectric's, read by DateUtils.isToday) is set to the real time.
     */
    static void device(Double lat, Double lon) throws Exception {
        // Without this the device's clock would not match System.currentTimeMillis, which the
        // tests use for shift times and events.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AppHost.startServer();
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (lat != null) at(lat, lon);
    }

    static void at(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is stamped with the same real time the device clock was set to.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Signs in on the login screen; returns the menu's intent, not yet launched. */
    static Intent signIn(String email, String password) {
        Activity login = AppHost.launch(new Intent(app(), MainActivity.class));
        AppHost.type(login, R.id.login_email_edit_text, email);
        AppHost.type(login, R.id.login_password_edit_text, password);
        AppHost.click(login, R.id.login_button);
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] menu = new Intent[1];
        // Polls up to 20 s until the login starts the menu. On timeout the result is null.
        AppHost.waitFor(() -> (menu[0] = shadowOf(app()).getNextStartedActivity()) != null, 20000);
        return menu[0];
    }

    /** Today's shift as the server sends it, from and to the given minutes from now. */
    static void workDay(long fromMin, long toMin, int breakSeconds) {
        // Minutes become millis. Example: workDay(-60, 420, 1800) spans 480 min = 28800 s, so
        // WorkingTime is 27000 and BreakTime is 1800.
        long now = System.currentTimeMillis(), start = now + fromMin * 60000, end = now + toMin * 60000;
        SharedPref.setWorkTimeString(app(), "[{\"WorkStart\":\"" + DateTimeUtils.convertToUtc(new Date(start))
                + "\",\"WorkEnd\":\"" + DateTimeUtils.convertToUtc(new Date(end))
                + "\",\"WorkingTime\":\"" + ((end - start) / 1000 - breakSeconds) + "\",\"BreakTime\":\"" + breakSeconds + "\"}]");
    }

    /** Launches the activity the sign-in opened, keeping its controller for pause and resume. */
    static ActivityController<Activity> open(Intent intent) throws Exception {
        // The intent names its target only as a class name, so it is loaded by name. The unchecked
        // cast is needed for buildActivity.
        @SuppressWarnings("unchecked") Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // After settling, the loop below drains every activity started during launch. A later
        // getNextStartedActivity then sees only new starts.
        settle();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        return controller;
    }

    /** Today's sessions on the server (started less than ten hours ago), with their events. */
    static JsonArray sessions() throws Exception {
        // Only sessions that started in the last ten hours are returned. An older start is not
        // counted.
        return call("GET", "api/Session/AllInRange?rangeStart="
                + DateTimeUtils.convertToUtc(new Date(System.currentTimeMillis() - 10 * 3600000L)), null).getAsJsonArray();
    }

    /** Calls the stand-in server as the signed-in user. */
    static JsonElement call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.url() + path).openConnection();
        c.setRequestMethod(method);
        // The stored token is sent as the Authorization value, with nothing added.
        c.setRequestProperty("Authorization", SharedPref.getToken(app()));
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an error status here, so a failed call fails the test.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The texts shown under a view, joined. */
    static String texts(View view) {
        // A hidden or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each text ends with "|" so that neighbouring texts cannot join into a false match in
        // contains checks.
        StringBuilder b = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    /** The event types of a server session, in order. */
    static String events(JsonElement session) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : session.getAsJsonObject().getAsJsonArray("SessionEvents"))
            b.append(e.getAsJsonObject().get("EventType").getAsInt());
        return b.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Stores a session event the way the work clock does, not yet sent. */
    static void event(int type, long millis) {
        SessionEventLocal event = new SessionEventLocal();
        event.setSessionType(type);
        event.setTime(DateTimeUtils.fromMillisToString(millis));
        // Millis are taken back from the stored string, so they carry only the precision the
        // string holds.
        event.setTimeInMillis(DateTimeUtils.stringToMillis(event.getTime()));
        // Only a start event (type 1) asks for a session id.
        event.setShouldAskForId(type == 1);
        event.save();
    }

    /** Runs the looper until the session checker has stayed idle a while (events sent, figures set). */
    static void settle() {
        // Hard limit of 20 s real time. The loop ends after four idle polls in a row, at least 1.2
        // s of looper time.
        long end = System.currentTimeMillis() + 20000;
        for (int idle = 0; idle < 4 && System.currentTimeMillis() < end; ) {
            run(300);
            // A busy checker resets the count, so the four idle polls must be consecutive.
            idle = SharedPref.isCheckerWorking(app()) ? 0 : idle + 1;
        }
    }

    /** Runs the main looper and its clock on for the given time, in small steps. */
    static void run(long ms) {
        // Runs in 100 ms steps, rounding up: run(250) advances 300 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppHost.settle(20);
        }
    }
}

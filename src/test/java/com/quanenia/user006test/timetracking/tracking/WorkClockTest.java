package com.quanenia.user006test.timetracking.tracking;

import static com.quanenia.user006test.timetracking.tracking.ClockHost.app;
import static com.quanenia.user006test.timetracking.tracking.ClockHost.events;
import static com.quanenia.user006test.timetracking.tracking.ClockHost.sessions;
import static com.quanenia.user006test.timetracking.tracking.ClockHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.ui.activities.QRCodeActivity;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SecurityUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.function.Consumer;

/** The work clock on the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WorkClockTest {
    /**
     * The zone is set past noon, so the shift's late hours lie within today.
     */
    @Rule
    public final TestRule zone = ClockHost.zone(true);
    private static final long HOUR = 3600000L;
    private ActivityController<Activity> controller;
    private Activity menu;

    /**
     * The device comes first because sign-in needs the server and the permissions; the shift is
     * written after sign-in and before open().
     */
    private Intent signIn(String email, String password, Double lat, Double lon) throws Exception {
        ClockHost.device(lat, lon);
        Intent intent = ClockHost.signIn(email, password);
        ClockHost.workDay(-60, 7 * 60, 1800);
        return intent;
    }

    private void open(Intent intent) throws Exception {
        controller = ClockHost.open(intent);
        menu = controller.get();
    }

    private void tap(int id) {
        AppHost.click(menu, id);
        ClockHost.settle();
    }

    /** A device without the old mock-location setting has no mock location turned on. */
    @Test
    public void noMockLocationSettingMeansMockLocationOff() {
        // With the setting absent, the check reports mock location as off.
        assertFalse(SecurityUtils.isMockLocationOn(app()));
    }

    @Test
    public void startPauseBackToWorkAndStop() throws Exception {
        open(signIn(AppHost.EMAIL, AppHost.PASSWORD, ClockHost.WORK_LAT, ClockHost.WORK_LON));
        tap(R.id.stop_session_image_button);
        assertEquals(1, SharedPref.getCurrentStatus());
        String left = text(menu, R.id.countdown_end_text_view);
        // Fixed-width HH:MM:SS strings compare correctly as text; 7.5 h of working time minus the
        // seconds that have passed falls in (07:29:00, 07:30:00].
        assertTrue(left, left.compareTo("07:29:00") > 0 && left.compareTo("07:30:00") <= 0);
        // The whole 30-minute break is still left.
        assertEquals("00:30:00", text(menu, R.id.countdown_pause_text_view));
        String late = text(menu, R.id.delay_text_view);
        // The shift began 60 minutes before this start, so the delay is at least one hour.
        assertTrue(late, late.compareTo("01:00:00") >= 0 && late.compareTo("01:01:00") < 0);
        assertEquals(View.VISIBLE, dialDot());
        // sessions() asks for sessions started within the last ten hours.
        JsonObject session = sessions().get(0).getAsJsonObject();
        assertEquals("1", events(session));
        // Company 1 is the user's own; the event's latitude is WORK_LAT, sent as text.
        assertEquals(1, session.get("CompanyId").getAsInt());
        assertEquals("45.050161", session.getAsJsonArray("SessionEvents").get(0).getAsJsonObject().get("Latitude").getAsString());

        tap(R.id.pause_image_button);
        assertEquals(3, SharedPref.getCurrentStatus());
        tap(R.id.pause_image_button);
        assertEquals(4, SharedPref.getCurrentStatus());
        tap(R.id.stop_session_image_button);
        assertEquals(2, SharedPref.getCurrentStatus());
        assertEquals("00:00:00", text(menu, R.id.countdown_start_text_view));
        assertEquals(View.GONE, menu.findViewById(R.id.pause_image_button).getVisibility());
        assertEquals(View.GONE, dialDot());
        JsonArray all = sessions();
        assertEquals(1, all.size());
        // Events in order: start 1, pause 3, back to work 4, stop 2.
        assertEquals("1342", events(all.get(0)));
        // The session has a Stop value rather than a JSON null.
        assertTrue(all.get(0).getAsJsonObject().get("Stop").isJsonPrimitive());
    }

    @Test
    public void outsideThePerimeterNothingIsRecorded() throws Exception {
        // 45.06 lies 0.009839° north of WORK_LAT, about 1.1 km, outside the workplace.
        open(signIn(AppHost.EMAIL, AppHost.PASSWORD, 45.06, 20.076493));
        tap(R.id.stop_session_image_button);
        assertEquals(menu.getString(R.string.too_far_from_work), ShadowToast.getTextOfLatestToast());
        assertEquals(2, SharedPref.getCurrentStatus());
        assertEquals(0, sessions().size());
    }

    @Test
    public void withoutALocationNothingIsRecorded() throws Exception {
        // With no position the device has no last known location, so no local event is saved.
        open(signIn(AppHost.EMAIL, AppHost.PASSWORD, null, null));
        tap(R.id.stop_session_image_button);
        assertEquals(menu.getString(R.string.cant_find_location), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SessionEventLocal.count(SessionEventLocal.class));
    }

    /** Signs in at work with the related company's place moved next to the own one (and changed further). */
    private Intent signInNextToTheRelatedPlace(Consumer<JsonObject> change) throws Exception {
        Intent intent = signIn(AppHost.EMAIL, AppHost.PASSWORD, ClockHost.WORK_LAT, ClockHost.WORK_LON);
        // The account JSON is edited and written back before open(), so the menu sees the moved
        // place.
        JsonObject account = JsonParser.parseString(SharedPref.getAccountString(app())).getAsJsonObject();
        JsonObject place = account.getAsJsonArray("RelatedCompanies").get(0).getAsJsonObject()
                .getAsJsonArray("Locations").get(0).getAsJsonObject();
        // About 4 m north and under 1 m east of WORK_LAT/WORK_LON, so both companies' places
        // match.
        place.addProperty("Latitude", "45.0502");
        place.addProperty("Longitude", "20.0765");
        change.accept(place);
        SharedPref.setAccountString(app(), account.toString());
        return intent;
    }

    /** The related company's workplace set next to the own one: the user picks which to work for. */
    @Test
    public void twoMatchingCompaniesLetTheUserChoose() throws Exception {
        open(signInNextToTheRelatedPlace(place -> { }));

        // The tap opens a company picker instead of recording, so only the looper is run here, not
        // settle().
        AppHost.click(menu, R.id.stop_session_image_button);
        ClockHost.run(1000);
        // find() walks the dialog's views depth first and returns the first ListView.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the related company; getView builds that row directly from the adapter.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Partner Logistika", ((TextView) row.findViewById(R.id.company_name)).getText().toString());
        row.findViewById(R.id.company_name).performClick();
        ClockHost.settle();
        assertEquals(1, SharedPref.getCurrentStatus());
        // The session is recorded for the picked company, id 2.
        assertEquals(2, sessions().get(0).getAsJsonObject().get("CompanyId").getAsInt());
    }

    /** A pause longer than the day's allowance is closed, with the session, when it ran out. */
    @Test
    public void aPauseThatRanOutEndsTheSessionWhenItRanOut() throws Exception {
        Intent intent = signIn(AppHost.EMAIL, AppHost.PASSWORD, ClockHost.WORK_LAT, ClockHost.WORK_LON);
        long now = System.currentTimeMillis();
        // A start 3 h ago and a pause 1 h ago are stored before open(), so the menu finds a pause
        // that has already run past its 30-minute allowance.
        ClockHost.event(1, now - 3 * HOUR);
        ClockHost.event(3, now - HOUR);
        open(intent);
        ClockHost.settle();
        assertEquals(2, SharedPref.getCurrentStatus());
        JsonObject session = sessions().get(0).getAsJsonObject();
        assertEquals("1342", events(session));
        // The millis are round-tripped through the stored string format so they have the same
        // precision as the event.
        long pauseStart = DateTimeUtils.stringToMillis(DateTimeUtils.fromMillisToString(now - HOUR));
        // Stop is the pause start plus 1800000 ms; a pause begun at 10:00 closes at 10:30.
        assertEquals(DateTimeUtils.convertToUtc(new Date(pauseStart + 1800000)), session.get("Stop").getAsString());
        assertEquals("00:00:00", text(menu, R.id.countdown_pause_text_view));
    }

    /** Without a network the start is kept on the device and goes up, with its own time, later. */
    @Test
    public void aStartRecordedOfflineGoesUpLater() throws Exception {
        open(signIn(AppHost.EMAIL, AppHost.PASSWORD, ClockHost.WORK_LAT, ClockHost.WORK_LON));
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The network is saved for later and removed, so the start stays on the device.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(R.id.stop_session_image_button);
        assertEquals(1, SharedPref.getCurrentStatus());
        assertEquals("00:30:00", text(menu, R.id.countdown_pause_text_view));
        assertEquals(0, sessions().size());
        String startedAt = SessionEventLocal.last(SessionEventLocal.class).getTime();

        // Waiting over a second makes the upload happen at a later second than the start, so a
        // Start equal to startedAt proves the event's own time was sent.
        Thread.sleep(1100);
        shadowOf(cm).setActiveNetworkInfo(network);
        // Pausing and resuming the menu makes it send the events it holds.
        controller.pause().resume();
        ClockHost.settle();
        JsonObject session = sessions().get(0).getAsJsonObject();
        assertEquals("1", events(session));
        assertEquals(DateTimeUtils.convertToUtc(startedAt), session.get("Start").getAsString());
        assertTrue(SessionEventLocal.last(SessionEventLocal.class).isSentToServer());
    }

    /** Past the shift's end an open session is closed at the end; overtime is then started by hand. */
    @Test
    public void afterTheShiftTheSessionClosesAndOvertimeIsStartedByHand() throws Exception {
        Intent intent = signIn(AppHost.EMAIL, AppHost.PASSWORD, ClockHost.WORK_LAT, ClockHost.WORK_LON);
        // The shift ran from 8 h ago until 1 minute ago, and a start from 8 h ago is still open.
        ClockHost.workDay(-8 * 60, -1, 1800);
        ClockHost.event(1, System.currentTimeMillis() - 8 * HOUR);
        open(intent);
        ClockHost.settle();
        assertEquals(2, SharedPref.getCurrentStatus());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.start_overtime_button).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.stop_session_image_button).getVisibility());
        String workEnd = JsonParser.parseString(SharedPref.getWorkTimeString(app())).getAsJsonArray()
                .get(0).getAsJsonObject().get("WorkEnd").getAsString();
        // The session is closed at the shift's WorkEnd, not at the moment the menu opened.
        assertEquals(workEnd, sessions().get(0).getAsJsonObject().get("Stop").getAsString());

        tap(R.id.start_overtime_button);
        assertEquals(1, SharedPref.getCurrentStatus());
        // The first tap on the overtime button starts overtime and the second stops it, giving a
        // second session with events start 1 and stop 2.
        tap(R.id.start_overtime_button);
        assertEquals(2, SharedPref.getCurrentStatus());
        JsonArray all = sessions();
        assertEquals(2, all.size());
        assertEquals("12", events(all.get(1)));
    }

    /** A porter's scan starts work inside the workplace and shows the porter's QR code. */
    @Test
    public void porterScanStartsWorkAndOpensTheCode() throws Exception {
        // This account signs in as a porter, whose menu shows the QR button.
        open(signIn("jelena@example.com", "jelena123", ClockHost.WORK_LAT, ClockHost.WORK_LON));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.qr_code).getVisibility());
        tap(R.id.qr_code);
        assertEquals(QRCodeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SharedPref.getCurrentStatus());
        assertEquals("1", events(sessions().get(0)));
    }

    /** After a pick from two companies, a pause where only the related company's place matches keeps that company. */
    @Test
    public void aPickedCompanyIsNotReplacedByAnEarlierList() throws Exception {
        // The related place's Perimeter is set to 5000 so that it still matches at 45.06, where
        // the own place does not.
        open(signInNextToTheRelatedPlace(place -> place.addProperty("Perimeter", 5000)));
        AppHost.click(menu, R.id.stop_session_image_button);
        ClockHost.run(1000);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.getAdapter().getView(1, null, list).findViewById(R.id.company_name).performClick();
        ClockHost.settle();

        // The device moves about 1.1 km north, outside the own workplace.
        ClockHost.at(45.06, 20.0765);
        tap(R.id.pause_image_button);
        assertEquals(3, SharedPref.getCurrentStatus());
        // The pause keeps company 2, the one that was picked.
        assertEquals(2, SharedPref.getCompanyId(app()));
    }

    /** A porter's account whose places all belong to another company: the scan is refused as too far. */
    @Test
    public void porterScanWithoutAPlaceOfTheOwnCompanyIsTooFar() throws Exception {
        Intent intent = signIn("jelena@example.com", "jelena123", ClockHost.WORK_LAT, ClockHost.WORK_LON);
        JsonObject account = JsonParser.parseString(SharedPref.getAccountString(app())).getAsJsonObject();
        // The account's first location is moved to company 3, so it no longer belongs to the own
        // company.
        account.getAsJsonArray("Locations").get(0).getAsJsonObject().addProperty("CompanyId", 3);
        SharedPref.setAccountString(app(), account.toString());
        open(intent);
        tap(R.id.qr_code);
        assertEquals(menu.getString(R.string.too_far_from_work), ShadowToast.getTextOfLatestToast());
        assertEquals(2, SharedPref.getCurrentStatus());
    }

    /** With no work times stored the clock still opens and draws its dials. */
    @Test
    public void withoutStoredWorkTimesTheClockOpens() throws Exception {
        Intent intent = signIn(AppHost.EMAIL, AppHost.PASSWORD, ClockHost.WORK_LAT, ClockHost.WORK_LON);
        // An empty shift string stands for no stored work times.
        SharedPref.setWorkTimeString(app(), "");
        open(intent);
        assertEquals("00:00:00", text(menu, R.id.countdown_start_text_view));
        assertEquals(View.GONE, dialDot());
    }

    /** Draws the screen, as the device does (the dials learn their size when drawn); the dot's visibility. */
    private int dialDot() {
        // Drawing onto a 480×800 bitmap gives the dials their size; the looper then runs so they
        // can update.
        menu.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ClockHost.run(700);
        ViewGroup dial = menu.findViewById(R.id.blue_relativ_layout);
        // The dot is taken to be the dial layout's last child.
        return dial.getChildAt(dial.getChildCount() - 1).getVisibility();
    }

    /**
     * Searches depth first and returns the first ListView found, or null if there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}

/*
 * Robolectric tests of the days-off screen, driven through the Menu helper against the in-memory
 * server's "DaysOff" table. Setup replaces the signed-in user's rows (UserId 1) with three known
 * requests and sets the default time zone to UTC, restoring it after each test, so the per-year
 * totals are fixed. Tests read the totals as one space-joined string, switch years with the arrow
 * buttons, long-press rows to delete them, and fill the create form through the date and category
 * pickers. Each test checks both what the screen shows and the rows the server stored.
 */
package com.quanenia.user006test.timetracking.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.fragments.CreateDayOffFragment;
import com.quanenia.user006test.timetracking.ui.fragments.DaysOffFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TeamFragment;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

/** Days off per year with totals, deleting a pending request; requesting a day off. */
@RunWith(RobolectricTestRunner.class)
public class DaysOffTest {
    /**
     * Saved before setup changes the default, so restoreZone can put it back for later tests in
     * the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final LocalDate today = LocalDate.now(ZoneOffset.UTC);
    /**
     * Every seeded date is built from this year or the one before, so the expected totals hold in
     * any calendar year.
     */
    private final int year = today.getYear();
    private Menu m;
    private DaysOffFragment screen;

    /** Marko's requests: vacation 10-12 Jan (approved), a pending day off on 1 June, sick leave last year. */
    @Before
    public void openDaysOff() throws Exception {
        // With UTC as the default, the T00:00:00 and T23:59:59 bounds are read in the same zone
        // they were written for.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        m = new Menu();
        List<JsonObject> rows = Menu.rows("DaysOff");
        // Drops any seeded rows of this user, so the totals come only from the three requests
        // added below.
        rows.removeIf(d -> d.get("UserId").getAsInt() == 1);
        // 101 spans 10–12 January (3 days, shown under vacation); 102 is one day on 1 June (shown
        // under days off, and later deleted as the pending row); 103 spans 2–3 March of last year
        // (2 days, shown under sick leave).
        rows.add(request(101, 4, 13, year + "-01-10", year + "-01-12"));
        rows.add(request(102, 3, 3, year + "-06-01", year + "-06-01"));
        rows.add(request(103, 2, 13, (year - 1) + "-03-02", (year - 1) + "-03-03"));
        m.drawer(R.id.daysOffFragment);
        screen = m.at(DaysOffFragment.class);
        // Waits for this year's two rows; last year's row is listed only after the left arrow is
        // pressed.
        m.list(R.id.days_off_recycler_view, 2);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds a row for user 1. The start gets midnight and the end 23:59:59, so a one-day request
     * covers its whole day.
     */
    private static JsonObject request(int id, int type, int status, String start, String end) {
        JsonObject d = new JsonObject();
        d.addProperty("DayOffId", id);
        d.addProperty("UserId", 1);
        d.addProperty("RequestType", type);
        d.addProperty("Status", status);
        d.addProperty("StartDate", start + "T00:00:00");
        d.addProperty("EndDate", end + "T23:59:59");
        return d;
    }

    /** Year, days off, sick leave, vacation, other as shown. */
    private String totals() {
        // The five values are joined in order with single spaces, e.g. "<year> 1 0 3 0" for 1 day
        // off, 0 sick, 3 vacation and 0 other.
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.yearPH, R.id.days_off_numberTV, R.id.sick_leave_numberTV, R.id.vacation_numberTV, R.id.other_numberTV})
            out.append(((TextView) m.fragment().requireView().findViewById(id)).getText()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void yearsWithTotalsAndDeletePending() throws Exception {
        // This year: the 1 June request counts as 1 day off and 10–12 January as 3 vacation days.
        assertEquals(year + " 1 0 3 0", totals());
        m.fragment().requireView().findViewById(R.id.leftArrow).performClick();
        // Last year holds only the 2–3 March request, counted as 2 sick days.
        assertEquals((year - 1) + " 0 2 0 0", totals());
        assertEquals(1, m.list(R.id.days_off_recycler_view, 1).getAdapter().getItemCount());
        // Returns to the current year before the long-press checks, which look for this year's
        // rows.
        m.fragment().requireView().findViewById(R.id.rightArrow).performClick();

        // Fetching the list again waits for both rows and lays the list out, so
        // findViewHolderForAdapterPosition has holders to return.
        RecyclerView list = m.list(R.id.days_off_recycler_view, 2);
        list.findViewHolderForAdapterPosition(Menu.row(list, "Vacation")).itemView.findViewById(R.id.task_layout).performLongClick();
        // Gives any dialog time to appear; the instanceof check is false both when no dialog shows
        // and when a different kind does.
        AppHost.settle(300);
        assertFalse("an approved request cannot be deleted", ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        list.findViewHolderForAdapterPosition(Menu.row(list, "Pending")).itemView.findViewById(R.id.task_layout).performLongClick();
        // A long press on the pending row opens the confirm dialog; confirm presses its positive
        // button.
        Menu.confirm();
        // Deleting the pending day drops days off from 1 to 0 while the 3 vacation days stay; the
        // totals are polled because the delete round-trips the server.
        assertTrue(AppHost.waitFor(() -> totals().equals(year + " 0 0 3 0"), 5000));
        assertEquals(1, list.getAdapter().getItemCount());
        // The server row itself must be gone, not just the list item.
        assertTrue(Menu.rows("DaysOff").stream().noneMatch(d -> d.get("DayOffId").getAsInt() == 102));
    }

    /** A pull to refresh that fails, on the server or for want of a network, stops its spinner. */
    @Test
    public void failedRefreshStopsTheSpinner() {
        SwipeRefreshLayout refresh = screen.requireView().findViewById(R.id.refresh_layout);
        // With the server stopped the refresh request fails; settle gives that failure time to
        // arrive.
        AppHost.server.stop();
        refresh.setRefreshing(true);
        screen.onRefresh();
        AppHost.settle(500);
        assertFalse("server down", refresh.isRefreshing());
        // A null active network makes the device look offline.
        shadowOf(m.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        refresh.setRefreshing(true);
        screen.onRefresh();
        // Checked without settling, so the offline path must stop the spinner before onRefresh
        // returns.
        assertFalse("offline", refresh.isRefreshing());
    }

    /** Leaving the screen before its list request fails is harmless. */
    @Test
    public void leavingBeforeTheListFails() {
        // The list request fails only after the screen has been left; the test passes if that late
        // failure causes no crash and the days-off screen is shown again.
        AppHost.server.stop();
        AppHost.openAndLeave(screen, R.id.daysOffFragment, null);
        assertTrue(m.fragment() == screen);
    }

    /** A start picked after the chosen end clears the end, so no request can end before it starts. */
    @Test
    public void aStartAfterTheEndClearsTheEnd() {
        m.menuItem(R.id.create_new);
        m.at(CreateDayOffFragment.class);
        // Start and end both today form a valid one-day range before the start is moved.
        pickDate(R.id.day_off_start_date_linear_layout, "DatepickerdialogStart");
        pickDate(R.id.day_off_end_date_linear_layout, "DatepickerdialogEnd");
        // Tomorrow as the start lies after the chosen end, so the end field must be emptied.
        pickDate(R.id.day_off_start_date_linear_layout, "DatepickerdialogStart", today.plusDays(1));
        assertEquals("", ((TextView) m.fragment().requireView().findViewById(R.id.day_off_end_date_text_view)).getText().toString());
    }

    private void pickDate(int layoutId, String tag) {
        // Defaults to today in UTC, so the expected date strings match.
        pickDate(layoutId, tag, today);
    }

    private void pickDate(int layoutId, String tag, LocalDate day) {
        // The click opens the picker as a child fragment under the given tag; settle lets it
        // attach before the lookup by tag.
        m.fragment().requireView().findViewById(layoutId).performClick();
        AppHost.settle(300);
        DatePickerDialog picker = (DatePickerDialog) m.fragment().getChildFragmentManager().findFragmentByTag(tag);
        // The picker counts months from zero, so June is passed as 5.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Delivers the selected date to the listener the form registered.
        picker.notifyOnDateListener();
        // Closes the dialog so the form is on top again for the next click.
        picker.dismiss();
        AppHost.settle(200);
    }

    @Test
    public void requestOtherNeedsDescription() throws Exception {
        m.menuItem(R.id.create_new);
        CreateDayOffFragment form = m.at(CreateDayOffFragment.class);
        // The category row opens TeamFragment, reused here as a picker that lists four categories.
        form.requireView().findViewById(R.id.day_off_category_linear_layout).performClick();
        m.at(TeamFragment.class);
        RecyclerView categories = m.list(R.id.team_recycler_view, 4);
        m.tapRow(categories, Menu.row(categories, "Other"), R.id.team_linear_layout);
        m.menuItem(R.id.done);
        m.at(CreateDayOffFragment.class);
        assertEquals("Other", ((TextView) m.fragment().requireView().findViewById(R.id.day_off_category_text_view)).getText().toString());
        pickDate(R.id.day_off_start_date_linear_layout, "DatepickerdialogStart");
        pickDate(R.id.day_off_end_date_linear_layout, "DatepickerdialogEnd");

        // The new request is expected to be appended at this index.
        int before = Menu.rows("DaysOff").size();
        m.menuItem(R.id.done);
        // With the description still empty the form refuses: a toast is shown and no row is
        // stored.
        assertEquals("Please fill in all fields.", m.toast());
        assertEquals(before, Menu.rows("DaysOff").size());

        ((EditText) m.fragment().requireView().findViewById(R.id.description_edit_text)).setText("Moving house");
        m.menuItem(R.id.done);
        m.at(DaysOffFragment.class);
        // A one-day Other request adds 1 to the last total; the 3 vacation days and 1 day off
        // stay.
        assertTrue(AppHost.waitFor(() -> totals().equals(year + " 1 0 3 1"), 5000));
        JsonObject sent = Menu.rows("DaysOff").get(before);
        // The stored row has request type 6 and status 3, the same status as the seeded pending
        // row, and covers today from midnight to 23:59:59.
        assertEquals(6, sent.get("RequestType").getAsInt());
        assertEquals(3, sent.get("Status").getAsInt());
        assertEquals("Moving house", sent.get("Description").getAsString());
        assertEquals(today + "T00:00:00", sent.get("StartDate").getAsString());
        assertEquals(today + "T23:59:59", sent.get("EndDate").getAsString());
    }
}

/*
 * Tests the screen with a week tab and an overview tab, comparing what it shows with data fetched
 * straight from the local server. The week tab must show seven days, store them locally and keep
 * the weekly total in SharedPref, so that reopening offline shows the same days. The overview tab
 * needs the network: online it fills in, offline it shows a toast and stays hidden. Two more tests
 * cover opening offline with nothing stored and leaving before the week loads.
 */
package com.quanenia.user006test.timetracking.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.io.model.Overview;
import com.quanenia.user006test.timetracking.io.model.WeeklyOverviewModel;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.fragments.MoreFragment;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The week tab (server days, cached for offline) and the overview tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    private MenuActivity menu;

    @Before
    public void signIn() throws Exception {
        AppHost.startServer();
        menu = Shell.signIn(AppHost.EMAIL, AppHost.PASSWORD);
    }

    @Test
    public void weekIsShownAndCachedThenOverviewTab() throws Exception {
        // The week start string is URL-encoded because it goes into the query.
        WeeklyOverviewModel week = new Gson().fromJson(Shell.get("api/Session/WeeklyOverview?weekStart="
                + URLEncoder.encode(DateTimeUtils.getStartOfWeek(), StandardCharsets.UTF_8)), WeeklyOverviewModel.class);
        // Expected total: each day's working time string converted to milliseconds and summed.
        long total = week.getDailyOverview().stream().mapToLong(d -> DateTimeUtils.convertToMilli(d.getWorkingTime())).sum();

        View more = open();
        assertEquals(7, ((RecyclerView) more.findViewById(R.id.week_overview_recycler_view)).getAdapter().getItemCount());
        assertEquals(week.getLate(), text(more, R.id.lateTV));
        assertEquals(week.getOvertime(), text(more, R.id.overtime_TV));
        // The label shows the total converted to seconds and formatted by convertSecondsToHMm.
        assertEquals(DateTimeUtils.convertSecondsToHMm(total / 1000), text(more, R.id.working_time_TV));
        assertEquals(total, SharedPref.getWeeklyTotal(menu));
        // Seven AllSessions rows are in local storage after the week loads.
        assertEquals(7, AllSessions.count(AllSessions.class));

        // offline the cached days come back
        Shell.drawer(menu, R.id.settingsFragment);
        Shell.network(false);
        View cached = open();
        assertEquals(7, ((RecyclerView) cached.findViewById(R.id.week_overview_recycler_view)).getAdapter().getItemCount());
        // The same total as online, so the stored days reproduce it.
        assertEquals(DateTimeUtils.convertSecondsToHMm(total / 1000), text(cached, R.id.working_time_TV));

        Shell.network(true);
        // Fetched once back online, to compare with the overview tab.
        Overview overview = new Gson().fromJson(Shell.get("api/Account/Overview"), Overview.class);
        ((TabLayout) cached.findViewById(R.id.tabs_main)).getTabAt(1).select();
        // The overview loads asynchronously; the test waits up to 5 seconds for its container to
        // show and the week part to hide.
        assertTrue(AppHost.waitFor(() -> cached.findViewById(R.id.overview_nsv).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, cached.findViewById(R.id.workweek_ll).getVisibility());
        assertEquals("Marko Marković", text(cached, R.id.name));
        assertEquals("Development", text(cached, R.id.department));
        assertEquals(overview.getWorkload(), text(cached, R.id.workload_percent));
        assertEquals(overview.getTeamOverviewList().size(), ((RecyclerView) cached.findViewById(R.id.teams_rv)).getAdapter().getItemCount());
    }

    @Test
    public void overviewOfflineSaysNoConnection() {
        View more = open();
        Shell.network(false);
        // Cleared so that the latest toast is the one from this tab switch.
        ShadowToast.reset();
        ((TabLayout) more.findViewById(R.id.tabs_main)).getTabAt(1).select();
        assertEquals(menu.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, more.findViewById(R.id.overview_nsv).getVisibility());
    }

    /** Offline with no week cached, the screen still shows, and a pull to refresh stops its spinner. */
    @Test
    public void offlineWithNothingCachedShowsTheScreen() {
        Shell.network(false);
        MoreFragment more = (MoreFragment) Shell.drawer(menu, R.id.moreFragment);
        assertEquals(View.VISIBLE, more.requireView().getVisibility());
        // Calls the refresh listener directly; offline, the spinner must end up not refreshing.
        more.mOnRefreshListener.onRefresh();
        assertFalse(((SwipeRefreshLayout) more.requireView().findViewById(R.id.sessions_swipe_layout)).isRefreshing());
    }

    /** Leaving the screen before the week arrives is harmless. */
    @Test
    public void leavingBeforeTheWeekArrives() {
        Fragment home = Shell.fragment(menu);
        // Opens the screen and leaves it before loading finishes; the test passes if the activity
        // is back on the same home fragment instance.
        AppHost.openAndLeave(home, R.id.moreFragment, null);
        // An identity comparison, so a recreated home fragment would fail it.
        assertTrue(Shell.fragment(menu) == home);
    }

    private View open() {
        Fragment more = Shell.drawer(menu, R.id.moreFragment);
        // Waits up to 5 seconds for the view to show, then returns it either way.
        AppHost.waitFor(() -> more.getView().getVisibility() == View.VISIBLE, 5000);
        return more.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

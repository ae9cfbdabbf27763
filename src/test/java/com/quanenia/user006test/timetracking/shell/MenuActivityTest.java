/*
 * Checks the main activity after a real sign-in against the local server. It covers the drawer
 * header, the empower bars, the notification counter, the device token stored on the server, and
 * that every visible drawer and bottom item reaches its destination. Values that the server
 * computes are read back through Shell.get rather than written into the test. The empower test
 * writes JSON to SharedPref and builds a new activity so the bars show the stored value.
 */
package com.quanenia.user006test.timetracking.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main shell and company workload, signed in as marko (employee, not a supplier). */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private MenuActivity menu;

    @Before
    public void signIn() throws Exception {
        AppHost.startServer();
        menu = Shell.signIn(AppHost.EMAIL, AppHost.PASSWORD);
    }

    @Test
    public void headerEmpowerBadgeTokenAndNavigation() throws Exception {
        NavigationView drawer = menu.findViewById(R.id.nav_view);
        View header = drawer.getHeaderView(0);
        assertEquals("Marko Marković", text(header, R.id.user_name_text_view));
        assertEquals("Developer", text(header, R.id.title_text_view));
        assertEquals("Development", text(header, R.id.department_text_view));
        assertEquals("Quanenia d.o.o.", text(header, R.id.company_text_view));
        // The logo arrives asynchronously, so the test polls for up to 3 seconds.
        assertTrue(AppHost.waitFor(() -> ((ImageView) menu.findViewById(R.id.companyLogo)).getDrawable() != null, 3000));

        // Raw empower JSON from the server, parsed to get the time percentage that the label and
        // bar should show.
        String empower = Shell.get("api/account/Empower");
        int time = new com.google.gson.Gson().fromJson(empower, com.quanenia.user006test.timetracking.io.model.EmpowerModel.class).getTimePercentage();
        assertEquals(time + "%", text(menu.getWindow().getDecorView(), R.id.working_time_percentage_tv));
        assertEquals(time, ((ProgressBar) menu.findViewById(R.id.working_time_pb)).getProgress());

        assertEquals("1", text(menu.getWindow().getDecorView(), R.id.counter));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.counter).getVisibility());
        assertEquals("Online", menu.getSupportActionBar().getTitle());
        // getResult is read directly, so the token task must already be complete at this point.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The server's Users row for user 1 must hold the same token.
        assertEquals(token, Shell.serverRow("Users", "Id", 1).get("DeviceToken").getAsString());

        // The QR code item is hidden for this account, and the loop below skips it.
        assertFalse(drawer.getMenu().findItem(R.id.QRCodeFragment).isVisible());
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            // Hidden items are skipped because they cannot be chosen in the drawer.
            if (!drawer.getMenu().getItem(i).isVisible()) continue;
            int id = drawer.getMenu().getItem(i).getItemId();
            Shell.drawer(menu, id);
            // The resource entry name is the failure message, naming the item that led elsewhere.
            assertEquals(menu.getResources().getResourceEntryName(id), id, Shell.nav(menu).getCurrentDestination().getId());
            assertNotNull(Shell.fragment(menu).getView());
        }
        BottomNavigationView bottom = menu.findViewById(R.id.bottom_nav_view);
        // The bottom bar is exercised from this destination; each of the three items must land on
        // its own id and leave the bar visible.
        Shell.drawer(menu, R.id.testiramFragment);
        for (int id : new int[]{R.id.teamsFragment, R.id.tasksFragment, R.id.testiramFragment}) {
            bottom.setSelectedItemId(id);
            AppHost.settle(800);
            assertEquals(id, Shell.nav(menu).getCurrentDestination().getId());
            assertEquals(View.VISIBLE, bottom.getVisibility());
        }
    }

    @Test
    public void titleFollowsTheNetwork() {
        Shell.network(false);
        assertEquals("Offline", menu.getSupportActionBar().getTitle());
        Shell.network(true);
        assertEquals("Online", menu.getSupportActionBar().getTitle());
    }

    @Test
    public void empowerBarsClampAndColourAndShowNaWithoutData() {
        // Worked: time 120 is clamped to 100 and coloured green, task 30 is orange, and average 10
        // is red.
        SharedPref.setEmpower(menu, "{\"TimePercentage\":120,\"TaskPercentage\":30,\"AveragePercentage\":10}");
        // A new activity is built so it reads the stored empower value.
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ProgressBar time = again.findViewById(R.id.working_time_pb);
        assertEquals(100, time.getProgress());
        assertEquals(colour(R.drawable.progress_bar_green), colour(time.getProgressDrawable()));
        assertEquals(colour(R.drawable.progress_bar_orange), colour(((ProgressBar) again.findViewById(R.id.tasks_pb)).getProgressDrawable()));
        assertEquals(colour(R.drawable.progress_bar_red), colour(((ProgressBar) again.findViewById(R.id.total_pb)).getProgressDrawable()));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.empower_na_tv).getVisibility());

        // With an empty stored value, the n/a text shows and the bars are hidden.
        SharedPref.setEmpower(menu, "");
        again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.empower_na_tv).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.working_time_pb).getVisibility());
    }

    @Test
    public void refreshShowsCompanyWorkload() throws Exception {
        View header = ((NavigationView) menu.findViewById(R.id.nav_view)).getHeaderView(0);
        TextView workload = header.findViewById(R.id.companyWorkloadTV);
        // The label stays hidden until the refresh button is clicked.
        assertEquals(View.GONE, workload.getVisibility());
        header.findViewById(R.id.refresh_workload).performClick();
        assertTrue(AppHost.waitFor(() -> workload.getVisibility() == View.VISIBLE, 5000));
        // The server returns a JSON string, so its quotes are stripped before comparing with the
        // label.
        assertEquals(Shell.get("api/Company/WorkloadPercentage").replace("\"", ""), workload.getText().toString());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Colour of a drawable resource, found the same way as for a bar's drawable.
     */
    private int colour(int drawable) {
        return colour(ContextCompat.getDrawable(menu, drawable));
    }

    /**
     * Assumes the bar drawable is a layer list whose progress layer is a clip around a shape; any
     * other structure throws ClassCastException.
     */
    private static int colour(Drawable bar) {
        Drawable progress = ((LayerDrawable) bar).findDrawableByLayerId(android.R.id.progress);
        return ((GradientDrawable) ((ClipDrawable) progress).getDrawable()).getColor().getDefaultColor();
    }
}

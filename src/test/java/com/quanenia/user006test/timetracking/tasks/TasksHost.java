package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.MenuItem;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.GetTaskByIdHandler;
import com.quanenia.user006test.timetracking.io.handlers.UpdateTaskHandler;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.fragments.TaskDetailFragment;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Shared setup of the task tests: signed in as Marko on the login screen, on MenuActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class TasksHost {
    /**
     * Set in signIn before every test; all helpers read it.
     */
    protected MenuActivity menu;

    @Before
    public void signIn() throws Exception {
        // Started before the activity, so its first requests reach the server.
        AppHost.startServer();
        // The loop that follows drains every started activity, so AppHost.next later sees only the
        // ones a test starts.
        menu = (MenuActivity) AppHost.signIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // first-run tutorial
    }

    @After
    public void stopServer() {
        // Stopped after each test so the next one starts its own server.
        AppHost.server.stop();
    }

    protected Fragment screen() {
        return menu.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the Tasks tab of the bottom bar and waits for its list. */
    protected RecyclerView openTasks() {
        ((BottomNavigationView) menu.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.tasksFragment);
        // First waits for the list to be inflated, then for rows.
        AppHost.waitFor(() -> menu.findViewById(R.id.task_recycler_view) != null, 5000);
        RecyclerView list = menu.findViewById(R.id.task_recycler_view);
        // The result is not checked; an empty list waits the full 10 s and is returned anyway.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        return list;
    }

    /** Opens a task of the Tasks tab (0 created by me, 1 assigned to me) by tapping its row. */
    protected TaskDetailFragment openTask(int tab, int row) {
        RecyclerView list = openTasks(tab);
        // The click goes to task_layout, the same view longPress presses.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.task_layout).performClick();
        TaskDetailFragment detail = awaitScreen(TaskDetailFragment.class);
        // A filled name field marks the task as loaded.
        AppHost.waitFor(() -> ((TextView) detail.getView().findViewById(R.id.task_name_editText)).length() > 0, 5000);
        return detail;
    }

    /** Long-presses a row of a task list; returns the titles of the popup's visible items. */
    protected static String longPress(RecyclerView list, int row) {
        // performLongClick fires the listener directly, with no touch timing; longTouch covers
        // real timing.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.task_layout).performLongClick();
        Menu items = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        StringBuilder titles = new StringBuilder();
        // Hidden items are skipped, so the string lists only the actions offered; the trailing
        // space is trimmed.
        for (int i = 0; i < items.size(); i++)
            if (items.getItem(i).isVisible()) titles.append('[').append(items.getItem(i).getTitle()).append("] ");
        return titles.toString().trim();
    }

    /** Picks an item of the popup that the last long press opened. */
    protected static void pick(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the listener directly; an id missing from the menu passes null to it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Picks a day in a date picker the fragment shows, then a time in the time picker that follows. */
    protected static void pickDateTime(Fragment fragment, String tag, Calendar when) {
        // Lets the picker fragment be added before it is looked up by tag.
        AppHost.settle(100);
        DatePickerDialog date = (DatePickerDialog) fragment.getChildFragmentManager().findFragmentByTag(tag);
        // The month stays zero-based, as Calendar gives it.
        date.onDayOfMonthSelected(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        AppHost.settle(100);
        // The time picker is the platform dialog shown after OK.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
    }

    /** A day from today at the given local time. */
    protected static Calendar day(int fromToday, int hour, int minute) {
        // Seconds and milliseconds keep the current values; utcMinute drops them.
        Calendar c = Calendar.getInstance();
        // add rolls over month and year, e.g. 31 January plus 1 is 1 February.
        c.add(Calendar.DATE, fromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /** The UTC server form of a local time, to the minute. */
    protected static String utcMinute(Calendar c) {
        // For example, 10:30 local in a zone at UTC+2 gives "…T08:30".
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(c.getTime());
    }

    /** Taps a button of the dialog shown last (ConfirmDialog, WorkloadDialog...). */
    protected static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The device has location permission and stands at this point. */
    protected static void standAt(double latitude, double longitude) {
        // The permission is granted first; the fix below is what location reads then get.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.geofencingPermissions());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Taps an item of the toolbar's menu (create, edit, done). */
    protected void toolbarItem(int id) {
        // Lets the current screen's toolbar menu be inflated first.
        AppHost.settle(100);
        Toolbar toolbar = menu.findViewById(R.id.main_toolbar);
        MenuItem item = toolbar.getMenu().findItem(id);
        // Fails here on a hidden item instead of performing it anyway.
        assertTrue(item + " shown", item.isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        AppHost.settle(100);
    }

    /** Taps the clickable view that shows this text under the root (a row, a button...). */
    protected static void clickText(View root, String text) {
        clickable(root, text).performClick();
        AppHost.settle(100);
    }

    /** The clickable view (or its clickable ancestor) that shows this text under the root. */
    protected static View clickable(View root, String text) {
        // Waits up to 5 s; the assert then prints all texts under the root to help diagnose.
        AppHost.waitFor(() -> find(root, text) != null, 5000);
        View view = find(root, text);
        assertNotNull(text + " in " + texts(root), view);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    private static View find(View view, String text) {
        // Whole-text match, depth first; the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void longTouch(View view) {
        // Both events share the down time; the up event carries the later uptime.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The long-press timeout plus a 200 ms margin runs the posted long-press check before the
        // finger lifts.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.settle(100);
    }

    /** Taps a view of the current screen. */
    protected void tap(int id) {
        screen().getView().findViewById(id).performClick();
        AppHost.settle(200);
    }

    /** Types into a field of the current screen. */
    protected void type(int id, String text) {
        ((EditText) screen().getView().findViewById(id)).setText(text);
    }

    /** Task form: a row that opens a date picker (tag), then the time picker. */
    protected void pickDate(int row, String tag, Calendar when) {
        tap(row);
        pickDateTime(screen(), tag, when);
    }

    protected void priorityHigh() {
        tap(R.id.priority_linear_layout);
        dialogClick(R.id.high_cb);
    }

    protected void workload(String hours) {
        tap(R.id.workload_linear_layout);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.workload_dialog_et)).setText(hours);
        dialogClick(R.id.workload_btn);
    }

    protected void company(String name) {
        tap(R.id.task_company_linear_layout);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
    }

    /** Task form: team, then assignee, through their picker screens. */
    protected void assign(String team, String person) {
        // Sent before the pickers open, so their connectivity receivers see a network.
        announceNetwork();
        tap(R.id.team_linear_layout);
        clickText(menu.getWindow().getDecorView(), team);
        awaitScreen(TaskDetailFragment.class);
        tap(R.id.assign_to_linear_layout);
        clickText(menu.getWindow().getDecorView(), person);
        // Confirms the assignee picker and returns to the form.
        toolbarItem(R.id.done);
        awaitScreen(TaskDetailFragment.class);
    }

    /** Waits until the navigation host shows a screen of this type. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T awaitScreen(Class<T> type) {
        // Needs both the type and an inflated view, then settles 200 ms.
        assertTrue(type.getSimpleName(), AppHost.waitFor(() -> type.isInstance(screen()) && screen().getView() != null, 5000));
        AppHost.settle(200);
        return (T) screen();
    }

    /** The connectivity broadcast the system sends when a receiver for it registers. */
    protected static void announceNetwork() {
        AppHost.announceNetwork();
    }

    /** Cuts the device off the network (or brings it back). */
    protected static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            // Saves the current network for offline(false); calls must alternate, since a second
            // offline(true) saves null.
            network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /**
     * Static, so it holds across tests in the same run.
     */
    private static NetworkInfo network;

    /** A change made on the server from elsewhere (another device of the same user). */
    protected static void serverUpdate(int id, Object... keyValues) {
        HashMap<String, Object> body = new HashMap<>();
        // Alternating String keys and values; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) body.put((String) keyValues[i], keyValues[i + 1]);
        boolean[] done = new boolean[1];
        UpdateTaskHandler handler = new UpdateTaskHandler(id, body);
        handler.setOnCompleteListener(v -> done[0] = true);
        handler.execute();
        // The wait result is not checked; a slow update returns without failing.
        AppHost.waitFor(() -> done[0], 10000);
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next toast and returns its text (null if none came). */
    protected static String awaitToast() {
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        String text = ShadowToast.getTextOfLatestToast();
        // Reset so the next awaitToast waits for a new toast instead of returning this one.
        ShadowToast.reset();
        return text;
    }

    /** Opens the Tasks tab and one of its lists (0 created by me, 1 assigned to me). */
    protected RecyclerView openTasks(int tab) {
        RecyclerView list = openTasks();
        ((TabLayout) menu.findViewById(R.id.tasks_tabs)).getTabAt(tab).select();
        AppHost.settle(100);
        // Reset so toasts from loading do not answer the next awaitToast.
        ShadowToast.reset();
        return list;
    }

    /** The server's copy of a task, fetched through the app's own handler. */
    protected static DescriptionDataBase serverTask(int id) {
        DescriptionDataBase[] task = new DescriptionDataBase[1];
        boolean[] done = new boolean[1];
        GetTaskByIdHandler handler = new GetTaskByIdHandler(id);
        handler.setOnCompleteListener(t -> { task[0] = t; done[0] = true; });
        // An error also ends the wait and leaves the task null, which the delete tests read as
        // gone.
        handler.setOnErrorListener(e -> done[0] = true);
        handler.execute();
        AppHost.waitFor(() -> done[0], 10000);
        // Null on an error or after a 10 s timeout.
        return task[0];
    }

    /** The visible texts under a view, each in brackets. */
    protected static String texts(View view) {
        return AppHost.texts(view);
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}

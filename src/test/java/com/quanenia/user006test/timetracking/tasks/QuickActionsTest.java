/*
 * Long-presses rows in the task lists opened by openTasks(1), checks the menu entries that
 * longPress returns as bracketed text, picks one, and verifies the toast and the task's status on
 * the server. Marking a task that has a place as done depends on the device location set by
 * standAt, relative to task 1's coordinates, and on the location permission. A task without a
 * place closes at once. The creator test switches to the first tab, where it changes a due date,
 * confirms a done task and deletes it; menu is the activity from TasksHost.
 */
package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.quanenia.user006test.timetracking.ui.fragments.TasksFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** Quick actions from a row of the task lists. */
public class QuickActionsTest extends TasksHost {
    private static final double LAT = 45.050161, LNG = 20.076493; // task 1's place

    @Test
    public void doneOnSiteClosesTheTask() {
        // One degree of longitude at latitude 45 is about 111 km times cos 45, near 78.7 km, so
        // 0.0002 degrees is about 15.7 m, close enough for done to be accepted.
        standAt(LAT, LNG + 0.0002); // about 16 m away
        RecyclerView list = openTasks(1);
        // An assignee's task in progress offers done, failed and a work log.
        assertEquals("[Done] [Failed] [Work log]", longPress(list, 0));
        pick(R.id.done);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        assertEquals(5, serverTask(1).getStatus());
        assertTrue(AppHost.waitFor(() -> texts(list.getChildAt(0)).contains("[" + string(R.string.done) + "]"), 5000));
    }

    @Test
    public void doneTooFarFromTheTaskIsRefused() {
        // One degree of latitude is about 111 km, so 0.01 degrees is about 1.1 km; the task keeps
        // status 4.
        standAt(LAT + 0.01, LNG); // about 1.1 km away
        RecyclerView list = openTasks(1);
        longPress(list, 0);
        pick(R.id.done);
        assertEquals(string(R.string.too_far), awaitToast());
        assertEquals(4, serverTask(1).getStatus());
    }

    @Test
    public void doneAsksForTheLocationPermissionFirst() {
        // No location is set and no permission granted, so done first makes the activity ask for
        // the permission.
        RecyclerView list = openTasks(1);
        longPress(list, 0);
        pick(R.id.done);
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        standAt(LAT, LNG); // the user grants the permission
        // An int array of zeros means every permission was granted, because PERMISSION_GRANTED is
        // 0.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        assertEquals(5, serverTask(1).getStatus());
    }

    @Test
    public void assigneeActions() {
        RecyclerView list = openTasks(1);
        longPress(list, 0);
        pick(R.id.failed);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        assertEquals(6, serverTask(1).getStatus());

        // Row 1 is task 4, whose menu offers only in progress and a work log until it is started.
        assertEquals("[In progress] [Work log]", longPress(list, 1));
        pick(R.id.in_progress);
        awaitToast();
        assertEquals(4, serverTask(4).getStatus());
        AppHost.waitFor(() -> texts(list.getChildAt(1)).contains("[" + string(R.string.in_progress) + "]"), 5000);
        longPress(list, 1);
        pick(R.id.done); // a task without a place is closed at once
        awaitToast();
        assertEquals(5, serverTask(4).getStatus());

        // Row 2 is task 5; adding a work log from the dialog leaves its status at 6.
        longPress(list, 2);
        pick(R.id.worklog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.worklog_dialog_et)).setText("Found the old export");
        dialogClick(R.id.workload_btn);
        assertEquals(string(R.string.work_log_added), awaitToast());
        DescriptionDataBase task = serverTask(5);
        assertEquals("Found the old export", task.getTaskWorkLogs().get(0).getContent());
        assertEquals(6, task.getStatus());
    }

    @Test
    public void creatorActions() {
        RecyclerView list = openTasks(1);
        longPress(list, 1);
        pick(R.id.in_progress); // task 4, assigned to me
        awaitToast();

        ((TabLayout) menu.findViewById(R.id.tasks_tabs)).getTabAt(0).select();
        AppHost.settle(100);
        assertEquals("[Change due date] [Work log] [Delete]", longPress(list, 0));
        pick(R.id.review);
        Calendar due = day(4, 10, 30);
        // A new due date is picked through the helper's date-and-time dialogs.
        pickDateTime(screen(), "nesto", due);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        DescriptionDataBase task = serverTask(3);
        assertTrue(task.getDueDate(), task.getDueDate().startsWith(utcMinute(due)));
        assertEquals("a new due date keeps the status", 3, task.getStatus());

        // The status is changed on the server directly; after a refresh the row shows done, and
        // confirm appears first in the menu.
        serverUpdate(3, "Status", 5);
        ((TasksFragment) screen()).onRefresh();
        AppHost.waitFor(() -> texts(list.getChildAt(0)).contains("[" + string(R.string.done) + "]"), 5000);
        assertEquals("[Confirm] [Change due date] [Work log] [Delete]", longPress(list, 0));
        pick(R.id.confirm);
        awaitToast();
        // Confirming a done task stores status 14.
        assertEquals(14, serverTask(3).getStatus());

        longPress(list, 0);
        pick(R.id.delete);
        dialogClick(R.id.confirm_positive_btn);
        // After the delete is confirmed the list empties and the server no longer has task 3.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 0, 5000));
        assertNull(serverTask(3));
    }

    /** Leaving the list while a missing location is retried stops the retries. */
    @Test
    public void leavingWhileTheLocationIsRetriedStopsTheRetries() {
        // The permission is granted but no location is set, so done keeps retrying for a location
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.geofencingPermissions()); // no fix yet
        RecyclerView list = openTasks(1);
        longPress(list, 0);
        pick(R.id.done);
        ((BottomNavigationView) menu.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.testiramFragment);
        // Running four seconds of queued main-thread work lets any pending retries fire; the
        // screen must stay where the user went and not return to the task list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(screen() instanceof TasksFragment);
    }
}

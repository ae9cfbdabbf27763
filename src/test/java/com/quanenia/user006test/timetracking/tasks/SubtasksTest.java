/*
 * Drives the subtasks screen of a task through the shared TasksHost helpers and checks each
 * outcome against the server copy that serverTask fetches. Each test opens task 1 from the
 * assigned-to-me tab and taps its subtasks row. It then long-presses the first subtask row and
 * acts on it through the popup: work log, due date change, Confirm or delete. Server state is set
 * with serverUpdate before the screen opens, so the popup already offers the items that state
 * allows. The offline tests drop the connection between opening the popup and picking an item,
 * then check that the refused change is not carried into the next accepted one.
 */
package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.*;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.ui.fragments.SubtasksFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TaskDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The subtasks of a task and their row actions; creating a subtask. */
public class SubtasksTest extends TasksHost {

    /** Opens the subtasks of task 1 (assigned to me). */
    private RecyclerView openSubtasks() {
        // Tab 1 is the assigned-to-me list and 0 its first row; openTask waits until the detail
        // form shows a name, so the subtasks row is tapped on a loaded task.
        openTask(1, 0);
        return subtasksRow();
    }

    /** Taps the subtasks row of the task on screen. */
    private RecyclerView subtasksRow() {
        tap(R.id.subTask_linear_layout);
        RecyclerView list = awaitScreen(SubtasksFragment.class).getView().findViewById(R.id.task_recycler_view);
        // The list fills asynchronously, so the helper waits for at least one row; the wait's
        // result is not checked, so an empty list surfaces later as a failed row lookup.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);
        return list;
    }

    @Test
    public void listsSubtasksAndActsOnThem() {
        RecyclerView list = openSubtasks();
        assertTrue(texts(list).startsWith("[Check the changelog] [Assigned to: Marko Marković]"));
        // longPress returns only the visible popup titles; with the task's starting status there
        // is no Confirm item, while confirmingKeepsTheDueDate sets status 5 and gets one.
        assertEquals("[Change due date] [Work log] [Delete]", longPress(list, 0));
        pick(R.id.worklog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.worklog_dialog_et)).setText("Compared with the tags");
        // The work log dialog's send button shares the id workload_btn with the workload dialog.
        dialogClick(R.id.workload_btn);
        assertEquals(string(R.string.work_log_added), awaitToast());
        // The subtask is task 2 on the server, and its first work log must hold the typed text.
        assertEquals("Compared with the tags", serverTask(2).getTaskWorkLogs().get(0).getContent());

        // The popup closed after the last pick, so a new long press opens it again.
        longPress(list, 0);
        pick(R.id.review);
        // Five days from today at local 11:15; utcMinute turns this into the server's UTC
        // "yyyy-MM-dd'T'HH:mm" form, which is compared as a prefix because the stored value goes
        // past the minute.
        Calendar due = day(5, 11, 15);
        pickDateTime(screen(), "nesto", due);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        // After a due date change the app goes back to the task detail, which is why subtasksRow
        // is tapped again below.
        awaitScreen(TaskDetailFragment.class);
        DescriptionDataBase task = serverTask(2);
        assertTrue(task.getDueDate().startsWith(utcMinute(due)));
        // Changing the due date also leaves the subtask with status 3 on the server.
        assertEquals(3, task.getStatus());

        RecyclerView rows = subtasksRow();
        longPress(rows, 0);
        pick(R.id.delete);
        dialogClick(R.id.confirm_positive_btn);
        // The list is no longer shown once the delete goes through, and the wait's result is
        // asserted.
        assertTrue(AppHost.waitFor(() -> !rows.isShown(), 5000));
        assertNull(serverTask(2));
        // Deleting the subtask also removes it from its parent's subtask list.
        assertTrue(serverTask(1).getSubTasks().isEmpty());
    }

    @Test
    public void confirmingKeepsTheDueDate() {
        // Read before anything changes, so the check at the end compares against the original due
        // date.
        String due = serverTask(2).getDueDate();
        serverUpdate(2, "Status", 5);
        RecyclerView list = openSubtasks();
        assertEquals("[Confirm] [Change due date] [Work log] [Delete]", longPress(list, 0));
        pick(R.id.confirm);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        DescriptionDataBase task = serverTask(2);
        // Confirm moves status 5 to 14 while the due date stays exactly as it was.
        assertEquals(14, task.getStatus());
        assertEquals(due, task.getDueDate());
    }

    @Test
    public void createsASubtask() {
        openSubtasks();
        toolbarItem(R.id.create_new);
        awaitScreen(TaskDetailFragment.class);
        type(R.id.task_name_editText, "Check the links");
        company("Quanenia d.o.o.");
        pickDate(R.id.start_date_linear_layout, "text", day(1, 8, 0));
        pickDate(R.id.date_linear_layout, "nesto", day(1, 12, 0));
        priorityHigh();
        workload("2");
        toolbarItem(R.id.done);
        assertEquals(string(R.string.task_added), awaitToast());
        RecyclerView list = awaitScreen(SubtasksFragment.class).getView().findViewById(R.id.task_recycler_view);
        // Two rows: the subtask that was already there plus the new one.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        DescriptionDataBase task = serverTask(7);
        assertEquals("Check the links", task.getName());
        // A parent id of 1 ties the new task to the task whose subtasks were open when Create was
        // tapped.
        assertEquals(1, task.getParentId());
    }

    /** A status picked while offline is not sent with a due date changed afterwards. */
    @Test
    public void aStatusNotSentOfflineStaysOutOfALaterDueDate() {
        serverUpdate(2, "Status", 5);
        RecyclerView list = openSubtasks();
        longPress(list, 0);
        offline(true); // the connection drops while the popup is open
        pick(R.id.confirm);
        assertEquals(string(R.string.not_supported_offline), awaitToast());
        offline(false);
        longPress(list, 0);
        pick(R.id.review);
        pickDateTime(screen(), "nesto", day(5, 11, 15));
        assertEquals(string(R.string.successfully_updated), awaitToast());
        // Status is still the 5 set at the start, so the Confirm refused offline was not sent
        // along with the due date.
        assertEquals(5, serverTask(2).getStatus());
    }

    /** A due date picked while offline is not sent with a status changed afterwards. */
    @Test
    public void aDueDateNotSentOfflineStaysOutOfALaterStatus() {
        serverUpdate(2, "Status", 5);
        String due = serverTask(2).getDueDate();
        RecyclerView list = openSubtasks();
        longPress(list, 0);
        offline(true); // the connection drops while the popup is open
        pick(R.id.review);
        pickDateTime(screen(), "nesto", day(5, 11, 15));
        assertEquals(string(R.string.not_supported_offline), awaitToast());
        offline(false);
        longPress(list, 0);
        pick(R.id.confirm);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        // The due date is unchanged, so the date refused offline was not sent along with the
        // Confirm.
        assertEquals(due, serverTask(2).getDueDate());
    }

    /** Leaving the subtasks while a delete runs: its answer is ignored. */
    @Test
    public void leavingWhileADeleteRuns() {
        RecyclerView list = openSubtasks();
        longPress(list, 0);
        pick(R.id.delete);
        dialogClick(R.id.confirm_positive_btn);
        // Kept before the pop, because after it screen() returns the previous fragment.
        Fragment subtasks = screen();
        NavHostFragment.findNavController(subtasks).popBackStack();
        // Runs the pop at once, so the fragment is already gone when the delete's answer arrives.
        subtasks.getParentFragmentManager().executePendingTransactions();
        // Gives the delete's answer time to land on the departed fragment; the test passes if that
        // causes no crash and the server copy is gone.
        AppHost.settle(1000);
        assertNull(serverTask(2));
    }
}

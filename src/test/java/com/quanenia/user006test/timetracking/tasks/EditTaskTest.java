/*
 * Opens tasks through openTask, reads the detail form's text, and changes the name, description,
 * status and work logs with the same taps a user makes, checking toasts and the server copy.
 * Several tests bind a work-log row by hand, or switch the adapter to read-only, and check that
 * the row then shows no editor. Others check who may change a status, a subtask form that is come
 * back to offline, and that the address lookup runs on a thread other than main, using a geocoder
 * shadow shared with TaskPreviewTest.
 */
package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.model.TaskWorkLog;
import com.quanenia.user006test.timetracking.ui.adapters.WorkLogAdapter;
import com.quanenia.user006test.timetracking.ui.fragments.SubtasksFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TaskDetailFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TasksFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** View and edit a task, change its status, keep its work log. */
public class EditTaskTest extends TasksHost {

    @Test
    public void showsAndEditsATask() {
        openTask(1, 0);
        String shown = texts(screen().getView());
        // Name and description sit next to each other in view order.
        assertTrue(shown, shown.contains("[Prepare release notes] [Collect the changes for the next release.]"));
        assertTrue(shown, shown.contains("[Quanenia d.o.o.]") && shown.contains("[" + string(R.string.in_progress) + "]")
                && shown.contains("[" + string(R.string.standard) + "]") && shown.contains("[2/5]"));
        assertTrue(shown, shown.contains("[Drafted the first part.]") && shown.contains("[Reviewed the draft.]"));

        toolbarItem(R.id.edit);
        type(R.id.task_name_editText, "Prepare the release notes");
        type(R.id.description_edit_text, "All changes since 2.3.");
        tap(R.id.status_linear_layout);
        // Choosing failed in the status dialog changes the form's label at once; the server then
        // stores status 6.
        dialogClick(R.id.failed_textView);
        assertTrue(texts(screen().getView()).contains("[" + string(R.string.failed) + "]"));
        toolbarItem(R.id.done);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        awaitScreen(TasksFragment.class);
        DescriptionDataBase task = serverTask(1);
        assertEquals("Prepare the release notes", task.getName());
        assertEquals("All changes since 2.3.", task.getDescription());
        assertEquals(6, task.getStatus());
    }

    @Test
    public void addsEditsAndDeletesWorkLogs() {
        openTask(1, 0);
        type(R.id.work_log_place_text_view, "Added the API part");
        // The new entry joins two seeded logs, so the list grows to three and the entry is at
        // index 2.
        tap(R.id.add_worklog);
        assertEquals(string(R.string.work_log_added), awaitToast());
        RecyclerView logs = screen().getView().findViewById(R.id.workLogRV);
        assertTrue(AppHost.waitFor(() -> logs.getAdapter().getItemCount() == 3, 5000));
        assertEquals("Added the API part", serverTask(1).getTaskWorkLogs().get(2).getContent());

        View row = logs.findViewHolderForAdapterPosition(2).itemView;
        // Clicking a row opens its inline editor; the edit button saves the changed text.
        row.performClick();
        ((EditText) row.findViewById(R.id.content_et)).setText("Added the API and the CLI part");
        row.findViewById(R.id.edit_button).performClick();
        assertEquals(string(R.string.work_log_updated), awaitToast());
        assertEquals("Added the API and the CLI part", serverTask(1).getTaskWorkLogs().get(2).getContent());

        // After the update the logs are looked up again from the current view rather than through
        // the earlier reference.
        AppHost.waitFor(() -> logs.getAdapter() != null && logs.findViewHolderForAdapterPosition(0) != null, 5000);
        RecyclerView fresh = screen().getView().findViewById(R.id.workLogRV);
        View first = fresh.findViewHolderForAdapterPosition(0).itemView;
        // A long press asks for deletion in an alert dialog instead of opening the editor;
        // confirming removes the first seeded log, leaving two of three.
        longTouch(first);
        assertFalse("a long press does not open the editor", first.findViewById(R.id.content_et).isShown());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.delete_worklog), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(string(R.string.work_log_deleted), awaitToast());
        DescriptionDataBase task = serverTask(1);
        assertEquals(2, task.getTaskWorkLogs().size());
        for (TaskWorkLog log : task.getTaskWorkLogs()) assertNotEquals("Drafted the first part.", log.getContent());
    }

    /** A row left in edit mode and bound to another entry shows that entry as text. */
    @Test
    public void aReboundWorkLogRowIsNotInEditMode() {
        openTask(1, 0);
        RecyclerView logs = screen().getView().findViewById(R.id.workLogRV);
        RecyclerView.ViewHolder holder = logs.findViewHolderForAdapterPosition(0);
        // The click puts row 0 into edit mode, and rebinding the same holder to position 1 must
        // clear it.
        holder.itemView.performClick();
        logs.getAdapter().bindViewHolder(holder, 1);
        assertFalse("the editor is shown", holder.itemView.findViewById(R.id.content_et).isShown());
        assertTrue(texts(holder.itemView), texts(holder.itemView).contains("[Reviewed the draft.]"));
    }

    /** Work logs made read-only after they were shown open no editor. */
    @Test
    public void workLogsMadeReadOnlyOpenNoEditor() {
        openTask(1, 0);
        RecyclerView logs = screen().getView().findViewById(R.id.workLogRV);
        ((WorkLogAdapter) logs.getAdapter()).setUnclickable();
        // Settling lets the adapter redraw its rows after being made read-only.
        AppHost.settle(100);
        View row = logs.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        assertFalse("the editor opened", row.findViewById(R.id.content_et).isShown());
    }

    @Test
    public void onlyTheAssigneeChangesTheStatus() {
        openTask(0, 0); // created by me, assigned to Jelena
        toolbarItem(R.id.edit);
        tap(R.id.status_linear_layout);
        // Task 0 is not assigned to the user, so tapping the status shows a toast and not the
        // status dialog.
        assertEquals(string(R.string.cannot_change_status), awaitToast());
    }

    /** A subtask has no stored copy: its form, come back to offline, keeps what was loaded. */
    @Test
    public void aSubtaskStaysShownWhenItsFormReturnsOffline() {
        openTask(1, 0);
        // Goes from task 1 to its subtasks, opens the first subtask's form and then that subtask's
        // own list.
        tap(R.id.subTask_linear_layout);
        RecyclerView list = awaitScreen(SubtasksFragment.class).getView().findViewById(R.id.task_recycler_view);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.task_layout).performClick();
        awaitScreen(TaskDetailFragment.class);
        tap(R.id.subTask_linear_layout);
        awaitScreen(SubtasksFragment.class);
        // Offline before going back, so the form cannot reload from the server and has no stored
        // copy to read.
        offline(true);
        // Popping the back stack rebuilds the subtask form's view.
        NavHostFragment.findNavController(screen()).popBackStack();
        TaskDetailFragment form = awaitScreen(TaskDetailFragment.class);
        assertTrue(texts(form.getView()), texts(form.getView()).contains("[Check the changelog]"));
    }

    /** Opening a task with a place looks its address up off the main thread. */
    @Test
    @Config(shadows = TaskPreviewTest.AnsweringGeocoder.class)
    public void looksUpTheAddressOffTheMainThread() {
        TaskDetailFragment form = openTask(1, 0);
        assertTrue(AppHost.waitFor(() -> texts(form.getView()).contains("[Kralja Petra 1, Zrenjanin]"), 5000));
        // The shadow records in caller the thread that asked it for an address; it must differ
        // from the main looper's thread.
        assertNotSame("geocoder on the main thread", Looper.getMainLooper().getThread(), TaskPreviewTest.AnsweringGeocoder.caller);
    }
}

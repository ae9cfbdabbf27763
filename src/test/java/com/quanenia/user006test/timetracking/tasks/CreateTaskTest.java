/*
 * Fills in the new-task form opened from the task list toolbar, saves it with the done item, and
 * checks the toast and the server's copy of the task. The form helpers come from TasksHost.
 * Because save returns the toast text, each validation step can be checked by its message. A new
 * task is expected under id 7 on the server. A task made offline is first checked in the local
 * store and the job scheduler, then uploaded by running the job by hand.
 */
package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.service.JobSchedulerService;
import com.quanenia.user006test.timetracking.ui.fragments.TaskDetailFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TasksFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** Create a task (a subtask: SubtasksTest). */
public class CreateTaskTest extends TasksHost {

    /**
     * Opens the task list, presses the create item and waits until the detail form is the current
     * screen.
     */
    private void openForm() {
        openTasks();
        toolbarItem(R.id.create_new);
        awaitScreen(TaskDetailFragment.class);
    }

    /**
     * Returns the toast shown after done, which is either the first failed check or the success
     * message.
     */
    private String save() {
        toolbarItem(R.id.done);
        return awaitToast();
    }

    @Test
    public void createsAnAssignedTask() {
        openForm();
        type(R.id.task_name_editText, "Plan the demo");
        type(R.id.description_edit_text, "Slides and a short video.");
        company("Partner Logistika");
        Calendar start = day(1, 9, 0), due = day(3, 17, 0);
        pickDate(R.id.start_date_linear_layout, "text", start);
        pickDate(R.id.date_linear_layout, "nesto", due);
        priorityHigh();
        workload("6");
        assign("Mobile", "Petar Petrović");
        String shown = texts(screen().getView());
        // In view order the company text comes directly before the start-date label, and the
        // chosen priority, team and assignee are shown.
        assertTrue(shown, shown.contains("[Partner Logistika] [" + string(R.string.start_date_req) + "]") && shown.contains("[High]")
                && shown.contains("[Mobile]") && shown.contains("[Petar Petrović]"));

        assertEquals(string(R.string.task_added), save());
        awaitScreen(TasksFragment.class);
        DescriptionDataBase task = serverTask(7);
        assertEquals("Plan the demo", task.getName());
        assertEquals("Slides and a short video.", task.getDescription());
        // The chosen company is stored by its id.
        assertEquals(2, task.getCompanyId());
        // The server keeps dates in UTC; utcMinute turns the picked local time into the UTC text,
        // and comparing only that prefix ignores seconds and any zone suffix.
        assertTrue(task.getStartDate().startsWith(utcMinute(start)));
        assertTrue(task.getDueDate().startsWith(utcMinute(due)));
        assertEquals(3, task.getPriority());
        assertEquals(6, task.getWorkload());
        // The assignee is stored by id as a string, and the creator is user 1.
        assertEquals("3", task.getAssignedTo());
        assertEquals(3, task.getStatus());
        assertEquals(1, task.getCreatedBy());
    }

    /** The company list reuses a row for another company: the row shows and reports that company. */
    @Test
    public void aReusedCompanyRowShowsItsOwnCompany() {
        openForm();
        tap(R.id.task_company_linear_layout);
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Passing the row built for position 0 back in as convertView for position 1 imitates the
        // list reusing a row; the reused row must show the second company, and clicking it must
        // set that company on the form.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("Partner Logistika", ((TextView) row.findViewById(R.id.company_name)).getText().toString());
        row.findViewById(R.id.company_name).performClick();
        assertTrue(texts(screen().getView()).contains("[Partner Logistika]"));
    }

    @Test
    public void checksTheFieldsInOrder() {
        openForm();
        // Each save reports only the first failing check: name, company, due date, start date,
        // priority, workload, then the order of the dates.
        assertEquals(string(R.string.enter_task_name), save());
        type(R.id.task_name_editText, "Plan the demo");
        assertEquals(string(R.string.please_select_yout_company), save());
        company("Quanenia d.o.o.");
        assertEquals(string(R.string.task_due_date_error), save());
        pickDate(R.id.date_linear_layout, "nesto", day(2, 9, 0));
        assertEquals(string(R.string.task_start_date_error), save());
        // The start at 17:00 on day 2 comes after the due date at 9:00 on the same day, so once
        // every field is filled the last save fails with the date-order error.
        pickDate(R.id.start_date_linear_layout, "text", day(2, 17, 0));
        assertEquals(string(R.string.task_priority_error), save());
        priorityHigh();
        assertEquals(string(R.string.task_workload_error), save());
        workload("3");
        assertEquals("a start after the due date", string(R.string.date_error), save());
        assertTrue(screen() instanceof TaskDetailFragment);
        // Nothing was sent, so the server has no task 7.
        assertNull(serverTask(7));
    }

    @Test
    public void warnsWhenTheWorkDoesNotFitTheAssigneesSchedule() {
        openForm();
        type(R.id.task_name_editText, "Rewrite the manual");
        Calendar saturday = day(1, 6, 0);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) saturday.add(Calendar.DATE, 1);
        Calendar due = (Calendar) saturday.clone();
        // The due date is three days after the start, which is a Tuesday.
        due.add(Calendar.DATE, 3);
        pickDate(R.id.start_date_linear_layout, "text", saturday);
        pickDate(R.id.date_linear_layout, "nesto", due);
        // 100 hours of work in a window from Saturday to Tuesday does not fit the assignee's
        // schedule, so the due-date and workload warnings are expected.
        workload("100");
        assign("Mobile", "Petar Petrović");
        View form = screen().getView();
        // The warnings appear only after the assignee's schedule has loaded, so the first one is
        // awaited.
        assertTrue(AppHost.waitFor(() -> form.findViewById(R.id.dueDateWarning).isShown(), 5000));
        assertTrue(form.findViewById(R.id.workloadWarning).isShown());
        assertTrue("no work on Saturday", form.findViewById(R.id.startDateWarning).isShown());

        tap(R.id.workloadWarning);
        assertEquals(string(R.string.workload_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(R.id.startDateWarning);
        Calendar monday = (Calendar) saturday.clone();
        // Monday is Saturday plus two days; it is formatted as two-digit day, two-digit month and
        // four-digit year joined by dots, as the app's recommended start.
        monday.add(Calendar.DATE, 2);
        String recommended = String.format("%1$td.%1$tm.%1$tY", monday);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(string(R.string.start_date_warning, recommended)));
    }

    @Test
    public void keepsATaskMadeOfflineForUpload() {
        openForm();
        type(R.id.task_name_editText, "Call the supplier");
        Calendar due = day(2, 10, 0);
        pickDate(R.id.date_linear_layout, "nesto", due);
        // Going offline before saving makes the save store the task locally and schedule the
        // upload job under id 1.
        offline(true);
        assertEquals(string(R.string.task_added), save());
        awaitScreen(TasksFragment.class);
        DescriptionDataBase saved = Select.from(DescriptionDataBase.class)
                .where(Condition.prop("name").eq("Call the supplier")).first();
        assertFalse(saved.isSentToServer());
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(1));

        offline(false); // back online: the list is pulled, and the upload job runs
        ((TasksFragment) screen()).onRefresh();
        AppHost.settle(1000);
        // Runs the upload job directly by creating the service and calling onStartJob with null
        // parameters.
        Robolectric.setupService(JobSchedulerService.class).onStartJob(null);
        assertTrue(AppHost.waitFor(() -> serverTask(7) != null, 5000));
        DescriptionDataBase task = serverTask(7);
        assertEquals("Call the supplier", task.getName());
        assertTrue(task.getDueDate().startsWith(utcMinute(due)));
    }
}

/*
 * Runs the task handlers against a fresh local server per test, signed in as the default user. The
 * lifecycle test creates a task with the body the task screen sends, and finds it both in the list
 * and on its own. It then edits the task, adds, edits and deletes a work log and an attachment,
 * and finally deletes the task and expects 404. The second test asks for estimated dates twice:
 * once with a workload too large for its window and once with one that fits. Every date comes from
 * utcIn, at 07:00 UTC on a day counted from now.
 */
package com.quanenia.user006test.timetracking.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.io.handlers.AddTaskAttachmentHandler;
import com.quanenia.user006test.timetracking.io.handlers.AddTaskhandler;
import com.quanenia.user006test.timetracking.io.handlers.DeleteTaskAttachmentHandler;
import com.quanenia.user006test.timetracking.io.handlers.DeleteTaskHandler;
import com.quanenia.user006test.timetracking.io.handlers.DeleteWorkLogHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetAttachmentsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetEstimatedDatesHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTaskByIdHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTasksHandler;
import com.quanenia.user006test.timetracking.io.handlers.SendWorkLogHandler;
import com.quanenia.user006test.timetracking.io.handlers.UpdateTaskHandler;
import com.quanenia.user006test.timetracking.io.handlers.UpdateWorkLogHandler;
import com.quanenia.user006test.timetracking.io.model.BusinessTripDetailTag;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.model.EstimatedDatesModel;
import com.quanenia.user006test.timetracking.io.model.TaskAttachment;
import com.quanenia.user006test.timetracking.io.model.TaskWorkLog;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Tasks, work logs, task attachments and estimated dates through the handlers. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Attachment content sent as the Blob field of the upload body.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mP4v4ABK2IYWhIAyeBnwXyeEDwAAAAASUVORK5CYII=";

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        Net.signIn();
    }

    @After
    public void tearDown() {
        AppHost.server.stop();
    }

    /**
     * Gives the UTC date that lies the given offset from now, with the time fixed at 07:00:00, so
     * two calls on the same day give equal strings. For example, utcIn(DAY) is tomorrow at
     * 07:00:00.
     */
    private static String utcIn(long millis) {
        return DateTimeUtils.convertToUtc(new Date(System.currentTimeMillis() + millis)).substring(0, 11) + "07:00:00";
    }

    @Test
    public void taskLifecycleWithWorkLogsAndAttachments() {
        // The body TaskDetailFragment.addTask sends.
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", "Write handler tests");
        body.put("description", "All endpoints");
        // The start is one day out and the due date three days out.
        body.put("dueDate", utcIn(3 * DAY));
        body.put("startDate", utcIn(DAY));
        body.put("createdAt", DateTimeUtils.convertToUtc(new Date()));
        // Key spelling and case follow the body the screen builds and are kept exactly as they
        // are.
        body.put("status", 3);
        body.put("CompanyId", 1L);
        body.put("Priority", 3);
        body.put("WorkLoad", 4L);
        // A null parent; the list check below expects this task on its own, not under another
        // task.
        body.put("ParentId", null);
        body.put("TeamId", 1);
        body.put("assignedTo", 1);
        int id = Net.call(new AddTaskhandler(body));
        // A fixed id, so the test depends on the number of tasks already present.
        assertEquals(7, id);

        List<DescriptionDataBase> tasks = Net.call(new GetTasksHandler());
        // The list gives the assignee's display name, while the single-task read below gives the
        // assignee id as a string.
        assertTrue(tasks.stream().anyMatch(t -> t.getTaskId() == id && t.getAssignedToName().equals("Marko Marković")));
        // Subtask 2 is listed under its parent, not on its own.
        assertFalse(tasks.stream().anyMatch(t -> t.getTaskId() == 2));
        // Task 1 is expected to carry task 2 as its first subtask.
        assertEquals(2, tasks.stream().filter(t -> t.getTaskId() == 1).findFirst().get().getSubTasks().get(0).getTaskId());

        DescriptionDataBase task = Net.call(new GetTaskByIdHandler(id));
        assertEquals("Write handler tests", task.getTaskName());
        // The due date must come back exactly as sent, so any change of format or zone on the
        // server fails here.
        assertEquals(utcIn(3 * DAY), task.getDueDate());
        assertEquals("1", task.getAssignedTo());
        assertEquals(4, task.getWorkload());
        assertEquals(3, task.getPriority());

        // The body TaskDetailFragment.createBody sends for an edit.
        HashMap<String, Object> update = new HashMap<>();
        update.put("Name", "Write all handler tests");
        update.put("Description", "All endpoints");
        update.put("Status", 4);
        update.put("CompanyId", 1L);
        update.put("Priority", 2);
        update.put("WorkLoad", 6L);
        // The edit body uses capitalised keys and carries no dates or assignee; the read after it
        // checks name, status and workload.
        Net.call(new UpdateTaskHandler(id, update));
        task = Net.call(new GetTaskByIdHandler(id));
        // Read through getName here, while the create check used getTaskName.
        assertEquals("Write all handler tests", task.getName());
        assertEquals(4, task.getStatus());
        assertEquals(6, task.getWorkload());

        HashMap<String, Object> log = new HashMap<>();
        log.put("TaskId", id);
        log.put("Content", "Started");
        // The task has no logs yet, so after this send the first log is the one just created.
        Net.call(new SendWorkLogHandler(log));
        TaskWorkLog workLog = Net.call(new GetTaskByIdHandler(id)).getTaskWorkLogs().get(0);
        assertEquals("Marko Marković", workLog.getCreatedBy());
        HashMap<String, Object> edit = new HashMap<>();
        // The log is edited by its own id, taken from the task read above.
        edit.put("Id", workLog.getWorkLogId());
        edit.put("Content", "Half done");
        Net.call(new UpdateWorkLogHandler(edit));
        assertEquals("Half done", Net.call(new GetTaskByIdHandler(id)).getTaskWorkLogs().get(0).getContent());
        Net.call(new DeleteWorkLogHandler(workLog.getWorkLogId()));
        // The log list is still present after the only log is deleted, just empty; a null list
        // would fail here.
        assertTrue(Net.call(new GetTaskByIdHandler(id)).getTaskWorkLogs().isEmpty());

        // The body AddTaskAttachmentsActivity sends.
        BusinessTripDetailTag tag = new BusinessTripDetailTag();
        tag.setTagType("document");
        tag.setTagValue("1");
        HashMap<String, Object> attachment = new HashMap<>();
        attachment.put("TaskId", id);
        attachment.put("Note", "Screenshot");
        attachment.put("Blob", PNG);
        attachment.put("TaskDetailsTags", Collections.singletonList(tag));
        Net.call(new AddTaskAttachmentHandler(attachment));
        // The task had no attachments, so the first one is this upload.
        TaskAttachment added = Net.call(new GetAttachmentsHandler(id)).get(0);
        // Neither the size nor the uploader's name is in the body, so both come from the server.
        assertEquals(74, added.getFileSize());
        assertEquals("Marko Marković", added.getCreatedByName());
        assertEquals("1", added.getTaskDetailsTags().get(0).getTagValue());
        // Deleting one's own upload succeeds and leaves the task with no attachments.
        Net.call(new DeleteTaskAttachmentHandler(added.getId()));
        assertTrue(Net.call(new GetAttachmentsHandler(id)).isEmpty());
        // Only the uploader may delete: attachment 1 of task 1 was added by user 3.
        assertEquals(400, Net.error(new DeleteTaskAttachmentHandler(1)).status());

        Net.call(new DeleteTaskHandler(id));
        // After deletion, looking up the task fails with 404.
        assertEquals(404, Net.error(new GetTaskByIdHandler(id)).status());
    }

    @Test
    public void estimatedDatesWarnWhenTheWorkloadDoesNotFit() {
        // The body TaskDetailFragment.estimatedDates sends.
        HashMap<String, Object> body = new HashMap<>();
        body.put("TaskId", 0);
        body.put("StartDate", utcIn(DAY));
        body.put("DueDate", utcIn(2 * DAY));
        body.put("AssignedTo", 1);
        // A workload of 200 in a one-day window is expected to be flagged, with a proposed due
        // date more than 30 days out.
        body.put("Workload", 200);
        EstimatedDatesModel tooMuch = Net.call(new GetEstimatedDatesHandler(body));
        assertTrue(tooMuch.isExceedWorkingTime());
        // Compared as strings against utcIn(30 * DAY), which relies on both using the same fixed
        // date-first format.
        assertTrue(tooMuch.getDueDate().compareTo(utcIn(30 * DAY)) > 0);

        body.put("DueDate", utcIn(20 * DAY));
        // A workload of 1 over a 19 day window fits, so there is no warning and no proposed due
        // date.
        body.put("Workload", 1);
        EstimatedDatesModel fits = Net.call(new GetEstimatedDatesHandler(body));
        assertFalse(fits.isExceedWorkingTime());
        assertEquals("", fits.getDueDate());
    }
}

/*
 * Drives the task attachment screens through Robolectric and checks both what the screen shows and
 * what the server copy of task 1 holds, read through serverAttachments. Each test opens task 1's
 * attachment list with openAttachments, then clicks rows, toolbar buttons and dialogs. Robolectric
 * does not start activities here: started reads back the next intent the app fired and checks its
 * class, and the test builds that activity from it. The list controller stays in a field so a test
 * can pause and resume the list around a child screen.
 */
package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.AddTaskAttachmentHandler;
import com.quanenia.user006test.timetracking.io.model.TaskAttachment;
import com.quanenia.user006test.timetracking.ui.activities.AddTaskAttachmentsActivity;
import com.quanenia.user006test.timetracking.ui.activities.AttachmentPreviewActivity;
import com.quanenia.user006test.timetracking.ui.activities.TaskAttachmentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A task's attachments: list, add, open an image or a PDF, delete one's own. */
public class AttachmentsTest extends TasksHost {
    /**
     * Base64 text of a small PNG image; the add test writes its decoded bytes to a file and then
     * expects the server to store this same text.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOQ63iKFTEMLQkAZEJiwYEopnIAAAAASUVORK5CYII=";
    /**
     * Set by openAttachments; pausing and resuming it stands in for the user leaving the list and
     * coming back.
     */
    private ActivityController<TaskAttachmentsActivity> list;

    /** FileProvider keeps the first test's data folder in a static cache; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is reached by reflection; the cast below expects
        // it to hold a Map, which is cleared before every test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens task 1's attachment list from its details. */
    private View openAttachments() {
        openTask(1, 0);
        tap(R.id.task_attachments_linear_layout);
        // The intent fired by tapping the attachments row is taken from the queue and built by
        // hand; setup runs create, start and resume.
        list = Robolectric.buildActivity(TaskAttachmentsActivity.class, started(TaskAttachmentsActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.attachments_recycler_view);
        // Waits up to 5000 ms for the rows to load; the result is not checked here.
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() > 0, 5000);
        // Returns the window's decor view so that text searches and clicks cover the whole screen.
        return list.get().getWindow().getDecorView();
    }

    /**
     * Takes the next intent from the application's started-activity queue, so calls must follow
     * the order in which the app starts screens; fails if none was started or if it targets
     * another class.
     */
    private static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<TaskAttachment> serverAttachments() {
        return serverTask(1).getTaskDetails();
    }

    @Test
    public void listsAddsAndOpensAttachments() throws Exception {
        View screen = openAttachments();
        String shown = texts(screen);
        // The seeded list has two notes, Screenshot and Checklist, and each row shows its creator.
        assertTrue(shown, shown.contains("[Screenshot]") && shown.contains("[Created by: Petar Petrović]") && shown.contains("[Checklist]"));

        screen.findViewById(R.id.toolbar_right_iv).performClick();
        // Pausing the list before the add screen opens lets the later resume make it load the list
        // again.
        list.pause();
        ActivityController<AddTaskAttachmentsActivity> add = Robolectric.buildActivity(AddTaskAttachmentsActivity.class,
                started(AddTaskAttachmentsActivity.class)).setup();
        add.get().findViewById(R.id.task_attachment_image_view).performClick();
        // Chooses the document source in the picker dialog, which then asks for content by the
        // intent checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.document_button).performClick();
        // The file is written before the pick result arrives, so the app can read it as soon as it
        // gets the URI.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "whiteboard.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        // The picker was started for a result, so its intent sits on the add activity's shadow;
        // receiveResult hands back the file URI as if the user had picked it.
        Intent pick = shadowOf(add.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(add.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) add.get().findViewById(R.id.task_attachment_note_edit_text)).setText("Whiteboard");
        add.get().findViewById(R.id.toolbar_done_tv).performClick();
        assertTrue(AppHost.waitFor(() -> add.get().isFinishing(), 5000));
        // Index 2 is the third attachment, after the two seeded ones.
        TaskAttachment added = serverAttachments().get(2);
        assertEquals("Whiteboard", added.getNote());
        // The stored Base64 may be split into lines, so the line breaks are removed before
        // comparing it with the text that was written.
        assertEquals(PNG, added.getBlob().replace("\n", ""));

        list.resume();
        // Resuming reloads the list; the wait ends once the new note appears.
        AppHost.waitFor(() -> texts(screen).contains("[Whiteboard]"), 5000);
        clickText(screen, "Screenshot");
        // The Screenshot row is an image, so clicking it starts the preview screen, which must
        // show a drawable.
        Activity preview = Robolectric.buildActivity(AttachmentPreviewActivity.class, started(AttachmentPreviewActivity.class)).setup().get();
        assertNotNull(((ImageView) preview.findViewById(R.id.activity_preview_image_view)).getDrawable());

        clickText(screen, "Checklist");
        // The Checklist row is a PDF: the app hands it to a viewer with ACTION_VIEW, a content URI
        // from its own FileProvider authority, and a read grant flag.
        Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("com.quanenia.user006test.timetracking.provider", pdf.getData().getAuthority());
        assertTrue(pdf.getData().getPath().endsWith(".pdf"));
        assertTrue((pdf.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A row bound to the PDF while it still decodes the screenshot keeps the PDF placeholder. */
    @Test
    public void aReboundRowKeepsItsOwnPicture() {
        RecyclerView rows = openAttachments().findViewById(R.id.attachments_recycler_view);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        // Binding the same holder to row 0 and then straight away to row 1 rebinds it while the
        // screenshot decode for row 0 is still pending; settling 500 ms lets that decode finish.
        rows.getAdapter().bindViewHolder(holder, 0);
        rows.getAdapter().bindViewHolder(holder, 1);
        AppHost.settle(500);
        ImageView image = holder.itemView.findViewById(R.id.city_circle_image_view);
        // sameAs compares the two bitmaps pixel by pixel, so a late screenshot bitmap in the row
        // would fail this check.
        assertTrue("the PDF placeholder", ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(((BitmapDrawable) ContextCompat
                .getDrawable(image.getContext(), R.drawable.ic_pdf_placeholder)).getBitmap()));
    }

    @Test
    public void deletesOnlyOwnAttachments() {
        View screen = openAttachments();
        // The screenshot belongs to another user, so a long press only shows the refusal toast.
        longTouch(clickable(screen, "Screenshot"));
        assertEquals(string(R.string.cannot_delete_attachment), awaitToast());

        longTouch(clickable(screen, "Checklist"));
        // The long press must not also count as a click that opens the file.
        assertNull("a long press opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialogClick(R.id.confirm_positive_btn);
        assertTrue(AppHost.waitFor(() -> !texts(screen).contains("[Checklist]"), 5000));
        // Two seeded attachments minus the deleted one leaves one.
        assertEquals(1, serverAttachments().size());
        assertEquals("Screenshot", serverAttachments().get(0).getNote());
    }

    @Test
    public void offlineResumeClosesProgress() {
        openAttachments();
        offline(true);
        // Pausing and then resuming while offline reloads the list; the latest dialog is the
        // progress dialog shown for that reload.
        list.pause().resume();
        assertFalse("progress dialog closes", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusesASixthAttachment() {
        // Three uploads plus the two seeded attachments make five, the number the list must show
        // below.
        for (int i = 0; i < 3; i++) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("TaskId", 1);
            body.put("Note", "Photo " + i);
            body.put("Blob", PNG);
            // A one-element array lets the listener lambda set a flag that the wait can read.
            boolean[] done = new boolean[1];
            AddTaskAttachmentHandler handler = new AddTaskAttachmentHandler(body);
            handler.setOnCompleteListener(v -> done[0] = true);
            handler.execute();
            // Each upload is awaited before the next starts, so they reach the server one at a
            // time.
            AppHost.waitFor(() -> done[0], 5000);
        }
        View screen = openAttachments();
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.attachments_recycler_view)).getAdapter().getItemCount());
        // With five attachments, the add button shows the limit toast and starts no screen.
        screen.findViewById(R.id.toolbar_right_iv).performClick();
        assertEquals(string(R.string.max_attachments), awaitToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

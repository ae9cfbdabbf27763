/*
 * Robolectric tests of business-trip attachments. Setup signs in and grants storage and location
 * permissions; each test then opens a trip from the drawer and works on its attachments against
 * the server's "TripDetails" table. Helpers open the trip or its add form, pick values through the
 * TeamFragment list, and feed a file to the form by answering its ACTION_GET_CONTENT request with
 * a file URI. Tests cover preview versus long-press delete, failing requests, the five-attachment
 * limit, required fields and what the form finally sends.
 */
package com.quanenia.user006test.timetracking.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.PreviewActivity;
import com.quanenia.user006test.timetracking.ui.fragments.AddAttachmentFragment;
import com.quanenia.user006test.timetracking.ui.fragments.AttachmentsFragment;
import com.quanenia.user006test.timetracking.ui.fragments.MyBusinessTripsFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TeamFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/** Business trips → a trip's attachments (preview, delete) → add an expense document. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
    /**
     * Written to the picked file and compared with the decoded upload, so the Blob must carry the
     * file's exact content.
     */
    private static final String PDF = "%PDF-1.1\n%%EOF\n";
    private Menu m;

    @Before
    public void signIn() throws Exception {
        m = new Menu();
        // Granted before any screen opens, so every test runs with these permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the trip "Client visit Novi Sad" from the drawer's trip list; returns its attachment list. */
    private RecyclerView openTrip(int attachments) {
        m.drawer(R.id.myBusinessTripsFragment);
        m.at(MyBusinessTripsFragment.class);
        // The trips list must have at least two rows before the target trip's row can be found.
        RecyclerView trips = m.list(R.id.my_trips_recycler_view, 2);
        m.tapRow(trips, Menu.row(trips, "Client visit Novi Sad"), R.id.parent_linear_layout);
        m.at(AttachmentsFragment.class);
        // Waits for the given number of attachment rows, which also confirms how many the server
        // holds for the trip.
        return m.list(R.id.attachments_recycler_view, attachments);
    }

    /** Opens the trip and its form for a new expense document. */
    private void openAddForm(int attachments) {
        openTrip(attachments);
        m.menuItem(R.id.create_new);
        m.at(AddAttachmentFragment.class);
    }

    private void assertSaveRefused() {
        m.menuItem(R.id.done);
        assertEquals("Please fill in all fields.", m.toast());
    }

    /** The trip still has just its two seeded documents on the server. */
    private void assertNothingSent() {
        AppHost.settle(500);
        // Counts only trip 1's rows; any third row means a save went through.
        assertEquals(2, Menu.rows("TripDetails").stream().filter(d -> d.get("BusinessTripId").getAsInt() == 1).count());
    }

    private void pick(int rowId, String value) {
        m.fragment().requireView().findViewById(rowId).performClick();
        m.at(TeamFragment.class);
        // The same TeamFragment list serves as the currency and the category picker.
        RecyclerView list = m.list(R.id.team_recycler_view, 2);
        m.tapRow(list, Menu.row(list, value), R.id.team_linear_layout);
        m.menuItem(R.id.done);
        m.at(AddAttachmentFragment.class);
    }

    /** Taps the photo area, chooses "document" and returns a PDF file from the picker. */
    private void attachPdf() throws Exception {
        // Written to the cache dir so the returned URI points at a real, readable file.
        File file = new File(m.activity.getCacheDir(), "receipt.pdf");
        Files.writeString(file.toPath(), PDF);
        attach(file);
    }

    private void attach(File file) {
        m.fragment().requireView().findViewById(R.id.attachment_image_view).performClick();
        // The photo area opens a chooser dialog; its document button asks another app for a file.
        ShadowDialog.getLatestDialog().findViewById(R.id.document_button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(m.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // Answers that request as if a file was chosen, returning its file URI with RESULT_OK.
        shadowOf(m.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.settle(200);
    }

    private void type(int id, String text) {
        ((EditText) m.fragment().requireView().findViewById(id)).setText(text);
    }

    @Test
    public void previewAndDeleteAttachment() throws Exception {
        RecyclerView list = openTrip(2);
        m.tapRow(list, Menu.row(list, "Hotel"), R.id.parent_linear_layout);
        // next returns the activity started by the tap, waiting up to 5 s.
        Activity preview = AppHost.next(5000);
        assertTrue(preview instanceof PreviewActivity);
        assertTrue(AppHost.waitFor(() -> ((ImageView) preview.findViewById(R.id.activity_preview_image_view)).getDrawable() != null, 5000));

        // A real press held past the system long-press timeout, so the row can tell it from a tap.
        Menu.longPress(list.findViewHolderForAdapterPosition(Menu.row(list, "Train ticket")).itemView.findViewById(R.id.parent_linear_layout));
        // Drains every activity started since then, failing if any of them is a preview.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals("a long press opens no preview", PreviewActivity.class.getName(), started.getComponent().getClassName());
        // The long press shows a confirm dialog; confirming removes the row from the list and the
        // row with Id 2 from the server table.
        Menu.confirm();
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertTrue(Menu.rows("TripDetails").stream().noneMatch(d -> d.get("Id").getAsInt() == 2));
    }

    /** A preview whose request fails closes its progress dialog. */
    @Test
    public void failedPreviewClosesProgress() throws Exception {
        RecyclerView list = openTrip(2);
        // With the server stopped the preview still opens, but its download fails and its progress
        // dialog must close.
        AppHost.server.stop();
        m.tapRow(list, Menu.row(list, "Hotel"), R.id.parent_linear_layout);
        assertTrue(AppHost.next(5000) instanceof PreviewActivity);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("progress dialog closes", AppHost.waitFor(() -> !progress.isShowing(), 5000));
    }

    /** Leaving a trip while its attachments fail to load: the failure is ignored. */
    @Test
    public void leavingWhileTheAttachmentsFailToLoad() throws Exception {
        m.drawer(R.id.myBusinessTripsFragment);
        Fragment trips = m.at(MyBusinessTripsFragment.class);
        AppHost.server.stop();
        Bundle trip = new Bundle();
        trip.putLong("trip_id", 1);
        // openAndLeave returns the screen it opened; afterwards the trips screen must be shown
        // again.
        assertTrue(AppHost.openAndLeave(trips, R.id.action_myBusinessTripsFragment_to_attachmentsFragment, trip) instanceof AttachmentsFragment);
        assertTrue(m.fragment() instanceof MyBusinessTripsFragment);
    }

    /** With four attachments a fifth can be added, and then no more. Currency is picked before category, as laid out. */
    @Test
    public void addExpenseDocumentUpToFive() throws Exception {
        List<JsonObject> details = Menu.rows("TripDetails");
        // Two copies of the first seeded document, given ids 11 and 12, raise trip 1 from two to
        // four attachments, the count openAddForm(4) waits for.
        for (int id = 11; id <= 12; id++) {
            JsonObject extra = details.get(0).deepCopy();
            extra.addProperty("Id", id);
            details.add(extra);
        }
        openAddForm(4);
        type(R.id.attachment_name_editText, "Taxi");
        type(R.id.attachment_expense_editText, "8.40");
        pick(R.id.attachment_currncy_linearLayout, "EUR");
        pick(R.id.category_linear_layout, "Transportation");
        int before = details.size();
        // Everything but the file is filled in, so saving is refused.
        assertSaveRefused();
        attachPdf();
        m.menuItem(R.id.done);
        m.at(AttachmentsFragment.class);
        // The new document is appended at index before.
        assertTrue(AppHost.waitFor(() -> details.size() == before + 1, 5000));
        JsonObject sent = details.get(before);
        assertEquals("Taxi", sent.get("Note").getAsString());
        // An expense typed as 8.40 is sent as 840 and listed back as "8.4EUR".
        assertEquals(840, sent.get("Expense").getAsInt());
        assertEquals(2, sent.get("ExpenseCurrencyId").getAsInt());
        assertEquals(3, sent.get("Category").getAsInt());
        assertEquals("2", sent.getAsJsonArray("Tags").get(0).getAsJsonObject().get("TagValue").getAsString());
        // The MIME decoder also accepts line breaks inside the Base64 text.
        assertEquals(PDF, new String(Base64.getMimeDecoder().decode(sent.get("Blob").getAsString())));

        String shown = Menu.texts(m.list(R.id.attachments_recycler_view, 5));
        assertTrue(shown, shown.contains("[Taxi] [Transportation]") && shown.contains("[8.4EUR]"));
        // With five attachments the add action is refused with a toast, and the list stays shown.
        m.menuItem(R.id.create_new);
        assertEquals("At most 5 attachments can be added.", m.toast());
        assertTrue(m.fragment() instanceof AttachmentsFragment);
    }

    /** An attachment that carries no tag is listed with the document placeholder. */
    @Test
    public void listsAnAttachmentWithoutTags() throws Exception {
        // The second seeded row loses its tags; both names must still be listed.
        Menu.rows("TripDetails").get(1).remove("Tags");
        String shown = Menu.texts(openTrip(2));
        assertTrue(shown, shown.contains("[Hotel]") && shown.contains("[Train ticket]"));
    }

    @Test
    public void nameAndCategoryAreRequired() throws Exception {
        openAddForm(2);
        attachPdf();
        type(R.id.attachment_name_editText, "Taxi");
        // A name and a file but no category: refused.
        assertSaveRefused();
        pick(R.id.category_linear_layout, "Food");
        // The category is now set but the name is cleared: refused again.
        type(R.id.attachment_name_editText, "");
        assertSaveRefused();
        assertNothingSent();
    }

    /** A file that cannot be read is dropped, so saving asks for a file and sends nothing. */
    @Test
    public void aFileThatCannotBeReadIsNotSent() throws Exception {
        openAddForm(2);
        type(R.id.attachment_name_editText, "Taxi");
        pick(R.id.category_linear_layout, "Transportation");
        // gone.pdf is never written, so reading it fails.
        attach(new File(m.activity.getCacheDir(), "gone.pdf"));
        assertSaveRefused();
        assertNothingSent();
    }

    /** A lone "." typed last is no expense; a second file replaces the first. */
    @Test
    public void sendsWhatTheFormLastHolds() throws Exception {
        List<JsonObject> details = Menu.rows("TripDetails");
        openAddForm(2);
        type(R.id.attachment_name_editText, "Lunch");
        pick(R.id.attachment_currncy_linearLayout, "EUR");
        pick(R.id.category_linear_layout, "Food");
        attachPdf();
        // The file is attached twice, yet the sent row carries one tag.
        attachPdf();
        // Typed last, so a lone "." is the expense field's final value; it is sent as 0.
        type(R.id.attachment_expense_editText, ".");
        int before = details.size();
        m.menuItem(R.id.done);
        assertTrue(AppHost.waitFor(() -> details.size() == before + 1, 5000));
        JsonObject sent = details.get(before);
        assertEquals(0, sent.get("Expense").getAsInt());
        assertEquals(1, sent.getAsJsonArray("Tags").size());
    }
}

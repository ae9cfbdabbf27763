/*
 * Starts SplashScreenActivity with the extras a push carries and expects it to hand off to
 * TaskPreviewActivity, whose window text is then checked. A shadow Geocoder answers the address
 * lookup with a fixed address and records the thread that asked. The last test creates a task with
 * AddTaskhandler and pushes the id it gets back.
 */
package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.AddTaskhandler;
import com.quanenia.user006test.timetracking.ui.activities.SplashScreenActivity;
import com.quanenia.user006test.timetracking.ui.activities.TaskPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The task preview a push opens (Splash with the extras Type and Id). */
public class TaskPreviewTest extends TasksHost {

    private Activity push(int taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("Type", "task").putExtra("Id", String.valueOf(taskId));
        Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        // Waits up to 5 s for the next activity the splash screen starts; it must be the preview.
        Activity preview = AppHost.next(5000);
        assertTrue(preview instanceof TaskPreviewActivity);
        return preview;
    }

    @Test
    public void showsThePushedTask() {
        Activity preview = push(1);
        assertEquals("Prepare release notes", ((AppCompatActivity) preview).getSupportActionBar().getTitle().toString());
        String shown = texts(preview);
        assertTrue(shown, shown.contains("[Prepare release notes] [Collect the changes for the next release.]"));
        assertTrue(shown, shown.contains("[Quanenia d.o.o.]") && shown.contains("[" + string(R.string.in_progress) + "]")
                && shown.contains("[" + string(R.string.standard) + "]") && shown.contains("[6]"));
        assertTrue(shown, shown.contains("[Drafted the first part.]") && shown.contains("[Reviewed the draft.]"));
        // The first work log row; tapping it must not open the content editor, because logs are
        // read-only here.
        View log = ((RecyclerView) preview.findViewById(R.id.workLogRV)).findViewHolderForAdapterPosition(0).itemView;
        log.performClick();
        assertFalse("work logs are read-only here", log.findViewById(R.id.content_et).isShown());
    }

    /** The address lookup may wait on the network, so it runs off the main thread; its answer shows. */
    @Test
    @Config(shadows = TaskPreviewTest.AnsweringGeocoder.class)
    public void looksUpTheAddressOffTheMainThread() {
        Activity preview = push(1);
        // The address text can only come from the shadow, so once it shows, caller has been set.
        assertTrue(AppHost.waitFor(() -> texts(preview).contains("[Kralja Petra 1, Zrenjanin]"), 5000));
        assertNotSame("geocoder on the main thread", Looper.getMainLooper().getThread(), AnsweringGeocoder.caller);
    }

    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static so the test can read it after the shadow instance has run; it is written on
         * whichever thread does the lookup.
         */
        static Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            caller = Thread.currentThread();
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Kralja Petra 1, Zrenjanin");
            // One fixed address, whatever coordinates are asked for.
            return List.of(address);
        }
    }

    @Test
    public void namesARelatedCompany() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", "Count the pallets");
        // The new task points at a second company, whose name the preview must show.
        body.put("CompanyId", 2);
        body.put("assignedTo", 1);
        // The listener stores the id the server assigns, and the wait below ends once it arrives.
        Integer[] id = new Integer[1];
        AddTaskhandler handler = new AddTaskhandler(body);
        handler.setOnCompleteListener(created -> id[0] = created);
        handler.execute();
        AppHost.waitFor(() -> id[0] != null, 5000);
        // Pushes the freshly created id, so the preview loads the new task and its company from
        // the server.
        String shown = texts(push(id[0]));
        assertTrue(shown, shown.contains("[Count the pallets]") && shown.contains("[Partner Logistika]"));
    }
}

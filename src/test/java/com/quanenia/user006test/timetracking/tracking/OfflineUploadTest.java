/*
 * Checks that the network job uploads a task and a trip that were saved on the device but never
 * sent, and that a repeat run sends nothing twice. setUp signs in, which schedules the job, then
 * saves one unsent task and one unsent trip. runJob checks that pending job 1 needs any network,
 * then starts the service by hand and waits for it to report the job finished. sent() reads the
 * local sent flags. named() fetches a server list and fails if two entries share the given name,
 * so calling it after several runs checks for duplicates.
 */
package com.quanenia.user006test.timetracking.tracking;

import static com.quanenia.user006test.timetracking.tracking.ClockHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.io.model.BusinessTripDetails;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.service.JobSchedulerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network job uploads the tasks and trips kept on the device while offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineUploadTest {
    @Rule
    public final TestRule zone = ClockHost.zone(false);

    @Before
    public void setUp() throws Exception {
        ClockHost.device(ClockHost.WORK_LAT, ClockHost.WORK_LON);
        // Opening the menu schedules job 1, which runJob reads from the JobScheduler shadow.
        ClockHost.open(ClockHost.signIn(AppHost.EMAIL, AppHost.PASSWORD));
        // a task created offline, stored as the task screen stores it, for the related company
        DescriptionDataBase task = new DescriptionDataBase();
        task.setName("Offline task");
        task.setDescription("Made without a network.");
        // These date and coordinate strings are later compared verbatim with the server's fields.
        task.setDueDate("2030-01-10T15:00:00");
        task.setCreatedAt("2030-01-01T08:00:00");
        task.setStatus(3);
        task.setAssignedTo("0");
        // Company 2 is the related company, not the user's own, so the upload must carry the
        // stored id.
        task.setCompanyId(2);
        task.setLatitude("44.787197");
        task.setLongitude("20.457273");
        task.save();
        // The trip is built from JSON with Gson and saved locally with no sent flag set.
        new Gson().fromJson("{\"Name\":\"Offline trip\",\"CityName\":\"Novi Sad\",\"StartDate\":\"2030-02-01T00:00:00\","
                + "\"EndDate\":\"2030-02-03T00:00:00\"}", BusinessTripDetails.class).save();
    }

    /** The job the menu schedules for any network, run as the system runs it. */
    private void runJob() {
        // getPendingJob returns null if the menu scheduled no job with id 1, and the next line
        // then fails.
        JobInfo job = shadowOf((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        JobSchedulerService service = Robolectric.buildService(JobSchedulerService.class).create().get();
        // onStartJob must return true, meaning the work goes on in the background; the wait ends
        // when the service calls jobFinished.
        assertTrue(service.onStartJob(null));
        assertTrue(AppHost.waitFor(() -> shadowOf(service).getIsJobFinished(), 10000));
    }

    /**
     * setUp stores one task and one trip, so first() is each of those records.
     */
    private static boolean sent() {
        return DescriptionDataBase.first(DescriptionDataBase.class).isSentToServer()
                && BusinessTripDetails.first(BusinessTripDetails.class).isSentToServer();
    }

    private static JsonObject named(String path, String name) throws Exception {
        JsonObject found = null;
        for (JsonElement e : ClockHost.call("GET", path, null).getAsJsonArray())
            if (name.equals(e.getAsJsonObject().get("Name").getAsString())) {
                // A second entry with the same name fails here, so the lookup also proves the
                // record went up only once.
                assertEquals(null, found);
                found = e.getAsJsonObject();
            }
        // Returns null when no entry has the name.
        return found;
    }

    @Test
    public void onNetworkTheUnsentTaskAndTripGoUp() throws Exception {
        runJob();
        assertTrue(AppHost.waitFor(OfflineUploadTest::sent, 10000));
        JsonObject task = named("api/Task/all", "Offline task");
        // The upload keeps the stored due-date text unchanged.
        assertEquals("2030-01-10T15:00:00", task.get("DueDate").getAsString());
        assertEquals(2, task.get("CompanyId").getAsInt());
        assertEquals("44.787197", task.get("Latitude").getAsString());
        assertEquals("Novi Sad", named("api/BusinessTrip/all", "Offline trip").get("CityName").getAsString());
    }

    /** A run without a network leaves the records unsent; the next run sends each exactly once. */
    @Test
    public void aFailedRunIsRetriedAndNothingGoesUpTwice() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is kept so it can be restored, then cleared so the first run finds no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        runJob();
        // The looper runs on for a second so that any attempt the first run makes can finish
        // before the flag is read.
        ClockHost.run(1000);
        assertFalse(DescriptionDataBase.first(DescriptionDataBase.class).isSentToServer());
        shadowOf(cm).setActiveNetworkInfo(network);
        runJob();
        assertTrue(AppHost.waitFor(OfflineUploadTest::sent, 10000));
        // A third run, after both records are marked sent, must upload nothing; the named() calls
        // below fail on a second copy.
        runJob();
        ClockHost.run(2000);
        named("api/Task/all", "Offline task");
        named("api/BusinessTrip/all", "Offline trip");
    }
}

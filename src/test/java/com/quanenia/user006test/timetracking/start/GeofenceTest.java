/*
 * Checks the location-permission screen that follows sign-in and the work sessions that geofence
 * crossings start and stop, using ana's account. setUp launches the login screen and types the
 * credentials, but each test presses login itself after setting up permissions. signInAnswering
 * drives AskForLocationActivity: it presses its button, answers every requested permission the
 * same way, and passes the result back to the login screen by hand. Granting registers the site
 * fence and denying turns geofencing off; both paths reach the menu. The Android 11 test forces
 * SDK_INT and restores it in finally. The crossing test sends an enter and then an exit transition
 * and checks SharedPref, the local events and the server's open session.
 */
package com.quanenia.user006test.timetracking.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.GetActiveSessionHandler;
import com.quanenia.user006test.timetracking.io.model.ActiveSession;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.service.GeofenceBroadcastReceiver;
import com.quanenia.user006test.timetracking.ui.activities.AskForLocationActivity;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * Location permission screen and geofence crossings, signed in as ana@example.com, whose
 * company site (45.255, 19.845, 100 m) is geofenced.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    private Application app;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.startServer();
        // Only the login screen is launched here; the login button is pressed later by each test.
        login = AppHost.launch(new Intent(app, MainActivity.class));
        AppHost.type(login, R.id.login_email_edit_text, "ana@example.com");
        AppHost.type(login, R.id.login_password_edit_text, "ana123");
    }

    /** Signs in, answers the permission screen, and returns the screen the login screen opens. */
    private Activity signInAnswering(int grant) {
        AppHost.click(login, R.id.login_button);
        Activity ask = AppHost.next(15000);
        // With no location permission granted yet, the login screen is expected to open the
        // permission screen first.
        assertTrue(ask instanceof AskForLocationActivity);
        AppHost.click(ask, R.id.turn_on_btn);
        shadowOf(app).getNextStartedActivity(); // the system's permission request
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Each requested permission gets a result, all set to the same grant value.
        Arrays.fill(results, grant);
        // On grant, the app's permission state is updated too, so later permission checks agree
        // with the results handed in.
        if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked);
        // The permission answer is delivered by calling onRequestPermissionsResult directly, using
        // the request code and permissions the screen recorded.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, results);
        assertTrue(ask.isFinishing());
        ShadowActivity shadowAsk = shadowOf(ask);
        // receiveResult hands the permission screen's result code and data back to the login
        // screen, matched by the intent that started it.
        shadowOf(login).receiveResult(ask.getIntent(),
                shadowAsk.getResultCode(), shadowAsk.getResultIntent());
        return AppHost.next(5000);
    }

    @Test
    public void grantedPermissionRegistersSiteFenceAndOpensMenu() {
        assertTrue(signInAnswering(PackageManager.PERMISSION_GRANTED) instanceof MenuActivity);
        assertTrue(SharedPref.isGeofenceEnabled(app));
        List<Geofence> fences = GeofencingClient.getGeofences(app);
        assertEquals(1, fences.size());
        // Checks the request id the app gave its fence.
        assertEquals("0_geofence_id", fences.get(0).getRequestId());
        assertEquals(45.255, fences.get(0).getLatitude(), 1e-6);
        // FLAG_NO_CREATE only looks up the broadcast target that already exists and creates none.
        PendingIntent target = PendingIntent.getBroadcast(app, 0, new Intent(app, GeofenceBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // Checks that the FLAG_MUTABLE bit was set on the existing target.
        assertTrue("geofence intents must be mutable", (shadowOf(target).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
    }

    @Test
    public void refusedPermissionTurnsGeofencingOffAndOpensMenu() {
        assertTrue(signInAnswering(PackageManager.PERMISSION_DENIED) instanceof MenuActivity);
        assertFalse(SharedPref.isGeofenceEnabled(app));
        // Refusing leaves no fence registered at all.
        assertTrue(GeofencingClient.getGeofences(app).isEmpty());
    }

    /** On Android 11, granting foreground location with background location already granted answers OK. */
    @Test
    public void android11GrantWithBackgroundAlreadyGrantedAnswersOk() {
        int sdk = Build.VERSION.SDK_INT;
        // The real value is saved first and put back in finally, so a failed assertion cannot
        // leave the forced SDK level set.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            // Background location is granted before the screen opens, which is the case this test
            // covers.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            Activity ask = AppHost.launch(new Intent(app, AskForLocationActivity.class));
            AppHost.click(ask, R.id.turn_on_btn);
            String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            int[] results = new int[asked.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, results);
            assertTrue("the screen answers instead of asking again", ask.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void enteringAndLeavingTheSiteStartsAndStopsWork() {
        // Granting every geofencing permission up front lets login skip the permission screen and
        // go straight to the menu.
        shadowOf(app).grantPermissions(PermissionUtils.geofencingPermissions());
        AppHost.click(login, R.id.login_button);
        assertTrue(AppHost.next(15000) instanceof MenuActivity);

        // The point lies 0.0001° north and east of the site. That is about 11 m of latitude and 8
        // m of longitude at 45°, roughly 14 m in all, well inside the 100 m radius.
        GeofencingClient.sendTransition(app, Geofence.GEOFENCE_TRANSITION_ENTER, at(45.2551, 19.8451));
        // A non-zero session id together with the checker stopped means the entry has been fully
        // handled.
        assertTrue(AppHost.waitFor(() -> SharedPref.getSessionId(app) != 0 && !SharedPref.isCheckerWorking(app), 10000));
        assertEquals(1, SharedPref.getCurrentStatus());
        assertNotNull(activeSession());

        // The exit point lies 0.005° north and 0.015° east, about 560 m and 1180 m, far outside
        // the fence.
        GeofencingClient.sendTransition(app, Geofence.GEOFENCE_TRANSITION_EXIT, at(45.26, 19.86));
        assertTrue(AppHost.waitFor(() -> SharedPref.getSessionId(app) == 0 && !SharedPref.isCheckerWorking(app), 10000));
        assertEquals(2, SharedPref.getCurrentStatus());
        List<SessionEventLocal> events = SessionEventLocal.listAll(SessionEventLocal.class);
        // One event is expected for entering and one for leaving, and both must be marked sent.
        assertEquals(2, events.size());
        assertTrue(events.get(0).isSentToServer() && events.get(1).isSentToServer());
        // The first event keeps the entry latitude as the string form of the value given to the
        // transition.
        assertEquals("45.2551", events.get(0).getLatitude());
        assertNull(activeSession());
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** Asks the server for the signed-in user's open session (null when none). */
    private static ActiveSession activeSession() {
        // The array lets the lambdas store the answer. The class object marks "no answer yet",
        // because null is itself a valid answer meaning no open session.
        Object[] answer = {GetActiveSessionHandler.class};
        GetActiveSessionHandler handler = new GetActiveSessionHandler();
        handler.setOnCompleteListener(session -> answer[0] = session);
        handler.setOnErrorListener(error -> answer[0] = error);
        handler.execute();
        // Waits up to 5 s for either listener to fire.
        assertTrue(AppHost.waitFor(() -> answer[0] != GetActiveSessionHandler.class, 5000));
        // An error answer fails the test. Otherwise the cast yields the session or null.
        assertFalse(answer[0] instanceof APIError);
        return (ActiveSession) answer[0];
    }
}

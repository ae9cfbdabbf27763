// Stand-in for Google Play services' GeofencingClient. The fences registered by this app are kept
// per application (a new Robolectric test starts with none); addGeofences succeeds, removeGeofences
// drops the fences of that PendingIntent. Test hooks: getGeofences(context) lists the registered
// fences, sendTransition(context, transition, location) plays the device crossing them.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingClient {

    private static final Map<Context, Map<PendingIntent, List<Geofence>>> FENCES = new WeakHashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context;
    }

    private static Map<PendingIntent, List<Geofence>> fences(Context context) {
        return FENCES.computeIfAbsent(context.getApplicationContext(), k -> new LinkedHashMap<>());
    }

    /** A fence with a request id already registered replaces the old one. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        Map<PendingIntent, List<Geofence>> all = fences(context);
        for (Geofence geofence : request.getGeofences()) {
            for (List<Geofence> list : all.values()) {
                list.removeIf(g -> g.getRequestId().equals(geofence.getRequestId()));
            }
        }
        all.computeIfAbsent(pendingIntent, k -> new ArrayList<>()).addAll(request.getGeofences());
        // Always succeeds; Play services fails when location is off, permission is missing, or
        // more than 100 fences are active.
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        fences(context).remove(pendingIntent);
        return Tasks.forResult(null);
    }

    /** Test hook: every fence this app has registered. */
    public static List<Geofence> getGeofences(Context context) {
        List<Geofence> result = new ArrayList<>();
        for (List<Geofence> list : fences(context).values()) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * Test hook: the device at {@code location} has entered (or left) fences. Each registered
     * PendingIntent with fences that report this transition and contain (ENTER) or do not contain
     * (EXIT) the location is sent an intent that GeofencingEvent.fromIntent reads.
     */
    public static void sendTransition(Context context, int transition, Location location) {
        for (Map.Entry<PendingIntent, List<Geofence>> entry : new ArrayList<>(fences(context).entrySet())) {
            ArrayList<String> ids = new ArrayList<>();
            for (Geofence geofence : entry.getValue()) {
                Location center = new Location("");
                center.setLatitude(geofence.getLatitude());
                center.setLongitude(geofence.getLongitude());
                boolean inside = location.distanceTo(center) <= geofence.getRadius();
                if ((geofence.getTransitionTypes() & transition) != 0
                        && inside == (transition == Geofence.GEOFENCE_TRANSITION_ENTER)) {
                    ids.add(geofence.getRequestId());
                }
            }
            if (ids.isEmpty()) {
                continue;
            }
            Intent fillIn = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, ids)
                    .putExtra(GeofencingEvent.EXTRA_LOCATION, location);
            try {
                entry.getKey().send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                fences(context).remove(entry.getKey());
            }
        }
    }
}

/*
 * Registers and removes one geofence around the point in Constants.AREA_LANDMARKS and sends its
 * transitions to GeofenceBroadcastReceiver. State lives in static fields. init must run with a
 * context before startMonitoring or stopMonitoring, because otherwise those methods dereference a
 * null client. Both methods share one cached PendingIntent, so removal targets the same
 * registration that adding created. Results are reported only as toasts.
 */
package com.quanenia.user006test.timetracking.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.quanenia.user006test.timetracking.service.GeofenceBroadcastReceiver;

public class GeoFenceUtil {
    private static GeofencingClient geofencingClient;
    private static PendingIntent geofencePendingIntent;

    public static void init(Context context) {
        geofencingClient = LocationServices.getGeofencingClient(context);
    }

    private static Geofence getGeofence() {

        LatLng latLng = Constants.AREA_LANDMARKS.get(Constants.GEOFENCE_ID);

        // A 30-metre circle that never expires and reports both entry and exit, with alerts
        // allowed to lag by up to 1000 ms.
        return new Geofence.Builder()
                .setRequestId(Constants.GEOFENCE_ID)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setCircularRegion(
                        latLng.latitude,
                        latLng.longitude,
                        30
                )
                .setNotificationResponsiveness(1000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    private static GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER fires an enter event at once if the device is already inside the
        // circle when the fence is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofence(getGeofence());
        return builder.build();
    }

    private static PendingIntent getGeofencePendingIntent(Context context) {
        // Cached after the first call, so later calls ignore their context argument.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        // FLAG_MUTABLE lets the location service add geofencing event extras to the intent. Recent
        // Android versions require a mutability flag to be given explicitly.
        geofencePendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return geofencePendingIntent;
    }

    public static void startMonitoring(Context context){
        geofencingClient.addGeofences(getGeofencingRequest(),getGeofencePendingIntent(context))
                .addOnSuccessListener(aVoid -> {
                    Toast.makeText(context, "geofenceAdded", Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(exception -> {
                    Toast.makeText(context, "adding geofence failure", Toast.LENGTH_SHORT).show();
                });
    }

    public static void stopMonitoring(Context context){
        geofencingClient.removeGeofences(getGeofencePendingIntent(context))
                .addOnSuccessListener(aVoid->{
                    Toast.makeText(context, "geofence removed", Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(exception->{
                    Toast.makeText(context, "geofence removal failure", Toast.LENGTH_SHORT).show();
                });
    }
}

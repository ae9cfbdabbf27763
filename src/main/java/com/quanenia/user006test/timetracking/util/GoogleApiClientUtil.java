/*
 * Keeps one process-wide wrapper around a FusedLocationProviderClient with a fixed high-accuracy
 * request. The first call to initialize builds it; later calls only swap the context and keep the
 * first client. startLocationUpdates and stopLocationUpdates use the same callback object, which
 * is what lets removal find the registration.
 */
package com.quanenia.user006test.timetracking.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

public class GoogleApiClientUtil {
    private static GoogleApiClientUtil mInstance;
    private Context context;
    private final LocationRequest locationRequest;
    private final LocationCallback locationCallback;

    private final FusedLocationProviderClient client;

    private GoogleApiClientUtil(Context context, FusedLocationProviderClient client) {
        this.context = context;
        this.client = client;
        locationRequest = LocationRequest.create();
        // Asks for a fix about every 5000 ms but accepts fixes as often as every 1000 ms.
        locationRequest.setInterval(5000)
                .setFastestInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Both overrides only call super, so this class makes no use of received locations.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }
        };
    }

    public static GoogleApiClientUtil initialize(Context context, FusedLocationProviderClient client) {
        if (mInstance == null) {
            mInstance = new GoogleApiClientUtil(context, client);
        } else {
            mInstance.context = context;
        }
        return mInstance;
    }

    public void stopLocationUpdates() {
        client.removeLocationUpdates(locationCallback);
    }

    public void startLocationUpdates() {
        // Returns silently unless fine or coarse location is granted; either one alone is enough.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        client.requestLocationUpdates(locationRequest, locationCallback, null);
    }

}

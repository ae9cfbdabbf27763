// Stand-in for Google Maps' GoogleMap: keeps the markers and the camera in memory. Test hooks:
// getMarkers(), getCameraTarget(), getCameraZoom(), performMapClick(LatLng).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        // Moves at once, unlike Google Maps, which animates the move.
        camera = update;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Test hook: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Test hook: where the camera was last moved, or null. */
    public LatLng getCameraTarget() {
        return camera == null ? null : camera.target;
    }

    /** Test hook: the zoom the camera was last moved to. */
    public float getCameraZoom() {
        return camera == null ? 0 : camera.zoom;
    }

    /** Test hook: the user taps the map at {@code point}. */
    public void performMapClick(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }
}

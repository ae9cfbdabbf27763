/*
 * Shows a map where the user picks a point, then returns it with a readable address to the screen
 * below it in the navigation stack. The map loads asynchronously: once ready, it draws any point
 * passed in and then redraws on each tap, all through showMarker, which needs both googleMap and
 * latLng set. The done item writes the result into the previous back-stack entry's
 * SavedStateHandle and pops back. The MapView must have the fragment's lifecycle events forwarded
 * by hand, which the overrides at the end do.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanenia.user006test.timetracking.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Picks a task's location: a tap on the map places the marker (an existing "latlng" argument
 * shows first), and done hands "latlng" and "address" to the previous screen and closes.
 */
public class MapFragment extends Fragment {

    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * The chosen point starts from the argument and is replaced by each tap; it stays null until
     * one exists.
     */
    private LatLng latLng;
    private NavController navController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        navController = NavHostFragment.findNavController(this);
        if (getArguments() != null) {
            latLng = getArguments().getParcelable("latlng");
        }

        mapView = view.findViewById(R.id.map_view);
        // The MapView must receive onCreate before getMapAsync and the later lifecycle calls.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> {
            googleMap = map;
            // A point passed in as an argument is drawn as soon as the map is ready.
            if (latLng != null) {
                showMarker();
            }
            map.setOnMapClickListener(point -> {
                latLng = point;
                showMarker();
            });
        });
        return view;
    }

    private void showMarker() {
        // clear removes the previous marker so only one stays; zoom 16 frames the point at roughly
        // street level.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(latLng));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only options_menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        // Index 2 of options_menu is the done item.
        menu.getItem(2).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // Pressing done without a point only warns, and nothing is returned.
            if (latLng == null) {
                Toast.makeText(getActivity(), R.string.map_choose_location_first, Toast.LENGTH_SHORT).show();
            } else if (navController.getPreviousBackStackEntry() != null) {
                SavedStateHandle result = navController.getPreviousBackStackEntry().getSavedStateHandle();
                result.set("latlng", latLng);
                // The address is looked up synchronously here, before the screen closes.
                result.set("address", address());
                navController.popBackStack();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** The first address line for the point, or its coordinates when the geocoder has none. */
    private String address() {
        try {
            List<Address> addresses = new Geocoder(requireContext(), Locale.getDefault())
                    .getFromLocation(latLng.latitude, latLng.longitude, 1);
            // Only the first match's first line is used; a null list, an empty list or a null line
            // all fall through to the coordinates.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 45.5,
        // 19.25 becomes "45.500000, 19.250000".
        return String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed together with the view, because the next onCreateView inflates
        // a new one.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}

/*
 * Exercises the location picker of the task form. openMap taps the location row, waits for
 * MapFragment and captures its GoogleMap; pickOnMap clicks a point and confirms with done,
 * returning to the form. The tests check the coordinates shown on the form, the coordinates saved
 * on the server, and that confirming without a point keeps the map open with a warning toast.
 */
package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.*;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.ui.fragments.MapFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TaskDetailFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TasksFragment;

import org.junit.Test;

/** Pick a task's location on the map. */
public class TaskMapTest extends TasksHost {

    /** Opens the map from the task form; returns its GoogleMap. */
    private GoogleMap openMap() {
        tap(R.id.task_location_ll);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) awaitScreen(MapFragment.class).getView().findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        // The one-element array lets the callback hand back the map; it holds a value here only if
        // getMapAsync delivers the map before it returns.
        return map[0];
    }

    private void pickOnMap(double latitude, double longitude) {
        openMap().performMapClick(new LatLng(latitude, longitude));
        toolbarItem(R.id.done);
        awaitScreen(TaskDetailFragment.class);
    }

    @Test
    public void newTaskGetsThePickedPlace() {
        openTasks();
        toolbarItem(R.id.create_new);
        awaitScreen(TaskDetailFragment.class);
        type(R.id.task_name_editText, "Deliver the boxes");
        company("Quanenia d.o.o.");
        pickDate(R.id.start_date_linear_layout, "text", day(1, 8, 0));
        pickDate(R.id.date_linear_layout, "nesto", day(1, 12, 0));
        priorityHigh();
        workload("2");
        pickOnMap(44.8125, 20.4612);
        // The form shows coordinates with six decimals, so 44.8125 appears as "44.812500".
        assertTrue(texts(screen().getView()), texts(screen().getView()).contains("[44.812500, 20.461200]"));
        toolbarItem(R.id.done);
        assertEquals(string(R.string.task_added), awaitToast());
        awaitScreen(TasksFragment.class);
        DescriptionDataBase task = serverTask(7);
        // The server stores latitude and longitude as strings, so they are parsed and compared
        // within 1e-9.
        assertEquals(44.8125, Double.parseDouble(task.getLatitude()), 1e-9);
        assertEquals(20.4612, Double.parseDouble(task.getLongitude()), 1e-9);
    }

    @Test
    public void movesTheTaskToANewPlace() {
        openTask(1, 0);
        toolbarItem(R.id.edit);
        GoogleMap map = openMap();
        // When editing, the map opens with a marker at the task's saved location.
        assertEquals(new LatLng(45.050161, 20.076493), map.getMarkers().get(0).getPosition());
        map.performMapClick(new LatLng(45.2551, 19.8452));
        toolbarItem(R.id.done);
        awaitScreen(TaskDetailFragment.class);
        // The form is still in edit mode after the map closes, so this priority change is saved
        // together with the new place.
        priorityHigh(); // still editing
        toolbarItem(R.id.done);
        assertEquals(string(R.string.successfully_updated), awaitToast());
        DescriptionDataBase task = serverTask(1);
        assertEquals(3, task.getPriority());
        assertEquals(45.2551, Double.parseDouble(task.getLatitude()), 1e-9);
        assertEquals(19.8452, Double.parseDouble(task.getLongitude()), 1e-9);
    }

    @Test
    public void asksForAPointFirst() {
        openTasks();
        toolbarItem(R.id.create_new);
        awaitScreen(TaskDetailFragment.class);
        openMap();
        toolbarItem(R.id.done);
        assertEquals(string(R.string.map_choose_location_first), awaitToast());
        // Without a clicked point, done leaves the map screen in place.
        assertTrue(screen() instanceof MapFragment);
    }
}

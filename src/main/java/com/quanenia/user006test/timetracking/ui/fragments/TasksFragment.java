/*
 * Lists the signed-in user's tasks in two tabs, one for tasks the user created and one for tasks
 * assigned to the user, and lets each row's popup menu change status, set a due date, add a work
 * log or delete the task. On resume, getData calls getTasks when online, which replaces the local
 * table with the server response and splits it into two lists by creator and assignee; offline it
 * falls back to the rows already stored locally. Popup actions store the chosen row in the task
 * field and reset the status and date overrides before acting. updateTask then sends a body from
 * createBody, where a set status or date replaces the task's own value. Completing a task that has
 * coordinates goes through statusDone, which checks GPS, polls for a last-known location and sends
 * the update only within 30 meters.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.handlers.DeleteTaskHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTasksHandler;
import com.quanenia.user006test.timetracking.io.handlers.SendWorkLogHandler;
import com.quanenia.user006test.timetracking.io.handlers.UpdateTaskHandler;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.ui.adapters.TaskAdapter;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.CustomSwipeToRefresh;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.GoogleApiClientUtil;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;
import com.quanenia.user006test.timetracking.util.WorkloadDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

public class TasksFragment extends Fragment implements TaskAdapter.onTaskClickInterface, TaskAdapter.onPopupMenuClickListener,
        SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener, DatePickerDialog.OnDateSetListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Id of the stored account, compared against each task's creator and assignee; it stays 0 when
     * no account parses.
     */
    private int userId;
    /**
     * These list instances are reused for the life of the fragment and are cleared and refilled on
     * each load; the adapter is handed these same lists.
     */
    private final List<DescriptionDataBase> my_tasks_list = new ArrayList<>();
    private final List<DescriptionDataBase> assigned_tasks_list = new ArrayList<>();
    private TaskAdapter mTaskAdapter;
    private TabLayout tasks_tabs;
    private LinearLayout noTasksLinearLayout;
    /**
     * -1 means no status override, so createBody sends the task's own status instead.
     */
    private int status = -1;
    /**
     * UTC due date set in onDateSet; null means createBody keeps the task's existing due date.
     */
    private String date;
    private CustomSwipeToRefresh refreshLayout;
    private DescriptionDataBase task;
    private FusedLocationProviderClient client;
    /**
     * Target coordinates of the task being completed, set in onPopupMenuClick and read by
     * statusDone.
     */
    private LatLng latLng;
    private LocationManager manager;
    private GoogleApiClientUtil googleApiClientUtil;
    /**
     * Counts empty location lookups in the current statusDone round: 0 starts location updates,
     * and 3 ends the round.
     */
    private int counter = 0;
    private NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tasks_mts, container, false);

        // The stored account JSON is parsed once to test for null and again to read the id.
        if (new Gson().fromJson(SharedPref.getAccountString(getActivity()), UserData.class) != null) {
            userId = new Gson().fromJson(SharedPref.getAccountString(getActivity()), UserData.class).getId();
        }
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Read by statusDone to check whether the GPS provider is enabled.
        manager = (LocationManager) TimeTrackingApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        client = LocationServices.getFusedLocationProviderClient(requireContext());
        navController = NavHostFragment.findNavController(TasksFragment.this);
        // initView creates the adapter, tabs, empty view and refresh layout that getData and
        // getTasks use, so it must run before onResume triggers a load.
        initView(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Items added by other screens are cleared, so only options_menu's items remain, and the
        // first of them is made visible.
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        menu.getItem(0).setVisible(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passing null leaves the details bundle without is_edit and task_id.
        if (item.getItemId() == R.id.create_new) {
            goToTaskDetails(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns early without an activity, which leaves the view fields null.
     */
    private void initView(View view) {
        if (getActivity() == null) {
            return;
        }

        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface myTypefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHICB.TTF");

        ((TextView) view.findViewById(R.id.no_tasks_text_view)).setTypeface(myTypefaceBold);
        ((TextView) view.findViewById(R.id.task_list_empty_text_view)).setTypeface(myTypeface);

        noTasksLinearLayout = view.findViewById(R.id.no_tasks_linear_layout);
        RecyclerView recyclerView = view.findViewById(R.id.task_recycler_view);

        mTaskAdapter = new TaskAdapter(getActivity());
        mTaskAdapter.setOnTaskClickInterface(this);
        mTaskAdapter.setOnPopupMenuClickListener(this);
        recyclerView.setAdapter(mTaskAdapter);

        tasks_tabs = view.findViewById(R.id.tasks_tabs);
        // Tab 0 holds the user's own tasks and tab 1 the assigned ones; onTabSelected and getTasks
        // rely on this order. requireNonNull throws if the layout has fewer than two tabs.
        Objects.requireNonNull(tasks_tabs.getTabAt(0)).setText(ViewUtil.tab_text_font(getActivity(), getActivity().getString(R.string.created_by_me)));
        Objects.requireNonNull(tasks_tabs.getTabAt(1)).setText(ViewUtil.tab_text_font(getActivity(), getActivity().getString(R.string.assigned_to_me)));
        tasks_tabs.addOnTabSelectedListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Fetches all tasks from the server; both listeners post to the UI thread because they touch
     * views.
     */
    private void getTasks() {
        if (getActivity() == null) {
            return;
        }

        GetTasksHandler mGetTasksHandler = new GetTasksHandler();

        mGetTasksHandler.setOnCompleteListener((List<DescriptionDataBase> response) -> requireActivity().runOnUiThread(() -> {
            // The server's rows in the local table are wiped before the empty check, so an empty
            // server response also clears the offline cache used by getData. Tasks made offline
            // and not yet uploaded stay for OfflinePostUtils.
            DescriptionDataBase.deleteAll(DescriptionDataBase.class, "TASK_ID != ? OR SENT_TO_SERVER = ?", "0", "1");

            if (response.size() > 0) {
                noTasksLinearLayout.setVisibility(View.GONE);
                // Lists are emptied before refilling so repeated loads don't duplicate rows.
                if (my_tasks_list.size() > 0) {
                    my_tasks_list.clear();
                }
                if (assigned_tasks_list.size() > 0) {
                    assigned_tasks_list.clear();
                }
                for (DescriptionDataBase task : response) {
                    // A task that is both created by and assigned to the user goes into both
                    // lists.
                    if (task.getCreatedBy() == userId) {
                        my_tasks_list.add(task);
                    }
                    // getAssignedTo is a string; a task nobody is assigned to lands in no list.
                    if (String.valueOf(userId).equals(task.getAssignedTo())) {
                        assigned_tasks_list.add(task);
                    }
                }
                // The adapter gets the list of the selected tab, with 1 passed for the first tab
                // and 2 for the second.
                if (Objects.requireNonNull(tasks_tabs.getTabAt(0)).isSelected()) {
                    mTaskAdapter.setData(my_tasks_list, 1, true);

                } else {
                    mTaskAdapter.setData(assigned_tasks_list, 2, true);
                }
                // Storing the response lets getData show these rows when offline.
                DescriptionDataBase.saveInTx(response);
            } else {
                noTasksLinearLayout.setVisibility(View.VISIBLE);
            }
            // Both branches stop the pull-to-refresh spinner and hide any progress dialog left
            // from deleteTask, updateTask or statusDone.
            refreshLayout.setRefreshing(false);
            ViewUtil.hideProgressDialog();
        }));

        mGetTasksHandler.setOnErrorListener((APIError error) -> requireActivity().runOnUiThread(() -> {
            ViewUtil.hideProgressDialog();
            // The error body is shown when it is non-empty; otherwise the error's message is
            // shown.
            Toast.makeText(getActivity(), !(error.body().equals("")) ? error.body() : error.message(), Toast.LENGTH_LONG).show();
            refreshLayout.setRefreshing(false);
        }));

        mGetTasksHandler.execute();
    }

    /**
     * Details open only with internet access. With a task, the bundle carries is_edit true and its
     * task_id; otherwise it is empty.
     */
    private void goToTaskDetails(DescriptionDataBase task) {
        if (NetworkUtil.hasInternetAccess(requireContext(), true)) {
            Bundle bundle = new Bundle();
            if (task != null) {
                bundle.putBoolean("is_edit", true);
                bundle.putInt("task_id", task.getTaskId());
            }
            navController.navigate(R.id.action_tasksFragment_to_descriptionActivity, bundle);
        } else
            Toast.makeText(getActivity(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskClick(DescriptionDataBase descriptionDataBase) {
        goToTaskDetails(descriptionDataBase);
    }

    /**
     * Deletes the row stored in the task field by onPopupMenuClick. The progress dialog stays up
     * until the reload in getTasks hides it.
     */
    private void deleteTask() {
        if (getActivity() == null) {
            return;
        }

        ViewUtil.showProgressDialog(getActivity());

        DeleteTaskHandler mDeleteTaskHandler = new DeleteTaskHandler(task.getTaskId());

        // Success reloads the whole list through getTasks instead of removing the row locally.
        mDeleteTaskHandler.setOnCompleteListener((Void response) -> {
            getActivity().runOnUiThread(() -> {
                getTasks();
            });
        });

        mDeleteTaskHandler.setOnErrorListener((APIError error) -> {
            getActivity().runOnUiThread(() -> {
                ViewUtil.hideProgressDialog();
                Toast.makeText(getActivity(), !(error.body().equals("")) ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
            });
        });
        mDeleteTaskHandler.execute();
    }

    /**
     * Online, the list comes from the server. Offline, it is rebuilt from the local table.
     */
    private void getData() {
        if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            getTasks();
        } else {
            if (DescriptionDataBase.listAll(DescriptionDataBase.class).size() > 0) {
                my_tasks_list.clear();
                assigned_tasks_list.clear();
                // Both lists are filled from local rows, but the adapter gets the created-by-me
                // list whatever tab is selected; choosing a tab then shows the matching list.
                for (DescriptionDataBase task : DescriptionDataBase.listAll(DescriptionDataBase.class)) {
                    if (task.getCreatedBy() == userId) {
                        my_tasks_list.add(task);
                    }
                    if (String.valueOf(userId).equals(task.getAssignedTo())) {
                        assigned_tasks_list.add(task);
                    }
                    mTaskAdapter.setData(my_tasks_list, 1, true);
                }
                noTasksLinearLayout.setVisibility(View.GONE);
            } else {
                // With no network and no stored rows, the empty view and a connection message are
                // shown.
                Toast.makeText(getActivity(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                noTasksLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the details screen or from location settings
        // reloads the list.
        getData();
    }

    @Override
    public void onRefresh() {
        // Without internet the spinner stops at once, since no request will end it.
        if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            getTasks();
        } else {
            refreshLayout.setRefreshing(false);
            ViewUtil.hideProgressDialog();
            Toast.makeText(getActivity(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Only the two known tab positions switch the list.
        if (position == 0 || position == 1)
            showTasks(tab.getPosition());
    }

    /**
     * Swaps the adapter to a list already in memory, with no network call.
     */
    private void showTasks(int position) {
        if (position == 0) {
            mTaskAdapter.setData(my_tasks_list, 1, true);
        }
        if (position == 1) {
            mTaskAdapter.setData(assigned_tasks_list, 2, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPopupMenuClick(int option, DescriptionDataBase task) {
        // The selected task is kept in a field because updateTask, deleteTask and the date and
        // time callbacks read it later, after a dialog or permission prompt. A status or date
        // picked for an earlier row is dropped.
        this.task = task;
        status = -1;
        date = null;
        switch (option) {
            case 1: {
                // Tasks with both coordinates must be completed on site: location permission is
                // needed, and completion goes through statusDone. Tasks without coordinates (null
                // or "") are set to status 5 directly.
                if (task.getLongitude() != null && task.getLatitude() != null && !task.getLatitude().isEmpty()) {
                    // Latitude and longitude are stored as strings; a non-numeric value throws
                    // NumberFormatException here. statusDone also runs after a permission grant.
                    latLng = new LatLng(Double.parseDouble(task.getLatitude()), Double.parseDouble(task.getLongitude()));
                    // Request code 20 is matched in onPermissionsGranted to resume completion
                    // after the grant.
                    if (EasyPermissions.hasPermissions(requireContext(), PermissionUtils.LOCATION_PERMISSIONS)) {
                        ViewUtil.showProgressDialog(requireContext());
                        statusDone();
                    } else
                        EasyPermissions.requestPermissions(this, getString(R.string.location_needed), 20, PermissionUtils.LOCATION_PERMISSIONS);
                } else {
                    status = 5;
                    updateTask();
                }
                break;
            }
            // Options 2, 3 and 7 each set a fixed status code (6, 14 and 4) and send it at once
            // through updateTask.
            case 2: {
                status = 6;
                updateTask();
                break;
            }
            case 3: {
                status = 14;
                updateTask();
                break;
            }
            case 4: {
                //work log
                openWorklogDialog(task.getTaskId());
                break;
            }
            case 5: {
                //change due date
                openDatePicker();
                break;
            }
            case 6: {
                //delete task
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                        getString(R.string.delete_task),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        false);
                confirmDialog.setOnNegativeButtonClickListener(confirmDialog::dismiss);
                confirmDialog.setOnPositiveButtonClickListener(() -> {
                    confirmDialog.dismiss();
                    deleteTask();
                });
                confirmDialog.show();
                break;
            }
            case 7: {
                status = 4;
                updateTask();
                break;
            }
        }
    }

    private void openDatePicker() {
        if (getActivity() == null) {
            return;
        }

        Calendar now = Calendar.getInstance();
        // The picker opens on today, and setMinDate disables every earlier day.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(TasksFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMinDate(now);
        datePickerDialog.show(getChildFragmentManager(), "nesto");
    }

    /**
     * Sends the task field with any status or date override. Offline it only shows a message and
     * sends nothing. Success calls onRefresh to reload.
     */
    private void updateTask() {
        if (NetworkUtil.hasInternetAccess(requireContext(), true)) {
            ViewUtil.showProgressDialog(getActivity());

            // The body is built at call time, so the status or date must be set before updateTask
            // is called.
            UpdateTaskHandler updateTaskHandler = new UpdateTaskHandler(task.getTaskId(), createBody(task));

            updateTaskHandler.setOnCompleteListener((Void response) -> {
                ViewUtil.hideProgressDialog();
                Toast.makeText(getActivity(), getString(R.string.successfully_updated), Toast.LENGTH_SHORT).show();
                onRefresh();
            });

            updateTaskHandler.setOnErrorListener((APIError error) -> {
                Toast.makeText(getActivity(), !(error.body().equals("")) ? error.body() : error.message(), Toast.LENGTH_LONG).show();
                ViewUtil.hideProgressDialog();
            });
            updateTaskHandler.execute();
        } else
            Toast.makeText(getActivity(), getString(R.string.not_supported_offline), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the update body from the task, with overrides applied. For example, option 2 with
     * date null gives Status 6 and the task's own DueDate. ParentId is left out when it is 0, a
     * priority of 0 is sent as 1, and a workload of 0 is sent as a null WorkLoad value.
     */
    private HashMap<String, Object> createBody(DescriptionDataBase task) {
        HashMap<String, Object> body = new HashMap<>();

        body.put("Name", task.getName());
        body.put("Description", task.getDescription());
        //due date
        if (date != null) {
            body.put("DueDate", date);
        } else {
            body.put("DueDate", task.getDueDate());
        }
        //status
        if (status != -1) {
            body.put("Status", status);
        } else {
            body.put("Status", task.getStatus());
        }

        if (task.getParentId() != 0) {
            body.put("ParentId", task.getParentId());
        }

        //latlng
        if (task.getLongitude() != null && task.getLatitude() != null) {
            body.put("Latitude", task.getLatitude());
            body.put("Longitude", task.getLongitude());
        }
        body.put("CompanyId", task.getCompanyId());
        //priority
        body.put("Priority", (task.getPriority() != 0) ? task.getPriority() : 1);
        //workload
        body.put("WorkLoad", (task.getWorkload() != 0) ? task.getWorkload() : null);
        return body;
    }

    /**
     * Posts a work log with TaskId and Content, then shows a toast and reloads through onRefresh
     * on success.
     */
    private void addWorkLog(long task_id, String content) {
        ViewUtil.showProgressDialog(requireContext());

        SendWorkLogHandler addWorkLog = new SendWorkLogHandler(workLogBody(task_id, content));
        addWorkLog.setOnCompleteListener((Void response) -> {
            Toast.makeText(requireContext(), getString(R.string.work_log_added), Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
            onRefresh();
        });
        addWorkLog.setOnErrorListener((APIError error) -> {
            Toast.makeText(requireContext(), !(error.body().equals("")) ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });

        addWorkLog.execute();
    }

    private HashMap<String, Object> workLogBody(long task_id, String content) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("TaskId", task_id);
        body.put("Content", content);
        return body;
    }

    private void openWorklogDialog(long taskId) {
        // Only the work log callback is acted on here; a workload confirmation is ignored.
        WorkloadDialog dialog = new WorkloadDialog(requireContext(), true);
        dialog.setOnWorkloadConfirmClickListener(new WorkloadDialog.onWorkloadConfirmClickListener() {
            @Override
            public void onWorkloadConfirmClick(long workload) {
                //nothing
            }

            @Override
            public void onWorklogConfirmClick(String content) {
                dialog.dismiss();
                addWorkLog(taskId, content);
            }
        });
        dialog.show();
    }

    /**
     * The Calendar starts from now and takes the picked date, so seconds and milliseconds stay
     * from the current time. The time picker opens on the current hour and minute in 12-hour mode.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar now = Calendar.getInstance();
        now.set(year, monthOfYear, dayOfMonth);
        new TimePickerDialog(getActivity(), R.style.TimePicker, (TimePicker view1, int hour, int minute) -> {
            now.set(Calendar.HOUR_OF_DAY, hour);
            now.set(Calendar.MINUTE, minute);
            // The chosen local time is converted to UTC and kept in date, which createBody then
            // sends as DueDate for this update.
            date = DateTimeUtils.convertToUtc(now.getTime());
            updateTask();
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
    }

    /**
     * Runs in rounds. If GPS is off, it hides the dialog and asks the user to enable it. Otherwise
     * it reads the last known location, retrying every second while none is available. Three empty
     * results mean four lookups in about three seconds; the fourth callback sees counter 3 and
     * gives up.
     */
    private void statusDone() {
        // check if gps enabled
        if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ViewUtil.hideProgressDialog();
            requestToTurnOnGPS();
            return;
        }

        // Location updates start only on the first attempt of a round, keeping the fused provider
        // producing fixes while the retries poll getLastLocation.
        if (counter == 0) {
            googleApiClientUtil = GoogleApiClientUtil.initialize(requireContext(), client);
            googleApiClientUtil.startLocationUpdates();
        }

        client.getLastLocation().addOnSuccessListener(location -> {
            if (counter == 3) {
                counter = 0;
                Toast.makeText(requireContext(), R.string.cant_find_location, Toast.LENGTH_SHORT).show();
                googleApiClientUtil.stopLocationUpdates();
                ViewUtil.hideProgressDialog();
                return;
            }

            if (location != null) {
                // The updates stop below, so the next call to statusDone starts them again.
                counter = 0;
                Location destination = new Location("");
                destination.setLatitude(latLng.latitude);
                destination.setLongitude(latLng.longitude);

                // must be within 30 meters of the task location
                if (location.distanceTo(destination) < 30.0) {
                    status = 5;
                    updateTask();
                } else
                    Toast.makeText(requireContext(), R.string.too_far, Toast.LENGTH_SHORT).show();
                // Updates stop whether or not the task was close enough.
                googleApiClientUtil.stopLocationUpdates();
                ViewUtil.hideProgressDialog();
            } else {
                // The Handler is bound to the main looper, where the success listener runs, so the
                // retry also runs on the UI thread.
                new Handler().postDelayed(() -> {
                    // A retry due after the screen was left is dropped.
                    if (!isAdded()) return;
                    counter++;
                    statusDone();
                }, 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any location updates a statusDone round left running.
        if (googleApiClientUtil != null) {
            googleApiClientUtil.stopLocationUpdates();
        }
    }

    /**
     * Only opens the system location settings. After returning, onResume reloads the list and the
     * user must choose the option again.
     */
    private void requestToTurnOnGPS() {
        if (getActivity() == null) {
            return;
        }

        ConfirmDialog confirmDialog =
                new ConfirmDialog(getActivity(),
                        getString(R.string.please_enable_gps),
                        getString(R.string.settings),
                        getString(R.string.close), false);
        confirmDialog.setOnPositiveButtonClickListener(() -> {
            confirmDialog.dismiss();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        confirmDialog.setOnNegativeButtonClickListener(confirmDialog::dismiss);
        confirmDialog.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request code 20, from completing a task with coordinates, resumes statusDone; the
        // saved latLng and task fields are still set.
        if (requestCode == 20)
            statusDone();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only shows a message, and the task is left unchanged.
        Toast.makeText(requireContext(), "Location permission not granted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reselecting a tab does nothing, so it doesn't reload the list.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}

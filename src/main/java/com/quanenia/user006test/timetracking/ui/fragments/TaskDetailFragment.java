/*
 * Runs one task screen that creates a task, or shows and edits an existing one, depending on the
 * is_edit and task_id arguments. Form values are kept in fields that outlast view rebuilds. A set
 * of LiveData values mirrors those fields to tint each row's icon and to start the server check
 * for recommended dates. Other destinations return their picks (team, assignee, map point,
 * address, description) through the current back stack entry's saved state, and observeValues
 * applies them. Done sends a server create, saves locally when offline, or sends an update;
 * marking a located task done first checks that the device is within 30 metres of it.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.handlers.AddTaskhandler;
import com.quanenia.user006test.timetracking.io.handlers.DeleteWorkLogHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetEstimatedDatesHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTaskByIdHandler;
import com.quanenia.user006test.timetracking.io.handlers.SendWorkLogHandler;
import com.quanenia.user006test.timetracking.io.handlers.UpdateTaskHandler;
import com.quanenia.user006test.timetracking.io.handlers.UpdateWorkLogHandler;
import com.quanenia.user006test.timetracking.io.model.Company;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.io.model.RelatedCompany;
import com.quanenia.user006test.timetracking.io.model.TaskWorkLog;
import com.quanenia.user006test.timetracking.io.model.Team;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.ui.activities.AddTaskAttachmentsActivity;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.activities.TaskAttachmentsActivity;
import com.quanenia.user006test.timetracking.ui.adapters.WorkLogAdapter;
import com.quanenia.user006test.timetracking.util.CompanyListDialog;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.GoogleApiClientUtil;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.quanenia.user006test.timetracking.util.PriorityDialog;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.TableDetailsDialog;
import com.quanenia.user006test.timetracking.util.ViewUtil;
import com.quanenia.user006test.timetracking.util.WorkloadDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the due-date picker's listener, the work log adapter's long-click and edit listener, and
 * the EasyPermissions callback, so those dialogs and the adapter call back into this fragment
 * directly.
 */
public class TaskDetailFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        WorkLogAdapter.onWorkLogItemLongClickListener,
        WorkLogAdapter.onWorkLogItemClickListener,
        EasyPermissions.PermissionCallbacks {

   /**
    * View references bound in initView; they are bound again each time the view is rebuilt.
    */
   private TextView mDateTextView, location_TV, start_date, subTask_text_view, company_textview, priorityTextView,
       statusTextView, teamTextView, attachmentTextView, assignToTextView, workloadTextView,
       assignPlaceHolderTextView;
    /**
     * Due date and start date as UTC strings from DateTimeUtils.convertToUtc. Validation,
     * validateDates and the request bodies read these; an empty string means not chosen.
     */
    private String mDate = "", startDate = "";
    /**
     * True when the screen was opened on an existing task. It chooses updateTask over the create
     * paths and makes onResume reload the task.
     */
    private boolean isEdit;
    /**
     * The loaded task, which is null when creating and until a load succeeds. The status dialog
     * writes to it, and that change reaches the server only through createBody when Done is
     * pressed.
     */
    private DescriptionDataBase taskDetails;
    private EditText descriptionET, taskNameEditText, workLogET;
    /**
     * Captured once in onCreateView, so the createdAt sent by addTask and addTaskOffline is the
     * time the screen was built, not the time Done was pressed.
     */
    private Calendar calendar;
    private LinearLayout dateLinearLayout, locationLayout;
    /**
     * -1 means no company is chosen, and validation then fails. initView fills it right away when
     * the user has no related companies.
     */
    private long companyId = -1;
    private RecyclerView workLogRV;
    /**
     * Set only by the team picker result. addTask sends its id and assignToListener reads it, and
     * the assignee row gets its click handler only after a team arrives.
     */
    private Team team;
    /**
     * The assignee picked from the team's member list. On an edited task it stays null, because
     * the assignee then comes from the loaded task as a string.
     */
    private Person person;
    private NavController navController;
    private GoogleApiClientUtil googleApiClientUtil;
    private FusedLocationProviderClient client;
    private LocationManager manager;
    /**
     * From the task_id argument. When editing, it names the task to load; when creating, a
     * non-zero value is sent as ParentId, so the new task becomes a child of that task.
     */
    private int taskId;
    /**
     * Task coordinates, set from the map result or rebuilt from the loaded task. Null means the
     * task has no location, and status 5 then skips the proximity check.
     */
    private LatLng latLng;
    private LinearLayout teamLinearLayout, workloadLayout, priorityLayout, startDateLL, companyLayout, statusLinearLayout,
            assignToLinearLayout;
    private ImageView locationIV, teamIV, companyIV, startDateIV, dueDateIV, workloadIV, assignToIV, attachmentsIV, subtaskIV,
            dueDateWarning, startDateWarning, workloadWarning;
    /**
     * 0 means no workload is set: validation rejects it and the request bodies send null.
     */
    private long workload;
    /**
     * -1 until the user picks a priority or one is loaded; 1 is low, 2 standard and 3 high, as the
     * text switches show.
     */
    private int taskPriority = -1;
    /**
     * These drive the status icon and the priority colour strip whose observers are registered in
     * initView; -1 falls to the default branch of each.
     */
    private final MutableLiveData<Integer> status = new MutableLiveData<>(-1),
            priority = new MutableLiveData<>(-1);
    /**
     * String mirrors of the form. An empty string means unset and gives a gray icon, anything else
     * gives a green one. Only emptiness is checked, so it does not matter that some date mirrors
     * hold display-format text and others UTC strings.
     */
    private final MutableLiveData<String> location = new MutableLiveData<>("");
    private final MutableLiveData<String> teamMLD = new MutableLiveData<>("");
    private final MutableLiveData<String> assignTo = new MutableLiveData<>("");
    private final MutableLiveData<String> startDateMLD = new MutableLiveData<>("");
    private final MutableLiveData<String> dueDate = new MutableLiveData<>("");
    private final MutableLiveData<String> workloadMLD = new MutableLiveData<>("");
    private final MutableLiveData<String> company = new MutableLiveData<>("");
    /**
     * Attachment and subtask counts; any count above 0 turns the matching icon green.
     */
    private final MutableLiveData<Integer> attachments = new MutableLiveData<>(0),
            subtask = new MutableLiveData<>(0);
    /**
     * Local-time strings from the estimate response, shown in the warning dialogs. They keep their
     * last value when a later response hides the warning.
     */
    private String recommendedStartDate, recommendedEndDate;
    /**
     * The signed-in account, parsed from stored JSON. Its own company and its related companies
     * decide how the company row behaves.
     */
    private UserData userData;

    /**
     * Rebuilds the options menu each time and shows only one of items 1 and 2. Item 2 is shown
     * while editing is switched on and when creating; item 1 is shown when an existing task is
     * only being viewed. The menu is kept in a field so onOptionsItemSelected can swap the two
     * items later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        // Clearing first keeps items from being added twice when the menu is created again.
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);

        if (editModeOn) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
        }else if (isEdit) {
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
        } else {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
        }
    }

    /**
     * Registers a back handler tied to this fragment's lifecycle, so it is active only while the
     * fragment is at least started.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        requireActivity().getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A new task (no taskDetails yet) or a task in edit mode asks before leaving,
                // because leaving drops the unsaved form. A task that is only being viewed pops
                // straight away.
                if (taskDetails == null || editModeOn) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.are_you_sure);
                    builder.setNegativeButton(R.string.no, (di, i) -> di.dismiss());
                    builder.setPositiveButton(R.string.yes, (di, i) -> {
                        di.dismiss();
                        navController.popBackStack();
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else {
                    navController.popBackStack();
                }
            }
        });
    }

    /**
     * Edit attaches the row click handlers and swaps the two menu items. editModeOn is kept so
     * that initView can attach the handlers again after a view rebuild, and so the back handler
     * asks for confirmation. Done hands off to addTaskClickListener.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                setViews();
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(true);
                editModeOn = true;
                break;

            case R.id.done:
                addTaskClickListener();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Retry count for statusDone's location lookup; a value of 0 also means location updates still
     * have to be started.
     */
    private int counter = 0;
    private Menu menu;
    /**
     * Set when Edit is chosen and never cleared in this fragment, so it lasts as long as the
     * fragment instance.
     */
    private boolean editModeOn;


    /**
     * Confirms the device is near the task before marking it done. If GPS is off, the attempt ends
     * with a prompt to enable it. Otherwise it reads the last known location and retries a null
     * reading after 500 ms. Trace: the tries with counter 0, 1 and 2 each return null, the last
     * retry raises counter to 3, and the fourth try gives up with a toast. That makes at most
     * about 1.5 s of retries.
     */
    private void statusDone() {

        // Only the GPS provider is checked. The progress dialog opened by the caller is closed
        // before the settings prompt appears.
        if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ViewUtil.hideProgressDialog();
            requestToTurnOnGPS();
            return;
        }

        // Updates are started only on the first attempt, so the retries do not start them a second
        // time.
        if (counter == 0) {
            googleApiClientUtil = GoogleApiClientUtil.initialize(requireContext(), client);
            googleApiClientUtil.startLocationUpdates();
        }

        client.getLastLocation().addOnSuccessListener(location -> {

            // The limit is checked before the reading, so even a non-null fix on this call is
            // ignored. counter is reset for the next attempt.
            if (counter == 3) {
                counter = 0;
                Toast.makeText(requireContext(), R.string.cant_find_location, Toast.LENGTH_SHORT).show();
                googleApiClientUtil.stopLocationUpdates();
                ViewUtil.hideProgressDialog();
                return;
            }

            if (location != null) {
                // The updates stop below, so after a fix the counter goes back to 0 and a later
                // call starts them again.
                counter = 0;
                Location taskLocation = new Location("");
                taskLocation.setLatitude(latLng.latitude);
                taskLocation.setLongitude(latLng.longitude);

                // distanceTo returns metres, so the device must be under 30 m from the task point.
                // The status is then set on taskDetails and shown, and it reaches the server only
                // when Done sends createBody.
                if (location.distanceTo(taskLocation) < 30) {
                    taskDetails.setStatus(5);
                    showStatus();
                }else {
                    Toast.makeText(requireContext(), R.string.too_far, Toast.LENGTH_SHORT).show();
                }
                googleApiClientUtil.stopLocationUpdates();
                ViewUtil.hideProgressDialog();
            }else {
                // The retry is posted to the looper of the thread running this callback.
                new Handler().postDelayed(() -> {
                    // A retry due after the screen was left is dropped.
                    if (!isAdded()) return;
                    counter++;
                    statusDone();
                }, 500);
            }
        });
    }

    /**
     * Stops any location updates that an unfinished lookup left running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (googleApiClientUtil != null)
            googleApiClientUtil.stopLocationUpdates();
    }

    /**
     * Offers to open the system location settings. Nothing here checks GPS again afterwards, so
     * the status has to be chosen again. Returns early when the fragment has no activity.
     */
    private void requestToTurnOnGPS() {
        if (getActivity() == null) return;

        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(R.string.please_enable_gps),
                getString(R.string.settings),
                getString(R.string.close),
                false);

        dialog.setOnPositiveButtonClickListener(() -> {
            dialog.dismiss();
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });

        dialog.setOnNegativeButtonClickListener(dialog::dismiss);

        dialog.show();
    }

    /**
     * Needs internet. A task whose taskDetails list already holds attachments opens the attachment
     * list; one without attachments opens the add screen. Both get the server task id.
     */
    private final View.OnClickListener onAttachmentClick = view -> {
        if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            Intent intent;
            if (taskDetails.getTaskDetails().size() > 0) {
                intent = new Intent(requireActivity(), TaskAttachmentsActivity.class);
            }else {
                intent = new Intent(requireActivity(), AddTaskAttachmentsActivity.class);
            }
            intent.putExtra("task_id", taskDetails.getTaskId());
            startActivity(intent);
        }else {
            Toast.makeText(TimeTrackingApplication.getAppContext(),
                    getString(R.string.not_supported_offline), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Body for a new work log: the task id from the arguments and the text as typed, which
     * addWorkLogListener has already checked is not empty.
     */
    private HashMap<String, Object> workLogBody() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("TaskId", taskId);
        body.put("Content", workLogET.getText().toString());
        return body;
    }


    /**
     * Opens the status dialog for a loaded task after two checks.
     */
    private final View.OnClickListener updateStatusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // A loaded task id of 0 is refused with the offline message.
            if (taskDetails.getTaskId() == 0) {
                Toast.makeText(requireActivity(),
                        getString(R.string.not_supported_offline), Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the assignee may change status. assignedTo is a string, and a task nobody is
            // assigned to has none.
            if (!String.valueOf(SharedPref.getUserId(requireActivity())).equals(taskDetails.getAssignedTo())) {
                Toast.makeText(requireActivity(),
                        getString(R.string.cannot_change_status), Toast.LENGTH_SHORT).show();
                return;
            }

            TableDetailsDialog dialog = new TableDetailsDialog(requireActivity(), taskDetails);
            // Status 5 on a task that has a location goes through the proximity check. Any other
            // status, or a task without coordinates, is applied directly and redisplayed; the
            // other unsaved edits stay.
            dialog.setOnPositiveButtonClickListener((status, difficult) -> {
                if (taskDetails == null || latLng == null || status != 5) {
                    taskDetails.setStatus(status);
                    showStatus();
                }else {
                    if (EasyPermissions.hasPermissions(requireContext(), PermissionUtils.geofencingPermissions())) {
                        ViewUtil.showProgressDialog(requireContext());
                        statusDone();
                    } else {
                        EasyPermissions.requestPermissions(TaskDetailFragment.this,
                                getString(R.string.location_needed), 20, PermissionUtils.LOCATION_PERMISSIONS);
                    }
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    };


    /**
     * Opens the team list in its task-creation mode. The chosen team comes back through the "team"
     * saved-state key that observeValues handles.
     */
    private final View.OnClickListener onTeamClicked = view -> {
        taskNameEditText.clearFocus();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromCreateTask", true);
        navController.navigate(R.id.action_descriptionActivity_to_teamsFragment, bundle);
    };

    /**
     * Opens the map with the task id and, when one is set, the current point to start from. The
     * map returns "latlng" and "address" through saved state.
     */
    private final View.OnClickListener onLocationClicked = view -> {
        Bundle bundle = new Bundle();
        bundle.putInt("task_id", taskId);
        if (latLng != null) {
            bundle.putParcelable("latlng", latLng);
        }
        navController.navigate(R.id.action_descriptionActivity_to_mapFragment, bundle);
    };

    /**
     * Opens the chosen team's member list to pick an assignee. Only the team observer attaches
     * this listener, so team is already set whenever it runs.
     */
    private final View.OnClickListener assignToListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_assign_to", true);
            bundle.putInt("team_id", team.getId());
            taskNameEditText.clearFocus();
            navController.navigate(R.id.action_descriptionActivity_to_teamFragment, bundle);
        }
    };

    /**
     * Passes the whole loaded task to the subtask list; needs internet.
     */
    private final View.OnClickListener subTaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NetworkUtil.hasInternetAccess(requireContext(), true)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("task", taskDetails);
                navController.navigate(R.id.action_descriptionActivity_to_subtasksFragment, bundle);
            }else {
                Toast.makeText(requireActivity(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sends a new work log. On success it clears the field and reloads the task, which rebuilds
     * the work log list through setData. On error it shows the server's body text when that is not
     * empty, and the error message otherwise.
     */
    private final View.OnClickListener addWorkLogListener = view -> {
        if (workLogET.getText().toString().isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.fill_worklog), Toast.LENGTH_SHORT).show();
            return;
        }

        ViewUtil.showProgressDialog(requireContext());
        SendWorkLogHandler handler = new SendWorkLogHandler(workLogBody());
        handler.setOnCompleteListener(integer -> {
            Toast.makeText(requireContext(), getString(R.string.work_log_added), Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
            workLogET.setText("");
            getTaskById();
        });

        handler.setOnErrorListener(error -> {
            Toast.makeText(requireContext(), !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });

        handler.execute();
    };

    /**
     * Shows the priority picker with the current value selected. The pick updates both the field
     * the bodies read and the LiveData behind the colour strip. A value outside 1 to 3 leaves the
     * text unchanged.
     */
    private final View.OnClickListener priorityClickListener = view -> {
        PriorityDialog dialog = new PriorityDialog(requireContext(), taskPriority);
        dialog.setOnCheckedListener(priority -> {
            this.taskPriority = priority;
            this.priority.setValue(priority);
            switch (priority){
                case 1:
                    priorityTextView.setText(getString(R.string.low));
                    break;
                case 2:
                    priorityTextView.setText(getString(R.string.standard));
                    break;
                case 3:
                    priorityTextView.setText(getString(R.string.high));
                    break;
            }
        });
        dialog.show();
    };

    /**
     * Only the workload callback of the shared dialog is used here. The chosen amount is stored as
     * a long and shown as the bare number. Its string form also tints the icon and starts the date
     * estimate.
     */
    private final View.OnClickListener workloadClickListener = view -> {
        WorkloadDialog dialog = new WorkloadDialog(requireContext(), false);
        dialog.setOnWorkloadConfirmClickListener(new WorkloadDialog.onWorkloadConfirmClickListener() {
            @Override
            public void onWorklogConfirmClick(String workLog) {
                // empty implementation
            }

            @Override
            public void onWorkloadConfirmClick(long time) {
                workload = time;
                workloadTextView.setText(String.valueOf(time));
                workloadMLD.setValue(String.valueOf(time));
                dialog.dismiss();
            }
        });
        dialog.show();
    };

    /**
     * Builds the choice list with the user's own company first and each related company after it.
     * With no related companies it returns without a dialog, because initView has already filled
     * in the user's company.
     */
    private final View.OnClickListener onCompanyClickListener = view -> {
       List<Company> companies = new ArrayList<>();
       companies.add(new Company(userData.getCompanyId(), userData.getCompany()));

       if (userData.getRelatedCompanies() == null || userData.getRelatedCompanies().size() <= 0)
           return;

       for (RelatedCompany company : userData.getRelatedCompanies()) {
           companies.add(new Company(company.getCompanyId(), company.getCompanyName()));
       }

       CompanyListDialog dialog = new CompanyListDialog(requireActivity(), companies);
       // The pick sets the row text, the icon LiveData and companyId, which validation and both
       // request bodies read.
       dialog.setOnCompanyClickListener((company, position) -> {
           company_textview.setText(company.getCompany_name());
           this.company.setValue(company.getCompany_name());
           companyId = company.getCompany_id();
           dialog.dismiss();
       });
       dialog.show();
    };

    /**
     * Shared by the three warning icons; onWarningClick tells them apart by view id.
     */
    private final View.OnClickListener warningOnClickListener = view -> onWarningClick(view.getId());

    /**
     * Reads the arguments and sets up location access, the navigation controller and the stored
     * account, then builds the view and registers observers. initView must come after userData is
     * read, because it sets up the company row from it. It must also come before observeValues,
     * whose observers use the views it binds.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_description_mts, container, false);

        // Without arguments isEdit stays false and taskId keeps its current value.
        if (getArguments() != null) {
            isEdit = getArguments().getBoolean("is_edit");
            taskId = getArguments().getInt("task_id");
        }

        manager = (LocationManager) TimeTrackingApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        client = LocationServices.getFusedLocationProviderClient(requireContext());

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        navController = NavHostFragment.findNavController(this);

        userData = new Gson().fromJson(SharedPref.getAccountString(TimeTrackingApplication.getAppContext()), UserData.class);

        calendar = Calendar.getInstance();

        initView(view);

        observeValues();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * In edit mode the task is reloaded on every resume, so returning from subtasks, attachments
     * or the map shows server data again, and setData rewrites the form fields from it. The title
     * comes from whatever task is loaded at this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isEdit)
            getTaskById();

        if (taskDetails != null) {
            ((MenuActivity) requireContext()).getSupportActionBar().setTitle(taskDetails.getTaskName());
        }
    }

    /**
     * Listens on the current back stack entry's saved state for results set by other destinations,
     * and ties each form LiveData to its row icon. The observers use the view lifecycle, so they
     * go away with the view and are registered again when it is rebuilt. Four of them (assignee,
     * workload, start date, due date) also call estimatedDates.
     */
    private void observeValues() {
        // Without a back stack entry no results can arrive, and the icon observers below are
        // skipped as well.
        if (navController.getCurrentBackStackEntry() == null) return;

        // A description sent back from another screen replaces the description field.
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("desc").observe(getViewLifecycleOwner(), object -> {
            String desc = object.toString();
            descriptionET.setText(desc);
        });

        // A picked team also opens up the assignee row: it gets a 47 dp height, a white
        // background, a gray label and the assignee click handler.
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("team").observe(getViewLifecycleOwner(), object -> {
            this.team = (Team) object;
            teamTextView.setText(this.team.getName());
            teamMLD.setValue(this.team.getName());

            ViewGroup.LayoutParams params = assignToLinearLayout.getLayoutParams();
            params.height = ViewUtil.pxFromDp(47F, requireActivity());
            assignToLinearLayout.setLayoutParams(params);

            assignToLinearLayout.setBackgroundColor(requireActivity().getResources().getColor(R.color.colorWhite));
            assignPlaceHolderTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.new_gray));

            assignToLinearLayout.setOnClickListener(assignToListener);
        });

        // The shown name is the first and last name joined by a space. Setting assignTo can start
        // the date estimate.
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("assign_to").observe(getViewLifecycleOwner(), object -> {
            person = (Person) object;

            String name = person.getFirstName() + " " + person.getLastName();

            assignToTextView.setText(name);
            assignTo.setValue(name);
        });

        // A map point replaces the coordinates and starts a reverse geocode for the label; a null
        // value leaves the label as it is.
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("latlng").observe(getViewLifecycleOwner(), object -> {
            this.latLng = (LatLng) object;

            if (latLng != null) {
                showAddress(latLng);
            }
        });

        // An address sent directly by the map is shown as given and marks the location row as set.
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("address").observe(getViewLifecycleOwner(), object -> {
            location_TV.setText(object.toString());
            location.setValue(object.toString());
        });

        // Green for a set location, gray for none. The rows below follow the same rule.
        location.observe(getViewLifecycleOwner(), s -> {
           if (!s.isEmpty()) {
               locationIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
           }else {
               locationIV.setColorFilter(Color.GRAY);
           }
        });

        attachments.observe(getViewLifecycleOwner(), integer -> {
            if (integer > 0) {
                attachmentsIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
            }else {
                attachmentsIV.setColorFilter(Color.GRAY);
            }
        });

        teamMLD.observe(getViewLifecycleOwner(), s -> {
            if (!s.isEmpty()) {
                teamIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
            }else {
                teamIV.setColorFilter(Color.GRAY);
            }
        });

        // An assignee change, like the workload and date changes after it, asks for recommended
        // dates. estimatedDates returns at once until all four values are non-empty.
        assignTo.observe(getViewLifecycleOwner(), s -> {
            if (!s.isEmpty()) {
                assignToIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
            }else {
                assignToIV.setColorFilter(Color.GRAY);
            }

            estimatedDates();
        });

        company.observe(getViewLifecycleOwner(), s -> {
            if (!s.isEmpty()) {
                companyIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
            }else {
                companyIV.setColorFilter(Color.GRAY);
            }
        });

        workloadMLD.observe(getViewLifecycleOwner(), s -> {
            if (!s.isEmpty()) {
                workloadIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
            }else {
                    workloadIV.setColorFilter(Color.GRAY);
            }

            estimatedDates();
        });

        startDateMLD.observe(getViewLifecycleOwner(), s ->  {
            if (!s.isEmpty()) {
                startDateIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
            }else {
                startDateIV.setColorFilter(Color.GRAY);
            }

            estimatedDates();
        });

        dueDate.observe(getViewLifecycleOwner(), s ->  {
            if (!s.isEmpty()) {
                dueDateIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
            }else {
                dueDateIV.setColorFilter(Color.GRAY);
            }

            estimatedDates();
        });

        subtask.observe(getViewLifecycleOwner(), integer -> {
            if (integer > 0) {
                subtaskIV.setColorFilter(getResources().getColor(R.color.colorTableGreen));
            }else {
                subtaskIV.setColorFilter(Color.GRAY);
            }
        });
    }

    /**
     * Passes results to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Handles the Done button. Editing always goes to updateTask, which refuses offline on its
     * own. Creating goes to the server when there is internet and to a local save otherwise.
     */
    private void addTaskClickListener() {
        if (isEdit) {
            updateTask();
        }else if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            addTask();
        }else {
            addTaskOffline();
        }
    }

    /**
     * Makes the form editable by attaching each row's click handler and enabling the text fields.
     * It runs at once when creating, and when Edit is chosen on an existing task.
     */
    private void setViews() {

        teamLinearLayout.setOnClickListener(onTeamClicked);

        locationLayout.setOnClickListener(onLocationClicked);

        companyLayout.setOnClickListener(onCompanyClickListener);

        priorityLayout.setOnClickListener(priorityClickListener);

        workloadLayout.setOnClickListener(workloadClickListener);

        // Start date: today is the earliest day, then a 12-hour time picker follows. The pick is
        // stored as UTC in startDate and shown as local dd.MM.yyyy HH:mm.
        startDateLL.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((dialog, year, monthOfYear, dayOfMonth) -> {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
                Calendar calendar1 = Calendar.getInstance();
                // Only the date is changed here, so the time picker opens at the current hour and
                // minute.
                calendar1.set(year, monthOfYear, dayOfMonth);
                TimePickerDialog timePickerDialog = new TimePickerDialog(requireActivity(), R.style.TimePicker, (view1, hourOfDay, minute) -> {
                    calendar1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar1.set(Calendar.MINUTE, minute);

                    startDate = DateTimeUtils.convertToUtc(calendar1.getTime());
                    start_date.setText(simpleDateFormat.format(calendar1.getTime()));
                    startDateMLD.setValue(simpleDateFormat.format(calendar1.getTime()));
                }, calendar1.get(Calendar.HOUR_OF_DAY), calendar1.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMinDate(calendar);
            datePickerDialog.show(getChildFragmentManager(), "text");
        });

        // Due date: this fragment is the date listener, so onDateSet takes over; today is again
        // the earliest day.
        dateLinearLayout.setOnClickListener(v -> {
            if(requireActivity() == null) return;
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.setMinDate(calendar);
            datePickerDialog.show(getChildFragmentManager(), "nesto");
        });

        statusLinearLayout.setOnClickListener(updateStatusListener);

        // On an existing task created by someone else, both date rows lose their handlers again,
        // so only the creator can change the dates.
        if (taskDetails != null && taskDetails.getCreatedBy() != SharedPref.getUserId(requireContext())) {

                startDateLL.setOnClickListener(null);
                dateLinearLayout.setOnClickListener(null);
        }
        taskNameEditText.setEnabled(true);
        descriptionET.setEnabled(true);
        descriptionET.setTextColor(ContextCompat.getColor(requireContext(), R.color.new_gray));
    }

    /**
     * Saves the new task as a local row when there is no internet. It stores name, description,
     * due date, creation time, company and coordinates, with status 3 and an assignee of "0".
     * Start date, priority and workload are not stored.
     */
    private void addTaskOffline() {
        DescriptionDataBase taskDetails = new DescriptionDataBase();
        taskDetails.setName(taskNameEditText.getText().toString());
        taskDetails.setDescription(descriptionET.getText().toString());
        taskDetails.setDueDate(mDate);
        taskDetails.setCreatedAt(DateTimeUtils.convertToUtc(calendar.getTime()));
        taskDetails.setStatus(3);
        taskDetails.setAssignedTo("0");
        taskDetails.setCompanyId(companyId);
        if (latLng != null) {
            taskDetails.setLatitude(String.valueOf(latLng.latitude));
            taskDetails.setLongitude(String.valueOf(latLng.longitude));
        }

        taskDetails.save();

        // requireNonNull stops with an exception if the application context is not available.
        NetworkUtil.callWifiService(Objects.requireNonNull(TimeTrackingApplication.getAppContext()));
        taskCreated();
    }

    /**
     * Binds the views, applies the fonts and the red markers on required labels, and decides which
     * rows show. It also restores values the fragment kept from before a view rebuild (workload,
     * priority, company, dates), so the form survives trips to other destinations.
     */
    private void initView(View view) {
        // Regular and bold faces are loaded from the app's font assets; labels get the bold face
        // and values the regular one.
        Typeface typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface boldTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHICB.TTF");

        TextView taskTv = view.findViewById(R.id.task_name_text_view);
        taskTv.setTypeface(boldTypeface);
        // Only the last character of each required label is coloured red.
        taskTv.setText(redStar(getString(R.string.task_name_req)));

        TextView dueDatePlaceholder = view.findViewById(R.id.due_date_text_view);
        dueDatePlaceholder.setTypeface(boldTypeface);

        TextView teamPlaceholder = view.findViewById(R.id.team_place_text_view);

        TextView startD = view.findViewById(R.id.start_date_placeholder);
        startD.setTypeface(boldTypeface);
        startD.setText(redStar(getString(R.string.start_date_req)));

        teamPlaceholder.setTypeface(boldTypeface);
        TextView statusPlaceholder = view.findViewById(R.id.status_place_text_view);
        statusPlaceholder.setTypeface(boldTypeface);
        TextView subTask = view.findViewById(R.id.subTask_place_text_view);
        TextView priorityPlaceholder = view.findViewById(R.id.priority_place_text_view);
        TextView workloadPlaceholder = view.findViewById(R.id.workload_place_text_view);
        workloadTextView = view.findViewById(R.id.workload_text_view);
        priorityTextView = view.findViewById(R.id.priority_text_view);
        workloadPlaceholder.setText(redStar(getString(R.string.workload)));
        priorityPlaceholder.setText(redStar(getString(R.string.priority)));
        dueDatePlaceholder.setText(redStar(getString(R.string.due_date_req)));
        workloadTextView.setTypeface(typeface);
        priorityTextView.setTypeface(typeface);
        priorityPlaceholder.setTypeface(boldTypeface);
        workloadPlaceholder.setTypeface(boldTypeface);

        // workload and taskPriority are fields, so after a rebuild they still hold the earlier
        // choice and are shown again.
        if (workload != 0) {
            workloadTextView.setText(String.valueOf(this.workload));
            workloadMLD.setValue(String.valueOf(this.workload));
        }

        switch (taskPriority) {
            case 1:
                priorityTextView.setText(getString(R.string.low));
                break;
            case 2:
                priorityTextView.setText(getString(R.string.standard));
                break;
            case 3:
                priorityTextView.setText(getString(R.string.high));
                break;
        }

        locationIV = view.findViewById(R.id.locationIV);
        teamIV = view.findViewById(R.id.teamIV);
        companyIV = view.findViewById(R.id.companyIV);
        startDateIV = view.findViewById(R.id.startDateIV);
        dueDateIV = view.findViewById(R.id.dueDateIV);
        workloadIV = view.findViewById(R.id.workloadIV);
        assignToIV = view.findViewById(R.id.assignToIV);
        attachmentsIV = view.findViewById(R.id.attachmentsIV);
        subtaskIV = view.findViewById(R.id.subtaskIV);

        subTask.setTypeface(boldTypeface);
        dateLinearLayout = view.findViewById(R.id.date_linear_layout);
        teamLinearLayout = view.findViewById(R.id.team_linear_layout);
        LinearLayout attachmentsLayout = view.findViewById(R.id.task_attachments_linear_layout);
        locationLayout = view.findViewById(R.id.task_location_ll);
        workloadLayout = view.findViewById(R.id.workload_linear_layout);
        priorityLayout = view.findViewById(R.id.priority_linear_layout);
        startDateLL = view.findViewById(R.id.start_date_linear_layout);
        companyLayout = view.findViewById(R.id.task_company_linear_layout);
        LinearLayout subTaskLayout = view.findViewById(R.id.subTask_linear_layout);
        LinearLayout workLogLayout = view.findViewById(R.id.work_log_linear_layout);
        TextView company_place_holder = view.findViewById(R.id.task_company_place_holder);

        TextView locationPlaceholder = view.findViewById(R.id.location_placeholder);
        locationPlaceholder.setTypeface(boldTypeface);

        TextView attachmentHolder = view.findViewById(R.id.attachments_placeholder);
        attachmentHolder.setTypeface(boldTypeface);

        company_textview = view.findViewById(R.id.task_company_text_view);
        company_place_holder.setTypeface(boldTypeface);
        company_place_holder.setText(redStar(getString(R.string.company_req)));
        company_textview.setTypeface(typeface);
        ImageView addWorkLog = view.findViewById(R.id.add_worklog);

        subTask_text_view = view.findViewById(R.id.subTask_text_view);

        start_date = view.findViewById(R.id.start_date);
        start_date.setTypeface(typeface);
        mDateTextView = view.findViewById(R.id.date);
        assignToLinearLayout = view.findViewById(R.id.assign_to_linear_layout);
        assignToTextView = view.findViewById(R.id.assign_to_text_view);
        assignToTextView.setTypeface(typeface);
        attachmentTextView = view.findViewById(R.id.task_attachments_text_view);
        attachmentTextView.setTypeface(typeface);
        assignPlaceHolderTextView = view.findViewById(R.id.assign_pace_holder_text_view);
        assignPlaceHolderTextView.setTypeface(boldTypeface);
        teamTextView = view.findViewById(R.id.team_text_view);
        teamTextView.setTypeface(typeface);
        descriptionET = view.findViewById(R.id.description_edit_text);
        descriptionET.setTypeface(typeface);
        location_TV = view.findViewById(R.id.task_location_tv);
        location_TV.setTypeface(typeface);
        workLogET = view.findViewById(R.id.work_log_place_text_view);
        workLogET.setTypeface(boldTypeface);
        statusLinearLayout = view.findViewById(R.id.status_linear_layout);
        taskNameEditText = view.findViewById(R.id.task_name_editText);
        taskNameEditText.setTypeface(typeface);
        statusTextView = view.findViewById(R.id.status_text_view);
        statusTextView.setTypeface(typeface);


        startDateWarning = view.findViewById(R.id.startDateWarning);
        dueDateWarning = view.findViewById(R.id.dueDateWarning);
        workloadWarning = view.findViewById(R.id.workloadWarning);

        startDateWarning.setOnClickListener(warningOnClickListener);
        dueDateWarning.setOnClickListener(warningOnClickListener);
        workloadWarning.setOnClickListener(warningOnClickListener);

        ImageView statusIV = view.findViewById(R.id.statusIV);

        // Icon for the status: 4 is in progress, 5 done, 6 failed, and anything else (including -1
        // and the 3 given to new tasks) shows a question mark.
        status.observe(getViewLifecycleOwner(), integer -> {
            switch (integer) {
                case 4:
                    statusIV.setImageResource(R.drawable.in_progress);
                    break;

                case 5:
                    statusIV.setImageResource(R.drawable.done);
                    break;

                case 6:
                    statusIV.setImageResource(R.drawable.failed);
                    break;

                default:
                    statusIV.setImageResource(R.drawable.question);
                    break;
            }
        });

        View priorityView = view.findViewById(R.id.priorityView);
        // Colour strip for the priority; -1 and any value outside 1 to 3 show gray.
        priority.observe(getViewLifecycleOwner(), integer -> {
            switch (integer) {
                case 1:
                    priorityView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorBlue));
                    break;

                case 2:
                    priorityView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorTableGreen));
                    break;

                case 3:
                    priorityView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
                    break;

                default:
                    priorityView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray));
                    break;
            }
        });



        // With related companies the user must choose a company; a choice made before the view was
        // rebuilt (after the team picker, for one) is shown again. Without them the user's own
        // company is filled in and companyId is set, so validation passes.
        if (userData.getRelatedCompanies() != null && userData.getRelatedCompanies().size() > 0) {
            companyLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.company_shadow).setVisibility(View.VISIBLE);
            company_textview.setText(company.getValue());
        }else {
            company_textview.setText(userData.getCompany());
            company.setValue(userData.getCompany());
            companyId = userData.getCompanyId();
        }

        workLogRV = view.findViewById(R.id.workLogRV);

        // Stored dates are UTC strings, so they are turned back into local time for display; the
        // LiveData only has to be non-empty.
        if (startDate != null && !startDate.equals("")) {
            start_date.setText(DateTimeUtils.utcToLocalTime(startDate, false));
            startDateMLD.setValue(startDate);
        }
        if (mDate != null && !mDate.equals("")) {
            mDateTextView.setText(DateTimeUtils.utcToLocalTime(mDate, false));
            dueDate.setValue(mDate);
        }

        mDateTextView.setTypeface(typeface);

        // Editing shows work logs, subtasks, status and attachments, and hides team and assignee.
        // Creating hides attachments, and offline it also hides team and assignee because they
        // need the server. Click handlers are set up immediately when creating, and when the view
        // is rebuilt in edit mode (back from the map, for one).
        if (isEdit) {
            teamLinearLayout.setVisibility(View.GONE);
            view.findViewById(R.id.teamShadowView).setVisibility(View.GONE);
            view.findViewById(R.id.assignToShadowView).setVisibility(View.GONE);
            workLogLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.subTask_linear_layout).setVisibility(View.VISIBLE);
            assignToLinearLayout.setVisibility(View.GONE);
            view.findViewById(R.id.subTaskShadowView).setVisibility(View.VISIBLE);
            statusLinearLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.statusShadowView).setVisibility(View.VISIBLE);
            subTaskLayout.setOnClickListener(subTaskClickListener);
            attachmentsLayout.setOnClickListener(onAttachmentClick);
            addWorkLog.setOnClickListener(addWorkLogListener);
            if (editModeOn) setViews();
        } else {
            attachmentsLayout.setVisibility(View.GONE);
            view.findViewById(R.id.attachment_shadow_line).setVisibility(View.GONE);
            if (!NetworkUtil.hasInternetAccess(requireActivity(), true)) {
                assignToLinearLayout.setVisibility(View.GONE);
                teamLinearLayout.setVisibility(View.GONE);
                view.findViewById(R.id.teamShadowView).setVisibility(View.GONE);
                view.findViewById(R.id.teamShadowView).setVisibility(View.GONE);
                view.findViewById(R.id.assignToShadowView).setVisibility(View.GONE);
            }
            setViews();
            // Creating loads nothing, so any progress dialog still open is closed here. In edit
            // mode setData closes it instead.
            ViewUtil.hideProgressDialog();
        }
    }

    /**
     * Online, the task is fetched from the server and its coordinates are rebuilt from the
     * latitude and longitude strings. Offline, the first local row with the same task_id is used;
     * a task with no local row (a subtask, for one) keeps the copy loaded online.
     */
    private void getTaskById() {

        if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            ViewUtil.showProgressDialog(requireActivity());
            GetTaskByIdHandler handler = new GetTaskByIdHandler(taskId);
            handler.setOnCompleteListener(data -> {
                taskDetails = data;
                companyId = taskDetails.getCompanyId();

                // Coordinates are set only when both strings are non-empty and no place was picked
                // on the map meanwhile. Otherwise latLng keeps its previous value.
                if (latLng == null && taskDetails.getLatitude() != null && !taskDetails.getLatitude().equals("") &&
                    taskDetails.getLongitude() != null && !taskDetails.getLongitude().equals("")) {
                    latLng = new LatLng(Double.parseDouble(taskDetails.getLatitude()), Double.parseDouble(taskDetails.getLongitude()));
                }

                setData();
            });

            handler.setOnErrorListener(error -> {
                ViewUtil.hideProgressDialog();
                Toast.makeText(getContext(), !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
            });

            handler.execute();
        }else {
            DescriptionDataBase stored = Select.from(DescriptionDataBase.class).where(Condition.prop("task_id").eq(taskId)).first();
            if (stored != null) taskDetails = stored;
            if (taskDetails != null) setData();
        }
    }

    /**
     * Copies taskDetails into the form and into the fields the bodies read, then builds the work
     * log list. It ends by closing the progress dialog that getTaskById opened.
     */
    private void setData() {

        // The company name comes from the account: either the user's own company or a related one
        // with the same id. With no match the name stays empty, so the company icon is gray while
        // companyId still holds the task's value.
        String companyName = "";

        if (taskDetails.getCompanyId() == userData.getCompanyId()) {
            companyName = userData.getCompany();
        }else if (userData.getRelatedCompanies() != null && userData.getRelatedCompanies().size() > 0) {
            for (RelatedCompany company : userData.getRelatedCompanies()) {
                if (taskDetails.getCompanyId() == company.getCompanyId()) {
                    companyName = company.getCompanyName();
                }
            }
        }

        // Due and start dates are shown in local time, while the LiveData and the fields keep the
        // UTC strings.
        if (taskDetails.getDueDate() != null) {
            mDateTextView.setText(DateTimeUtils.utcToLocalTime(taskDetails.getDueDate(), false));
            dueDate.setValue(taskDetails.getDueDate());
        }

        if (taskDetails.getStartDate() != null) {
            start_date.setText(DateTimeUtils.utcToLocalTime(taskDetails.getStartDate(), false));
            startDateMLD.setValue(taskDetails.getStartDate());
        }

        company_textview.setText(companyName);
        company.setValue(companyName);

        taskNameEditText.setText(taskDetails.getName());
        // mDate takes the loaded value even when it is null, and validation then asks for a due
        // date.
        mDate = taskDetails.getDueDate();

        descriptionET.setText(taskDetails.getDescription());

        // The attachment text is the count over 5; for example, 2 attachments give "2/5". A null
        // or empty list gives "0/5" and a gray icon.
        String attachments = "0/5";
        if (taskDetails.getTaskDetails() != null && taskDetails.getTaskDetails().size() > 0) {
            attachments = taskDetails.getTaskDetails().size() + "/5";
            this.attachments.setValue(taskDetails.getTaskDetails().size());
        }else {
            this.attachments.setValue(0);
        }
        this.attachmentTextView.setText(attachments);

        // The loaded priority goes to the colour strip unchanged. Below, a value outside 1 to 3 is
        // shown as standard and the field becomes 2, so a later save sends 2.
        taskPriority = taskDetails.getPriority();
        priority.setValue(taskPriority);
        // workload takes the loaded value even when it is 0, and validation then rejects it.
        workload = taskDetails.getWorkload();

        if (taskDetails.getStartDate() != null) {
            startDate = taskDetails.getStartDate();
        }

        switch (taskPriority) {
            case 1:
                priorityTextView.setText(getString(R.string.low));
                break;
            case 2:
                priorityTextView.setText(getString(R.string.standard));
                break;
            case 3:
                priorityTextView.setText(getString(R.string.high));
                break;
            default:
                taskPriority = 2;
                priorityTextView.setText(getString(R.string.standard));
                break;
        }


        // A workload of 0 leaves the workload row as it was.
        if (taskDetails.getWorkload() != 0) {
            workloadTextView.setText(String.valueOf(taskDetails.getWorkload()));
            workloadMLD.setValue(String.valueOf(taskDetails.getWorkload()));
        }

        // assignedTo is the stored string. Here it only marks the row as set and can start the
        // estimate; it is not shown as a name.
        if (taskDetails.getAssignedTo() != null && !taskDetails.getAssignedTo().equals("")) {
            assignTo.setValue(taskDetails.getAssignedTo());
        }
        showStatus();

        // latLng may come from the task or from a newer map pick; the label is geocoded from it
        // either way.
        if (latLng != null) {
            showAddress(latLng);
        }

        // The subtask count is shown as text, 0 when the list is null, and it also tints the
        // subtask icon.
        subTask_text_view.setText(taskDetails.getSubTasks() != null ? String.valueOf(taskDetails.getSubTasks().size()) : "0");
        subtask.setValue(taskDetails.getSubTasks() != null ? taskDetails.getSubTasks().size() : 0);

        // A new adapter is built on every load, with this fragment handling long clicks (delete)
        // and edits.
        WorkLogAdapter adapter = new WorkLogAdapter(requireContext(), taskDetails.getTaskWorkLogs());
        adapter.setOnWorkLogItemLongClickListener(this);
        adapter.setOnWorkLogItemClickListener(this);
        workLogRV.setAdapter(adapter);
        workLogRV.setVisibility(View.VISIBLE);

        ViewUtil.hideProgressDialog();
    }

    /**
     * Reverse-geocodes the point on a worker thread and shows its first address line on the main
     * thread. If no address is found or the lookup fails, the label keeps its old text.
     */
    private void showAddress(LatLng position) {
        Geocoder geocoder;
        geocoder = new Geocoder(requireContext(), Locale.getDefault());
        // The activity is fetched on the main thread before the worker starts, so the worker never
        // calls requireActivity itself.
        Activity activity = requireActivity();

        new Thread(() -> {
            try {
                List<Address> addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
                if (!addresses.isEmpty()) {
                    String address = addresses.get(0).getAddressLine(0);
                    activity.runOnUiThread(() -> {
                        location_TV.setText(address);
                        location.setValue(address);
                    });
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Shows the status held on taskDetails (icon and text). */
    private void showStatus() {
        status.setValue(taskDetails.getStatus());
        // The status 3 given to new tasks falls to the pending branch.
        if (taskDetails.getStatus() == 6) {
            statusTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorTablered));
            statusTextView.setText(getString(R.string.failed));
        } else if (taskDetails.getStatus() == 5) {
            statusTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorTableGreen));
            statusTextView.setText(getString(R.string.done));
        } else if (taskDetails.getStatus() == 4) {
            statusTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pumpkinOrange));
            statusTextView.setText(getString(R.string.in_progress));
        } else {
            statusTextView.setText(getString(R.string.pending));
            statusTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray));
        }
    }

    /**
     * Builds the create request from the form. Priority 0 is sent as 1, a workload of 0 as null,
     * and a taskId of 0 as a null ParentId. For example, with task_id 42 the new task is sent with
     * ParentId 42. Team, coordinates and assignee are added only when present.
     */
    private void addTask() {
        if (!validation()) return;

       if (requireActivity() == null) return;

        HashMap<String, Object> body = new HashMap<>();
        body.put("name", taskNameEditText.getText().toString());
        body.put("description", descriptionET.getText().toString());
        body.put("dueDate", mDate);
        body.put("startDate", startDate);
        body.put("createdAt", DateTimeUtils.convertToUtc(calendar.getTime()));
        body.put("status", 3);
        body.put("CompanyId", companyId);
        body.put("Priority", taskPriority == 0 ? 1 : taskPriority);
        body.put("WorkLoad", workload == 0 ? null : workload);
        body.put("ParentId", taskId == 0 ? null : taskId);

        if (team != null) {
            body.put("TeamId", team.getId());
        }


        if (latLng != null) {
            body.put("Latitude", String.valueOf(latLng.latitude));
            body.put("Longitude", String.valueOf(latLng.longitude));
        }

        // An assignee id of 0 is left out, so the task is created unassigned.
        if (person != null && person.getId() != 0) {
            body.put("assignedTo", person.getId());
        }

        ViewUtil.showProgressDialog(requireActivity());
        AddTaskhandler handler = new AddTaskhandler(body);
        // Success shows a toast and leaves the screen. Failure shows a generic message and keeps
        // the form.
        handler.setOnCompleteListener(data -> {
            taskCreated();
            ViewUtil.hideProgressDialog();
        });
        handler.setOnErrorListener(error -> {
            Toast.makeText(requireActivity(), getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
            ViewUtil.hideProgressDialog();
        });

        handler.execute();
    }

    /**
     * Shared by the online and offline create paths: confirms with a toast and goes back.
     */
    private void taskCreated() {
        Toast.makeText(requireActivity(), getString(R.string.task_added), Toast.LENGTH_SHORT).show();
        navController.popBackStack();
    }

    /**
     * Validates, then sends createBody for the loaded task's server id. Offline, the update is
     * refused with a toast and nothing is stored.
     */
    private void updateTask() {
        if (!validation()) return;

        if (NetworkUtil.hasInternetAccess(requireActivity(), true)) {
            ViewUtil.showProgressDialog(requireActivity());
            UpdateTaskHandler handler = new UpdateTaskHandler(taskDetails.getTaskId(), createBody());
            handler.setOnCompleteListener(data -> {
                ViewUtil.hideProgressDialog();
                Toast.makeText(requireActivity(), getString(R.string.successfully_updated), Toast.LENGTH_SHORT).show();
                navController.popBackStack();
            });
            handler.setOnErrorListener(error -> {
                Toast.makeText(requireActivity(), !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_LONG).show();
                ViewUtil.hideProgressDialog();
            });

            handler.execute();
        }else {
            Toast.makeText(requireActivity(), getString(R.string.not_supported_offline), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Body for an update. Dates are sent only when not null, and ParentId only when the task has a
     * parent. Status is whatever taskDetails holds now, including a change made in the status
     * dialog. Priority and workload follow the same 0 rules as addTask. Team and assignee are not
     * part of an update.
     */
    private HashMap<String, Object> createBody() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("Name", taskNameEditText.getText().toString());
        body.put("Description", descriptionET.getText().toString());

        if (mDate != null) {
            body.put("DueDate", mDate);
        }
        if (startDate != null) {
            body.put("StartDate", startDate);
        }
        body.put("Status", taskDetails.getStatus());
        if (taskDetails.getParentId() != 0) {
            body.put("ParentId", taskDetails.getParentId());
        }
        if (latLng != null) {
            body.put("Latitude", String.valueOf(latLng.latitude));
            body.put("Longitude", String.valueOf(latLng.longitude));
        }

        body.put("CompanyId", companyId);
        body.put("Priority", taskPriority == 0 ? 1 : taskPriority);
        body.put("WorkLoad", workload == 0 ? null : workload);

        return body;
    }

    /**
     * Checks in a fixed order and stops at the first failure, each with its own toast: name,
     * company, due date, start date, priority, positive workload, then start before due. Because
     * the checks are chained, fixing one field can bring up the next message.
     */
    private boolean validation() {
        if (taskNameEditText.getText().toString().equals("")) {
            Toast.makeText(requireActivity(), getString(R.string.enter_task_name), Toast.LENGTH_SHORT).show();
            return false;
        }else if (companyId == -1) {
            Toast.makeText(requireActivity(), getString(R.string.please_select_yout_company), Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (mDate == null || mDate.equals("")) {
            Toast.makeText(requireActivity(), getString(R.string.task_due_date_error), Toast.LENGTH_SHORT).show();
            return false;
        }else if (startDate == null || startDate.equals("")) {
            Toast.makeText(requireActivity(), getString(R.string.task_start_date_error), Toast.LENGTH_SHORT).show();
            return false;
        }else if (taskPriority == -1) {
            Toast.makeText(requireActivity(), getString(R.string.task_priority_error), Toast.LENGTH_SHORT).show();
            return false;
        }else if (workload <= 0) {
            Toast.makeText(requireActivity(), getString(R.string.task_workload_error), Toast.LENGTH_SHORT).show();
            return false;
        }else if (!validateDates()) {
            Toast.makeText(requireContext(), getString(R.string.date_error), Toast.LENGTH_LONG).show();
            return false;
        }else {
            return true;
        }
    }

    /**
     * Due date: after the date, the user picks a time on a 12-hour clock that opens at the current
     * time. mDate gets the UTC string for the server, and the text gets the local dd.MM.yyyy HH:mm
     * form.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm",  Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        TimePickerDialog timePickerDialog = new TimePickerDialog(requireActivity(), R.style.TimePicker, (view1, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            mDate = DateTimeUtils.convertToUtc(calendar.getTime());
            mDateTextView.setText(simpleDateFormat.format(calendar.getTime()));
            dueDate.setValue(simpleDateFormat.format(calendar.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    /**
     * Parses both stored strings with the yyyy-MM-dd'T'HH:mm:ss pattern and requires start
     * strictly before due, so equal times fail. For example, start and due both at 10:00 on the
     * same day is rejected, and due at 10:01 passes. parse reads from the start of the string, so
     * text after the seconds is ignored.
     */
    private boolean validateDates() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        boolean valid = true;
        try {
            Date due = dateFormat.parse(mDate);
            Date start = dateFormat.parse(startDate);

            if (!start.before(due))
                valid = false;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * A long click on a work log asks before deleting it by id. Success reloads the task so the
     * list drops the log; the confirm dialog is dismissed right after the request starts.
     */
    @Override
    public void onLongClick(long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.delete_worklog));
        builder.setNegativeButton(getString(R.string.cancel), (di, i) -> di.dismiss());
        builder.setPositiveButton(getString(R.string.delete), (di, i) -> {
            ViewUtil.showProgressDialog(requireContext());
            DeleteWorkLogHandler handler = new DeleteWorkLogHandler(id);
            handler.setOnCompleteListener(integer -> {
                ViewUtil.hideProgressDialog();
                Toast.makeText(requireContext(), getString(R.string.work_log_deleted), Toast.LENGTH_SHORT).show();
                getTaskById();
            });

            handler.setOnErrorListener(error -> {
                ViewUtil.hideProgressDialog();
                Toast.makeText(requireContext(), !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
            });

            handler.execute();
            di.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The adapter supplies the edited text. The update sends only the log id and the new content,
     * then reloads the task.
     */
    @Override
    public void onEditClick(TaskWorkLog workLog, String content) {
        ViewUtil.showProgressDialog(requireContext());
        UpdateWorkLogHandler handler = new UpdateWorkLogHandler(updateWorkLogBody(workLog, content));
        handler.setOnCompleteListener(integer -> {
            ViewUtil.hideProgressDialog();
            Toast.makeText(requireContext(), getString(R.string.work_log_updated), Toast.LENGTH_SHORT).show();
            getTaskById();
        });

        handler.setOnErrorListener(error -> {
            ViewUtil.hideProgressDialog();
            Toast.makeText(requireContext(), !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
        });

        handler.execute();
    }

    private HashMap<String, Object> updateWorkLogBody(TaskWorkLog workLog, String content) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("Id", workLog.getWorkLogId());
        body.put("Content", content);

        return body;
    }

    /**
     * Colours the last character red, so the label must not be empty; a 10-character label, for
     * example, gets a span from 9 to 10.
     */
    private Spannable redStar(String field) {
        Spannable spannable = new SpannableString(field);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), field.length() - 1 ,field.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Only request code 20, which the status dialog uses, goes on to the proximity check; no
     * progress dialog is shown on this path.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 20)
            statusDone();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(requireContext(), "Location permission not granted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server whether the chosen dates and workload fit, once start date, due date,
     * workload and assignee are all non-empty. The response shows or hides three warning icons and
     * keeps the recommended dates for their dialogs.
     */
    private void estimatedDates() {
        if (startDateMLD.getValue().isEmpty() || dueDate.getValue().isEmpty() || workloadMLD.getValue().isEmpty() ||
        assignTo.getValue().isEmpty()) return;

        HashMap<String, Object> body = new HashMap<>();
        // A taskId of -1 is sent as 0. AssignedTo is the picked person's id, or 0 when nobody was
        // picked, as on an edited task whose assignee came from the server.
        body.put("TaskId", taskId == -1 ? 0 : taskId);
        body.put("StartDate", startDate);
        body.put("DueDate", mDate);
        body.put("AssignedTo", person == null || person.getId() == 0 ? 0 : person.getId());
        // workloadMLD holds the text of the long workload, which is parsed back here as an int.
        body.put("Workload", Integer.valueOf(workloadMLD.getValue()));

        GetEstimatedDatesHandler handler = new GetEstimatedDatesHandler(body);
        handler.setOnCompleteListener(data -> {
            // Each warning is shown only while the latest response flags it. Recommended dates are
            // stored in local time for the dialog text.
            if (data.isExceedWorkingTime()) {
                workloadWarning.setVisibility(View.VISIBLE);
            }else {
                workloadWarning.setVisibility(View.GONE);
            }

            if (data.getStartDate() != null && !data.getStartDate().equals("")) {
                startDateWarning.setVisibility(View.VISIBLE);
                recommendedStartDate = DateTimeUtils.utcToLocalTime(data.getStartDate(), false);
            }else {
                startDateWarning.setVisibility(View.GONE);
            }

            if (data.getDueDate() != null && !data.getDueDate().equals("")) {
                dueDateWarning.setVisibility(View.VISIBLE);
                recommendedEndDate = DateTimeUtils.utcToLocalTime(data.getDueDate(), false);
            }else {
                dueDateWarning.setVisibility(View.GONE);
            }
        });

        handler.setOnErrorListener(error -> {
            Toast.makeText(requireContext(), error.message(), Toast.LENGTH_SHORT).show();
        });

        handler.execute();
    }

    /**
     * The workload warning shows a fixed message; the two date warnings put the stored recommended
     * date into their message.
     */
    private void onWarningClick(int viewId) {
        switch (viewId) {
            case R.id.workloadWarning:
                showWarningDialog(getString(R.string.workload_error));
                break;

            case R.id.startDateWarning:
                showWarningDialog(getString(R.string.start_date_warning, recommendedStartDate));
                break;

            case R.id.dueDateWarning:
                showWarningDialog(getString(R.string.due_date_warning, recommendedEndDate));
                break;
        }
    }

    /**
     * A plain cancelable dialog whose single OK button only dismisses it.
     */
    private void showWarningDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (di, i) -> di.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

}

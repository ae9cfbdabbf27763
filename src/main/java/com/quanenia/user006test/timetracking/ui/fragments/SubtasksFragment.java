/*
 * Lists the subtasks of the task passed in the "task" argument and lets the user act on each row.
 * The subtasks in the argument are shown first; each onResume then reloads the task by id from the
 * server and either refills the list or shows the empty view. Row popup actions set a status code,
 * pick a due date and time, add a work log or delete the row. Status and date are held in fields
 * that createBody merges with the task's current values before UpdateTaskHandler sends them. Taps
 * and the create option open the description screen through the navigation controller.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.DeleteTaskHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTaskByIdHandler;
import com.quanenia.user006test.timetracking.io.handlers.SendWorkLogHandler;
import com.quanenia.user006test.timetracking.io.handlers.UpdateTaskHandler;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.ui.adapters.TaskAdapter;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.ViewUtil;
import com.quanenia.user006test.timetracking.util.WorkloadDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

public class SubtasksFragment extends Fragment implements TaskAdapter.onTaskClickInterface, TaskAdapter.onPopupMenuClickListener, DatePickerDialog.OnDateSetListener {

    private TaskAdapter mTaskAdapter;
    private RecyclerView mTaskRecyclerView;
    private LinearLayout noTasksLinearLayout;
    /**
     * Parent task from the arguments. Its id drives every reload, and goToTaskDetails compares
     * against it to decide whether the target is an edit.
     */
    private DescriptionDataBase task;
    /**
     * Row chosen from the popup menu, kept so the date and time picker callbacks, which arrive
     * later, know which task to update.
     */
    private DescriptionDataBase tempTask;
    private NavController navController;
    /**
     * Status code to send; -1 tells createBody to keep the task's own status.
     */
    private int status = -1;
    /**
     * Text from the work log dialog, read by workLogBody.
     */
    private String workLog;
    /**
     * UTC due date string from the date and time pickers; null tells createBody to keep the task's
     * own due date.
     */
    private String date;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved once here and reused by the navigation and back-stack calls below.
        navController = NavHostFragment.findNavController(this);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            task = (DescriptionDataBase) getArguments().getSerializable("task");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subtasks, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        // The first item of the shared options menu is explicitly made visible for this screen.
        menu.getItem(0).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.create_new) {
            // Passing the parent task makes goToTaskDetails send only its id, without is_edit.
            goToTaskDetails(task);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on the description screen show up when the user
        // returns.
        getSubTasks();
    }

    private void initView(View view) {
        Typeface Gothic = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface GothicB = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHICB.TTF");

        TextView emptyListTextView = view.findViewById(R.id.no_tasks_text_view);
        emptyListTextView.setTypeface(GothicB);
        ((TextView) view.findViewById(R.id.task_list_empty_text_view)).setTypeface(Gothic);

        noTasksLinearLayout = view.findViewById(R.id.no_tasks_linear_layout);

        mTaskRecyclerView = view.findViewById(R.id.task_recycler_view);
        mTaskAdapter = new TaskAdapter(getActivity());
        mTaskAdapter.setOnTaskClickInterface(this);
        mTaskAdapter.setOnPopupMenuClickListener(this);
        mTaskRecyclerView.setAdapter(mTaskAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mTaskRecyclerView.setLayoutManager(layoutManager);
        // Shows the subtasks carried in the argument right away; the server copy fetched in
        // onResume then replaces them.
        if (task != null && task.getSubTasks() != null && !task.getSubTasks().isEmpty()) {
            mTaskAdapter.setData(task.getSubTasks(), 1, true);
        } else {
            noTasksLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskClick(DescriptionDataBase description) {
        goToTaskDetails(description);
    }

    private void goToTaskDetails(DescriptionDataBase description) {
        if (NetworkUtil.hasInternetAccess(requireContext(), true)) {
            Bundle bundle = new Bundle();
            if (description != null) {
                // A different id means a subtask row was tapped, so the screen opens in edit mode
                // for that row. The parent's own id, as sent by the create option, puts only
                // task_id in the bundle. A null description leaves the bundle empty.
                if (description.getTaskId() != task.getTaskId()) {
                    bundle.putBoolean("is_edit", true);
                    bundle.putInt("task_id", description.getTaskId());
                } else {
                    bundle.putInt("task_id", task.getTaskId());
                }
            }
            navController.navigate(R.id.action_subtasksFragment_to_descriptionActivity, bundle);
        } else {
            Toast.makeText(getActivity(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteTask(int taskId) {
        if (getActivity() == null) {
            return;
        }

        // The dialog is hidden by getSubTasks' listeners after a successful delete, or by the
        // error listener below.
        ViewUtil.showProgressDialog(getActivity());

        DeleteTaskHandler handler = new DeleteTaskHandler(taskId);
        // isAdded skips the work if the fragment is no longer attached when the response arrives.
        // Otherwise the list is reloaded, which also hides the progress dialog.
        handler.setOnCompleteListener(result -> { if (isAdded()) getActivity().runOnUiThread(this::getSubTasks); });
        handler.setOnErrorListener(error -> { if (isAdded()) getActivity().runOnUiThread(() -> {
            ViewUtil.hideProgressDialog();
            // Shows the server's response body, falling back to the error message when the body is
            // empty.
            Toast.makeText(getActivity(), !error.body().equals("") ?
                    error.body() : error.message(), Toast.LENGTH_SHORT).show();
        }); });
        handler.execute();
    }

    private void getSubTasks() {
        GetTaskByIdHandler handler = new GetTaskByIdHandler(task.getTaskId());
        handler.setOnCompleteListener(result -> {
            // A null or empty subtask list from the server switches to the empty-state layout.
            if (result.getSubTasks() != null && !result.getSubTasks().isEmpty()) {
                mTaskAdapter.setData(result.getSubTasks(), 1, true);
                mTaskRecyclerView.setVisibility(View.VISIBLE);
                noTasksLinearLayout.setVisibility(View.GONE);
            } else {
                mTaskRecyclerView.setVisibility(View.GONE);
                noTasksLinearLayout.setVisibility(View.VISIBLE);
            }
            ViewUtil.hideProgressDialog();
        });
        // On failure the current list stays as it is and only the dialog is closed.
        handler.setOnErrorListener(error -> ViewUtil.hideProgressDialog());
        handler.execute();
    }

    @Override
    public void onPopupMenuClick(int option, DescriptionDataBase description) {
        tempTask = description;
        // A status or date picked for an earlier row and not sent is dropped.
        status = -1;
        date = null;
        // Options 1 to 3 send a fixed status code at once. Option 5 only opens the pickers, which
        // call updateTask after a time is chosen.
        switch (option) {
            case 1:
                status = 5;
                updateTask(tempTask);
                break;
            case 2:
                status = 6;
                updateTask(tempTask);
                break;
            case 3:
                status = 14;
                updateTask(tempTask);
                break;
            case 4:
                openWorklogDialog(tempTask.getTaskId());
                break;
            case 5:
                openDatePicker();
                break;
            case 6:
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.delete_task), getString(R.string.ok),
                        getString(R.string.cancel), false);
                dialog.setOnNegativeButtonClickListener(dialog::dismiss);
                dialog.setOnPositiveButtonClickListener(() -> {
                    dialog.dismiss();
                    // Uses the tapped row captured by this lambda, so a later menu pick that
                    // changes tempTask cannot change which task is deleted.
                    deleteTask(description.getTaskId());
                });
                dialog.show();
                break;
        }
    }

    private void openDatePicker() {
        if (getActivity() == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();

        DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Today is the earliest selectable date, so a due date cannot be set in the past.
        mDatePickerDialog.setMinDate(calendar);
        mDatePickerDialog.show(getChildFragmentManager(), "nesto");
    }

    private void updateTask(DescriptionDataBase task) {
        if (NetworkUtil.hasInternetAccess(getActivity(), true)) {
            ViewUtil.showProgressDialog(getActivity());
            // createBody reads the status and date fields at this moment, so they must be set
            // before this call.
            UpdateTaskHandler handler = new UpdateTaskHandler(task.getTaskId(), createBody(task));
            handler.setOnCompleteListener(result -> {
                ViewUtil.hideProgressDialog();
                Toast.makeText(getActivity(), getString(R.string.successfully_updated), Toast.LENGTH_SHORT).show();
                // After a successful update the screen is closed rather than refreshed.
                navController.popBackStack();
            });

            handler.setOnErrorListener(error -> {
                Toast.makeText(getActivity(), !error.body().equals("") ?
                        error.body() : error.message(), Toast.LENGTH_LONG).show();
                ViewUtil.hideProgressDialog();
            });
            handler.execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.not_supported_offline), Toast.LENGTH_SHORT).show();
        }
    }

    private HashMap<String, Object> createBody(DescriptionDataBase task) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("Name", task.getName());
        body.put("Description", task.getDescription());
        if (date != null) {
            body.put("DueDate", date);
        } else {
            body.put("DueDate", task.getDueDate());
        }
        if (status != -1) {
            body.put("Status", status);
        } else {
            body.put("Status", task.getStatus());
        }
        // ParentId is left out when the parent id is 0.
        if (task.getParentId() != 0) {
            body.put("ParentId", task.getParentId());
        }
        body.put("CompanyId", task.getCompanyId());
        // Zero priority or workload counts as unset. For example, priority 0 and workload 0 give
        // Priority 1 and WorkLoad null, while priority 3 and workload 120 are sent unchanged.
        body.put("Priority", task.getPriority() != 0 ? task.getPriority() : 1);
        body.put("WorkLoad", task.getWorkload() != 0 ? task.getWorkload() : null);
        return body;
    }

    private void addWorkLog(long taskId) {
        ViewUtil.showProgressDialog(requireContext());
        // The body is built from the workLog field, so that field must be set before this call, as
        // openWorklogDialog does.
        SendWorkLogHandler handler = new SendWorkLogHandler(workLogBody(taskId));
        handler.setOnCompleteListener(result -> {
            Toast.makeText(requireContext(), getString(R.string.work_log_added), Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });
        handler.setOnErrorListener(error -> {
            Toast.makeText(requireContext(), !error.body().equals("") ? error.body() : error.message(),
                    Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });
        handler.execute();
    }

    private HashMap<String, Object> workLogBody(long taskId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("TaskId", taskId);
        body.put("Content", workLog);
        return body;
    }

    private void openWorklogDialog(long taskId) {
        WorkloadDialog dialog =  new WorkloadDialog(requireContext(), true);
        dialog.setOnWorkloadConfirmClickListener(new WorkloadDialog.onWorkloadConfirmClickListener() {
            @Override
            public void onWorklogConfirmClick(String worklog) {
                dialog.dismiss();
                // Stores the text before addWorkLog so that workLogBody can read it.
                workLog = worklog;
                addWorkLog(taskId);
            }

            @Override
            public void onWorkloadConfirmClick(long workload) {

            }
        });
        dialog.show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar mCalendar = Calendar.getInstance();
        // Only the date fields change here; hour and minute keep the current time, which then
        // seeds the time picker below.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        // The false argument gives a 12-hour picker. The update is sent only after a time is
        // chosen, so dismissing the picker leaves the task unchanged.
        new TimePickerDialog(getActivity(), R.style.TimePicker, (view1, hourOfDay, minute) -> {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            // The local date and time are converted to a UTC string before being stored for
            // createBody.
            date = DateTimeUtils.convertToUtc(mCalendar.getTime());
            // status is still -1 from onPopupMenuClick, so only the due date changes.
            updateTask(tempTask);
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false).show();
    }
}

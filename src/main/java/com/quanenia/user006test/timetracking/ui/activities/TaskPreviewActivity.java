/*
 * Shows one task, passed in its launching intent, as a preview screen. onCreate reads the task.
 * initView then looks up the views, applies two asset fonts, sets the field labels and registers
 * LiveData observers for status and priority, and finally calls setData, which fills every field
 * from the task. Status and priority are each shown twice: as text set directly in setData, and as
 * an icon or colour bar driven by the observers. The task's address is resolved on a background
 * thread and posted back to the UI thread, and the work log list is filled through a
 * WorkLogAdapter.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.model.RelatedCompany;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.ui.adapters.WorkLogAdapter;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TaskPreviewActivity extends AppCompatActivity {
    private DescriptionDataBase taskDetails;
    private EditText descriptionET;
    private TextView location_TV, company_textview, statusTextView, priorityTextView , subTask_text_view, attachmentTextView, mDateTextView, workloadTextView, start_date;
    /**
     * mDate takes the task's due date as is, which may be null. startDate keeps "" when the task
     * has no start date, which is why both are null- and empty-checked in initView.
     */
    private String mDate = "";
    private String startDate = "";
    /**
     * -1 means no priority has been read yet. After setData runs it always holds 1, 2 or 3,
     * because any other value is turned into 2.
     */
    private int taskPriority = -1;
    private long workload;
    /**
     * setData pushes status and priority codes here, and the observers registered in initView turn
     * them into the status icon and the priority colour bar.
     */
    private final MutableLiveData<Integer> status = new MutableLiveData<>();
    private final MutableLiveData<Integer> priority = new MutableLiveData<>();
    private RecyclerView workLogRV;
    private EditText taskNameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_preview);
        if(getIntent() != null){
            // setData reads taskDetails without a null check, so the intent must carry the task
            // under the "task" key as a serialized DescriptionDataBase.
            taskDetails = (DescriptionDataBase) getIntent().getSerializableExtra("task");
        }
        initView();
    }

    private void initView() {
        // Two fonts are loaded from the app's assets: the regular one for values and the bold one
        // for field labels.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/GOTHIC.TTF");
        Typeface boldFont = Typeface.createFromAsset(this.getAssets(), "fonts/GOTHICB.TTF");
        TextView taskNameTextView = findViewById(R.id.task_name_text_view);
        taskNameTextView.setTypeface(boldFont);
        taskNameTextView.setText(getString(R.string.task_name_req));
        TextView dueDateTV = findViewById(R.id.due_date_text_view);
        dueDateTV.setTypeface(boldFont);
        TextView assignTV = findViewById(R.id.team_place_text_view);
        TextView start_date_textview_placeholder = findViewById(R.id.start_date_placeholder);
        start_date_textview_placeholder.setTypeface(boldFont);
        start_date_textview_placeholder.setText(getString(R.string.start_date_req));
        assignTV.setTypeface(boldFont);
        TextView statusTV = findViewById(R.id.status_place_text_view);
        statusTV.setTypeface(boldFont);
        TextView subTaskTV = findViewById(R.id.subTask_place_text_view);
        TextView priorityTV = findViewById(R.id.priority_place_text_view);
        TextView workloadTV = findViewById(R.id.workload_place_text_view);

        workloadTextView = findViewById(R.id.workload_text_view);
        priorityTextView = findViewById(R.id.priority_text_view);

        workloadTV.setText(getString(R.string.workload));
        priorityTV.setText(getString(R.string.priority));
        dueDateTV.setText(getString(R.string.due_date_req));
        workloadTextView.setTypeface(font);
        priorityTextView.setTypeface(font);

        priorityTV.setTypeface(boldFont);
        workloadTV.setTypeface(boldFont);

        // On the first run workload is still 0 and taskPriority still -1, so neither this branch
        // nor the switch below changes the views; setData fills both fields.
        if (workload != 0) {
            workloadTextView.setText(String.valueOf(workload));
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
        subTaskTV.setTypeface(boldFont);
        LinearLayout team_linear_layout = findViewById(R.id.team_linear_layout);
        LinearLayout task_attachments_linear_layout = findViewById(R.id.task_attachments_linear_layout);

        TextView location_textview_place_holder = findViewById(R.id.task_company_place_holder);

        TextView location_place_holder = findViewById(R.id.location_placeholder);
        location_place_holder.setTypeface(boldFont);

        TextView attachments_placeholder = findViewById(R.id.attachments_placeholder);
        attachments_placeholder.setTypeface(boldFont);

        company_textview = findViewById(R.id.task_company_text_view);
        location_textview_place_holder.setTypeface(boldFont);
        location_textview_place_holder.setText(getString(R.string.company_req));
        company_textview.setTypeface(font);
        subTask_text_view = findViewById(R.id.subTask_text_view);
        start_date = findViewById(R.id.start_date);
        start_date.setTypeface(font);
        mDateTextView = findViewById(R.id.date);
        LinearLayout assign_to_linear_layout = findViewById(R.id.assign_to_linear_layout);

        TextView assignToPlaceHolder = findViewById(R.id.assign_to_text_view);
        assignToPlaceHolder.setTypeface(font);
        attachmentTextView = findViewById(R.id.task_attachments_text_view);
        attachmentTextView.setTypeface(font);
        TextView assign_pace_holder_text_view = findViewById(R.id.assign_pace_holder_text_view);
        assign_pace_holder_text_view.setTypeface(boldFont);
        TextView team_text_view = findViewById(R.id.team_text_view);
        team_text_view.setTypeface(font);
        descriptionET = findViewById(R.id.description_edit_text);
        descriptionET.setTypeface(font);
        location_TV = findViewById(R.id.task_location_tv);
        location_TV.setTypeface(font);
        EditText workLogPlaceTV = findViewById(R.id.work_log_place_text_view);
        workLogPlaceTV.setTypeface(boldFont);
        taskNameEditText = findViewById(R.id.task_name_editText);
        taskNameEditText.setTypeface(font);
        statusTextView = findViewById(R.id.status_text_view);
        statusTextView.setTypeface(font);
        ImageView statusView = findViewById(R.id.statusIV);
        // Codes 4, 5 and 6 pick the in-progress, done and failed icons, and any other code shows
        // the question icon. The same codes choose the status text and colour in setData.
        status.observe(this, integer -> {
            switch (integer) {
                case 4:
                    statusView.setImageResource(R.drawable.in_progress);
                    break;
                case 5:
                    statusView.setImageResource(R.drawable.done);

                    break;
                case 6:
                    statusView.setImageResource(R.drawable.failed);

                    break;
                default:
                    statusView.setImageResource(R.drawable.question);
            }
        });
        View priorityView = findViewById(R.id.priorityView);
        // Priority 1, 2 and 3 colour the bar blue, green and the primary colour, and anything else
        // falls back to gray. LiveData delivers only once the activity is started and then only
        // the latest value, so the value 2 that setData substitutes for an unknown priority is the
        // one the bar receives.
        priority.observe(this, integer -> {
            switch (integer) {
                case 1:
                    priorityView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlue));

                    break;
                case 2:
                    priorityView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTableGreen));

                    break;
                case 3:
                    priorityView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

                    break;
                default:
                    priorityView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
            }
        });
        workLogRV = findViewById(R.id.workLogRV);
        // startDate and mDate are still "" here, so these branches only matter if initView runs
        // again after setData has filled them.
        if (startDate != null && !startDate.equals("")) {
            start_date.setText(DateTimeUtils.utcToLocalTime(startDate, false));
        }
        if (mDate != null && !mDate.equals("")) {
            mDateTextView.setText(DateTimeUtils.utcToLocalTime(mDate, false));

        }
        mDateTextView.setTypeface(font);
        // The attachment row and its divider line are hidden every time the screen opens.
        task_attachments_linear_layout.setVisibility(View.GONE);
        View attachmentShadowLineView = findViewById(R.id.attachment_shadow_line);
        attachmentShadowLineView.setVisibility(View.GONE);
        // Without internet access the assign-to and team rows and their divider lines are removed
        // from the layout.
        if (!NetworkUtil.hasInternetAccess(this, true)) {
            assign_to_linear_layout.setVisibility(View.GONE);
            team_linear_layout.setVisibility(View.GONE);
            View teamShadowView = findViewById(R.id.teamShadowView);
            teamShadowView.setVisibility(View.GONE);
            teamShadowView.setVisibility(View.GONE);
            View assignShadowLineView = findViewById(R.id.assignToShadowView);
            assignShadowLineView.setVisibility(View.GONE);
        }
        ViewUtil.hideProgressDialog();
        // Must run last: setData writes into views and LiveData observers that initView has just
        // looked up and registered.
        setData();
    }

    private void setData() {
        // The action bar title comes from getTaskName, while the name field below is filled from
        // getName.
        getSupportActionBar().setTitle(taskDetails.getTaskName());
        String companyName = "";
        LatLng latLng = null;
        Gson gson = new Gson();
        // The signed-in account is rebuilt from the JSON string kept in shared preferences; its
        // company and related companies drive the name lookup below.
        UserData userdata = gson.fromJson(SharedPref.getAccountString(this), UserData.class);
        // Company name is shown when the task belongs to the signed-in user's company or to one of
        // the related companies; otherwise the field stays empty.
        if (taskDetails.getCompanyId() == userdata.getCompanyId())
            companyName = userdata.getCompany();
        else if (userdata.getRelatedCompanies() != null)
            for (RelatedCompany company : userdata.getRelatedCompanies())
                if (taskDetails.getCompanyId() == company.getCompanyId())
                    companyName = company.getCompanyName();
        // Dates are converted from UTC to local time before display, and a null date leaves the
        // view's text unchanged.
        if (taskDetails.getDueDate() != null)
            mDateTextView.setText(DateTimeUtils.utcToLocalTime(taskDetails.getDueDate(), false));
        if (taskDetails.getStartDate() != null)
            start_date.setText(DateTimeUtils.utcToLocalTime(taskDetails.getStartDate(), false));
        // companyName stays "" when neither the user's company nor any related company matches,
        // which leaves the field empty.
        company_textview.setText(companyName);
        taskNameEditText.setText(taskDetails.getName());
        mDate = taskDetails.getDueDate();
        descriptionET.setText(taskDetails.getDescription());

        if (taskDetails.getTaskDetails() != null) {
            // Shows the attachment count out of five; for example, three task details give "3/5",
            // and a null list gives "0/5".
            attachmentTextView.setText(taskDetails.getTaskDetails().size() + "/5");

        } else {
            attachmentTextView.setText("0/5");

        }
        taskPriority =  taskDetails.getPriority();
        priority.setValue(taskPriority);

        // workload is kept for a later initView run. The visible text is set from the task further
        // down, and a workload of 0 leaves the field as laid out.
        workload =  taskDetails.getWorkload();
        status.setValue(taskDetails.getStatus());
        if (taskDetails.getStartDate() != null) {
            startDate = taskDetails.getStartDate();
        }
        // An unknown priority is shown as "standard" and stored as 2, and the LiveData gets the 2
        // too, so the colour bar matches the text.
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
                priority.setValue(taskPriority);
                priorityTextView.setText(getString(R.string.standard));
                break;
        }
        if (taskDetails.getWorkload() != 0) {
            workloadTextView.setText(String.valueOf(taskDetails.getWorkload()));
        }
        // Status 6 shows failed in red, 5 done in green and 4 in progress in orange, and any other
        // code shows pending in gray, matching the icon choice in the status observer.
        if (taskDetails.getStatus() == 6) {
            statusTextView.setTextColor(ContextCompat.getColor(this, R.color.colorTablered));
            statusTextView.setText(getString(R.string.failed));
        } else   if (taskDetails.getStatus() == 5) {
            statusTextView.setTextColor(ContextCompat.getColor(this, R.color.colorTableGreen));
            statusTextView.setText(getString(R.string.done));
        } else   if (taskDetails.getStatus() == 4) {
            statusTextView.setTextColor(ContextCompat.getColor(this, R.color.pumpkinOrange));
            statusTextView.setText(getString(R.string.in_progress));
        }
         else {
            statusTextView.setText(getString(R.string.pending));
            statusTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));

         }

        // Coordinates are used only when both strings are present and non-empty; a non-numeric
        // string makes Double.parseDouble throw NumberFormatException.
        if (taskDetails.getLatitude() != null && !taskDetails.getLatitude().equals("")
                && taskDetails.getLongitude() != null && !taskDetails.getLongitude().equals(""))
            latLng = new LatLng(Double.parseDouble(taskDetails.getLatitude()), Double.parseDouble(taskDetails.getLongitude()));
        if (latLng != null) {
            Geocoder geocoder;
            geocoder = new Geocoder(this, Locale.getDefault());
            // latLng is assigned twice and so is not effectively final; the lambda below therefore
            // captures this copy instead.
            LatLng position = latLng;

            new Thread(() -> {
                try {
                    // Reverse geocoding runs on a worker thread; when no address is found or the
                    // lookup fails with IOException, the location field is left unchanged.
                    List<Address> addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1); // 1 = max number of results
                    if (addresses != null && !addresses.isEmpty()) {
                        String currentLocation = addresses.get(0).getAddressLine(0);
                        // Views may only be changed on the main thread, so the first line of the
                        // first address is posted back with runOnUiThread.
                        runOnUiThread(() -> location_TV.setText(currentLocation));
                    }
                }
                catch (IOException e)
                {
                   e.printStackTrace();
                }
            }).start();
        }
        // Shows how many subtasks the task has, or "0" when the list is null.
        if (taskDetails.getSubTasks() != null)
            subTask_text_view.setText(String.valueOf(taskDetails.getSubTasks().size()));
        else
            subTask_text_view.setText("0");
        // The work logs come straight from the task, and the list is made visible only after its
        // adapter is attached.
        WorkLogAdapter adapter = new WorkLogAdapter(this, taskDetails.getTaskWorkLogs());
        adapter.setUnclickable();
        workLogRV.setAdapter(adapter);
        workLogRV.setVisibility(View.VISIBLE);
        ViewUtil.hideProgressDialog();
    }

}

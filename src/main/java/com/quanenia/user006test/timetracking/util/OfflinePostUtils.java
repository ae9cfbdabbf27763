/*
 * On a background thread, reads every stored business trip and task and, for each one not yet
 * marked as sent, starts a request handler with a map body built from its fields. A handler's
 * completion callback marks that record as sent and saves it, so later runs skip it. Trips are
 * started before tasks. onPostExecute reports true once both loops have returned; whether the
 * requests have finished by then depends on the handlers.
 */
package com.quanenia.user006test.timetracking.util;

import android.os.AsyncTask;

import com.quanenia.user006test.timetracking.io.handlers.AddBusinessTripHandler;
import com.quanenia.user006test.timetracking.io.handlers.AddTaskhandler;
import com.quanenia.user006test.timetracking.io.model.BusinessTripDetails;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflinePostUtils extends AsyncTask<Void, Void, Void> {


    /**
     * Holds the records read in the current run. The completion callbacks look records up by index
     * in this field when they fire, so it must not be replaced while requests are still
     * outstanding.
     */
    private List<BusinessTripDetails> businessTripDetailsList = new ArrayList<>();
    private List<DescriptionDataBase> taskList = new ArrayList<>();

    private onFinishInterface onFinishInterface;

    public OfflinePostUtils(OfflinePostUtils.onFinishInterface onFinishInterface) {
        this.onFinishInterface = onFinishInterface;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        sendTrips();
        sendTasks();
        return null;
    }

    /*#----------------------------------------------#
     *#             Sending tasks                    #
     *#----------------------------------------------#*/
    private void sendTasks() {
        taskList.clear();
        taskList = DescriptionDataBase.listAll(DescriptionDataBase.class);
        for (int i = 0; i < taskList.size(); i++) {
            if (!taskList.get(i).isSentToServer()) {
                AddTaskhandler addTaskhandler = new AddTaskhandler(createBodyTask(taskList.get(i)));
                // finalI copies the loop index for the lambda. The callback finds the record by
                // that index in taskList when the response arrives, not when the request starts.
                int finalI = i;
                // Completion marks the record as sent without reading the response; a record whose
                // request never completes stays unsent and is picked up again on the next run.
                addTaskhandler.setOnCompleteListener(response -> {
                    taskList.get(finalI).setSentToServer(true);
                    taskList.get(finalI).save();
                });
                addTaskhandler.execute();
            }
        }
    }

    /**
     * Task payload keys are camelCase, apart from the company and location keys the online create
     * also sends; trip keys below use PascalCase.
     */
    private HashMap<String, Object> createBodyTask(DescriptionDataBase descriptionDataBase) {
        // Values go in exactly as the getters return them, including nulls, which HashMap accepts.
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", descriptionDataBase.getName());
        body.put("description", descriptionDataBase.getDescription());
        body.put("dueDate", descriptionDataBase.getDueDate());
        body.put("createdAt", descriptionDataBase.getDate());
        body.put("status", descriptionDataBase.getStatus());
        body.put("assignedTo", descriptionDataBase.getAssignedTo());
        body.put("CompanyId", descriptionDataBase.getCompanyId());
        body.put("Latitude", descriptionDataBase.getLatitude());
        body.put("Longitude", descriptionDataBase.getLongitude());
        return body;
    }

    /*#----------------------------------------------#
     *#                Sending trips                 #
     *#----------------------------------------------#*/
    private void sendTrips() {
        businessTripDetailsList.clear();
        businessTripDetailsList = BusinessTripDetails.listAll(BusinessTripDetails.class);
        for (int i = 0; i < businessTripDetailsList.size(); i++) {
            if (!businessTripDetailsList.get(i).isSentToServer()) {
                BusinessTripDetails businessTripDetails = businessTripDetailsList.get(i);
                AddBusinessTripHandler addBusinessTripHandler = new AddBusinessTripHandler(createBody(businessTripDetails));
                int finalI = i;
                addBusinessTripHandler.setOnCompleteListener(objects -> {
                    businessTripDetailsList.get(finalI).setSentToServer(true);
                    businessTripDetailsList.get(finalI).save();
                });
                addBusinessTripHandler.execute();
            }

        }
    }

    private HashMap<String, Object> createBody(BusinessTripDetails businessTripDetails) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("Name", businessTripDetails.getName());
        body.put("CityName", businessTripDetails.getCityName());
        body.put("Description", businessTripDetails.getDescription());
        body.put("StartDate", businessTripDetails.getStartDate());
        body.put("EndDate", businessTripDetails.getEndDate());
        body.put("Picture", businessTripDetails.getPicture());
        // Status is 1 for every trip sent from here, whatever the stored record holds.
        body.put("Status", 1);
        return body;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Reports true on every run, whether or not any record was pending.
        onFinishInterface.onFinish(true);
        super.onPostExecute(aVoid);
    }

    public interface onFinishInterface {
        void onFinish(boolean isFinished);
    }

}

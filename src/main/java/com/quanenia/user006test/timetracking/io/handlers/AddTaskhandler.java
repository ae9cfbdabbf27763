/*
 * Sends a task body map through the service's addTask call, expecting an Integer back, and keeps
 * NetworkHandler's default response and error handling.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class AddTaskhandler extends NetworkHandler<Integer> {

    private HashMap<String, Object> createBodyTask;
    public AddTaskhandler(HashMap<String,Object> createBody){
        createBodyTask = createBody;
    }

    @Override
    protected ServiceCall<Integer> createRequest(OnCompleteListener<Integer> onCompleteListener, OnErrorListener onErrorListener) {
        return getService().addTask(createBodyTask);
    }
}

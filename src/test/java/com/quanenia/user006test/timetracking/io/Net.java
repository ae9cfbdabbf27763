/*
 * Drives a NetworkHandler as a screen does and turns its callbacks into a return value for tests.
 * run() sets both listeners, calls execute() and runs the main looper until one listener fires;
 * call() and error() then return the response or the APIError and fail the test when the other one
 * arrived. signIn() logs in and stores the tokens in SharedPref so later handlers send them.
 */
package com.quanenia.user006test.timetracking.io;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.handlers.LogInHandler;
import com.quanenia.user006test.timetracking.io.handlers.NetworkHandler;
import com.quanenia.user006test.timetracking.io.model.TokensFromServer;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.util.HashMap;

/** Runs the app's handlers as its screens do: listeners, execute(), then the main looper until a callback. */
final class Net {
    private Net() {
    }

    static Context ctx() {
        return TimeTrackingApplication.getAppContext();
    }

    /** The handler's response; fails the test when the error listener is called instead. */
    @SuppressWarnings("unchecked")
    static <T> T call(NetworkHandler<T> handler) {
        Object[] r = run(handler);
        // Failing with status, message and body shows in the test output which request failed and
        // why.
        if (r[1] != null) {
            APIError e = (APIError) r[1];
            throw new AssertionError(handler.getClass().getSimpleName() + " failed: " + e.status() + " " + e.message() + " " + e.body());
        }
        return (T) r[0];
    }

    /** The error the handler's error listener received. */
    static APIError error(NetworkHandler<?> handler) {
        Object[] r = run(handler);
        assertNotNull(handler.getClass().getSimpleName() + " should fail but answered " + r[0], r[1]);
        return (APIError) r[1];
    }

    private static <T> Object[] run(NetworkHandler<T> handler) {
        // Slot 0 takes the response, slot 1 the error, slot 2 marks that a callback ran; the flag
        // is separate because a handler can answer with null, as a spent refresh token does.
        Object[] r = new Object[3];
        handler.setOnCompleteListener(response -> {
            r[0] = response;
            r[2] = true;
        });
        handler.setOnErrorListener(error -> {
            r[1] = error;
            r[2] = true;
        });
        handler.execute();
        // waitFor runs the main looper so that callbacks posted there are delivered; 20 seconds
        // without either callback fails the test.
        assertTrue(handler.getClass().getSimpleName() + " got no answer", AppHost.waitFor(() -> r[2] != null, 20000));
        return r;
    }

    /** Logs in with the body MainActivity sends and stores the tokens as MainActivity does. */
    static TokensFromServer signIn(String email, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Username", email);
        params.put("Password", password);
        params.put("DeviceId", "Android.test");
        TokensFromServer result = call(new LogInHandler(params));
        // The token is stored with its "Bearer " prefix, the same form AuthTest writes when it
        // replaces the token.
        SharedPref.setToken(ctx(), "Bearer " + result.getSecurityToken().getToken());
        SharedPref.setValidTo(ctx(), result.getSecurityToken().getValidTo());
        SharedPref.setRefreshToken(ctx(), result.getRefreshToken().getToken());
        SharedPref.setRefreshValidTo(ctx(), result.getRefreshToken().getValidTo());
        return result;
    }

    static TokensFromServer signIn() {
        return signIn(AppHost.EMAIL, AppHost.PASSWORD);
    }
}

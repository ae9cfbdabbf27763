/*
 * Recovers from 401 responses for OkHttp by trading the stored refresh token for new tokens and
 * retrying the rejected request with the new access token. authenticate reads and writes the
 * tokens in SharedPref while holding a lock on the shared instance, so a thread that waited on a
 * refresh can reuse its result. Other failures, or a missing refresh token, open MainActivity and
 * return null, which makes OkHttp stop and deliver the failed response.
 */
package com.quanenia.user006test.timetracking.io.retrofit;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.model.TokensFromServer;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {

    private static final String AUTHORIZATION = "Authorization";
    private static final String ACCESS_TOKEN_PREFIX = "Bearer ";
    private static final String LOGIN_REFRESH = "/api/Account/RefreshToken";

    private static TokenAuthenticator instance;

    // generate & return instance
    public static TokenAuthenticator getInstance(){
        if(instance == null){
            instance = new TokenAuthenticator();
        }

        return instance;
    }


    @Override
    public Request authenticate(Route route, Response response) {

        String refreshToken = SharedPref.getRefreshToken(TimeTrackingApplication.getAppContext());
        // Anything but a 401, or an absent or empty refresh token, cannot be recovered here.
        if (response.code() != 401
                || refreshToken == null
                || (refreshToken != null &&refreshToken.equalsIgnoreCase(""))) {
            goToLogin();
            return null;
        } else {
            synchronized (this) {
                try {
                    // If another thread already refreshed, the stored token is still valid and is
                    // reused without a network call; the stored token that was just rejected is
                    // refreshed as an expired one is.
                    if (DateTimeUtils.isTokenExpired(TimeTrackingApplication.getAppContext())
                            || SharedPref.getToken(TimeTrackingApplication.getAppContext()).equals(response.request().header(AUTHORIZATION))) {
                        // A separate client with no authenticator, so a 401 from the refresh call
                        // is returned normally instead of re-entering authenticate.
                        OkHttpClient client = new OkHttpClient.Builder().build();

                        String json = "{\n\"RefreshToken\": \"" + SharedPref.getRefreshToken(TimeTrackingApplication.getAppContext()) + "\"\n}";
                        MediaType mediaType = MediaType.parse("application/json");
                        RequestBody body = RequestBody.create(mediaType, json);
                        // LOGIN_REFRESH starts with a slash, so it replaces any path in baseURL;
                        // the stored token already carries the Bearer prefix and is sent as it is.
                        Request request = new Request.Builder()
                                .url(HttpUrl.get(ServiceManager.baseURL).resolve(LOGIN_REFRESH))
                                .post(body)
                                .addHeader("content-type", "application/json")
                                .addHeader("cache-control", "no-cache")
                                .addHeader(AUTHORIZATION,SharedPref.getToken(TimeTrackingApplication.getAppContext()))
                                .build();
                        // Runs synchronously on the thread OkHttp is authenticating on, while
                        // still holding the lock.
                        Response responseToken = client.newCall(request).execute();
                        int responseCode = responseToken.code();

                        switch (responseCode) {
                            case 200:
                                String result = responseToken.body().string();

                                // A 200 whose body is the literal text null carries no tokens.
                                if(result.equals("null")){
                                    Log.d("RefreshToken","null");
                                    goToLogin();
                                    return null;
                                }else {

                                    Gson gson = new Gson();
                                    TokensFromServer tokensFromServer = gson.fromJson(result, TokensFromServer.class);

                                    // The prefix is stored with the token, so the header
                                    // comparison above can match a rejected request's
                                    // Authorization header exactly.
                                    SharedPref.setToken(TimeTrackingApplication.getAppContext(), ACCESS_TOKEN_PREFIX + tokensFromServer.getSecurityToken().getToken());
                                    SharedPref.setValidTo(TimeTrackingApplication.getAppContext(), tokensFromServer.getSecurityToken().getValidTo());
                                    SharedPref.setRefreshToken(TimeTrackingApplication.getAppContext(), tokensFromServer.getRefreshToken().getToken());
                                    SharedPref.setRefreshValidTo(TimeTrackingApplication.getAppContext(), tokensFromServer.getRefreshToken().getValidTo());

                                    Log.d("RefreshToken", "Success");

                                    // header() replaces the old Authorization value, and OkHttp
                                    // resends this request.
                                    return response.request().newBuilder()
                                            .header("Content-Type", "application/json")
                                            .header(AUTHORIZATION, SharedPref.getToken(TimeTrackingApplication.getAppContext()))
                                            .build();
                                }

                            // Any status other than 200 ends the session.
                            default:
                                responseToken.close();
                                goToLogin();
                                return null;
                        }
                    } else {
                        // Another thread already stored an unexpired token that differs from the
                        // rejected one, so the request is retried with it.
                        Log.e("RefreshToken","not expired");
                        return response.request().newBuilder()
                                .header("Content-Type", "application/json")
                                .header(AUTHORIZATION, SharedPref.getToken(TimeTrackingApplication.getAppContext()))
                                .build();
                    }

                } catch (Exception exception) {
                    // Network and parsing failures also end in the login screen.
                    exception.printStackTrace();
                    Log.e("RefreshToken",exception.toString()+"  "+exception.getCause());
                    goToLogin();
                    return null;
                }
            }
        }
    }

    /**
     * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
     * removes activities above an existing MainActivity.
     */
    private void goToLogin() {
        Intent intent = new Intent(TimeTrackingApplication.getAppContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TimeTrackingApplication.getAppContext().startActivity(intent);


    }



}

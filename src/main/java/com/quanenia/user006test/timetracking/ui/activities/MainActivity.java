/*
 * Runs the login screen and the sign-in sequence that follows it. A successful login stores the
 * tokens and starts a chain of requests, in which each listener starts the next one: work time,
 * then empower, then notifications, then user details. Errors in the first three still move on,
 * while a user-data error ends the chain on the login screen. User details fill locationsList with
 * geofence locations, and doChecker starts CheckerUtil before startMonitoring, which either
 * registers geofences or asks AskForLocationActivity for permissions and finishes in
 * onActivityResult. Every completed path opens MenuActivity with CLEAR_TOP and finishes this
 * activity.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.View.TypeWriter;
import com.quanenia.user006test.timetracking.io.handlers.GetEmpowerHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetNotificationsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetUserDataHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetWorkTimeHandler;
import com.quanenia.user006test.timetracking.io.handlers.LogInHandler;
import com.quanenia.user006test.timetracking.io.model.Locations;
import com.quanenia.user006test.timetracking.io.model.Notification;
import com.quanenia.user006test.timetracking.io.model.RelatedCompany;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.service.GeofenceBroadcastReceiver;
import com.quanenia.user006test.timetracking.util.CheckerUtil;
import com.quanenia.user006test.timetracking.util.ForgotPasswordDialog;
import com.quanenia.user006test.timetracking.util.KeyHelper;
import com.quanenia.user006test.timetracking.util.LanguageSync;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity  {
    private boolean isLoginClicked = false;
    private GeofencingClient geofencingClient;
    /**
     * Created once by getGeofencePendingIntent and reused, so every addGeofences call delivers to
     * the same broadcast.
     */
    private PendingIntent geofencePendingIntent;
    /**
     * Filled by shouldStartGeofence, then read by startMonitoring and onActivityResult when
     * geofences are built.
     */
    private List<Locations> locationsList = new ArrayList<>();
    /**
     * Guards startMonitoring so that geofences are added and navigation happens at most once for
     * this activity instance.
     */
    private boolean alreadyStarted;
    TypeWriter mEmailEditText;
    EditText mPasswordEditText;
    /**
     * Request code for AskForLocationActivity, matched in onActivityResult.
     */
    int LAUNCH_SECOND_ACTIVITY = 1;
    UserData userData;
    /**
     * Counts unread notifications; it is reset after each count is stored, so a second login in
     * the same activity counts from zero.
     */
    private int counter = 0;

    /**
     * After a successful login, the typed password is passed to encryptString under the name
     * "Password".
     */
    private KeyHelper keyHelper;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_mts);
        LanguageSync.languageSetup(this);
        geofencingClient = LocationServices.getGeofencingClient(this);
        keyHelper = new KeyHelper();

        Window window = this.getWindow();

        // setStatusBarColor takes effect only with DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent status flag cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryMts));

        initView();
    }

    public void initView () {
        Typeface custom_typeface = Typeface.createFromAsset(this.getAssets(), "fonts/GOTHIC.TTF");
        Typeface custom_typeface_bold = Typeface.createFromAsset(this.getAssets(), "fonts/GOTHICB.TTF");

        mEmailEditText = findViewById(R.id.login_email_edit_text);
        mPasswordEditText = findViewById(R.id.login_password_edit_text);
        Button loginButton = findViewById(R.id.login_button);

        loginButton.setOnClickListener(mLoginClickListener);

        //set fonts
        mEmailEditText.setTypeface(custom_typeface);
        mPasswordEditText.setTypeface(custom_typeface);
        loginButton.setTypeface(custom_typeface_bold);

        TextView forgotPassTv = findViewById(R.id.forgot_password_tv);
        forgotPassTv.setTypeface(custom_typeface);
        forgotPassTv.setOnClickListener( ( view) -> new ForgotPasswordDialog(this).show() );

        // The keyboard's Done action runs the same check as the button, and returning false leaves
        // the event unconsumed so the default handling still happens.
        mPasswordEditText.setOnEditorActionListener( ( textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                checkAndLogin();
            return false;
        });
    }

    public  View.OnClickListener mLoginClickListener = view -> {
        isLoginClicked = true;
        checkAndLogin();
    };

    @Override
    protected void onDestroy () {
        super.onDestroy();
    }

    /**
     * Both fields must be non-empty before the network check; for example, an email with a blank
     * password only shows the fill_fields toast.
     */
    private void checkAndLogin () {
        if (!Objects.requireNonNull(mEmailEditText.getText()).toString().isEmpty() && !mPasswordEditText.getText().toString().isEmpty()) {
            if (!NetworkUtil.hasInternetAccess(this, true))
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            else {
                        login();
            }
        }
        else
            Toast.makeText(this, R.string.fill_fields, Toast.LENGTH_LONG).show();
    }

    private void login() {
        ViewUtil.showProgressDialog(this);
        HashMap < String, Object > params = new HashMap <>();
        // DeviceId is the secure ANDROID_ID with "Android." in front, giving a value like
        // "Android.<id>".
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = "Android." + androidId;
        params.put("Username", Objects.requireNonNull(mEmailEditText.getText()).toString());
        params.put("Password", mPasswordEditText.getText().toString());
        params.put("DeviceId", androidId);

        LogInHandler logInHandler = new LogInHandler(params);

        logInHandler.setOnCompleteListener(result -> {
            // The access token is stored with a "Bearer " prefix, while the refresh token is
            // stored as it came; both expiry values are stored alongside them.
            SharedPref.setToken(this, "Bearer " + result.getSecurityToken().getToken());
            SharedPref.setValidTo(this, result.getSecurityToken().getValidTo());
            SharedPref.setRefreshToken(this, result.getRefreshToken().getToken());
            SharedPref.setRefreshValidTo(this, result.getRefreshToken().getValidTo());
            getWorkTime();
            SharedPref.setEmail(this,mEmailEditText.getText().toString());
            keyHelper.encryptString("Password", mPasswordEditText.getText().toString());
        });

        logInHandler.setOnErrorListener(error -> {
            ViewUtil.hideProgressDialog();
            // For 400, 401 and 404 the response body is shown as a toast; any other error passes
            // its message as a UTF-8 stream to displayMessageReceivedFromServer.
            if ((error.status() == 404) || (error.status() == 401) || (error.status() == 400))
                Toast.makeText(this, error.body(), Toast.LENGTH_LONG).show();
            else
                ViewUtil.displayMessageReceivedFromServer(new ByteArrayInputStream(error.message().getBytes(StandardCharsets.UTF_8)), this);
        });

        logInHandler.execute();
    }

    private void getWorkTime () {
        // Without internet access the chain stops here; the progress dialog shown by login is
        // hidden so the user can sign in again.
        if (NetworkUtil.hasInternetAccess(this, true)) {
            GetWorkTimeHandler handler = new GetWorkTimeHandler();

            // The work-time model is stored as JSON and today's work time is marked as set before
            // the chain moves on to empower.
            handler.setOnCompleteListener(workTimeModel -> {
                SharedPref.setWorkTimeString(this, new Gson().toJson(workTimeModel));

                SharedPref.setTodayWorkTimeSet(this, true);

                getEmpower();
            });

            // On error nothing is stored, but the chain still continues so the login does not stop
            // here.
            handler.setOnErrorListener( error -> {
                getEmpower();
                    });

            handler.execute();
        } else {
            ViewUtil.hideProgressDialog();
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void getEmpower() {
        GetEmpowerHandler handler = new GetEmpowerHandler();
        handler.setOnCompleteListener(model -> {
            // A null model is not stored; the chain continues to notifications either way.
            if(model != null) {
                SharedPref.setEmpower(this, new Gson().toJson(model));
            }
            checkNotifications();
        });
        handler.setOnErrorListener( error -> {
            checkNotifications();
        });
        handler.execute();
    }

    private void checkNotifications() {
        GetNotificationsHandler handler = new GetNotificationsHandler();
        // Counts only unread entries; for example, three notifications with two unread store 2,
        // and a null list stores 0.
        handler.setOnCompleteListener(notifications -> {
            if(notifications != null) {
                for(Notification n: notifications) {
                    if(!n.isRead()) {
                        counter++;
                    }
                }
            }
            SharedPref.setNotificationCounter(this,counter);
            counter = 0;
            getUserDetails();
        });
        // On error no counter is written, so any value stored earlier stays as it was.
        handler.setOnErrorListener( error -> {
            getUserDetails();
        });
        handler.execute();
    }

    private void getUserDetails() {
        GetUserDataHandler getUserDataHandler = new GetUserDataHandler();
        // The whole user object is stored as JSON, and selected fields are stored separately; the
        // user name is first name, a space, then last name.
        getUserDataHandler.setOnCompleteListener(userData -> {
            this.userData = userData;
            String userAccountString = new Gson().toJson(userData);

            SharedPref.setAccountString(this, userAccountString);
            SharedPref.setUserId(this, userData.getId());
            SharedPref.setUserName(this, userData.getFirstName() + " " + userData.getLastName());
            SharedPref.setTitle(this, userData.getTitle());
            SharedPref.setDepartment(this, userData.getDepartment());
            SharedPref.setCompany(this, userData.getCompany());
            SharedPref.setCompanyId(this, userData.getCompanyId());

            doChecker(shouldStartGeofence(userAccountString));
        });

        // A user-data error ends the sign-in chain: the progress dialog is hidden and the user
        // stays on the login screen.
        getUserDataHandler.setOnErrorListener(apiError->{
            ViewUtil.hideProgressDialog();
            Toast.makeText(this, R.string.erro_user_data, Toast.LENGTH_LONG).show();
        });

        getUserDataHandler.execute();
    }

    /**
     * Own locations replace the list only when the user's geofencing setting is on, and locations
     * from geofence-enabled related companies are then appended. For example, 2 own locations plus
     * 1 from an enabled company give 3 entries and return true.
     */
    private boolean shouldStartGeofence(String userAccountString){
        UserData userData = new Gson().fromJson(userAccountString, UserData.class);
        if(userData.getSettings() != null && userData.getSettings().isGeofencing()){
            locationsList = userData.getLocations();
        }
        if (userData.getRelatedCompanies()!= null && userData.getRelatedCompanies().size() > 0){
            for(RelatedCompany relatedCompany : userData.getRelatedCompanies()){
                if(relatedCompany.isGeofenceEnabled()){
                    locationsList.addAll(relatedCompany.getLocations());
                }
            }
        }
        return !locationsList.isEmpty();
    }

    private void doChecker (boolean startGeofence) {
        // Deletes all SessionEventLocal rows once, and the stored flag prevents repeating this on
        // later logins.
        if (!SharedPref.deletedOutdatedEvents(MainActivity.this)) {
            SessionEventLocal.deleteAll(SessionEventLocal.class);
            SharedPref.setDeletedOutdatedEvents(MainActivity.this, true);
        }

        // start the checker, then continue to geofencing or the menu; a checker already working
        // is not started again, and startMonitoring goes on at once (to the menu if no location)
        if (!SharedPref.isCheckerWorking(MainActivity.this)) {
            new CheckerUtil().start(MainActivity.this, () -> {
                if (startGeofence)
                    startMonitoring();
                else {
                    Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ViewUtil.showProgressDialog(MainActivity.this);
                    finish();
                    startActivity(intent);
                }
            });
        } else
            startMonitoring();
    }

    private void startMonitoring () {
        if (alreadyStarted)
            return;
        alreadyStarted = true;

        // Because && binds before ||, the test is (status not 2 and list null) or list empty; an
        // empty list always leads straight to MenuActivity.
        if ((SharedPref.getCurrentStatus() != 2 && locationsList == null) || locationsList.size() == 0) {
            Intent intent = new Intent(MainActivity.this, MenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
            return;
        }

        // Navigation does not wait for the addGeofences result; a failure only shows a toast and
        // the enable flag is already stored.
        if (hasPermissions()) {
            geofencingClient.addGeofences(getGeofencingRequest(locationsList), getGeofencePendingIntent())
            .addOnFailureListener(this, e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show())
            .addOnSuccessListener(this, aVoid -> Toast.makeText(this, "success", Toast.LENGTH_SHORT).show());

            SharedPref.setEnableGeofence(MainActivity.this, true);
            Intent intent = new Intent(MainActivity.this, MenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        } else {
            // No "whichScreen" extra is passed, so AskForLocationActivity returns an Intent for
            // MainActivity, and its answer is handled in onActivityResult.
            Intent intent = new Intent(this, AskForLocationActivity.class);
            startActivityForResult(intent, LAUNCH_SECOND_ACTIVITY);
        }
    }

    /**
     * Each location becomes a circular fence with an id made from its index, such as
     * "0_geofence_id" and "1_geofence_id". Each fence never expires, reports both enter and exit,
     * and allows up to 60000 ms, one minute, of notification delay.
     */
    private List<Geofence> getGeofenceList (List<Locations> list) {
        ArrayList<Geofence> geofenceList = new ArrayList<>();
        for (int i=0; i<list.size(); i++) {
            Locations location = list.get(i);
            // Values are parsed from strings; a non-numeric value throws NumberFormatException.
            // setCircularRegion takes latitude first, so "lat" goes before "lng".
            double lng = Double.parseDouble(location.getLongitude());
            double lat = Double.parseDouble(location.getLatitude());
            geofenceList.add(new Geofence.Builder()
                    .setRequestId(i + "_geofence_id")
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setCircularRegion(lat, lng, location.getPerimeter())
                    .setNotificationResponsiveness(60000)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }

        return geofenceList;
    }

    private GeofencingRequest getGeofencingRequest (List<Locations> list) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER makes a device that is already inside a fence when it is
        // registered get an enter event right away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(getGeofenceList(list));
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent () {
        if (geofencePendingIntent != null)
            return geofencePendingIntent;

        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its
        // extras; it must be mutable so the geofencing service can add the event to it.
        geofencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        return geofencePendingIntent;
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK registers the geofences and enables them, while RESULT_CANCELED disables them;
        // both then open MenuActivity, and any other result code leaves this screen open.
        if (requestCode == LAUNCH_SECOND_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                geofencingClient.addGeofences(getGeofencingRequest(locationsList), getGeofencePendingIntent());
                SharedPref.setEnableGeofence(MainActivity.this, true);
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                SharedPref.setEnableGeofence(MainActivity.this, false);
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Same check as in AskForLocationActivity: the first permission from geofencingPermissions
     * that is not granted returns false.
     */
    private boolean hasPermissions () {
        for (String permission : PermissionUtils.geofencingPermissions())
            if (ActivityCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}

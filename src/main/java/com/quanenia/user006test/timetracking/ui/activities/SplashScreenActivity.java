/*
 * Shows a spinning splash indicator, then sends the user on to the next screen. If the intent
 * carries "Type" and "Id", the task with that id is fetched and opened in TaskPreviewActivity.
 * Otherwise a passcode dialog or a stored refresh token leads to an app update check. After that,
 * a chain of network requests runs: work time, empower, notifications, then user data. Each
 * callback stores its result in SharedPref and starts the next request. The user data decides
 * whether geofences are registered, which may first ask for location permission, or removed before
 * the menu opens. The locationsList field is filled by shouldStartGeofence and read later by
 * startMonitoring and onActivityResult.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.GetEmpowerHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetNotificationsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTaskByIdHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetUserDataHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetWorkTimeHandler;
import com.quanenia.user006test.timetracking.io.model.Locations;
import com.quanenia.user006test.timetracking.io.model.Notification;
import com.quanenia.user006test.timetracking.io.model.RelatedCompany;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.service.GeofenceBroadcastReceiver;
import com.quanenia.user006test.timetracking.util.CheckerUtil;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.LanguageSync;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.PassCodeDialog;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Holds the thread that only posts the routing decision back to the UI thread.
     */
    Thread splashThread;

    private List<Locations> locationsList = new ArrayList<>();

    private GeofencingClient geofencingClient;
    private PendingIntent geofencePendingIntent;

    /**
     * Request code for AskForLocationActivity, matched again in onActivityResult.
     */
    int LAUNCH_SECOND_ACTIVITY = 1;
    private boolean isFromAuthenticator;

    /**
     * Unread notification count, added up in checkNotifications and then stored in SharedPref.
     */
    private int counter = 0;

    private int taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The geofencing client must exist before getUserDetails can call removeGeofences on it.
        init();

        setContentView(R.layout.activity_splash_screen_mts);

        LanguageSync.languageSetup(this);

        // Pivots at the centre of the view's own bounds (0.5f, 0.5f) and turns 0 to 360 degrees
        // once every 3000 ms, forever, at constant speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());

        rotate.setDuration(3000);
        rotate.setRepeatCount(Animation.INFINITE);

        View view = findViewById(R.id.krug);
        view.startAnimation(rotate);

        //Opened with a task id in the intent extras
        if (getIntent() != null && getIntent().getStringExtra("Type") != null) {
            // "Id" must be a decimal string such as "42", which gives taskId 42; Integer.parseInt
            // throws NumberFormatException on anything else. If "Type" is present but "Id" is
            // null, the normal route below runs instead.
            String firebaseId = getIntent().getStringExtra("Id");
            if (firebaseId != null) {
                taskId = Integer.parseInt(firebaseId);

                GetTaskByIdHandler taskByIdHandler = new GetTaskByIdHandler(taskId);
                // Both the success and the error callback finish the splash, so this route never
                // reaches the passcode or login logic.
                taskByIdHandler.setOnCompleteListener(task -> {
                    if (task == null) {
                        Toast.makeText(this, "Error getting task", Toast.LENGTH_SHORT).show();
                        this.finish();
                        return;
                    }
                    startActivity(new Intent(this, TaskPreviewActivity.class).putExtra("task", task));
                    this.finish();
                });
                taskByIdHandler.setOnErrorListener(error -> {
                    Toast.makeText(this, "Error getting task", Toast.LENGTH_SHORT).show();
                    this.finish();
                });
                taskByIdHandler.execute();
                // Returning here skips the authenticator flag, the routing thread and the
                // checker-flag reset.
                return;
            }
        }

        isFromAuthenticator = getIntent().getBooleanExtra("from_authenticator", false);
        startAnimations();
        // Clears the checker flag, so that doCheckUtil later starts CheckerUtil.
        SharedPref.setCheckerWorking(this,false);
    }

    private void startAnimations() {
        splashThread = new Thread() {
            @Override
            public void run() {

                // Routing order: a stored passcode shows the dialog first. Without one, an
                // authenticator launch goes straight to goNext. Otherwise a non-empty refresh
                // token leads to checkVersion, and a null or empty token leads to login.
                SplashScreenActivity.this.runOnUiThread(() -> {
                    if (SharedPref.getPasscode(SplashScreenActivity.this) != null) {
                        showPassCode();
                    } else {
                        if (isFromAuthenticator)
                            goNext();
                        else {
                            if (SharedPref.getRefreshToken(SplashScreenActivity.this) != null && !SharedPref.getRefreshToken(SplashScreenActivity.this).equals("")) {
                                checkVersion();
                            } else {
                                goToLoginActivity();
                            }
                        }
                    }
                });

            }
        };
        splashThread.start();
    }

    private void showPassCode() {
        PassCodeDialog passCodeDialog = new PassCodeDialog(this, Constants.REQUEST_PASS_CODE);
        // A correct passcode continues with the version check; cancelling closes the splash
        // without opening another screen.
        passCodeDialog.setOnFinishListener(this::checkVersion);
        passCodeDialog.setOnCancelClickInterface(this::finish);
        passCodeDialog.show();
    }

    /**
     * For an authenticator launch, every fetch is skipped and the menu opens right away. This also
     * applies after the passcode dialog, because the flag is read again here.
     */
    private void goNext() {
        if (isFromAuthenticator) {
            Intent menuIntent = new Intent(this, MenuActivity.class);
            menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(menuIntent);
            finish();
        } else {
            getWorkTime();
        }
    }

    /**
     * Offline, the menu opens straight away. An error whose message is "Unauthorized" finishes the
     * splash with nothing opened. Any other error still moves on to getEmpower, without storing
     * work time.
     */
    private void getWorkTime() {
        if (NetworkUtil.hasInternetAccess(this, true)) {
            GetWorkTimeHandler getWorkTimeHandler = new GetWorkTimeHandler();
            getWorkTimeHandler.setOnCompleteListener(workTimeList -> {
                SharedPref.setWorkTimeString(this, new Gson().toJson(workTimeList));
                getEmpower();
            });
            getWorkTimeHandler.setOnErrorListener(error -> {
                if (error.message().equals("Unauthorized"))
                    finish();
                else
                    getEmpower();
            });
            getWorkTimeHandler.execute();
        } else {
            Intent menuIntent = new Intent(this, MenuActivity.class);
            menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(menuIntent);
            finish();
        }
    }

    private void getEmpower() {
        GetEmpowerHandler getEmpowerHandler = new GetEmpowerHandler();
        // A null model leaves the stored empower value untouched; the chain goes on to
        // checkNotifications whether the fetch succeeds, returns null or fails.
        getEmpowerHandler.setOnCompleteListener(empowerModel -> {
            if (empowerModel != null)
                SharedPref.setEmpower(this, new Gson().toJson(empowerModel));
            checkNotifications();
        });
        getEmpowerHandler.setOnErrorListener(error -> checkNotifications());
        getEmpowerHandler.execute();
    }

    private void getUserDetails() {
        if (NetworkUtil.hasInternetAccess(this, true)) {
            GetUserDataHandler userDataGetHandler = new GetUserDataHandler();
            // On failure the menu opens with the cached data, as it does offline.
            userDataGetHandler.setOnErrorListener(error -> {
                startActivity(new Intent(this, MenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            });
            userDataGetHandler.setOnCompleteListener(model -> {
                // The model is stored as JSON and parsed back in shouldStartGeofence, so the
                // geofence decision is made on that stored JSON.
                String userData = new Gson().toJson(model);
                SharedPref.setAccountString(this, userData);
                SharedPref.setUserId(this, model.getId());
                SharedPref.setCompanyId(this, model.getCompanyId());
                if (shouldStartGeofence(userData)) {
                    SharedPref.setEnableGeofence(this, true);
                    checkActiveSession();
                } else {
                    // Removal uses the same cached PendingIntent that startMonitoring registers
                    // with, so geofences registered through it are dropped.
                    geofencingClient.removeGeofences(getGeofencePendingIntent());
                    SharedPref.setEnableGeofence(this, false);
                    doCheckUtil();
                }
            });
            userDataGetHandler.execute();
        } else {
            Intent menuIntent = new Intent(this, MenuActivity.class);
            menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(menuIntent);
            finish();
        }
    }

    /**
     * Takes the user's own locations when the settings enable geofencing, then appends the
     * locations of each related company that has geofencing enabled. Example: own geofencing on
     * with 2 locations, plus one enabled related company with 1 location, gives 3 entries and
     * returns true. With geofencing off everywhere, the list stays empty and the result is false.
     */
    private boolean shouldStartGeofence(String userData) {
        UserData userDataModel = new Gson().fromJson(userData, UserData.class);

        if (userDataModel.getSettings() != null && userDataModel.getSettings().isGeofencing()) {
            locationsList = userDataModel.getLocations();
        }

        if (userDataModel.getRelatedCompanies() != null && userDataModel.getRelatedCompanies().size() > 0) {
            for (RelatedCompany relatedCompany : userDataModel.getRelatedCompanies()) {
                if (relatedCompany.isGeofenceEnabled())
                    locationsList.addAll(relatedCompany.getLocations());
            }
        }

        return !locationsList.isEmpty();
    }

    /**
     * Counts notifications whose isRead is false. Example: 5 returned with 2 unread gives 2. On
     * error, the counter is not stored, but the chain still goes on to getUserDetails.
     */
    private void checkNotifications() {
        GetNotificationsHandler getNotificationsHandler = new GetNotificationsHandler();
        getNotificationsHandler.setOnCompleteListener(notificationsResponse -> {
            if (notificationsResponse != null) {
                for (Notification notification : notificationsResponse) {
                    if (!notification.isRead())
                        counter++;
                }
            }
            SharedPref.setNotificationCounter(this, counter);
            getUserDetails();
        });
        getNotificationsHandler.setOnErrorListener(error -> getUserDetails());
        getNotificationsHandler.execute();
    }

    private void checkActiveSession() {
        startMonitoring();
    }

    /**
     * Deletes every stored SessionEventLocal row only once, guarded by a SharedPref flag. The menu
     * opens from CheckerUtil's completion callback, not from this method.
     */
    private void doCheckUtil() {
        if (!SharedPref.deletedOutdatedEvents(this)) {
            SessionEventLocal.deleteAll(SessionEventLocal.class);
            SharedPref.setDeletedOutdatedEvents(this, true);
        }

        if(!SharedPref.isCheckerWorking(this)){
            new CheckerUtil().start(this, () -> {
                Intent menuIntent = new Intent(this, MenuActivity.class);
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                finish();
            });
        }
    }

    public void goToLoginActivity() {
        // CLEAR_TOP plus finish means the splash is not left behind the login screen.
        Intent loginIntent = new Intent(this, MainActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    /**
     * An available update that allows IMMEDIATE only shows a long toast. goNext runs in every
     * case: success, failure or offline.
     */
    private void checkVersion() {
        if (NetworkUtil.hasInternetAccess(this, true)) {
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        Toast.makeText(this, getString(R.string.update_sentence), Toast.LENGTH_LONG).show();
                    }
                }
                goNext();
            });
            appUpdateInfoTask.addOnFailureListener(e -> goNext());

        } else {
            goNext();
        }
    }

    private void init() {
        geofencingClient = LocationServices.getGeofencingClient(this);
    }

    /**
     * Each geofence's request id comes from its list index, such as "0_geofence_id". Latitude and
     * longitude are parsed from strings, and the perimeter is the circle's radius in metres.
     * Responsiveness is 60000 ms, and the geofence reports both entering and exiting.
     */
    private List<Geofence> getGeofenceList(List<Locations> locationsList) {
        List<Geofence> geofenceList = new ArrayList<>();

        double lng;
        double lat;

        for (int i = 0; i < locationsList.size(); i++) {
            Locations locations = locationsList.get(i);
            lng = Double.parseDouble(locations.getLongitude());
            lat = Double.parseDouble(locations.getLatitude());
            geofenceList.add(new Geofence.Builder()
                    .setRequestId(i + "_geofence_id")
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setCircularRegion(lat, lng, locations.getPerimeter())
                    .setNotificationResponsiveness(1000 * 60)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }
        return geofenceList;
    }

    private GeofencingRequest getGeofencingRequest(List<Locations> locationsList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, a device already inside a region gets an enter event as soon
        // as it registers.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(getGeofenceList(locationsList));
        return builder.build();
    }

    /**
     * The PendingIntent is created once and cached, so adding and removing geofences use the same
     * intent to GeofenceBroadcastReceiver. It is mutable because Location Services fills in the
     * geofence event extras.
     */
    private PendingIntent getGeofencePendingIntent() {
        if (geofencePendingIntent != null)
            return geofencePendingIntent;

        geofencePendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, GeofenceBroadcastReceiver.class), PendingIntent.FLAG_MUTABLE);
        return geofencePendingIntent;
    }

    /**
     * With no locations, the menu opens. With every geofencing permission granted, geofences are
     * added and the menu opens without waiting for the result; a failure later only clears the
     * enable flag. Otherwise AskForLocationActivity (whichScreen 1) is started for a result.
     */
    private void startMonitoring() {
        if (locationsList == null || locationsList.size() == 0) {
            Intent menuIntent = new Intent(this, MenuActivity.class);
            menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(menuIntent);
            finish();
        } else if (hasPermissions()) {
            geofencingClient.addGeofences(getGeofencingRequest(locationsList), getGeofencePendingIntent())
                    .addOnFailureListener(e -> {
                        SharedPref.setEnableGeofence(this, false);
                        e.printStackTrace();
                    });
            Intent menuIntent = new Intent(this, MenuActivity.class);
            menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(menuIntent);
            finish();
        } else {
            Intent intent = new Intent(this, AskForLocationActivity.class);
            intent.putExtra("whichScreen", 1);
            startActivityForResult(intent, LAUNCH_SECOND_ACTIVITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK registers the geofences with no failure listener, and RESULT_CANCELED turns
        // geofencing off; both then open the menu. Any other result code leaves the splash open.
        if (requestCode == LAUNCH_SECOND_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                geofencingClient.addGeofences(getGeofencingRequest(locationsList), getGeofencePendingIntent());
                Intent menuIntent = new Intent(this, MenuActivity.class);
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                finish();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                SharedPref.setEnableGeofence(this, false);
                Intent menuIntent = new Intent(this, MenuActivity.class);
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                finish();
            }
        }
    }

    private boolean hasPermissions() {
        // Returns false at the first permission that is not granted, so true means every listed
        // permission is granted.
        for (String permission : PermissionUtils.geofencingPermissions()) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}

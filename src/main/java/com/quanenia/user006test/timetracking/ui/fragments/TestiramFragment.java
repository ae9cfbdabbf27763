/*
 * Runs a time-tracking screen where the start/stop, pause, overtime and QR buttons each check that
 * the device uses automatic time and that GPS is on. Each button then maps the status stored in
 * SharedPref to an event type and passes it to getCurrentLocationAndCreateEvent. That method reads
 * the last known location and rejects mock locations, then checkLocation matches the position
 * against the user's perimeter locations. createEvent then saves a SessionEventLocal and calls
 * setData, which runs CheckerUtil before redrawing through finishSetting or setUpOvertimeTimers.
 * Those start per-second CountDownTimers and circle animations and reschedule work-end and
 * pause-end reminders; the stored status and the server totals read in init are shared by every
 * step.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.View.CircleView;
import com.quanenia.user006test.timetracking.View.RedCircleView;
import com.quanenia.user006test.timetracking.io.handlers.GetTasksHandler;
import com.quanenia.user006test.timetracking.io.model.Company;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.model.Locations;
import com.quanenia.user006test.timetracking.io.model.PauseTime;
import com.quanenia.user006test.timetracking.io.model.RelatedCompany;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.io.model.SessionsTime;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.io.model.WorkTime;
import com.quanenia.user006test.timetracking.service.BroadcastNotification;
import com.quanenia.user006test.timetracking.service.JobSchedulerNotifications;
import com.quanenia.user006test.timetracking.ui.activities.NotificationsActivity;
import com.quanenia.user006test.timetracking.ui.activities.PlayerViewDemoActivity;
import com.quanenia.user006test.timetracking.ui.activities.QRCodeActivity;
import com.quanenia.user006test.timetracking.util.CheckerUtil;
import com.quanenia.user006test.timetracking.util.CirclePathAnimator;
import com.quanenia.user006test.timetracking.util.CompanyListDialog;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.GoogleApiClientUtil;
import com.quanenia.user006test.timetracking.util.NotificationsUtils;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.quanenia.user006test.timetracking.util.SecurityUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;
import com.quanenia.user006test.timetracking.util.WorkingTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

public class TestiramFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    /**
     * The guards run in order: the automatic-time dialog, then the GPS prompt, then the event. A
     * failed guard returns before any state changes. isFromQRcode must be set before the event
     * call, because checkLocation reads it to take the QR branch and clears it there. Status 1
     * sends event 2 and status 2 sends event 1. Any other status clears the flag again, so a later
     * normal tap is not treated as a QR scan.
     */
    private final View.OnClickListener onQRCodeClickListener = view -> {
        if (!SecurityUtils.isTimeAutomatic(requireActivity())) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.automatic_time),
                    getString(R.string.settings), getString(R.string.cancel), false);
            dialog.setOnNegativeButtonClickListener(dialog::dismiss);
            dialog.setOnPositiveButtonClickListener(() -> {
                dialog.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                startActivity(intent);
            });
            dialog.show();
            return;
        }
        // A null LocationManager skips the GPS check entirely instead of blocking the action.
        if (this.manager != null && !this.manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestToTurnOnGPS();
            return;
        }

        // The user's own company id is stored up front; checkLocation writes it again, so it is in
        // place even if that branch returns early.
        SharedPref.setCompanyId(requireContext(), this.userData.getCompanyId());
        isFromQRcode = true;
        if (SharedPref.getCurrentStatus() == 1) {
            getCurrentLocationAndCreateEvent(2, null);
        } else if (SharedPref.getCurrentStatus() == 2) {
            getCurrentLocationAndCreateEvent(1, null);
        } else {
            isFromQRcode = false;
        }
    };
    /**
     * Both tickers are cancelled before the event, so the old counters stop while the new state is
     * saved. setData restarts the tickers afterwards. Status 2 starts an overtime session with
     * event 1, and status 1 stops it with event 2. Any other status shows the progress dialog and
     * sets isOvertime but creates no event.
     */
    private final View.OnClickListener overtimeClickListener = v -> {
        if (!SecurityUtils.isTimeAutomatic(getActivity())) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.automatic_time),
                    getString(R.string.settings), getString(R.string.cancel), false);
            dialog.setOnNegativeButtonClickListener(dialog::dismiss);
            dialog.setOnPositiveButtonClickListener(() -> {
                dialog.dismiss();
                startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
            });
            dialog.show();
            return;
        }
        if (this.manager != null && !this.manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestToTurnOnGPS();
            return;
        }
        if (this.pauseTimer != null)
            this.pauseTimer.cancel();

        if (this.timer != null) {
            this.timer.cancel();
        }

        int saved = SharedPref.getCurrentStatus();
        ViewUtil.showProgressDialog(getActivity());
        isOvertime = true;

        if (saved == 2) {
            // checkForOvertime reads this flag to avoid writing its automatic stop at
            // serverWorkEnd once the user has started overtime by hand.
            SharedPref.setOvertimeStarted(getActivity(), true);
            getCurrentLocationAndCreateEvent(1, null);
        } else if (saved == 1) {
            SharedPref.setOvertimeStarted(getActivity(), false);
            getCurrentLocationAndCreateEvent(2, null);
        }
    };
    /**
     * Status 2 starts a session with event 1. Status 3 sends event 5, which createEvent expands
     * into a back-to-work event and a stop event at the same moment, so a session cannot be
     * stopped while still on pause. Every other status stops the session with event 2.
     */
    private final View.OnClickListener startStopListener = v -> {
        if (!SecurityUtils.isTimeAutomatic(getActivity())) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.automatic_time),
                    getString(R.string.settings), getString(R.string.cancel), false);
            dialog.setOnNegativeButtonClickListener(dialog::dismiss);
            dialog.setOnPositiveButtonClickListener(() -> {
                dialog.dismiss();
                startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
            });
            dialog.show();
            return;
        }
        if (this.manager != null && !this.manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestToTurnOnGPS();
            return;
        }
        if (this.pauseTimer != null)
            this.pauseTimer.cancel();

        if (this.timer != null)
            this.timer.cancel();

        int saved = SharedPref.getCurrentStatus();
        Log.e("PauseTime saved :", "sad");
        ViewUtil.showProgressDialog(getActivity());

        if (saved == 2)
            getCurrentLocationAndCreateEvent(1, null);
        else if (saved == 3)
            getCurrentLocationAndCreateEvent(5, null);
        else
            getCurrentLocationAndCreateEvent(2, null);
    };
    /**
     * Status 1 or 4 starts a pause with event 3. Any other status, normally 3, ends the pause with
     * event 4. The tickers are cancelled first, and setData restarts whichever ones the new status
     * needs.
     */
    private final View.OnClickListener pauseListener = v -> {
        if (!SecurityUtils.isTimeAutomatic(getActivity())) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.automatic_time),
                    getString(R.string.settings), getString(R.string.cancel), false);
            dialog.setOnNegativeButtonClickListener(dialog::dismiss);
            dialog.setOnPositiveButtonClickListener(() -> {
                dialog.dismiss();
                startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
            });
            dialog.show();
            return;
        }
        if (this.manager != null && !this.manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestToTurnOnGPS();
            return;
        }
        if (this.pauseTimer != null)
            this.pauseTimer.cancel();
        if (this.timer != null)
            this.timer.cancel();
        ViewUtil.showProgressDialog(getActivity());
        int saved = SharedPref.getCurrentStatus();
        if (saved == 1 || saved == 4)
            getCurrentLocationAndCreateEvent(3, null);
        else
            getCurrentLocationAndCreateEvent(4, null);
    };
    /**
     * Filled by checkLocation with the companies whose perimeter contains the current position.
     * The list is handed to CompanyListDialog when there is more than one match, so it must stay
     * filled until the user picks.
     */
    private final List<Company> companies = new ArrayList<>();
    @BindView(R.id.countdown_start_text_view)
    TextView mWorkingHoursTextView;
    @BindView(R.id.countdown_end_text_view)
    TextView mRemainingTimeTextView;
    @BindView(R.id.countdown_pause_text_view)
    TextView pauseTextView;
    @BindView(R.id.delay_text_view)
    TextView delayTextView;
    @BindView(R.id.remaining_working_time)
    TextView mRemainingTimeLabel;
    @BindView(R.id.delay_duration)
    TextView delayLabel;

    @BindView(R.id.remaining_pause)
    TextView remainingPauseLabel;
    @BindView(R.id.session_duration)
    TextView mSessionDurationTextView;
    @BindView(R.id.pause_image_button)
    ImageView pauseImageButton;
    @BindView(R.id.start_stop_image)
    ImageView start_stop_image;

    @BindView(R.id.stop_session_image_button)
    ImageView mStartStopSessionImageButton;
    @BindView(R.id.qr_code)
    ImageView qr_code;
    @BindView(R.id.blue_relativ_layout)
    RelativeLayout mBlueRelativeLayout;
    @BindView(R.id.red_relative_layout)
    RelativeLayout mRedRelativeLayout;
    /**
     * Set by checkForOvertime and the overtime button; setData reads it to choose between
     * setUpOvertimeTimers and finishSetting.
     */
    private boolean isOvertime = false;

    /**
     * Counts down the remaining pause allowance; its onFinish calls setData, so the end of a pause
     * triggers a full refresh.
     */
    private CountDownTimer pauseTimer = null;

    @BindView(R.id.circle)
    CircleView circleView;

    @BindView(R.id.Redcircle)
    RedCircleView redCircleView;
    @BindView(R.id.start_overtime_button)
    ConstraintLayout startOvertimeButton;
    /**
     * Kept so that setJobs can cancel the jobs with ids 2 and 3 it scheduled on an earlier call
     * before scheduling new ones.
     */
    private JobScheduler jobSchedulerWork;
    private JobScheduler jobSchedulerPause;
    private CountDownTimer timer = null;
    /**
     * Coordinates written into the next event by createEvent. They are boxed so that null can mean
     * "no usable position", which checkLocation sets for zero readings and for event 5.
     */
    private Double mLatitude = 0.0;
    private Double mLongitude = 0.0;
    private UserData userData;
    private LocationManager manager;
    private FusedLocationProviderClient client;
    private TextView orangeCircleTextView;
    private TextView redCircleTextView;
    private GoogleApiClientUtil googleApiClientUtil;
    /**
     * Local-time millis of the first work entry's start and the last entry's end, read in init; an
     * end of 0 means no schedule was loaded.
     */
    private long serverWorkStart;
    private long serverWorkEnd;
    /**
     * The arguments of the last location request, kept so onPermissionsGranted can repeat it after
     * the user grants location access.
     */
    private int tempType;
    private String tempTime;
    private boolean isFromQRcode;
    /**
     * Daily allowances read once in init and passed to the SessionsTime and PauseTime helpers for
     * every remaining-time calculation.
     */
    private Integer serverTotalWork;
    private Integer serverTotalPause;

    public TestiramFragment() {
        // Required empty public constructor
    }

    /**
     * ButterKnife must bind before init, because init configures the bound views. The location
     * client must exist before GoogleApiClientUtil is initialised with it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_testiram, container, false);
        ButterKnife.bind(this, view);

        SharedPref.setIsAppOff(getActivity(), false);
        client = LocationServices.getFusedLocationProviderClient(requireContext());
        manager = (LocationManager) TimeTrackingApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        googleApiClientUtil = GoogleApiClientUtil.initialize(requireContext(), client);
        // showTutorialVideo clears the flag before launching the video, so the tutorial appears
        // only once.
        if (SharedPref.getShouldShowTutorial(getActivity())) {
            showTutorialVideo();
        }
        init();

        return view;
    }

    private void showTutorialVideo() {
        SharedPref.setShouldShowTutorial(getActivity(), false);
        startActivity(new Intent(getActivity(), PlayerViewDemoActivity.class).putExtra("whichVideo", 4));
    }

    /**
     * Reads the account and the work schedule from SharedPref, styles the counters, attaches the
     * button listeners and adds the two moving dots. It ends with checkForOvertime, which needs
     * all of these in place.
     */
    private void init() {

        requireActivity().findViewById(R.id.notification_cl).setOnClickListener(v -> startActivity(new Intent(requireActivity(), NotificationsActivity.class)));

        // userData is used later by setupButtons and checkLocation, so this parse must succeed
        // before any button is tapped.
        userData = new Gson().fromJson(SharedPref.getAccountString(TimeTrackingApplication.getAppContext()),
                UserData.class);
        // The progress dialog opened here is closed later by setData or setTextViews once the
        // first refresh completes.
        ViewUtil.showProgressDialog(getActivity());
        Type type = new TypeToken<List<WorkTime>>() {
        }.getType();

        List<WorkTime> workTimes = new Gson().fromJson(SharedPref.getWorkTimeString(requireContext()), type);

        serverTotalWork = WorkingTimeUtil.getTotalWorkingTime();
        serverTotalPause = WorkingTimeUtil.getTotalPauseTime();

        serverWorkEnd = 0L;
        // The workday runs from the first entry's start to the last entry's end. An empty list,
        // or a null one from missing prefs, leaves serverWorkEnd at 0.
        if (workTimes != null && workTimes.size() > 0 && workTimes.get(0).getWorkStart() != null) {
            // The UTC strings are converted to local time before parsing, so serverWorkStart and
            // serverWorkEnd compare directly with device clock millis.
            serverWorkStart = DateTimeUtils.stringToMillis(DateTimeUtils.utcToLocalTime(workTimes.get(0).getWorkStart(), true));
            serverWorkEnd = DateTimeUtils.stringToMillis(DateTimeUtils.utcToLocalTime(workTimes.get(workTimes.size() - 1).getWorkEnd(), true));
        }

        Typeface typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface bold = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHICB.TTF");
        mRemainingTimeLabel.setTypeface(typeface);
        mSessionDurationTextView.setTypeface(typeface);

        pauseImageButton.setOnClickListener(pauseListener);
        remainingPauseLabel.setTypeface(typeface);
        delayLabel.setTypeface(typeface);

        mWorkingHoursTextView.setTypeface(bold);
        mRemainingTimeTextView.setTypeface(bold);

        delayTextView.setTypeface(bold);
        pauseTextView.setTypeface(bold);

        mStartStopSessionImageButton.setOnClickListener(startStopListener);

        startOvertimeButton.setOnClickListener(overtimeClickListener);

        mRedRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mBlueRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The orange dot is created in code, sized 25dp square and centred, then added to the red
        // layout. Its orbit is started later by startCircleAnimation.
        orangeCircleTextView = new TextView(getActivity());
        orangeCircleTextView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewUtil.pxFromDp(25, getActivity()), ViewUtil.pxFromDp(25, getActivity()));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        orangeCircleTextView.setLayoutParams(layoutParams);
        // The country comparison ignores case; any other country gets the blue timer circle
        // instead of the orange one.
        if (SharedPref.getCountry(TimeTrackingApplication.getAppContext()).equalsIgnoreCase(Constants.SERBIA)) {
            orangeCircleTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.orange_circle));
        } else {
            orangeCircleTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_timer_circle));
        }
        mRedRelativeLayout.addView(orangeCircleTextView);

        // The red dot goes into the blue layout and orbits on circleView's radius once
        // waitToGetRadius finds the views measured.
        redCircleTextView = new TextView(getActivity());
        redCircleTextView.setVisibility(View.GONE);
        redCircleTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_timer_circle));
        RelativeLayout.LayoutParams layoutParamsRed = new RelativeLayout.LayoutParams(
                ViewUtil.pxFromDp(25, getActivity()), ViewUtil.pxFromDp(25, getActivity()));
        layoutParamsRed.addRule(RelativeLayout.CENTER_IN_PARENT);
        redCircleTextView.setLayoutParams(layoutParamsRed);

        mBlueRelativeLayout.addView(redCircleTextView);

        qr_code.setOnClickListener(onQRCodeClickListener);
        // Called last because it may create an event or call finishSetting, and both touch the
        // views and listeners set up above.
        checkForOvertime();
    }

    /**
     * When the scheduled end has passed, the screen switches to overtime mode. A session still
     * open at that point is closed with a stop event timestamped at serverWorkEnd, unless overtime
     * was already started. An unset serverWorkEnd of 0 also counts as passed in workEndTimePassed,
     * but the serverWorkEnd check here skips the automatic stop. Before the end time the normal
     * buttons are shown and finishSetting draws the state.
     */
    private void checkForOvertime() {
        if (workEndTimePassed()) {
            isOvertime = true;
            if (SharedPref.getCurrentStatus() != 2) {
                if(serverWorkEnd!=0 && !SharedPref.isOvertimeStarted(getActivity())) {
                    createEvent(2, DateTimeUtils.fromMillisToString(serverWorkEnd));
                }
            }
            startOvertimeButton.setVisibility(View.VISIBLE);
            mStartStopSessionImageButton.setVisibility(View.GONE);

            // On a new day the overtime mode is undone. The overtime button is made INVISIBLE
            // rather than GONE, so it keeps its place in the layout.
            if (DateTimeUtils.isNewDay(DateTimeUtils.fromMillisToString(serverWorkEnd))) {
                isOvertime = false;
                startOvertimeButton.setVisibility(View.INVISIBLE);
                mStartStopSessionImageButton.setVisibility(View.VISIBLE);
            }
        } else {
            isOvertime = false;
            startOvertimeButton.setVisibility(View.GONE);
            mStartStopSessionImageButton.setVisibility(View.VISIBLE);
            finishSetting();
        }
    }

    /**
     * Closes the dialog and stops if the fragment is detached. CheckerUtil runs only when it is
     * not already working; if it is, this call refreshes nothing. Its callback checks again for
     * attachment because it can arrive later.
     */
    private void setData() {
        ViewUtil.hideProgressDialog();
        if (getActivity() == null) {
            return;
        }

        if (!SharedPref.isCheckerWorking(TimeTrackingApplication.getAppContext())) {
            ViewUtil.showProgressDialog(getActivity());
            new CheckerUtil().start(getActivity(), () -> {
                if (getActivity() == null) return;
                // With the pause allowance used up while still on pause, the pause and the session
                // are closed with event 5, timestamped at the moment the pause ran out rather than
                // now.
                if (PauseTime.isPauseOver(serverTotalPause) && SharedPref.getCurrentStatus() == 3 &&
                        !SharedPref.isCheckerWorking(TimeTrackingApplication.getAppContext())) {
                    String finishedTime = DateTimeUtils.fromMillisToString(PauseTime.whenWasPauseFinished(serverTotalPause));
                    Log.e("Dariooo", finishedTime);
                    getCurrentLocationAndCreateEvent(5, finishedTime);
                } else {
                    if (isOvertime)
                        setUpOvertimeTimers();
                    else
                        finishSetting();
                }
            });
        }
    }

    /**
     * Only statuses 1 and 2 change the layout: a running overtime session starts the ticker, shows
     * the stop icon and starts the dots, and a finished one stops both timers and hides the dots.
     * Every status still refreshes the counters.
     */
    private void setUpOvertimeTimers() {
        int status = SharedPref.getCurrentStatus();
        switch (status) {
            case 1:
                startWorkTimer();
                setupButtons(1);
                waitToGetRadius();
                break;
            case 2:
                if (timer != null)
                    timer.cancel();
                if (pauseTimer != null) {
                    pauseTimer.cancel();
                }
                setupButtons(2);
                CirclePathAnimator.cancel(redCircleTextView);
                CirclePathAnimator.cancel(orangeCircleTextView);
                redCircleTextView.setVisibility(View.GONE);
                orangeCircleTextView.setVisibility(View.GONE);
                break;
        }
        setTextViews();
        ViewUtil.hideProgressDialog();
    }

    // Status: 1 working, 2 session finished, 3 on pause, 4 back to work after a pause
    private void finishSetting() {
        // For statuses 1 and 4, the pause button is offered only while PauseTime still reports
        // allowance left. Status 3 runs both the work ticker and the pause countdown. Status 2
        // stops all timers and animations. A status outside these cases only refreshes the
        // counters.
        int status = SharedPref.getCurrentStatus();
        switch (status) {
            case 1:
                startWorkTimer();
                if (PauseTime.isPauseOver(serverTotalPause))
                    setupButtons(Constants.VIEW_NO_MORE_PAUSE);
                else
                    setupButtons(Constants.VIEW_SESSION_RUNNING);
                waitToGetRadius();
                break;
            case 3:
                startWorkTimer();
                pauseTimer();
                setupButtons(Constants.VIEW_PAUSE_RUNNING);
                waitToGetRadius();
                break;
            case 4:
                startWorkTimer();
                if (pauseTimer != null)
                    pauseTimer.cancel();
                if (PauseTime.isPauseOver(serverTotalPause))
                    setupButtons(Constants.VIEW_NO_MORE_PAUSE);
                else
                    setupButtons(Constants.VIEW_SESSION_RUNNING);
                waitToGetRadius();
                break;
            case 2:
                if (timer != null)
                    timer.cancel();
                if (pauseTimer != null) {
                    pauseTimer.cancel();
                }
                setupButtons(Constants.VIEW_SESSION_NOT_STARTED);
                CirclePathAnimator.cancel(redCircleTextView);
                CirclePathAnimator.cancel(orangeCircleTextView);
                redCircleTextView.setVisibility(View.GONE);
                orangeCircleTextView.setVisibility(View.GONE);
                break;
        }
        setTextViews();
    }

    /**
     * Fills the four counters once. The tickers started by the callers keep them updated
     * afterwards. The method then reschedules the reminders, so every refresh also renews the
     * alarm or the jobs.
     */
    private void setTextViews() {

        // A remaining time of zero or less is shown as 00:00:00 instead of a negative value.
        long remainingTime = SessionsTime.getRemainingTime(serverTotalWork);
        if (remainingTime <= 0) {
            mRemainingTimeTextView.setText(getTimeString(0, 0, 0));
        } else {
            mRemainingTimeTextView.setText(calculateUserTime(remainingTime));
        }

        // A stored session start of 0 means no session is running, because saveSessionEvent writes
        // 0 whenever a stop event is saved.
        if (SharedPref.getActiveSessionStart(TimeTrackingApplication.getAppContext()) == 0) {
            mWorkingHoursTextView.setText(getTimeString(0, 0, 0));
        } else {
            long time = DateTimeUtils.getTrueTime().getTime();
            long duration = time - SharedPref.getActiveSessionStart(TimeTrackingApplication.getAppContext());
            mWorkingHoursTextView.setText(calculateUserTime(duration));
        }

        String diff;

        // Negative pause values are clamped to zero for display in the same way.
        long pauseLeft = PauseTime.pauseLeft(serverTotalPause);
        if (pauseLeft <= 0) {
            diff = getTimeString(0, 0, 0);
        } else {
            diff = calculateUserTime(pauseLeft);
        }
        pauseTextView.setText(diff);

        SessionsTime sessionsTime = SessionsTime.first(SessionsTime.class);

        // Delay is the first stored session's start minus the scheduled start, counted only when
        // the schedule starts today. For example, a schedule starting at 08:00 and a session
        // starting at 08:12 shows 00:12:00. Starting early gives a negative value, which is shown
        // as zero.
        long delay = (sessionsTime != null && DateUtils.isToday(serverWorkStart)) ? sessionsTime.getSessionStart() - serverWorkStart : 0L;

        if (delay > 0) {
            delayTextView.setText(calculateUserTime(delay));
        } else {
            delayTextView.setText(getTimeString(0, 0, 0));
        }

        this.circleView.invalidate();
        this.redCircleView.invalidate();
        this.redCircleTextView.invalidate();
        this.orangeCircleTextView.invalidate();
        ViewUtil.hideProgressDialog();

        // Done after every refresh so that a status change immediately replaces the pending
        // reminder.
        setAlarmNotifications();

    }

    /**
     * Jobs 2 and 3 from an earlier call on this instance are cancelled first. This is why a stop
     * leaves no reminders: status 2 skips the scheduling below.
     */
    private void setJobs() {
        if (jobSchedulerWork != null)
            jobSchedulerWork.cancel(2);

        if (jobSchedulerPause != null)
            jobSchedulerPause.cancel(3);

        // The work-end job fires after the remaining work time. It is persisted, so it survives a
        // device reboot.
        if (SharedPref.getCurrentStatus() != 2) {
            jobSchedulerWork = (JobScheduler) TimeTrackingApplication.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName componentName = new ComponentName(TimeTrackingApplication.getAppContext(), JobSchedulerNotifications.class);
            long remainingTime = SessionsTime.getRemainingTime(serverTotalWork);
            if (remainingTime > 0) {
                JobInfo jobInfo = new JobInfo.Builder(2, componentName)
                        .setMinimumLatency(remainingTime)
                        .setPersisted(true)
                        .build();
                if (jobSchedulerWork != null)
                    jobSchedulerWork.schedule(jobInfo);
            }

            if (SharedPref.getCurrentStatus() == 3) {
                jobSchedulerPause = (JobScheduler) TimeTrackingApplication.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                ComponentName componentName1 = new ComponentName(TimeTrackingApplication.getAppContext(), JobSchedulerNotifications.class);

                // notify ten minutes before the pause ends
                long pauseReminderDelay = PauseTime.pauseLeft(serverTotalPause) - 600000L;
                // The pause reminder is scheduled only with more than ten minutes left. For
                // example, 25 minutes left gives a job after 15 minutes, while 8 minutes left
                // gives no job.
                if (pauseReminderDelay > 0) {
                    JobInfo jobInfo1 = new JobInfo.Builder(3, componentName1)
                            .setMinimumLatency(pauseReminderDelay)
                            .setPersisted(true)
                            .build();
                    if (jobSchedulerPause != null)
                        jobSchedulerPause.schedule(jobInfo1);
                }
            }
        }

    }

    /**
     * On API 23 and later, a single broadcast alarm with request code 0 is used.
     * FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so only the latest
     * "type" remains. Older versions, or a missing AlarmManager, fall back to setJobs.
     */
    private void setAlarmNotifications() {
        Intent intent = new Intent(TimeTrackingApplication.getAppContext(), BroadcastNotification.class);
        AlarmManager alarmManager = (AlarmManager) TimeTrackingApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Long when = null;
            // Intent extras are not part of PendingIntent matching, so this cancel finds the alarm
            // set with either "type". setJobs then cancels the jobs and schedules none.
            if (SharedPref.getCurrentStatus() == 2) {
                alarmManager.cancel(PendingIntent.getBroadcast(TimeTrackingApplication.getAppContext(),
                        0, intent, PendingIntent.FLAG_IMMUTABLE));
                setJobs();
                return;
            }

            // On pause, the alarm fires ten minutes before the pause ends, or at the end if less
            // remains. For example, at 12:00 with 30 minutes left the end is 12:30 and the alarm
            // is set for 12:20. With 5 minutes left it is set for 12:05.
            if (SharedPref.getCurrentStatus() == 3) {
                long pauseLeft = PauseTime.pauseLeft(serverTotalPause);
                long pauseEnd = DateTimeUtils.getTrueTime().getTime() + pauseLeft;
                if (pauseLeft - 600000L > 0) {
                    when = pauseEnd - 600000L;
                } else {
                    when = pauseEnd;
                }
                intent.putExtra("type", "pause_time");
            } else {
                // When no work time remains, when stays null and no new alarm is set.
                if (SessionsTime.getRemainingTime(serverTotalWork) > 0) {
                    when = DateTimeUtils.getTrueTime().getTime() + SessionsTime.getRemainingTime(serverTotalWork);
                    intent.putExtra("type", "work_time");
                }
            }

            PendingIntent pendingIntent = PendingIntent.getBroadcast(TimeTrackingApplication.getAppContext(),
                    0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            if (when != null) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pendingIntent);
            }
        } else {
            setJobs();
        }

    }

    /**
     * The one-second ticker recomputes both values from the true time and the stored session
     * start, instead of using millisUntilFinished. This keeps it correct after a restart; the
     * day-long duration only bounds how long it ticks. Any previous ticker is cancelled first so
     * two never run together.
     */
    private void startWorkTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new CountDownTimer(Constants.DAY_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arriving while the fragment is hidden are ignored rather than written to
                // the views.
                if (isVisible()) {
                    long remainingTime = SessionsTime.getRemainingTime(serverTotalWork);
                    if (remainingTime <= 0) {
                        mRemainingTimeTextView.setText(getTimeString(0, 0, 0));
                    } else {
                        mRemainingTimeTextView.setText(calculateUserTime(remainingTime));
                    }
                    long time = DateTimeUtils.getTrueTime().getTime();
                    long duration = time - SharedPref.getActiveSessionStart(TimeTrackingApplication.getAppContext());
                    mWorkingHoursTextView.setText(calculateUserTime(duration));

                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Splits a duration into whole hours and leftover minutes and seconds. For example, 3,723,000
     * ms gives 1 hour, 62−60 = 2 minutes and 3723−3720 = 3 seconds, shown as 01:02:03. Hours are
     * not wrapped at 24, so 26 hours shows as 26:xx:xx.
     */
    private String calculateUserTime(long duration) {
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));

        return getTimeString(hours, minutes, seconds);
    }

    /**
     * Does nothing when the allowance is used up. The countdown runs for exactly the remaining
     * pause and displays millisUntilFinished on each tick.
     */
    private void pauseTimer() {

        if (PauseTime.isPauseOver(serverTotalPause)) {
            return;
        }

        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }

        long pauseLeft = PauseTime.pauseLeft(serverTotalPause);
        pauseTimer = new CountDownTimer(pauseLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = calculateUserTime(millisUntilFinished);
                pauseTextView.setText(time);
            }

            // setData runs at the end of the allowance, so its CheckerUtil callback can close the
            // pause and session with event 5.
            @Override
            public void onFinish() {
                setData();
            }
        }.start();
    }

    /**
     * The refresh is posted 200 ms later on the current thread's looper instead of running
     * straight away.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(this::setData, 200);
    }

    /**
     * Both tickers stop while the fragment is not in the foreground. The delayed setData in
     * onResume starts whatever the status needs again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
    }

    /**
     * Stops the location updates begun in onStart and releases both tickers along with the views
     * they write to.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.googleApiClientUtil.stopLocationUpdates();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClientUtil.startLocationUpdates();
    }

    /**
     * Offers the system location settings; closing the dialog just dismisses it, and the caller
     * has already returned without an event.
     */
    private void requestToTurnOnGPS() {
        if (getActivity() == null)
            return;

        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.please_enable_gps),
                getString(R.string.settings), getString(R.string.close), false);
        dialog.setOnPositiveButtonClickListener(() -> {
            dialog.dismiss();
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        dialog.setOnNegativeButtonClickListener(dialog::dismiss);
        dialog.show();
    }

    // 1 and 2 set the overtime button icon, 50-53 set the start/stop and pause buttons
    private void setupButtons(int i) {
        // After the icon switch, geofencing hides the start/stop button (keeping its space) and
        // the QR button. The porter setting is checked last, so it alone decides QR visibility and
        // can show it again. userData must already be loaded by init.
        switch (i) {
            case 1:
                start_stop_image.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_stop_white_24dp));
                break;
            case 2:
                start_stop_image.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_play_arrow_white_24dp));
                break;
            case Constants.VIEW_SESSION_RUNNING:
                mStartStopSessionImageButton.setImageDrawable(ContextCompat.getDrawable(TimeTrackingApplication.getAppContext(), R.drawable.btn_stop));
                pauseImageButton.setVisibility(View.VISIBLE);
                pauseImageButton.setImageDrawable(ContextCompat.getDrawable(TimeTrackingApplication.getAppContext(), R.drawable.btn_pause));
                break;
            case Constants.VIEW_PAUSE_RUNNING:
                mStartStopSessionImageButton.setImageDrawable(ContextCompat.getDrawable(TimeTrackingApplication.getAppContext(), R.drawable.btn_stop));
                pauseImageButton.setVisibility(View.VISIBLE);
                pauseImageButton.setImageDrawable(ContextCompat.getDrawable(TimeTrackingApplication.getAppContext(), R.drawable.btn_back_to_work));
                break;
            case Constants.VIEW_SESSION_NOT_STARTED:
                mStartStopSessionImageButton.setImageDrawable(ContextCompat.getDrawable(TimeTrackingApplication.getAppContext(), R.drawable.btn_start));
                pauseImageButton.setVisibility(View.GONE);
                break;
            case Constants.VIEW_NO_MORE_PAUSE:
                mStartStopSessionImageButton.setImageDrawable(ContextCompat.getDrawable(TimeTrackingApplication.getAppContext(), R.drawable.btn_stop));
                pauseImageButton.setVisibility(View.GONE);
                break;
        }
        if (SharedPref.isGeofenceEnabled(requireContext())) {
            mStartStopSessionImageButton.setVisibility(View.INVISIBLE);
            qr_code.setVisibility(View.GONE);
        }
        if (userData.getSettings() != null && userData.getSettings().isPorter()) {
            qr_code.setVisibility(View.VISIBLE);
        } else {
            qr_code.setVisibility(View.GONE);
        }
    }

    /**
     * The type and time are stored first, so that a permission request with code 20 can be retried
     * by onPermissionsGranted. getLastLocation may report null, and checkLocation handles that
     * case.
     */
    private synchronized void getCurrentLocationAndCreateEvent(int id, String time) {
        tempType = id;
        tempTime = time;
        if (EasyPermissions.hasPermissions(requireContext(), PermissionUtils.LOCATION_PERMISSIONS)) {
            client.getLastLocation().addOnSuccessListener(location -> {
                // A mock location ends the attempt with a warning dialog and closes the progress
                // dialog; no event is saved.
                if (location != null && location.isFromMockProvider()) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.fake_gps), "OK", "", false);
                    dialog.setOnPositiveButtonClickListener(dialog::dismiss);
                    dialog.setCancelable(true);
                    dialog.show();
                    ViewUtil.hideProgressDialog();
                    return;
                }
                checkLocation(location, id, time);
            });

        } else {
            // The result arrives through onRequestPermissionsResult, which passes it to
            // EasyPermissions and then to the callbacks below.
            EasyPermissions.requestPermissions(this, getString(R.string.location_needed), 20, PermissionUtils.LOCATION_PERMISSIONS);
        }
    }

    /**
     * Event 5 skips every location check and clears the coordinates. Other events take one of two
     * paths. The QR path needs the user's own company perimeter and opens QRCodeActivity after
     * saving. The normal path accepts the own company or any related company whose perimeter
     * contains the position. With no locations configured, either path saves the event without a
     * perimeter check.
     */
    private void checkLocation(Location location, int id, String time) {

        if (id != 5) {

            List<Locations> locations = userData.getLocations();
            SharedPref.setCompanyId(getActivity(), userData.getCompanyId());

            if (isFromQRcode) { // check if user scanned QR code
                isFromQRcode = false;
                if (locations == null || locations.size() == 0) {

                    // A zero reading is treated as missing and stored as null; for example, a
                    // longitude of 0.0 is saved as null in the event.
                    mLongitude = location != null && location.getLongitude() != 0 ? location.getLongitude() : null;
                    mLatitude = location != null && location.getLatitude() != 0 ? location.getLatitude() : null;
                    createEvent(id, time);
                    startActivity(new Intent(requireContext(), QRCodeActivity.class));
                    return;
                }

                if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {


                    Locations tmpLocation = null;

                    // The loop does not stop on a match, so the last location with the user's
                    // company id is used when several exist.
                    for (Locations locationResponse : locations) {

                        if (locationResponse.getCompanyId() == userData.getCompanyId()) {
                            tmpLocation = locationResponse;
                        }
                    }

                    // No location with the user's company id counts as too far from work.
                    if (tmpLocation == null) {
                        ViewUtil.hideProgressDialog();
                        Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.too_far_from_work), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The coordinates arrive as strings; a non-numeric value makes parseDouble
                    // throw NumberFormatException.
                    double longitude = Double.parseDouble(tmpLocation.getLongitude());
                    double latitude = Double.parseDouble(tmpLocation.getLatitude());
                    int perimeter = tmpLocation.getPerimeter();

                    Location geofencingLocation = new Location("");
                    geofencingLocation.setLongitude(longitude);
                    geofencingLocation.setLatitude(latitude);

                    float distanceInMeters = location.distanceTo(geofencingLocation);
                    // The distance must be strictly less than the perimeter in meters: with a
                    // perimeter of 100, a distance of 99.5 passes and 100.0 does not.
                    if (distanceInMeters < perimeter) {
                        createEvent(id, time);
                        startActivity(new Intent(requireContext(), QRCodeActivity.class));
                    } else {
                        ViewUtil.hideProgressDialog();
                        Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.too_far_from_work), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null position, or one at 0,0, cannot be checked against a perimeter, so no
                    // event is saved.
                    ViewUtil.hideProgressDialog();
                    Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.cant_find_location), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Without configured locations, the event is saved with whatever coordinates exist,
            // and hasPerimeter records that no check was made.
            if (locations == null || locations.size() == 0) {

                mLongitude = location != null && location.getLongitude() != 0 ? location.getLongitude() : null;
                mLatitude = location != null && location.getLatitude() != 0 ? location.getLatitude() : null;
                SharedPref.setHasPerimeter(requireContext(), false);
                createEvent(id, time);
                return;
            }

            if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {

                SharedPref.setHasPerimeter(requireContext(), true);

                // The user's own company is added on the first matching perimeter, then each
                // related company is added at most once, on its first matching location. companies
                // is a field, so entries left by an earlier call are cleared first.
                boolean canLogin = false;
                companies.clear();

                // The own company is added only once, on the first perimeter that contains the
                // position.
                for (Locations locationResponse : locations) {
                    double longitude = Double.parseDouble(locationResponse.getLongitude());
                    double latitude = Double.parseDouble(locationResponse.getLatitude());
                    int perimeter = locationResponse.getPerimeter();

                    Location geofencingLocation = new Location("");
                    geofencingLocation.setLongitude(longitude);
                    geofencingLocation.setLatitude(latitude);

                    float distanceInMeters = location.distanceTo(geofencingLocation);
                    if (distanceInMeters < perimeter) {
                        companies.add(new Company(userData.getCompanyId(), userData.getCompany()));
                        canLogin = true;
                        break;
                    }
                }
                // Each related company contributes at most one entry; its inner loop stops at the
                // first location that contains the position.
                List<RelatedCompany> relatedCompanies = userData.getRelatedCompanies();
                if (relatedCompanies != null && relatedCompanies.size() > 0) {

                    for (RelatedCompany company : relatedCompanies) {
                        List<Locations> locationsRelated = company.getLocations();
                        for (Locations l : locationsRelated) {

                            double longitudeC = Double.parseDouble(l.getLongitude());
                            double latitudeC = Double.parseDouble(l.getLatitude());
                            int perimeter = l.getPerimeter();

                            Location geofencingLocation = new Location("");
                            geofencingLocation.setLongitude(longitudeC);
                            geofencingLocation.setLatitude(latitudeC);

                            float distanceInMeters = location.distanceTo(geofencingLocation);
                            if (distanceInMeters < perimeter) {
                                companies.add(new Company(company.getCompanyId(), company.getCompanyName()));
                                canLogin = true;
                                break;
                            }

                        }
                    }

                }


                if (canLogin) {
                    // Only a start with more than one matching company asks the user to choose;
                    // otherwise the first match is used.
                    if (id == 1 && companies.size() > 1) {
                        // The dialog path keeps companies filled for the dialog and leaves the
                        // coordinates unset until a company is picked. Only then are the company
                        // id and the event saved.
                        final CompanyListDialog dialog = new CompanyListDialog(getActivity(), companies);
                        dialog.setOnCompanyClickListener((company, pos) -> {
                            mLongitude = location.getLongitude();
                            mLatitude = location.getLatitude();
                            SharedPref.setCompanyId(getActivity(), company.getCompany_id());
                            createEvent(id, time);
                            dialog.dismiss();
                        });
                        dialog.show();
                        return;
                    }

                    mLongitude = location.getLongitude();
                    mLatitude = location.getLatitude();
                    // The first entry is the user's own company whenever its perimeter matched,
                    // because that loop runs first. The list is cleared once the id is taken.
                    SharedPref.setCompanyId(requireContext(), companies.get(0).getCompany_id());
                    companies.clear();
                    createEvent(id, time);
                } else {
                    ViewUtil.hideProgressDialog();
                    Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.too_far_from_work), Toast.LENGTH_SHORT).show();
                }
            } else {
                ViewUtil.hideProgressDialog();
                Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.cant_find_location), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Event 5 is created from a timer or the stop button without a fresh position, so its
            // coordinates are cleared.
            mLongitude = null;
            mLatitude = null;
            createEvent(id, time);
        }
    }

    /**
     * A start event also triggers the expiring-task check when more than half of
     * Constants.DAY_MILLIS has passed since the last found result. Event 5 is delegated to
     * finishPauseAndSession. Every other type becomes a single local event at the given time, or
     * at the current time when none is given.
     */
    private void createEvent(int id, String time) {

        if (id == 1 && passed12h(SharedPref.getLastChecked(requireContext()))) {
            checkForExpiringTasks();
        }

        if (id == 5) {
            finishPauseAndSession(time);
        } else {
            SessionEventLocal sessionLocal = new SessionEventLocal();
            sessionLocal.setSessionType(id);
            long timeInMillis;

            if (time == null) {
                time = DateTimeUtils.getTime();
            }
            timeInMillis = DateTimeUtils.stringToMillis(time);

            sessionLocal.setTime(time);
            sessionLocal.setLatitude(mLatitude == null ? null : String.valueOf(mLatitude));
            sessionLocal.setLongitude(mLongitude == null ? null : String.valueOf(mLongitude));
            sessionLocal.setSentToServer(false);
            // Only start events are flagged to ask for an id.
            sessionLocal.setShouldAskForId(id == 1);

            sessionLocal.setTimeInMillis(timeInMillis);
            // sendToServer saves locally and refreshes the screen through setData.
            sendToServer(sessionLocal);
        }

    }

    private void checkForExpiringTasks() {
        GetTasksHandler handler = new GetTasksHandler();
        handler.setOnCompleteListener(dataBases -> {
            // The task list loads asynchronously, so the result is used only if the fragment is
            // still attached.
            if (dataBases != null && isAdded()) {
                getExpiringTasks(dataBases);
            }
        });
        handler.execute();
    }

    /**
     * Counts tasks with status 3 or 4 that are assigned to the current user id (compared as a
     * string) and due today. The last-checked time is updated only when at least one task is
     * found, so with no matches the check repeats on the next start.
     */
    private void getExpiringTasks(List<DescriptionDataBase> dataBases) {
        int counter = 0;
        List<DescriptionDataBase> tasks = new ArrayList<>();

        for (DescriptionDataBase item : dataBases) {
            if ((item.getStatus() == 3 || item.getStatus() == 4) &&
                    item.getAssignedTo().equals(String.valueOf(SharedPref.getUserId(requireContext())))) {
                if (item.getDueDate() != null && DateUtils.isToday(DateTimeUtils.utcToMilliseconds(item.getDueDate()))) {
                    counter++;
                    tasks.add(item);
                }
            }
        }

        if (counter > 0) {
            SharedPref.setLastChecked(requireContext(), Calendar.getInstance().getTimeInMillis());
            NotificationsUtils.sendNotificationPreviewTasks(requireContext(),
                    getString(R.string.expiring_tasks, counter), "TimeTrack", tasks);
        }
    }

    /**
     * A lastChecked of 0, when nothing has been stored yet, always passes, so the first start runs
     * the check.
     */
    private boolean passed12h(long lastChecked) {
        return System.currentTimeMillis() - lastChecked > Constants.DAY_MILLIS / 2;
    }

    /**
     * Ends a pause and the session at the same instant. A back-to-work event (type 4) is saved
     * first, then a stop event (type 2) with the same time and millis and no coordinates, and
     * setData redraws.
     */
    private void finishPauseAndSession(String time) {
        if (time != null)
            Log.e("Dariooo", time);
        SessionEventLocal sessionLocal = new SessionEventLocal();
        sessionLocal.setSessionType(4);
        long timeInMillis;
        if (time == null) {
            time = DateTimeUtils.getTime();
        }
        timeInMillis = DateTimeUtils.stringToMillis(time);
        Log.e("Dariooo", String.valueOf(timeInMillis));
        sessionLocal.setTime(time);
        sessionLocal.setLatitude(null);
        sessionLocal.setLongitude(null);
        sessionLocal.setSentToServer(false);
        sessionLocal.setShouldAskForId(false);
        sessionLocal.setTimeInMillis(timeInMillis);

        // Saving the type 4 event first keeps the stored order as pause end then session end.
        saveSessionEvent(sessionLocal);

        SessionEventLocal sessionLocal2 = new SessionEventLocal();

        sessionLocal2.setTime(time);
        sessionLocal2.setSessionType(2);
        sessionLocal2.setLatitude(null);
        sessionLocal2.setLongitude(null);
        sessionLocal2.setSentToServer(false);
        sessionLocal2.setShouldAskForId(false);
        sessionLocal2.setTimeInMillis(timeInMillis);

        // Saving the type 2 event also resets the active session start to 0 through
        // saveSessionEvent.
        saveSessionEvent(sessionLocal2);

        setData();
    }

    private void sendToServer(SessionEventLocal sessionLocal) {
        saveSessionEvent(sessionLocal);
        setData();
    }

    /**
     * Every event passes through here. A stop event clears the active session start, which
     * setTextViews reads as "no running session".
     */
    private void saveSessionEvent(SessionEventLocal sessionLocal) {
        sessionLocal.save();
        if (sessionLocal.getSessionType() == 2) {
            SharedPref.setActiveSessionStart(TimeTrackingApplication.getAppContext(), 0);
        }
    }

    /**
     * Passes the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Repeats the interrupted request with the saved type and time; other request codes are
        // ignored.
        if (requestCode == 20)
            getCurrentLocationAndCreateEvent(tempType, tempTime);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Closes the progress dialog opened by the button that asked for the location.
        ViewUtil.hideProgressDialog();
        Toast.makeText(requireContext(), "Location permission not granted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each field is zero-padded to at least two digits, so 5 hours, 7 minutes and 9 seconds shows
     * as 05:07:09.
     */
    private String getTimeString(long hours, long minutes, long seconds) {
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Rotation 1 draws the circle clockwise and 2 counter-clockwise; any other value leaves the
     * path empty.
     */
    private void animCircle(TextView view, float radius, int rotation) {

        Path circlePath = new Path();
        switch (rotation) {
            case 1:
                circlePath.addCircle(0, 0, radius, Path.Direction.CW);
                break;
            case 2:
                circlePath.addCircle(0, 0, radius, Path.Direction.CCW);
                break;
        }

        CirclePathAnimator.animate(view, circlePath, 92, 2, rotation);
    }

    /**
     * The red dot follows circleView's radius counter-clockwise, and the orange dot follows a
     * circle 40 units inside redCircleView's radius clockwise.
     */
    private void startCircleAnimation() {
        animCircle(redCircleTextView, circleView.getRadius(), 2);
        animCircle(orangeCircleTextView, redCircleView.getRadius() - 40, 1);
    }

    /**
     * The radii are 0 until the views have been measured, so this re-posts itself every 300 ms
     * until both are non-zero. It then starts the dots unless the session has been stopped in the
     * meantime.
     */
    private void waitToGetRadius() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (circleView.getRadius() != 0 && redCircleView.getRadius() != 0) {
                if (SharedPref.getCurrentStatus() != 2) {
                    startCircleAnimation();
                }
            } else {
                waitToGetRadius();
            }
        }, 300);
    }

    /**
     * For example, an end of 17:00 checked at 17:05 gives −5 minutes and returns true. An unset
     * end of 0 is always in the past, so it also returns true.
     */
    private boolean workEndTimePassed() {
        long stopTime = serverWorkEnd - Calendar.getInstance().getTimeInMillis();
        return stopTime < 0;
    }
}

/*
 * Hosts the main navigation screen: a toolbar, a side drawer and a bottom bar, all driven by one
 * NavController, plus a drawer header filled from the account JSON kept in SharedPref. onCreate
 * parses that account once. Each onResume rebuilds the navigation wiring, the header, the
 * performance panel and the Firebase token upload, and registers a connectivity receiver that
 * onPause unregisters. The receiver writes the shared static isOnline LiveData, and its observer
 * turns that value into an "Online" or "Offline" toolbar title. The destination listener reapplies
 * that title on each screen change and toggles the bottom bar and the notification badge.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.FirebaseTokenHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetCompanyWorkloadHandler;
import com.quanenia.user006test.timetracking.io.model.EmpowerModel;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.LanguageSync;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class MenuActivity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;
    /**
     * Parsed once in onCreate. Gson yields null when the stored string is null or empty, and then
     * setData falls back to separate SharedPref fields while the drawer skips avatar, logo and QR
     * item setup.
     */
    private UserData mUserDetails;
    private TextView mNameTextView, mDepartmentTextView,
            mTitleTextView, mCompanyTextView, companyWorkloadTV;
    private Typeface typefaceRegular;
    /**
     * Id of the screen last reported by the destination listener. Both the listener and the
     * isOnline observer read it to keep the network title off the description, members and member
     * screens.
     */
    private final MutableLiveData<Integer> currentDestination = new MutableLiveData<>();
    private ActionBar actionBar;
    /**
     * Static and public, so it is shared across activity instances and outlives this one; in this
     * class only networkChangeReceiver writes it, through setValue on the main thread.
     */
    public static final MutableLiveData<Boolean> isOnline = new MutableLiveData<>();
    /**
     * Holds "Online" or "Offline" once the isOnline observer has run, and stays null before that.
     */
    private String currentNetworkState;
    private BottomNavigationView bottomNavigationView;
    /**
     * Unread notification count, read from SharedPref in onResume; NotificationsActivity writes
     * that entry after each fetch.
     */
    private int counter;
    /**
     * Runs on every navigation change. The bottom bar shows only on the testiram, teams and tasks
     * screens, and the notification bell only on the testiram screen.
     */
    private final NavController.OnDestinationChangedListener destinationChangedListener = new NavController.OnDestinationChangedListener() {
        @Override
        public void onDestinationChanged(@NonNull NavController controller,
                                         @NonNull NavDestination destination, @Nullable Bundle bundle) {
            if (destination.getId() == R.id.testiramFragment
                    || destination.getId() == R.id.teamsFragment
                    || destination.getId() == R.id.tasksFragment) {
                bottomNavigationView.setVisibility(View.VISIBLE);
            } else {
                bottomNavigationView.setVisibility(View.GONE);
            }

            if (destination.getId() == R.id.testiramFragment) {
                findViewById(R.id.notification_cl).setVisibility(View.VISIBLE);

                TextView counterTV = findViewById(R.id.counter);

                // The badge shows the count only when it is positive; INVISIBLE rather than GONE
                // keeps the badge's space in the layout when the count is zero.
                if (counter > 0) {
                    counterTV.setVisibility(View.VISIBLE);
                    counterTV.setText(String.valueOf(counter));
                } else {
                    counterTV.setVisibility(View.INVISIBLE);
                }
            } else {
                findViewById(R.id.notification_cl).setVisibility(View.GONE);
            }

            // Stored before the title check so that the isOnline observer later sees the same
            // screen id.
            currentDestination.setValue(destination.getId());

            // The three detail screens keep their own title, and every other screen shows the
            // network state instead.
            if (actionBar != null && currentDestination.getValue() != null)
                if (currentDestination.getValue() != R.id.descriptionActivity
                        && currentDestination.getValue() != R.id.membersFragment
                        && currentDestination.getValue() != R.id.memberFragment) {
                    actionBar.setTitle(currentNetworkState);
                }
        }
    };
    /**
     * Reads the legacy "networkInfo" extra of the connectivity broadcast; that network dropping
     * still counts as online while another network is active. If the bundle or the extra is
     * missing, isOnline is left unchanged.
     */
    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            NetworkInfo networkInfo = null;

            if (bundle != null) {
                networkInfo = bundle.getParcelable("networkInfo");
            }

            if (networkInfo != null) {
                NetworkInfo.State currentState = networkInfo.getState();
                isOnline.setValue(currentState == NetworkInfo.State.CONNECTED || NetworkUtil.hasInternetAccess(context, true));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the language setup is in place before the activity and its
        // layout are created.
        LanguageSync.languageSetup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_mts);

        SharedPref.setIsAppOff(this, false);

        mUserDetails = new Gson().fromJson(SharedPref.getAccountString(this), UserData.class);

        NetworkUtil.callWifiService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before initMenuItems adds the destination listener, because the NavController may
        // call that listener for the current screen as soon as it is added, and the badge uses
        // this value.
        counter = SharedPref.getNotificationCounter(this);

        // Both run on every resume, so the navigation wiring, drawer header, performance panel and
        // Firebase token upload repeat each time the activity returns to the foreground.
        initMenuItems();
        init();

        actionBar = getSupportActionBar();

        // An empty, non-null title lets the isOnline observer below pass its getTitle() != null
        // check.
        if (actionBar != null) actionBar.setTitle("");

        // Tied to this activity's lifecycle, so updates arrive only while it is at least started;
        // a value already held by isOnline is delivered right after observe.
        isOnline.observe(this, isOnline -> {
            if (actionBar != null && actionBar.getTitle() != null) {
                if (isOnline) {
                    currentNetworkState = "Online";
                } else {
                    currentNetworkState = "Offline";
                }

                if (currentDestination.getValue() != null)
                    if (currentDestination.getValue() != R.id.descriptionActivity
                            && currentDestination.getValue() != R.id.membersFragment
                            && currentDestination.getValue() != R.id.memberFragment) {
                        actionBar.setTitle(currentNetworkState);
                    }
            }
        });

        // Registered here and unregistered in onPause, so the receiver runs only while the
        // activity is in the foreground; the two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Must run before setData and setUpEmpower, because it binds the header text views and loads
     * typefaceRegular, which both of those methods use.
     */
    private void initMenuItems() {
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/GOTHIC.TTF");
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/GOTHICB.TTF");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        bottomNavigationView = findViewById(R.id.bottom_nav_view);
        ViewUtil.removeShiftMode(bottomNavigationView);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.testiramFragment, R.id.settingsFragment, R.id.teamsFragment,
                R.id.tasksFragment, R.id.daysOffFragment,
                R.id.moreFragment, R.id.QRCodeFragment, R.id.aboutFragment)
                .setOpenableLayout(drawer)
                .build();

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if(navHostFragment != null)navController = navHostFragment.getNavController();

        // The action bar, drawer and bottom bar are all bound to the same controller, so the up
        // button and items in either menu all move the same back stack.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        NavigationUI.setupWithNavController(bottomNavigationView, navController);

        navController.addOnDestinationChangedListener(destinationChangedListener);

        ViewUtil.applyFontToMenu(bottomNavigationView.getMenu(), this, false);
        ViewUtil.applyFontToMenu(navigationView.getMenu(), this, false);

        // GET USER DATA:
        mNameTextView = navigationView.getHeaderView(0).findViewById(R.id.user_name_text_view);
        mTitleTextView = navigationView.getHeaderView(0).findViewById(R.id.title_text_view);
        mDepartmentTextView = navigationView.getHeaderView(0).findViewById(R.id.department_text_view);
        mCompanyTextView = navigationView.getHeaderView(0).findViewById(R.id.company_text_view);
        companyWorkloadTV = navigationView.getHeaderView(0).findViewById(R.id.companyWorkloadTV);
        navigationView.getHeaderView(0).findViewById(R.id.refresh_workload)
                .setOnClickListener(v -> getCompanyWorkload());

        CircleImageView profileCIV = navigationView.getHeaderView(0).findViewById(R.id.profile_image);
        ImageView companyLogoIV = findViewById(R.id.companyLogo);

        mNameTextView.setTypeface(typefaceBold);
        mTitleTextView.setTypeface(typefaceRegular);
        mDepartmentTextView.setTypeface(typefaceRegular);
        mCompanyTextView.setTypeface(typefaceRegular);

        // Non-empty avatar and logo strings go to DecodeUtil, which hands the resulting bitmap to
        // each image view's setImageBitmap; null or empty strings leave the images unchanged.
        if (mUserDetails != null) {
            if (mUserDetails.getAvatar() != null && !mUserDetails.getAvatar().equals(""))
                new DecodeUtil(mUserDetails.getAvatar(), profileCIV::setImageBitmap).execute();

            if (mUserDetails.getCompanyLogo() != null && !mUserDetails.getCompanyLogo().equals(""))
                new DecodeUtil(mUserDetails.getCompanyLogo(), companyLogoIV::setImageBitmap).execute();

            if (mUserDetails.getSettings() != null) {
                // The QR code item is visible only for supplier accounts; when settings are null,
                // the visibility from the menu resource is left as it is.
                navigationView.getMenu().findItem(R.id.QRCodeFragment).setVisible(mUserDetails.getSettings().isSupplier());
            }
        }

        setUpEmpower();
    }

    /**
     * Called only from the header's refresh control. A null or empty result leaves the workload
     * view as it was, and errors show the handler's message as a short toast.
     */
    private void getCompanyWorkload() {
        GetCompanyWorkloadHandler handler = new GetCompanyWorkloadHandler();

        handler.setOnCompleteListener(result -> {
            if (result != null && !result.equals("")) {
                companyWorkloadTV.setVisibility(View.VISIBLE);
                ViewUtil.autoScaleTextViewTextToHeight(companyWorkloadTV, result);
            }
        });

        handler.setOnErrorListener(error ->
                Toast.makeText(this, error.message(), Toast.LENGTH_SHORT).show());

        handler.execute();
    }

    /**
     * Reads the cached performance JSON from SharedPref. When the JSON is absent, Gson yields null
     * and the panel shows the not-available text in place of the three bars.
     */
    private void setUpEmpower() {
        String empowerStr = SharedPref.getEmpower(this);

        EmpowerModel empowerModel = new Gson().fromJson(empowerStr, EmpowerModel.class);

        Group pbGroup = findViewById(R.id.group);
        TextView notAvailableTV = findViewById(R.id.empower_na_tv);

        ProgressBar timePB = findViewById(R.id.working_time_pb);
        ProgressBar tasksPB = findViewById(R.id.tasks_pb);
        ProgressBar totalPB = findViewById(R.id.total_pb);

        TextView timeHeaderTV = findViewById(R.id.working_time_ph);
        TextView tasksHeaderTV = findViewById(R.id.tasks_ph);
        TextView totalHeaderTV = findViewById(R.id.total_ph);

        TextView timePercentageTV = findViewById(R.id.working_time_percentage_tv);
        TextView tasksPercentageTV = findViewById(R.id.tasks_percentage_tv);
        TextView totalPercentageTV = findViewById(R.id.total_percentage_tv);

        timeHeaderTV.setTypeface(typefaceRegular);
        tasksHeaderTV.setTypeface(typefaceRegular);
        totalHeaderTV.setTypeface(typefaceRegular);

        timePercentageTV.setTypeface(typefaceRegular);
        tasksPercentageTV.setTypeface(typefaceRegular);
        totalPercentageTV.setTypeface(typefaceRegular);

        notAvailableTV.setTypeface(typefaceRegular);

        if (empowerModel == null) {
            pbGroup.setVisibility(View.INVISIBLE);
            notAvailableTV.setVisibility(View.VISIBLE);
        } else {
            pbGroup.setVisibility(View.VISIBLE);
            notAvailableTV.setVisibility(View.INVISIBLE);

            // Labels show the raw values, so a value of 130 reads "130%" while setProgress caps
            // its bar at 100.
            String timePercentage = empowerModel.getTimePercentage() + "%";
            String tasksPercentage = empowerModel.getTaskPercentage() + "%";
            String totalPercentage = empowerModel.getAveragePercentage() + "%";

            timePercentageTV.setText(timePercentage);
            tasksPercentageTV.setText(tasksPercentage);
            totalPercentageTV.setText(totalPercentage);

            // On displays shorter than 2000 pixels, the bars get vertical margins of 8, with 16
            // below the total bar.
            if (getScreenHeightResolution() < 2000) {
                setTheme(R.style.AppTheme_ContextMenuItem);
                ViewUtil.setMargins(timePB, 0, 8, 0, 8);
                ViewUtil.setMargins(tasksPB, 0, 8, 0, 8);
                ViewUtil.setMargins(totalPB, 0, 8, 0, 16);
            }

            setProgress(empowerModel.getTimePercentage(), timePB);
            setProgress(empowerModel.getTaskPercentage(), tasksPB);
            setProgress(empowerModel.getAveragePercentage(), totalPB);
        }
    }

    /**
     * Picks a color by band, then sets the value: below 25 is red, 25 to 49 orange, 50 to 79 blue,
     * and 80 and up green. Values over 100 are first cut to 100, so 120 shows a full green bar,
     * while 49 is orange and 50 is blue. Negative values are not raised and fall in the red band.
     */
    private void setProgress(int percentage, ProgressBar bar) {
        if (percentage > 100) percentage = 100;
        if (percentage < 25) bar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar_red));
        if (percentage >= 25 && percentage < 50) bar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar_orange));
        if (percentage >= 50 && percentage < 80) bar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar_blue));
        if (percentage >= 80) bar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar_green));
        bar.setProgress(percentage);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // On the top-level destinations in mAppBarConfiguration, NavigationUI opens the drawer;
        // elsewhere it pops the back stack. Only when it does neither does the default up behavior
        // run.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    private void init() {
        setData();
    }

    /**
     * Prefers the parsed account object. When it is null, the header is filled from separate
     * SharedPref entries, and the title and department views are not hidden.
     */
    private void setData() {
        if (mUserDetails != null) {
            String name = mUserDetails.getFirstName() + " " + mUserDetails.getLastName();
            mNameTextView.setText(name);
            mCompanyTextView.setText(mUserDetails.getCompany());

            // Title and department rows are hidden when empty so that no blank line is left in the
            // header.
            if (mUserDetails.getTitle() != null && !mUserDetails.getTitle().equalsIgnoreCase("")) {
                mTitleTextView.setText(mUserDetails.getTitle());
                mTitleTextView.setVisibility(View.VISIBLE);
            } else mTitleTextView.setVisibility(View.GONE);

            if (mUserDetails.getDepartment() != null && !mUserDetails.getDepartment().equalsIgnoreCase("")) {
                mDepartmentTextView.setText(mUserDetails.getDepartment());
                mDepartmentTextView.setVisibility(View.VISIBLE);
            } else mDepartmentTextView.setVisibility(View.GONE);

        } else {
            mNameTextView.setText(String.valueOf(SharedPref.getUserName(this)));
            mCompanyTextView.setText(SharedPref.getCompany(this));
            mTitleTextView.setText(SharedPref.getTitle(this));
            mDepartmentTextView.setText(SharedPref.getDepartment(this));
        }

        // Runs after the header is filled, so the token upload repeats on every resume.
        sendFirebaseToken();
    }

    private void sendFirebaseToken() {
        // The token arrives asynchronously. A failed request is dropped without a retry, and the
        // token is sent only on success.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    String token = task.getResult();

                    FirebaseTokenHandler handler = new FirebaseTokenHandler(token);
                    handler.execute();
                });
    }

    /**
     * Returns the display height in pixels from DisplayMetrics; only the margin check in
     * setUpEmpower uses it.
     */
    private int getScreenHeightResolution() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = Objects.requireNonNull(windowManager).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }
}

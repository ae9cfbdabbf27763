/*
 * Lists the user's notifications through data binding and marks one as read when the list reports
 * a click. getNotifications fetches the list, publishes it to notificationMutableLiveData and
 * stores the unread count in SharedPref. The static binding adapter builds a NotificationsAdapter
 * and passes clicks through the static whichMethod and notificationId. The activity's observer
 * turns such a click into a read request, followed by a fresh fetch.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.databinding.ActivityNotificationsBinding;
import com.quanenia.user006test.timetracking.io.handlers.GetNotificationsHandler;
import com.quanenia.user006test.timetracking.io.handlers.NotificationReadHandler;
import com.quanenia.user006test.timetracking.io.model.Notification;
import com.quanenia.user006test.timetracking.ui.adapters.NotificationsAdapter;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.util.List;

public class NotificationsActivity extends AppCompatActivity {

    public final MutableLiveData<List<Notification>> notificationMutableLiveData = new MutableLiveData<>();
    /**
     * Static because the static binding adapter has no activity instance, yet it must hand click
     * events to whichever activity observes this value; notificationId carries the clicked id
     * alongside it.
     */
    private static final MutableLiveData<Integer> whichMethod = new MutableLiveData<>();
    private static long notificationId = -1;
    /**
     * Scratch count of unread items during one fetch; it is reset to 0 after storing so that the
     * next fetch does not add to the old total.
     */
    private int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityNotificationsBinding binding = DataBindingUtil.setContentView(
                this, R.layout.activity_notifications);
        binding.setView(this);
        // Needed so that LiveData values used by the binding update the views.
        binding.setLifecycleOwner(this);
        setContentView(binding.getRoot());
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/GOTHIC.TTF");
        binding.text.setTypeface(face);

        initToolbar();
        getNotifications();
        setObservers();
    }

    private void initToolbar() {
        TextView title = findViewById(R.id.toolbar_title_tv);
        title.setText(getString(R.string.notifications));

        ImageView backIcon = findViewById(R.id.toolbar_left_iv);
        ImageView notificationIcon = findViewById(R.id.toolbar_right_iv);

        notificationIcon.setVisibility(View.GONE);

        if(SharedPref.getCountry(TimeTrackingApplication.getAppContext()).equalsIgnoreCase(Constants.SERBIA)) {
            backIcon.setImageResource(R.drawable.btn_back_mts);
        } else backIcon.setImageResource(R.drawable.btn_back);

        backIcon.setOnClickListener(view -> onBackPressed());
    }

    private void setObservers() {
        whichMethod.observe(this, method -> {
            // Only action 1 is handled here. Any other value from the adapter is ignored. The
            // static value is consumed, so a later screen does not send it again.
            if (method == 1) {
                notificationRead();
                whichMethod.setValue(0);
            }
        });
    }

    public void getNotifications() {
        // Without internet access nothing is fetched and the progress dialog is hidden at once.
        ViewUtil.showProgressDialog(this);

        if (NetworkUtil.hasInternetAccess(this, true)) {
            GetNotificationsHandler handler = new GetNotificationsHandler();

            handler.setOnCompleteListener(result -> {
                if (result != null) {
                    notificationMutableLiveData.setValue(result);

                    // Example: three notifications with two unread store 2, which MenuActivity
                    // reads as its badge count on its next resume.
                    for (Notification notification : result) {
                        if (!notification.isRead()) counter ++;
                    }

                    SharedPref.setNotificationCounter(this, counter);
                    counter = 0;

                } else {
                    Toast.makeText(this, "Error getting notifications", Toast.LENGTH_SHORT).show();
                }

                ViewUtil.hideProgressDialog();
            });

            handler.setOnErrorListener(error -> {
                // Shows the error body unless it is the empty string, and otherwise falls back to
                // the message.
                Toast.makeText(this, !error.body().equals("")? error.body() : error.message(),
                        Toast.LENGTH_LONG).show();

                ViewUtil.hideProgressDialog();
            });

            handler.execute();
        } else
            ViewUtil.hideProgressDialog();
    }

    private void notificationRead() {
        // Without internet access the click is dropped without any message.
        if (NetworkUtil.hasInternetAccess(this, true)) {
            // Uses the id stored by the last adapter click, which stays -1 until an item has been
            // clicked.
            NotificationReadHandler handler = new NotificationReadHandler(notificationId);

            // A successful read triggers a full refetch, which recounts the unread items and
            // updates the stored count.
            handler.setOnCompleteListener(result ->{
                getNotifications();
            });

            handler.setOnErrorListener(error ->
                    Toast.makeText(this, !error.body().equals("")? error.body() : error.message(),
                    Toast.LENGTH_LONG).show());

            handler.execute();
        }
    }

    /**
     * Runs each time the bound list changes and replaces the adapter with a new one.
     */
    @BindingAdapter("set:notifications_list")
    public static void setList(RecyclerView recyclerView, List<Notification> list) {
        NotificationsAdapter adapter = new NotificationsAdapter(list);
        adapter.setOnPopUpClickListener(((which, clickedNotificationId) -> {
            notificationId = clickedNotificationId;
            whichMethod.setValue(which);
        }));
        recyclerView.setAdapter(adapter);
    }
}

/*
 * Posts a high-priority notification whose tap opens either the splash screen or, when tasks were
 * handed in, a preview of those tasks. sendNotificationPreviewTasks copies the tasks into a static
 * list shared by all calls and then calls sendNotification, which picks the tap target from that
 * list. The list keeps its contents until the next sendNotificationPreviewTasks call, and
 * sendNotification uses whatever it holds at that moment.
 */
package com.quanenia.user006test.timetracking.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.ui.activities.PreviewTasksActivity;
import com.quanenia.user006test.timetracking.ui.activities.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationsUtils {

    /**
     * Shared by all calls; it is replaced on each preview call and read by sendNotification to
     * choose the tap target.
     */
    private static final ArrayList<DescriptionDataBase> mTasks = new ArrayList<>();

    public static void sendNotificationPreviewTasks(Context context, String line, String title, List<DescriptionDataBase> tasks) {
        // The list is replaced, not appended to, so afterwards it holds exactly the given tasks;
        // an empty list makes the tap open the splash screen.
        if (!mTasks.isEmpty()) {
            mTasks.clear();
        }
        mTasks.addAll(tasks);
        sendNotification(context, line, title);
    }

    public static void sendNotification(Context context, String line, String title) {
        // The id is random from 1 to 9999, so successive notifications usually appear side by side
        // instead of replacing each other; two calls that draw the same id still replace one
        // another.
        int notificationId = new Random().nextInt(9999) + 1;
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 for both intents means a newer PendingIntent with this code cancels or
        // updates the earlier one, which affects notifications still showing.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        if (!mTasks.isEmpty()) {
            Intent previewTasks = new Intent(context, PreviewTasksActivity.class);
            // The list goes in through the Serializable overload of putExtra, and
            // FLAG_UPDATE_CURRENT puts these extras into an existing PendingIntent with the same
            // request code.
            previewTasks.putExtra("tasks", mTasks);
            previewTasks.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pendingIntent = PendingIntent.getActivity(context, 0, previewTasks, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        }

        String CHANNEL_ID = "timetrack";// The id of the channel.


        NotificationManager mNotificationManager = (NotificationManager)
                TimeTrackingApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on. When a channel with this id already exists, the
        // system keeps it and updates only its name and description, so the importance, lights and
        // vibration set here take effect only the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "TimeTrackNotifications", importance);
            // Configure the notification channel.
            mChannel.setDescription("Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{0, 500, 100, 500});
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder and the manager use the application context, not the given one; below API 26
        // the channel id is ignored and PRIORITY_MAX with the default sound sets how the
        // notification alerts.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(TimeTrackingApplication.getAppContext(), CHANNEL_ID)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(line)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(line).setBigContentTitle(title))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        mNotificationManager.notify(notificationId, notificationBuilder.build());
    }

    private static int getNotificationIcon() {
        return R.drawable.push_icon;
    }

}

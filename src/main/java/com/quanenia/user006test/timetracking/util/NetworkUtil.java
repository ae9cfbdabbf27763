/*
 * Static helpers for network state: a connectivity check that can require wifi, scheduling of a
 * persisted background job bound to JobSchedulerService, and reading the hardware address of the
 * wlan0 interface as colon-separated hex. The methods share no state and can be called in any
 * order.
 */
package com.quanenia.user006test.timetracking.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanenia.user006test.timetracking.service.JobSchedulerService;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtil {

    /**
     * Get a boolean value that represents if there is Internet access at the moment
     *
     * @param ctx    - Context: application context.
     * @param isWifi - boolean: if false then a connection only counts as access when it is wifi.
     * @return - boolean: if there is Internet access.
     */
    public static boolean hasInternetAccess(Context ctx, boolean isWifi) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnectedOrConnecting();
            // With no connection the result is false whatever isWifi is; when connected and isWifi
            // is true, any network type counts. Only the remaining case, connected with isWifi
            // false, goes on to check the type, so a mobile connection then returns false.
            if (!isConnected || isWifi) {
                return isConnected;
            }
            int networkType = activeNetwork.getType();
            isConnected = networkType == ConnectivityManager.TYPE_WIFI;
        }
        // With no active network, isConnected keeps its initial false.
        return isConnected;
    }

    public static void callWifiService(Context context) {
        JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName jobService =
                new ComponentName(context, JobSchedulerService.class);


        // The job id is fixed at 1, so scheduling again replaces a pending job with that id rather
        // than adding a second one; setPersisted keeps the job across reboots, which needs the
        // RECEIVE_BOOT_COMPLETED permission.
        JobInfo jobInfo = new JobInfo.Builder(1, jobService)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();

        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, matched ignoring case, is read; if there is
                // none, the loop ends and the empty string below is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and
                    // 0xFF give "0A:FF:", and the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }


        } catch (Exception ex) {
        }
        // Any exception while listing interfaces ends in the same empty string as a missing
        // address.
        return "";
    }
}

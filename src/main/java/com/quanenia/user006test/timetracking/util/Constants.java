/*
 * Holds the app's shared constants: request codes, fragment tags, entry-type codes, time spans in
 * milliseconds, currency codes, tab icons and one geofence point. Three static maps live here as
 * well. getCategoryMap and getDayOffMap refill the same map instance and return it on every call.
 * AREA_LANDMARKS is filled once, when the class loads, and GeoFenceUtil reads it.
 */
package com.quanenia.user006test.timetracking.util;

import com.google.android.gms.maps.model.LatLng;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;

import java.util.HashMap;

public class Constants {

    public static final int
            CREATE_PASS_CODE = 1,
            REMOVE_PASS_CODE = 2,
            CHANGE_PASS_CODE = 3,
            REQUEST_PASS_CODE = 4;
    /**
     * SERBIAN and ENGLISH are ISO 639 language codes, and SERBIA is the ISO 3166 country code
     * "rs".
     */
    public static final String PASSWORD_ALIAS = "Password", SERBIAN = "sr",
            ENGLISH = "en",
            SERBIA = "rs";

    public static final String TIME_TRACKING_FRAGMENT = "timeTrackingFragment";
    public static final String MY_BUSINESS_TRIPS_FR = "myBusinessTripsFragment";
    public static final String TEAM_FRAGMENT = "teamFragment";

    public static final String REGISTER_BUSINESS_TRIP_FRAGMENT = "registerBusinessTripFragment";
    public static final String ADD_TASK_FR = "addTaskFragment";
    public static final String SUB_TASK_FR = "subTaskFragment";
    public static final String ATTACHMENT_FRAGMENT = "attachmentFragment";
    public static final String ADD_ATTACHMENT_FRAGMENT = "addAttachmentFragment";
    public static final String CREATE_DAY_OFF_FRAGMENT = "createDayOffFragment";
    public static final String LEAVE_DESCRIPTION_FRAGMENT = "leaveDescriptionFragment";
    public static final String MAP_FRAGMENT = "mapFragment";

    public static final int ATTACHMENT_TASK = 33;
    public static final int ATTACHMENT_TRIP = 34;

    /**
     * Equals 1000 × 60 × 60 × 8 = 28,800,000 ms, which still fits in an int.
     */
    public static final int DEFAULT_8HOURS = 1000 * 60 * 60 * 8;

    /**
     * Codes repeat across groups: WORK_END, OVERTIME_END and SICK_LEAVE are all 2, and OTHER and
     * LOCATION are both 6. A value therefore only has meaning within the context it is read in.
     */
    public static final int WORK_START = 1;
    public static final int WORK_END = 2;
    public static final int OVERTIME_START = 1;
    public static final int OVERTIME_END = 2;
    public static final int SICK_LEAVE = 2;
    public static final int DAY_OFF = 3;
    public static final int VACATION = 4;
    public static final int OTHER = 6;
    public static final int LOCATION = 6;

    public static final int CREATED_BY_ME = 1;
    public static final int ASSIGNED_TO_ME = 2;
    public static final int PENDING = 3;
    public static final int APPROVED = 13;
    public static final int REJECTED = 11;

    public static final int VIEW_SESSION_RUNNING = 50;
    public static final int VIEW_PAUSE_RUNNING = 51;
    public static final int VIEW_SESSION_NOT_STARTED = 52;
    public static final int VIEW_NO_MORE_PAUSE = 53;
    /**
     * 86,400,000 ms in one day, well below the int limit of 2,147,483,647.
     */
    public static final int DAY_MILLIS = 1000 * 60 * 60 * 24;

    public static final int PAUSE_START = 3;
    public static final int PAUSE_END = 4;
    public static final int PAUSE_OVERTIME = 5;

    public static final int PAUSE_DEFAULT = 30 * 60 * 1000;

    public static final String USD = "USD";
    public static final String EUR = "EUR";
    public static final String HRK = "HRK";
    public static final String CHF = "CHF";
    public static final String GBP = "GBP";
    public static final String RUB = "RUB";
    public static final String HUF = "HUF";
    public static final String BAM = "BAM";

    public static final String RSD = "RSD";

    /**
     * These four drawable ids sit in a public array that is not final, so any caller can replace
     * entries at runtime.
     */
    public static int[] sTabIcons = {
            R.drawable.ic_time_track,
            R.drawable.ic_working_week,
            R.drawable.ic_my_tasks,
            R.drawable.ic_overiew

    };
    /**
     * Package-private. LayoutUtils appends this suffix to a layout's entry name to look for an
     * alternative layout.
     */
    static final String LAYOUT_SUFFIX = "_mts";
    static final int ERROR_NOT_FOUND = 404;

    /**
     * Each call writes the eight localized names under keys 1 to 8 again, so they follow the
     * current locale of the application context. Every caller gets the same mutable instance.
     */
    public static HashMap<Integer, String> getCategoryMap() {
        categoryMap.put(1, TimeTrackingApplication.getAppContext().getString(R.string.accommodation));
        categoryMap.put(2, TimeTrackingApplication.getAppContext().getString(R.string.food));
        categoryMap.put(3, TimeTrackingApplication.getAppContext().getString(R.string.transportation));
        categoryMap.put(4, TimeTrackingApplication.getAppContext().getString(R.string.medical_costs_during_trip));
        categoryMap.put(5, TimeTrackingApplication.getAppContext().getString(R.string.renting_costs));
        categoryMap.put(6, TimeTrackingApplication.getAppContext().getString(R.string.material_costs));
        categoryMap.put(7, TimeTrackingApplication.getAppContext().getString(R.string.insurance));
        categoryMap.put(8, TimeTrackingApplication.getAppContext().getString(R.string.communication_costs));
        return categoryMap;
    }

    /**
     * Declared after the method, but it is set during class initialization, which finishes before
     * any static method can run.
     */
    private static HashMap<Integer, String> categoryMap = new HashMap<>();

    public static String WORKING_TIME_SRB = "O8qozQxEABc";
    public static String TASKS_SRB = "uYNqYc7k3SE";
    public static String BUSINESS_TRIP_SRB = "yFaSzL7uz6w";
    public static String YOUTUBE_TUTORIAL_VIDEO_ENG = "E5Vb8Y8tHoE";

    /**
     * Clearing first drops any entries a caller added. The keys are 2, 3, 4 and 6, and the labels
     * are fixed English literals, not string resources.
     */
    public static HashMap<Integer, String> getDayOffMap() {
        dayOffMap.clear();
        dayOffMap.put(SICK_LEAVE, "Sick leave");
        dayOffMap.put(DAY_OFF, "Day off");
        dayOffMap.put(VACATION, "Vacation");
        dayOffMap.put(OTHER, "Other");
        return dayOffMap;
    }

    private static HashMap<Integer, String> dayOffMap = new HashMap<>();

    public static final String GEOFENCE_ID = "geofence_id";
    /**
     * GeoFenceUtil.getGeofence reads the GEOFENCE_ID entry of this public mutable map and needs it
     * to be present.
     */
    public static final HashMap<String, LatLng> AREA_LANDMARKS = new HashMap<>();

    static {
        AREA_LANDMARKS.put(GEOFENCE_ID, new LatLng(45.050161, 20.076493));
    }
}

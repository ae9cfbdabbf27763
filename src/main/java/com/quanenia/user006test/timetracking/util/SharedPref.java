/*
 * Stores and reads the app's login, profile, timer and feature-flag values as key/value pairs in
 * the default SharedPreferences of the given Context, with one static setter and one static getter
 * per key. Every setter opens an editor, puts one value and calls apply(), so the in-memory value
 * changes at once while the disk write happens in the background. Each getter supplies its own
 * default for a missing key, so callers must know whether a key yields null, an empty string, 0,
 * -1, true or a computed time. logoutUser and restartTimers chain setters to reset groups of keys,
 * and getCurrentStatus reads the latest SessionEventLocal record instead of preferences.
 */
package com.quanenia.user006test.timetracking.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;

import java.util.Calendar;

/**
 * Holds no instance state: every member is static and the preferences store is the only shared
 * state, so a value written from one screen or service is seen by any other code that reads the
 * same key.
 */
public class SharedPref {

    /**
     * These strings are the keys actually stored on the device; changing one moves reads and
     * writes to a new key, so values saved under the old key would no longer be found and the
     * getter would return its default.
     */
    private static final String TOKEN = "token";
    private static final String VALID_TO = "validTo";
    private static final String SESSION_ID = "sessionId";
    private static final String PASSWORD = "password";
    private static final String CIRCLE_VIEW_TIME_START = "circleViewTimeStart";
    private static final String EXIT_APP = "exitApp";
    private static final String REMEMBER_ME = "rememberMe";
    private static final String PROFILE = "profile";
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String TITLE = "title";
    private static final String DEPARTMENT = "department";
    private static final String COMPANY = "company";
    private static final String WEEKLY_TOTAL = "weekly_total";
    private static final String PASSCODE = "passcode";
    private static final String LANGUAGE = "language";
    private static final String COUNTRY = " country";
    private static final String NOTIFICATION_COUNTER = "notification_counter";
    private static final String EMAIL = "email";
    private static final String CATEGORY = "category";
    private static final String PICTURE_URI = "pictureUri";
    private static final String WORK_TIME_STRING = "workTimeString";
    private static final String SHOULD_SHOW_TUTORIAL = "should_show_tutorial";
    private static final String COMPANY_ID = "company_id";
    private static final String ACTIVE_SESSION_START = "active_session_start";
    private static final String ACTIVE_PAUSE_START = "active_pause_start";
    private static final String TODAY_START_TIME = "today_start_time";
    private static final String IS_APP_OFF = "isAppOff";
    private static final String SPLASH_LOG = "SPLASH_LOG";
    private static final String OVERTIME_STARTED = "overtime_started";
    private static final String ENABLE_GEOFENCE = "enable_geofence";
    private static final String TODAY_WORK_TIME_SET = "today_work_time_set";
    private static final String MANUAL_PROCESS_STARTED = "manual_process_started";
    private static final String OUTDATED_EVENTS = "outdated_events";
    private static final String HAS_PERIMETER = "has_perimeter";
    private static final String EMPOWER = "empower";
    /**
     * Read by getLastChecked, whose default is computed at call time rather than fixed.
     */
    private static final String LAST_CHECKED_TIME = "last_checked";
    private static final String FROM_AUTHENTICATOR = "from_authenticator";
    private static final String IS_CHECKER_WORKING = "is_checker_working";
    private static final String SHOULD_NOT_REFRESH = "should_not_refresh";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String REFRESH_VALID_TO = "refresh_valid_to";


    /**
     * Stored as text, not parsed here, so any format the caller uses is kept as is.
     */
    public static void setRefreshValidTo(Context context, String refreshValidTo) {
        getSharedPreferences(context).edit().putString(REFRESH_VALID_TO, refreshValidTo).apply();
    }

    /**
     * Returns null when nothing is stored, unlike getRefreshToken, which returns an empty string.
     */
    public static String getRefreshValidTo(Context context) {
        return getSharedPreferences(context).getString(REFRESH_VALID_TO, null);
    }

    public static void setRefreshToken(Context context, String token) {
        getSharedPreferences(context).edit().putString(REFRESH_TOKEN, token).apply();
    }

    /**
     * Returns an empty string, not null, when no refresh token exists, including after logoutUser
     * puts null, because putting null removes the key.
     */
    public static String getRefreshToken(Context context) {
        return getSharedPreferences(context).getString(REFRESH_TOKEN, "");
    }

    public static void setCheckerWorking(Context context, boolean isWorking) {
        getSharedPreferences(context).edit().putBoolean(IS_CHECKER_WORKING, isWorking).apply();
    }

    /**
     * Defaults to false, so a checker that never set the flag reads as not working.
     */
    public static boolean isCheckerWorking(Context context) {
        return getSharedPreferences(context).getBoolean(IS_CHECKER_WORKING, false);
    }

    public static void setTodayStartTime(Context context, long time) {
        getSharedPreferences(context).edit().putLong(TODAY_START_TIME, time).apply();
    }

    /**
     * A value of 0 means the key was never written or was reset.
     */
    public static long getTodayStartTime(Context context) {
        return getSharedPreferences(context).getLong(TODAY_START_TIME, 0);
    }

    public static void setActiveSessionStart(Context context, long time) {
        getSharedPreferences(context).edit().putLong(ACTIVE_SESSION_START, time).apply();
    }

    /**
     * Same 0 default as the other time values, so a missing session start cannot be told apart
     * from a stored 0.
     */
    public static long getActiveSessionStart(Context context) {
        return getSharedPreferences(context).getLong(ACTIVE_SESSION_START, 0);
    }

    public static void setActivePauseStart(Context context, long time) {
        getSharedPreferences(context).edit().putLong(ACTIVE_PAUSE_START, time).apply();
    }

    public static long getActivePauseStart(Context context) {
        return getSharedPreferences(context).getLong(ACTIVE_PAUSE_START, 0);
    }

    /**
     * Does not touch preferences: it returns the session type of the record that
     * SessionEventLocal.last gives back, and it needs no Context.
     */
    public static int getCurrentStatus() {
        SessionEventLocal lastSession = SessionEventLocal.last(SessionEventLocal.class);
        // 2 is the status used when no session event exists yet
        int sessionType = 2;
        if (lastSession != null) {
            sessionType = lastSession.getSessionType();
        }
        return sessionType;
    }

    /**
     * All members use this one default store; members further down call PreferenceManager
     * directly, which returns the same store, so both forms read and write the same keys.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setEmail(Context context, String email) {
        getSharedPreferences(context).edit().putString(EMAIL, email).apply();
    }

    public static String getEmail(Context context) {
        // Returns null when absent; logoutUser puts null here, which removes the key, so a
        // logged-out user also reads as null.
        return getSharedPreferences(context).getString(EMAIL, null);
    }

    public static void setCategory(Context context, int category) {
        getSharedPreferences(context).edit().putInt(CATEGORY, category).apply();
    }

    public static int getCategory(Context context) {
        // Category defaults to 0 when none was saved.
        return getSharedPreferences(context).getInt(CATEGORY, 0);
    }

    public static void setPictureUri(Context context, String pictureUri) {
        getSharedPreferences(context).edit().putString(PICTURE_URI, pictureUri).apply();
    }

    public static String getPictureUri(Context context) {
        return getSharedPreferences(context).getString(PICTURE_URI, null);
    }

    public static void setPassword(Context context, String password) {
        getSharedPreferences(context).edit().putString(PASSWORD, password).apply();
    }

    public static String getPassword(Context context) {
        // Returns an empty string when absent, even though logoutUser writes null for this key.
        return getSharedPreferences(context).getString(PASSWORD, "");
    }

    public static void setToken(Context context, String token) {
        getSharedPreferences(context).edit().putString(TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        // An empty string, not null, means no token, so callers must check for emptiness rather
        // than null.
        return getSharedPreferences(context).getString(TOKEN, "");
    }

    public static void setValidTo(Context context, String validTo) {
        getSharedPreferences(context).edit().putString(VALID_TO, validTo).apply();
    }

    public static String getValidTo(Context context) {
        // Returns null when absent, unlike the token, which returns an empty string.
        return getSharedPreferences(context).getString(VALID_TO, null);
    }

    public static void setSessionId(Context context, long sessionId) {
        getSharedPreferences(context).edit().putLong(SESSION_ID, sessionId).apply();
    }

    public static long getSessionId(Context context) {
        // logoutUser writes 0, so a logged-out state reads the same as one where the id was never
        // set.
        return getSharedPreferences(context).getLong(SESSION_ID, 0);
    }

    public static void setCircleViewTimeStart(Context context, long circleViewTimeStart) {
        getSharedPreferences(context).edit().putLong(CIRCLE_VIEW_TIME_START, circleViewTimeStart).apply();
    }

    public static long getCircleViewTimeStart(Context context) {
        return getSharedPreferences(context).getLong(CIRCLE_VIEW_TIME_START, 0);
    }

    /**
     * The flag given as isAppClosed is stored under the IS_APP_OFF key.
     */
    public static void setIsAppOff(Context context, boolean isAppClosed) {
        getSharedPreferences(context).edit().putBoolean(IS_APP_OFF, isAppClosed).apply();
    }

    public static boolean getIsAppOff(Context context) {
        return getSharedPreferences(context).getBoolean(IS_APP_OFF, false);
    }

    public static void setRememberMe(Context context, boolean rememberMe) {
        getSharedPreferences(context).edit().putBoolean(REMEMBER_ME, rememberMe).apply();
    }

    /**
     * Defaults to false, and logoutUser also sets it to false.
     */
    public static boolean getRememberMe(Context context) {
        return getSharedPreferences(context).getBoolean(REMEMBER_ME, false);
    }

    public static void setUserId(Context context, int userId) {
        getSharedPreferences(context).edit().putInt(USER_ID, userId).apply();
    }

    public static int getUserId(Context context) {
        // Defaults to 0; logoutUser does not reset this key, so the last user id stays stored
        // after logout.
        return getSharedPreferences(context).getInt(USER_ID, 0);
    }

    public static void setNotificationCounter(Context context, int counter) {
        getSharedPreferences(context).edit().putInt(NOTIFICATION_COUNTER, counter).apply();
    }

    /**
     * Returns 0 when no count has been stored.
     */
    public static int getNotificationCounter(Context context) {
        return getSharedPreferences(context).getInt(NOTIFICATION_COUNTER, 0);
    }

    public static void setUserName(Context context, String userName) {
        getSharedPreferences(context).edit().putString(USER_NAME, userName).apply();
    }

    public static String getUserName(Context context) {
        return getSharedPreferences(context).getString(USER_NAME, null);
    }

    public static void setTitle(Context context, String title) {
        getSharedPreferences(context).edit().putString(TITLE, title).apply();
    }

    public static String getTitle(Context context) {
        return getSharedPreferences(context).getString(TITLE, null);
    }

    public static void setDepartment(Context context, String department) {
        getSharedPreferences(context).edit().putString(DEPARTMENT, department).apply();
    }

    public static String getDepartment(Context context) {
        return getSharedPreferences(context).getString(DEPARTMENT, null);
    }

    public static void setCompany(Context context, String company) {
        getSharedPreferences(context).edit().putString(COMPANY, company).apply();
    }

    public static String getCompany(Context context) {
        return getSharedPreferences(context).getString(COMPANY, null);
    }

    public static void setWeeklyTotal(Context context, long weeklyTotal) {
        getSharedPreferences(context).edit().putLong(WEEKLY_TOTAL, weeklyTotal).apply();
    }

    /**
     * logoutUser writes 0, which matches the default.
     */
    public static long getWeeklyTotal(Context context) {
        return getSharedPreferences(context).getLong(WEEKLY_TOTAL, 0);
    }

    public static void setPasscode(Context context, String passcode) {
        getSharedPreferences(context).edit().putString(PASSCODE, passcode).apply();
    }

    public static String getPasscode(Context context) {
        // Null when absent or after logoutUser removes it.
        return getSharedPreferences(context).getString(PASSCODE, null);
    }

    public static void setLanguage(Context context, String lang) {
        getSharedPreferences(context).edit().putString(LANGUAGE, lang).apply();
    }

    public static String getLanguage(Context context) {
        // Falls back to Constants.ENGLISH until a language has been saved.
        return getSharedPreferences(context).getString(LANGUAGE, Constants.ENGLISH);
    }

    public static void setCountry(Context context, String country) {
        getSharedPreferences(context).edit().putString(COUNTRY, country).apply();
    }

    public static String getCountry(Context context) {
        // Falls back to Constants.SERBIA until a country has been saved.
        return getSharedPreferences(context).getString(COUNTRY, Constants.SERBIA);
    }

    public static void setExitApp(Context context, long exit) {
        getSharedPreferences(context).edit().putLong(EXIT_APP, exit).apply();
    }

    public static long getExitApp(Context context) {
        return getSharedPreferences(context).getLong(EXIT_APP, 0);
    }

    /**
     * Kept as a single string under the PROFILE key; any structure inside it belongs to the
     * caller.
     */
    public static void setAccountString(Context context, String accountString) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PROFILE, accountString).apply();
    }

    /**
     * Returns an empty string when no account string is stored.
     */
    public static String getAccountString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROFILE, "");
    }

    public static void setWorkTimeString(Context context, String sessionHistoryString) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(WORK_TIME_STRING, sessionHistoryString).apply();
    }

    public static String getWorkTimeString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(WORK_TIME_STRING, "");
    }

    public static void setShouldShowTutorial(Context context, boolean should) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOULD_SHOW_TUTORIAL, should).apply();
    }

    public static boolean getShouldShowTutorial(Context context) {
        // Defaults to true, so the tutorial flag reads as on until something stores false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOULD_SHOW_TUTORIAL, true);
    }

    public static void setCompanyId(Context context, long companyId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(COMPANY_ID, companyId).apply();
    }

    public static long getCompanyId(Context context) {
        // Defaults to -1 rather than 0, so a missing company id can be told apart from a stored 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(COMPANY_ID, -1);
    }

    /**
     * Resets the signed-in user's data key by key; keys not listed, such as user id, company id,
     * the validity strings, language and the feature flags, keep their values.
     */
    public static void logoutUser(Activity activity) {
        setSessionId(activity, 0);
        setRememberMe(activity, false);
        setUserName(activity, null);
        setTitle(activity, null);
        setCompany(activity, null);
        setDepartment(activity, null);
        setWeeklyTotal(activity, 0);
        setPasscode(activity, null);
        // Putting null removes the key, so afterwards getToken returns "" and getRefreshToken also
        // returns "".
        setToken(activity, null);
        setRefreshToken(activity, null);
        setPassword(activity, null);
        setEmail(activity, null);
        // Runs last, so the exit time and circle view start are zeroed together with the account
        // data.
        restartTimers(activity);
    }

    /**
     * Zeroes only the two time values EXIT_APP and CIRCLE_VIEW_TIME_START; session, pause and
     * today start times are left as they are.
     */
    public static void restartTimers(Activity activity) {
        setExitApp(activity, 0);
        setCircleViewTimeStart(activity, 0);
    }

    public static void setSplashLog(Context context, String log) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SPLASH_LOG, log).apply();
    }

    public static String getSplashLog(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SPLASH_LOG, "");
    }

    public static void setOvertimeStarted(Context context, boolean started) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(OVERTIME_STARTED, started).apply();
    }

    public static boolean isOvertimeStarted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OVERTIME_STARTED, false);
    }

    public static void setEnableGeofence(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ENABLE_GEOFENCE, enable).apply();
    }

    public static boolean isGeofenceEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_GEOFENCE, false);
    }

    public static void setTodayWorkTimeSet(Context context, boolean started) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(TODAY_WORK_TIME_SET, started).apply();
    }

    public static boolean isTodayWorktimeSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TODAY_WORK_TIME_SET, false);
    }

    public static void setManualProcessStarted(Context context, boolean started) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MANUAL_PROCESS_STARTED, started).apply();
    }

    public static boolean isManualProcessStarted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MANUAL_PROCESS_STARTED, false);
    }

    public static void setDeletedOutdatedEvents(Context context, boolean started) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(OUTDATED_EVENTS, started).apply();
    }

    /**
     * Only reads the stored flag and deletes nothing; it returns false until
     * setDeletedOutdatedEvents stores true.
     */
    public static boolean deletedOutdatedEvents(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OUTDATED_EVENTS, false);
    }

    /**
     * Defaults to false until setHasPerimeter stores a value.
     */
    public static boolean hasPerimeter(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_PERIMETER, false);
    }

    public static void setHasPerimeter(Context context, boolean has) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(HAS_PERIMETER, has).apply();
    }

    public static void setEmpower(Context context, String empower) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(EMPOWER, empower).apply();
    }

    public static String getEmpower(Context context) {
        // Returns an empty string when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(EMPOWER, "");
    }

    public static void setLastChecked(Context context, long last) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_CHECKED_TIME, last).apply();
    }

    public static long getLastChecked(Context context) {
        // When no time is stored, the default is the current time minus 13 hours: 13 * 60 * 60 *
        // 1000 = 46,800,000 ms, which still fits in an int before it is widened to long, so an
        // unset value always reads as 13 hours ago.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_CHECKED_TIME, Calendar.getInstance().getTimeInMillis() - 13 * 60 * 60 * 1000 );
    }

    /**
     * Takes the boolean first and the Context second, the reverse of every other setter here.
     */
    public static void setFromAuthenticator(boolean authenticator, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FROM_AUTHENTICATOR, authenticator).apply();
    }

    public static boolean fromAuthenticator(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FROM_AUTHENTICATOR, false);
    }

    public static void setShouldNotRefreshAttachments(Context context, boolean shouldNot) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOULD_NOT_REFRESH, shouldNot).apply();
    }

    public static boolean shouldNotRefreshAttachments(Context context) {
        // Defaults to false, so attachments refresh unless something has stored true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOULD_NOT_REFRESH, false);
    }
}

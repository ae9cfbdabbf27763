/*
 * Declares the REST endpoints as Retrofit methods, each returning a ServiceCall that the caller
 * enqueues with ServiceCallbacks. Paths without a leading slash are appended to the base URL's
 * path, while paths starting with a slash resolve from the host root. The two forms therefore
 * differ only when the base URL has a path. Bodies are serialized by the Retrofit instance's
 * converter, and {id}-style segments are filled from @Path arguments.
 */
package com.quanenia.user006test.timetracking.io.retrofit.endpoints;

import com.quanenia.user006test.timetracking.io.model.ActiveSession;
import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.io.model.Attachment;
import com.quanenia.user006test.timetracking.io.model.BusinessTripDetails;
import com.quanenia.user006test.timetracking.io.model.Currency;
import com.quanenia.user006test.timetracking.io.model.DayOffResponse;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.model.EmpowerModel;
import com.quanenia.user006test.timetracking.io.model.EstimatedDatesModel;
import com.quanenia.user006test.timetracking.io.model.Member;
import com.quanenia.user006test.timetracking.io.model.Notification;
import com.quanenia.user006test.timetracking.io.model.Overview;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.io.model.TaskAttachment;
import com.quanenia.user006test.timetracking.io.model.Team;
import com.quanenia.user006test.timetracking.io.model.TokensFromServer;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.io.model.WeeklyOverviewModel;
import com.quanenia.user006test.timetracking.io.model.WorkTime;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * TokenAuthenticator refreshes through its own client and does not call this method.
     */
    @POST("api/Account/RefreshToken")
    ServiceCall<TokensFromServer> refreshToken(@Body Map<String, Object> map);

    @POST("api/Account/login")
    ServiceCall<TokensFromServer> logIn(@Body Map<String, Object> map);

    @GET("api/Account/details")
    ServiceCall<UserData> getUserData();

    /**
     * Leading slash: resolved from the host root, not under the base URL's path.
     */
    @GET("/api/account/Empower")
    ServiceCall<EmpowerModel> getEmpower();

    @GET("api/BusinessTrip/all")
    ServiceCall<List<BusinessTripDetails>> getAllTrips();

    /**
     * {id} is replaced by tripId, which is an int here, while team and task ids are long.
     */
    @GET("api/BusinessTrip/{id}")
    ServiceCall<BusinessTripDetails> getTrip(@Path("id") int tripId);

    @POST("api/BusinessTrip/Create")
    ServiceCall<Integer> addBusinessTrip(@Body Map<String, Object> map);

    /**
     * Same path as createDayOffRequest; only the HTTP method differs.
     */
    @GET("api/DayOff/Create")
    ServiceCall<String> getMaxOffDate();

    @POST("api/DayOff/Create")
    ServiceCall<Void> createDayOffRequest(@Body Map<String, Object> map);

    @GET("api/Session/active")
    ServiceCall<ActiveSession> getActiveSession();

    @GET("/api/DayOff/RequestsWithSummary")
    ServiceCall<DayOffResponse> getDayOffs();

    @GET("api/BusinessTrip/ExpenseCurrencies")
    ServiceCall<List<Currency>> getCurrencies();

    /**
     * The body parameter is typed as HashMap, unlike the Map bodies above.
     */
    @POST("api/Session/create")
    ServiceCall<Integer> createSession(@Body HashMap<String, Object> body);

    @POST("api/Session/AddEvents")
    ServiceCall<Long> addEvent(@Body HashMap<String, Object> event);

    /**
     * A plain String body, serialized by whichever converter the Retrofit instance uses.
     */
    @PUT("api/Account/UpdateDeviceInfo")
    ServiceCall<Void> updateFirebaseToken(@Body String firebaseToken);

    @GET("/api/Company/WorkloadPercentage")
    ServiceCall<String> getCompanyWorkloadPercentage();

    @GET("api/Team/All")
    ServiceCall<List<Team>> getTeams();

    @GET("api/Team/{id}")
    ServiceCall<Team> getTeamMembers(@Path("id") long teamId);

    @GET("api/Team/Details/{id}")
    ServiceCall<Member> getMembers(@Path("id") long id);

    @GET("api/Team/{teamId}/MemberWorkloadPercentage/{memberId}")
    ServiceCall<String> getMemberWorkloadPercentage(@Path("teamId") long teamId, @Path("memberId") long memberId);

    @GET("api/Task/all")
    ServiceCall<List<DescriptionDataBase>> getTasks();

    @GET("api/Task/{id}")
    ServiceCall<DescriptionDataBase> getTaskById(@Path("id") long id);

    @POST("api/Task/create")
    ServiceCall<Integer> addTask(@Body Map<String, Object> map);

    @PUT("api/Task/Update/{id}")
    ServiceCall<Void> updateTask(@Path("id") long id, @Body Map<String, Object> map);

    @PUT("api/BusinessTrip/Update/{id}")
    ServiceCall<Void> updateBusinessTrip(@Path("id") int id, @Body Map<String, Object> map);

    /**
     * Deletion is done by PUT, not DELETE, as with deleteBusinessTrip and deleteDayOff.
     */
    @PUT("api/Task/Delete/{id}")
    ServiceCall<Void> softDeleteTask(@Path("id") long taskId);

    @GET("/api/Task/GetDetails/{id}")
    ServiceCall <List<TaskAttachment>> getAttachments(@Path("id") long taskId);

    /**
     * DELETE with only a path id; the Void result means no response body is read.
     */
    @DELETE("api/Task/RemoveDetail/{id}")
    ServiceCall <Void> deleteTaskAttachment(@Path("id") int attachmentId);

    @POST("api/Task/AddDetail")
    ServiceCall <Void> addTaskAttachment(@Body Map<String, Object> map);

    @POST("api/BusinessTrip/AddDetail")
    ServiceCall <Void> addAttachment(@Body Map<String, Object> map);

    @DELETE("api/BusinessTrip/RemoveDetail/{id}")
    ServiceCall <Void> deleteAttachment(@Path("id") int attachmentId);

    @GET("api/BusinessTrip/GetDetails/{id}")
    ServiceCall <List<Attachment>> getBusinessTripAttachments(@Path("id") long id);

    @PUT("api/BusinessTrip/Delete/{id}")
    ServiceCall <Void> deleteBusinessTrip(@Path("id") int id);

    @PUT("api/DayOff/Delete/{id}")
    ServiceCall<Void> deleteDayOff(@Path("id") int id);

    /**
     * One WorkLog path serves three methods: PUT here, DELETE with an id and POST below.
     */
    @PUT("/api/Task/WorkLog")
    ServiceCall<Void> editWorkLog(@Body HashMap<String,Object> map);

    @DELETE("/api/Task/WorkLog/{id}")
    ServiceCall<Void> deleteWorkLog(@Path("id") long eventId);

    @POST("/api/Task/WorkLog")
    ServiceCall<Void> sendWorkLog(@Body HashMap<String,Object> map);

    /**
     * CurrentWeek, all and CurrentWeek/Overview each yield a list of AllSessions.
     */
    @GET("api/Session/CurrentWeek")
    ServiceCall<List<AllSessions>> getSessions();

    @GET("api/Session/all")
    ServiceCall<List<AllSessions>> getAllSession();

    /**
     * The values are appended as rangeStart and rangeEnd query parameters, and Retrofit leaves out
     * a null one.
     */
    @GET("api/Session/AllInRange")
    ServiceCall<List<ActiveSession>> getInRangeSessions(@Query("rangeStart") String rangeStart, @Query("rangeEnd") String rangeEnd);

    @GET("api/Session/CurrentWeek/Overview")
    ServiceCall<List<AllSessions>> getThisWeekSessions();

    /**
     * dayStart is passed through as given, so its format is up to the caller.
     */
    @GET("api/Session/WorkingHours")
    ServiceCall<List<WorkTime>> getWorkTime(@Query("dayStart") String dayStart);

    @GET("api/Notification")
    ServiceCall<List<Notification>> getNotifications();

    /**
     * A PUT with only a path id and no body.
     */
    @PUT("/api/Notification/{id}")
    ServiceCall<Void> notificationRead(@Path("id") long id);

    /**
     * weekStart is appended as a query parameter with the string passed.
     */
    @GET("api/Session/WeeklyOverview")
    ServiceCall<WeeklyOverviewModel> getWeekSessions(@Query("weekStart") String startOfWeek);

    @GET("api/Team")
    ServiceCall<List<Team>> getPersonTeams();

    /**
     * Two path ids select one Person.
     */
    @GET("api/Team/{teamId}/Member/{memberId}")
    ServiceCall<Person> getMember(@Path("teamId") long teamId, @Path("memberId") long memberId);

    @POST("api/Team/SendNotification")
    ServiceCall<Void> sendNotification (@Body HashMap<String, Object> map );

    @GET("/api/Account/Overview")
    ServiceCall<Overview> getOverview();

    /**
     * Sends its input in a POST body and reads an EstimatedDatesModel back.
     */
    @POST("/api/Task/MinimumDates")
    ServiceCall<EstimatedDatesModel> getEstimatedDates(@Body HashMap<String,Object> map);
}

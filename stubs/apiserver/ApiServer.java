/*
 * Stand-in for the app's REST backend: a small HTTP/1.1 server on 127.0.0.1 (JDK httpserver + Gson)
 * that answers the endpoints of io/retrofit/endpoints/ApiService from the in-memory Store. Tokens,
 * lists, overviews and workloads are computed from the stored data. Start: ApiServer.start(port)
 * or main(port, seedFile).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {
    static final String DEFAULT_SEED = "stubs/apiserver/seed.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] TASK_FIELDS = {"Name", "Description", "DueDate", "StartDate", "CreatedAt",
            "Status", "Priority", "Workload", "CompanyId", "ParentId", "TeamId", "AssignedTo", "Latitude", "Longitude"};
    private static final String[] TRIP_FIELDS = {"Name", "CityName", "Description", "StartDate", "EndDate", "Picture", "Status"};

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Call {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        JsonElement raw = JsonNull.INSTANCE;
        JsonObject body = new JsonObject();
        JsonObject user;
        int uid;

        long id(int group) {
            return Long.parseLong(path.group(group));
        }
    }

    private interface Action {
        Object run(Call c);
    }

    private interface Step {
        void run(Call c);
    }

    private record Route(String method, Pattern path, boolean open, Action action) {}

    private final HttpServer server;
    private final Store db;
    private final List<Route> routes = new ArrayList<>();

    private ApiServer(int port, Store db) throws IOException {
        this.db = db;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        routes();
        server.start();
    }

    public static ApiServer start(int port) {
        return start(port, DEFAULT_SEED);
    }

    public static ApiServer start(int port, String seedFile) {
        try {
            return new ApiServer(port, new Store(Path.of(seedFile)));
        } catch (IOException e) {
            throw new IllegalStateException("API server stand-in could not start: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("API server stand-in listening on " + s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String method, String path, Action a) {
        routes.add(new Route(method, Pattern.compile("/?api/" + path, Pattern.CASE_INSENSITIVE), false, a));
    }

    private void open(String method, String path, Action a) {
        routes.add(new Route(method, Pattern.compile("/?api/" + path, Pattern.CASE_INSENSITIVE), true, a));
    }

    /** A route answering 200 with no body (Void in ApiService). */
    private void done(String method, String path, Step s) {
        on(method, path, c -> {
            s.run(c);
            return null;
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String out, type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            Call c = new Call();
            Route route = null;
            boolean known = false;
            for (Route r : routes) {
                Matcher m = r.path().matcher(path);
                if (!m.matches()) continue;
                known = true;
                if (r.method().equalsIgnoreCase(ex.getRequestMethod())) {
                    route = r;
                    c.path = m;
                    break;
                }
            }
            if (route == null) throw new Fail(known ? 405 : 404, known ? "Method not allowed." : "No such endpoint.");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                c.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8).toLowerCase(),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!text.isBlank()) {
                try {
                    c.raw = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    c.raw = new JsonPrimitive(text.trim());
                }
                if (c.raw.isJsonObject()) c.body = c.raw.getAsJsonObject();
            }
            if (!route.open()) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                c.uid = db.userFor(auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s+", "").trim());
                if (c.uid < 0 || (c.user = db.user(c.uid)) == null) throw new Fail(401, "Unauthorized");
            }
            Object result = route.action().run(c);
            out = result == null ? null : GSON.toJson(result);
        } catch (Fail f) {
            status = f.status;
            out = f.getMessage();
            type = "text/plain; charset=utf-8";
            if (status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e);
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = out == null ? new byte[0] : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        open("POST", "Account/login", this::login);
        open("POST", "Account/RefreshToken", c -> {
            JsonObject t = db.refresh(str(c.body, "RefreshToken"));
            return t == null ? JsonNull.INSTANCE : t;
        });
        on("GET", "Account/details", c -> userData(c.user));
        on("GET", "Account/Empower", c -> empower(c.user));
        on("GET", "Account/Overview", c -> overview(c.user));
        done("PUT", "Account/UpdateDeviceInfo", c -> c.user.addProperty("DeviceToken", c.raw.isJsonPrimitive() ? c.raw.getAsString() : c.raw.toString()));
        on("GET", "Company/WorkloadPercentage", c -> pct(avgWorkload(rows("Users",
                u -> num(u, "CompanyId") == num(c.user, "CompanyId")))));

        on("POST", "Session/create", c -> (int) newSession(c.uid, num(c.body, "CompanyId"), Store.parse(str(c.body, "Start"))));
        on("POST", "Session/AddEvents", this::addEvents);
        on("GET", "Session/active", c -> {
            JsonObject s = openSession(c.uid);
            return s == null ? JsonNull.INSTANCE : sessionJson(s);
        });
        on("GET", "Session/all", c -> dayRowsWithSessions(c.user, LocalDate.MIN));
        on("GET", "Session/CurrentWeek/Overview", c -> weekRows(c.user, monday(Store.now().toLocalDate())));
        on("GET", "Session/CurrentWeek", c -> dayRowsWithSessions(c.user, monday(Store.now().toLocalDate())));
        on("GET", "Session/AllInRange", c -> {
            LocalDateTime from = Store.parse(c.query.get("rangestart")), to = Store.parse(c.query.get("rangeend"));
            return sessionsOf(c.uid).stream().filter(s -> inRange(start(s), from, to)).map(this::sessionJson).collect(toArray());
        });
        on("GET", "Session/WorkingHours", c -> workingHours(c.user, dayOr(c.query.get("daystart"))));
        on("GET", "Session/WeeklyOverview", c -> weeklyOverview(c.user, monday(dayOr(c.query.get("weekstart")))));

        on("GET", "Task/all", c -> rows("Tasks", t -> involved(t, c.uid) && !visibleParent(t, c.uid))
                .stream().map(this::taskJson).collect(toArray()));
        on("POST", "Task/create", this::createTask);
        done("PUT", "Task/Update/(\\d+)", c -> copy(c.body, visibleTask(c.id(1), c.uid), TASK_FIELDS));
        done("PUT", "Task/Delete/(\\d+)", c -> deleteTask(visibleTask(c.id(1), c.uid)));
        on("GET", "Task/GetDetails/(\\d+)", c -> {
            long id = num(visibleTask(c.id(1), c.uid), "TaskId");
            return rows("TaskDetails", d -> num(d, "TaskId") == id).stream().map(this::taskAttachmentJson).collect(toArray());
        });
        done("POST", "Task/AddDetail", this::addTaskAttachment);
        done("DELETE", "Task/RemoveDetail/(\\d+)", c -> {
            JsonObject d = db.need("TaskDetails", "Id", c.id(1), "Attachment");
            visibleTask(num(d, "TaskId"), c.uid);
            if (num(d, "CreatedBy") != c.uid) throw new Fail(400, "Only the uploader can delete this attachment.");
            db.t("TaskDetails").remove(d);
        });
        done("POST", "Task/WorkLog", c -> {
            db.insert("WorkLogs", "WorkLogId", obj("TaskId", num(visibleTask(num(c.body, "TaskId"), c.uid), "TaskId"),
                    "Content", required(c.body, "Content"), "CreatedAt", Store.fmt(Store.now()), "CreatedBy", c.uid));
        });
        done("PUT", "Task/WorkLog", c -> {
            JsonObject w = db.need("WorkLogs", "WorkLogId", num(c.body, "Id"), "Work log");
            visibleTask(num(w, "TaskId"), c.uid);
            w.addProperty("Content", required(c.body, "Content"));
        });
        done("DELETE", "Task/WorkLog/(\\d+)", c -> {
            JsonObject w = db.need("WorkLogs", "WorkLogId", c.id(1), "Work log");
            visibleTask(num(w, "TaskId"), c.uid);
            db.t("WorkLogs").remove(w);
        });
        on("POST", "Task/MinimumDates", this::minimumDates);
        on("GET", "Task/(\\d+)", c -> taskJson(visibleTask(c.id(1), c.uid)));

        on("GET", "Team/All", c -> rows("Teams", t -> num(t, "CompanyId") == num(c.user, "CompanyId"))
                .stream().map(this::teamJson).collect(toArray()));
        on("GET", "Team", c -> rows("Teams", t -> memberIds(t).contains((long) c.uid)).stream().map(this::teamJson).collect(toArray()));
        on("GET", "Team/Details/(\\d+)", c -> {
            return obj("MemberList", teamJson(team(c.id(1), c.user)).get("PersonList"));
        });
        on("GET", "Team/(\\d+)/MemberWorkloadPercentage/(\\d+)", c -> pct(workload(member(c.id(1), c.id(2), c.user))));
        on("GET", "Team/(\\d+)/Member/(\\d+)", c -> {
            JsonObject u = member(c.id(1), c.id(2), c.user), p = personJson(u);
            p.add("Tasks", rows("Tasks", t -> num(u, "Id") == num(t, "AssignedTo")).stream().map(this::taskJson).collect(toArray()));
            return p;
        });
        done("POST", "Team/SendNotification", c -> {
            long to = num(c.body, "AssignedTo");
            if (to == c.uid) throw new Fail(400, "You cannot send a notification to yourself.");
            if (db.user(to) == null) throw new Fail(404, "Member not found.");
            notify(to, db.name(c.uid) + ": " + required(c.body, "Content"));
        });
        on("GET", "Team/(\\d+)", c -> teamJson(team(c.id(1), c.user)));

        on("GET", "Notification", c -> rows("Notifications", n -> num(n, "UserId") == c.uid).stream()
                .sorted(Comparator.comparing((JsonObject n) -> str(n, "CreatedAt")).reversed()).collect(toArray()));
        done("PUT", "Notification/(\\d+)", c -> own(db.need("Notifications", "NotificationId", c.id(1), "Notification"), c.uid, "Notification").addProperty("IsRead", true));

        // Noon UTC, so the app's UTC-to-local conversion shows Dec 31 in every zone within ±11 h.
        on("GET", "DayOff/Create", c -> Store.fmt(LocalDate.of(Store.now().getYear() + 1, 12, 31).atTime(12, 0)));
        done("POST", "DayOff/Create", this::createDayOff);
        on("GET", "DayOff/RequestsWithSummary", c -> {
            return obj("CurrentYear", dayOffYear(c.uid, Store.now().getYear()), "PreviousYear", dayOffYear(c.uid, Store.now().getYear() - 1));
        });
        done("PUT", "DayOff/Delete/(\\d+)", c -> {
            JsonObject d = own(db.need("DaysOff", "DayOffId", c.id(1), "Day off"), c.uid, "Day off");
            if (num(d, "Status") != 3) throw new Fail(400, "Only pending requests can be deleted.");
            db.t("DaysOff").remove(d);
        });

        on("GET", "BusinessTrip/all", c -> rows("Trips", t -> num(t, "UserId") == c.uid));
        on("GET", "BusinessTrip/ExpenseCurrencies", c -> db.t("Currencies"));
        on("GET", "BusinessTrip/GetDetails/(\\d+)", c -> {
            long id = num(trip(c.id(1), c.uid), "TripId");
            return rows("TripDetails", d -> num(d, "BusinessTripId") == id);
        });
        on("POST", "BusinessTrip/Create", c -> {
            JsonObject t = obj("UserId", c.uid, "Status", 1);
            copy(c.body, t, TRIP_FIELDS);
            required(t, "Name");
            return (int) db.insert("Trips", "TripId", t);
        });
        done("PUT", "BusinessTrip/Update/(\\d+)", c -> copy(c.body, trip(c.id(1), c.uid), TRIP_FIELDS));
        done("PUT", "BusinessTrip/Delete/(\\d+)", c -> {
            JsonObject t = trip(c.id(1), c.uid);
            db.t("TripDetails").removeIf(d -> num(d, "BusinessTripId") == num(t, "TripId"));
            db.t("Trips").remove(t);
        });
        done("POST", "BusinessTrip/AddDetail", this::addTripAttachment);
        done("DELETE", "BusinessTrip/RemoveDetail/(\\d+)", c -> {
            JsonObject d = db.need("TripDetails", "Id", c.id(1), "Attachment");
            trip(num(d, "BusinessTripId"), c.uid);
            db.t("TripDetails").remove(d);
        });
        on("GET", "BusinessTrip/(\\d+)", c -> trip(c.id(1), c.uid));
    }

    // ---------------------------------------------------------------- account

    private Object login(Call c) {
        String name = str(c.body, "Username"), password = str(c.body, "Password");
        for (JsonObject u : db.t("Users")) {
            if (str(u, "Username").equalsIgnoreCase(name.trim()) && str(u, "Password").equals(password)) {
                u.addProperty("DeviceId", str(c.body, "DeviceId"));
                return db.issueTokens((int) num(u, "Id"));
            }
        }
        throw new Fail(400, "The user name or password is incorrect.");
    }

    private JsonObject userData(JsonObject u) {
        JsonObject o = new JsonObject(), company = db.need("Companies", "Id", num(u, "CompanyId"), "Company");
        for (String k : new String[]{"Id", "FirstName", "LastName", "Title", "Department", "CompanyId", "Avatar", "Phone", "Settings"})
            o.add(k, u.get(k));
        o.addProperty("Company", str(company, "Name"));
        o.addProperty("CompanyLogo", str(company, "Logo"));
        o.add("Locations", locations(company));
        JsonArray related = new JsonArray();
        if (u.has("RelatedCompanyIds")) for (JsonElement id : u.getAsJsonArray("RelatedCompanyIds")) {
            JsonObject rc = db.need("Companies", "Id", id.getAsLong(), "Company");
            related.add(obj("CompanyId", num(rc, "Id"), "CompanyName", str(rc, "Name"),
                    "GeofenceEnabled", rc.get("GeofenceEnabled"), "Locations", locations(rc)));
        }
        o.add("RelatedCompanies", related);
        return o;
    }

    private JsonArray locations(JsonObject company) {
        JsonArray a = new JsonArray();
        for (JsonElement l : company.getAsJsonArray("Locations")) {
            JsonObject o = l.getAsJsonObject().deepCopy();
            o.addProperty("CompanyId", num(company, "Id"));
            a.add(o);
        }
        return a;
    }

    private JsonObject empower(JsonObject u) {
        LocalDate today = Store.now().toLocalDate();
        long worked = 0, scheduled = 0;
        for (LocalDate d = today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
            worked += dayStats(u, d)[0];
            scheduled += scheduledSeconds(u, d);
        }
        long done = countTasks(u, 5, 0), closed = done + countTasks(u, 6, 0);
        int time = scheduled == 0 ? 0 : (int) Math.min(100, worked * 100 / scheduled), task = closed == 0 ? 0 : (int) (done * 100 / closed);
        return obj("TimePercentage", time, "TaskPercentage", task, "AveragePercentage", (time + task) / 2);
    }

    private JsonObject overview(JsonObject u) {
        LocalDate today = Store.now().toLocalDate();
        long[] month = new long[3];
        for (LocalDate d = today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
            long[] s = dayStats(u, d);
            month[0] += s[0];
            month[1] += s[2];
            month[2] += s[3];
        }
        JsonArray teams = new JsonArray();
        for (JsonObject t : rows("Teams", t -> memberIds(t).contains(num(u, "Id")))) {
            long inProgress = countTasks(null, 4, num(t, "Id")), done = countTasks(null, 5, num(t, "Id")),
                    failed = countTasks(null, 6, num(t, "Id")), all = Math.max(1, inProgress + done + failed);
            teams.add(obj("TeamName", str(t, "Name"), "Members", memberIds(t).size(), "InProgressTasks", inProgress,
                    "DoneTasks", done, "FailedTasks", failed, "InProgressTasksPercentage", pct(inProgress * 100 / all),
                    "DoneTasksPercentage", pct(done * 100 / all), "FailedTasksPercentage", pct(failed * 100 / all)));
        }
        return obj("InProgressTasks", countTasks(u, 4, 0), "DoneTasks", countTasks(u, 5, 0), "FailedTasks", countTasks(u, 6, 0),
                "ThisMonthWorkTime", dur(month[0]), "ThisMonthOvertime", dur(month[1]), "ThisMonthLate", dur(month[2]),
                "Workload", pct(workload(u)), "TeamOverview", teams);
    }

    /** Tasks in a status assigned to the user (user != null) or belonging to the team. */
    private long countTasks(JsonObject u, int status, long teamId) {
        return rows("Tasks", t -> num(t, "Status") == status
                && (u != null ? num(t, "AssignedTo") == num(u, "Id") : num(t, "TeamId") == teamId)).size();
    }

    /** Open workload hours (pending and in progress) against the weekly scheduled hours, in percent. */
    private long workload(JsonObject u) {
        double hours = rows("Tasks", t -> num(t, "AssignedTo") == num(u, "Id") && (num(t, "Status") == 3 || num(t, "Status") == 4))
                .stream().mapToDouble(t -> dbl(t, "Workload")).sum();
        LocalDate monday = monday(Store.now().toLocalDate());
        long week = 0;
        for (int i = 0; i < 7; i++) week += scheduledSeconds(u, monday.plusDays(i));
        return week == 0 ? 0 : Math.round(hours * 3600 * 100 / week);
    }

    private long avgWorkload(List<JsonObject> users) {
        return users.isEmpty() ? 0 : Math.round(users.stream().mapToLong(this::workload).average().orElse(0));
    }

    private static String pct(long value) {
        return value + "%";
    }

    // ---------------------------------------------------------------- sessions

    private List<JsonObject> sessionsOf(long uid) {
        return rows("Sessions", s -> num(s, "UserId") == uid);
    }

    private JsonObject openSession(long uid) {
        return sessionsOf(uid).stream().filter(s -> str(s, "Stop").isEmpty()).max(Comparator.comparing(ApiServer::start)).orElse(null);
    }

    private long newSession(long uid, long companyId, LocalDateTime start) {
        return db.insert("Sessions", "Id", obj("UserId", uid, "CompanyId", companyId,
                "Start", Store.fmt(start == null ? Store.now() : start), "Stop", null, "SessionEvents", new JsonArray()));
    }

    private Object addEvents(Call c) {
        JsonArray events = c.body.has("SessionEvents") ? c.body.getAsJsonArray("SessionEvents") : new JsonArray();
        if (events.size() == 0) throw new Fail(400, "No session events.");
        long sid = num(c.body, "id");
        JsonObject s = sid > 0 ? own(db.need("Sessions", "Id", sid, "Session"), c.uid, "Session") : null;
        for (JsonElement e : events) {
            JsonObject in = e.getAsJsonObject();
            int type = (int) num(in, "EventType");
            LocalDateTime time = Store.parse(str(in, "Time"));
            JsonObject ev = obj("EventType", type, "Time", Store.fmt(time == null ? Store.now() : time));
            copy(in, ev, "Latitude", "Longitude");
            if (type == 1 && (s == null || !str(s, "Stop").isEmpty())) {
                JsonObject open = openSession(c.uid);
                if (open != null && open.getAsJsonArray("SessionEvents").size() == 0) s = open;
                else {
                    if (open != null) open.addProperty("Stop", str(ev, "Time"));
                    s = db.find("Sessions", "Id", newSession(c.uid, num(c.body, "CompanyId"), Store.parse(str(ev, "Time"))));
                }
            }
            if (s == null) s = openSession(c.uid);
            if (s == null) throw new Fail(400, "No active session.");
            s.getAsJsonArray("SessionEvents").add(ev);
            if (type == 2) s.addProperty("Stop", str(ev, "Time"));
        }
        return num(s, "Id");
    }

    private JsonObject sessionJson(JsonObject s) {
        JsonObject o = s.deepCopy();
        long[] st = sessionStats(s);
        o.addProperty("WorkingTime", dur(st[0]));
        o.addProperty("BreakTime", dur(st[1]));
        return o;
    }

    private static LocalDateTime start(JsonObject s) {
        return Store.parse(str(s, "Start"));
    }

    private static List<JsonObject> events(JsonObject s) {
        List<JsonObject> list = new ArrayList<>();
        s.getAsJsonArray("SessionEvents").forEach(e -> list.add(e.getAsJsonObject()));
        list.sort(Comparator.comparing(e -> str(e, "Time")));
        return list;
    }

    /** {work seconds, break seconds}; an open session or pause runs until now. */
    private static long[] sessionStats(JsonObject s) {
        LocalDateTime begin = start(s), end = Store.parse(str(s, "Stop")), pause = null;
        long brk = 0;
        for (JsonObject e : events(s)) {
            LocalDateTime t = Store.parse(str(e, "Time"));
            switch ((int) num(e, "EventType")) {
                case 1 -> begin = begin == null ? t : begin;
                case 3 -> pause = pause == null ? t : pause;
                case 4, 2 -> {
                    if (pause != null) brk += secs(pause, t);
                    pause = null;
                }
                default -> { }
            }
        }
        if (end == null) end = Store.now();
        if (pause != null) brk += secs(pause, end);
        return new long[]{Math.max(0, secs(begin, end) - brk), brk};
    }

    private JsonObject schedule(JsonObject u, LocalDate d) {
        if (!rows("DaysOff", o -> num(o, "UserId") == num(u, "Id") && num(o, "Status") == 13
                && !d.isBefore(Store.day(str(o, "StartDate"))) && !d.isAfter(Store.parse(str(o, "EndDate")).minusHours(12).toLocalDate())).isEmpty())
            return null;
        if (u.has("Schedule")) for (JsonElement e : u.getAsJsonArray("Schedule"))
            if (num(e.getAsJsonObject(), "Day") == d.getDayOfWeek().getValue()) return e.getAsJsonObject();
        return null;
    }

    private static LocalDateTime at(LocalDate d, JsonObject sch, String key) {
        return d.atTime(LocalTime.parse(str(sch, key)));
    }

    private long scheduledSeconds(JsonObject u, LocalDate d) {
        JsonObject sch = schedule(u, d);
        return sch == null ? 0 : secs(at(d, sch, "WorkStart"), at(d, sch, "WorkEnd")) - num(sch, "BreakTime");
    }

    private JsonArray workingHours(JsonObject u, LocalDate d) {
        JsonArray a = new JsonArray();
        JsonObject sch = schedule(u, d);
        if (sch == null) return a;
        a.add(obj("WorkStart", Store.fmt(at(d, sch, "WorkStart")), "WorkEnd", Store.fmt(at(d, sch, "WorkEnd")),
                "WorkingTime", String.valueOf(scheduledSeconds(u, d)), "BreakTime", String.valueOf(num(sch, "BreakTime"))));
        return a;
    }

    /** {work, break, overtime, late} seconds of the user's sessions started that day. */
    private long[] dayStats(JsonObject u, LocalDate d) {
        long[] r = new long[4];
        LocalDateTime first = null;
        for (JsonObject s : sessionsOf(num(u, "Id"))) {
            if (!start(s).toLocalDate().equals(d)) continue;
            long[] st = sessionStats(s);
            r[0] += st[0];
            r[1] += st[1];
            if (first == null || start(s).isBefore(first)) first = start(s);
        }
        JsonObject sch = schedule(u, d);
        r[2] = Math.max(0, r[0] - scheduledSeconds(u, d));
        r[3] = sch == null || first == null ? 0 : Math.max(0, secs(at(d, sch, "WorkStart"), first));
        return r;
    }

    private JsonObject dayRow(JsonObject u, LocalDate d) {
        List<JsonObject> sessions = sessionsOf(num(u, "Id")).stream().filter(s -> start(s).toLocalDate().equals(d))
                .sorted(Comparator.comparing(ApiServer::start)).collect(Collectors.toList());
        long[] st = dayStats(u, d);
        boolean open = sessions.stream().anyMatch(s -> str(s, "Stop").isEmpty());
        return obj("Date", Store.fmt(d.atStartOfDay()), "Start", sessions.isEmpty() ? null : str(sessions.get(0), "Start"),
                "Stop", sessions.isEmpty() || open ? null : str(sessions.get(sessions.size() - 1), "Stop"),
                "BreakTime", dur(st[1]), "WorkingTime", dur(st[0]), "Late", dur(st[3]), "Overtime", dur(st[2]),
                "WorkTimeVioleted", sessions.isEmpty() ? null : st[3] > 0 || (!open && st[0] < scheduledSeconds(u, d)));
    }

    private JsonArray weekRows(JsonObject u, LocalDate monday) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < 7; i++) a.add(dayRow(u, monday.plusDays(i)));
        return a;
    }

    private JsonArray dayRowsWithSessions(JsonObject u, LocalDate from) {
        JsonArray a = new JsonArray();
        sessionsOf(num(u, "Id")).stream().map(s -> start(s).toLocalDate()).filter(d -> !d.isBefore(from))
                .distinct().sorted().forEach(d -> a.add(dayRow(u, d)));
        return a;
    }

    private JsonObject weeklyOverview(JsonObject u, LocalDate monday) {
        long[] sum = new long[4];
        for (int i = 0; i < 7; i++) {
            long[] s = dayStats(u, monday.plusDays(i));
            for (int k = 0; k < 4; k++) sum[k] += s[k];
        }
        return obj("Late", dur(sum[3]), "WorkTime", dur(sum[0]), "Overtime", dur(sum[2]), "DailyOverview", weekRows(u, monday));
    }

    private static LocalDate monday(LocalDate d) {
        return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    private static LocalDate dayOr(String s) {
        LocalDate d = Store.day(s);
        return d == null ? Store.now().toLocalDate() : d;
    }

    private static boolean inRange(LocalDateTime t, LocalDateTime from, LocalDateTime to) {
        return (from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to));
    }

    // ---------------------------------------------------------------- tasks

    private boolean involved(JsonObject t, long uid) {
        return num(t, "CreatedBy") == uid || num(t, "AssignedTo") == uid;
    }

    private boolean visibleParent(JsonObject t, long uid) {
        JsonObject p = db.find("Tasks", "TaskId", num(t, "ParentId"));
        return p != null && (involved(p, uid) || visibleParent(p, uid));
    }

    private JsonObject visibleTask(long id, long uid) {
        JsonObject t = db.find("Tasks", "TaskId", id);
        if (t == null || !(involved(t, uid) || visibleParent(t, uid))) throw new Fail(404, "Task not found.");
        return t;
    }

    private JsonObject taskJson(JsonObject t) {
        JsonObject o = t.deepCopy();
        long id = num(t, "TaskId");
        o.addProperty("TaskName", str(t, "Name"));
        o.addProperty("Date", str(t, "CreatedAt"));
        o.addProperty("CreatedByName", db.name(num(t, "CreatedBy")));
        o.addProperty("AssignedToName", db.name(num(t, "AssignedTo")));
        o.add("SubTasks", rows("Tasks", s -> num(s, "ParentId") == id).stream().map(this::taskJson).collect(toArray()));
        o.add("TaskWorkLogs", rows("WorkLogs", w -> num(w, "TaskId") == id).stream().map(w -> {
            JsonObject l = w.deepCopy();
            l.addProperty("CreatedBy", db.name(num(w, "CreatedBy")));
            return l;
        }).collect(toArray()));
        o.add("TaskDetails", rows("TaskDetails", d -> num(d, "TaskId") == id).stream().map(this::taskAttachmentJson).collect(toArray()));
        return o;
    }

    private JsonObject taskAttachmentJson(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.addProperty("CreatedByName", db.name(num(d, "CreatedBy")));
        return o;
    }

    private Object createTask(Call c) {
        JsonObject t = obj("Status", 3, "Priority", 1, "Workload", 0, "CompanyId", num(c.user, "CompanyId"), "ParentId", 0,
                "AssignedTo", "0", "CreatedAt", Store.fmt(Store.now()));
        copy(c.body, t, TASK_FIELDS);
        t.addProperty("CreatedBy", c.uid);
        required(t, "Name");
        if (num(t, "ParentId") != 0) visibleTask(num(t, "ParentId"), c.uid);
        long assignee = num(t, "AssignedTo");
        if (assignee != 0 && db.user(assignee) == null) throw new Fail(400, "Unknown assignee.");
        long id = db.insert("Tasks", "TaskId", t);
        if (assignee != 0 && assignee != c.uid) notify(assignee, db.name(c.uid) + " assigned you the task \"" + str(t, "Name") + "\".");
        return (int) id;
    }

    private void deleteTask(JsonObject t) {
        long id = num(t, "TaskId");
        for (JsonObject sub : rows("Tasks", s -> num(s, "ParentId") == id)) deleteTask(sub);
        db.t("WorkLogs").removeIf(w -> num(w, "TaskId") == id);
        db.t("TaskDetails").removeIf(d -> num(d, "TaskId") == id);
        db.t("Tasks").remove(t);
    }

    private void addTaskAttachment(Call c) {
        long taskId = num(visibleTask(num(c.body, "TaskId"), c.uid), "TaskId");
        if (rows("TaskDetails", d -> num(d, "TaskId") == taskId).size() >= 5) throw new Fail(400, "A task can have at most 5 attachments.");
        String blob = required(c.body, "Blob");
        JsonObject d = obj("TaskId", taskId, "Blob", blob, "Note", str(c.body, "Note"), "FileSize",
                field(c.body, "FileSize") != null ? num(c.body, "FileSize") : Base64.getMimeDecoder().decode(blob).length,
                "CreatedBy", c.uid, "CreatedAt", Store.fmt(Store.now()));
        JsonElement tags = field(c.body, "TaskDetailsTags");
        if (tags == null) tags = field(c.body, "BusinessTripDetailTags");
        d.add("TaskDetailsTags", tags != null && tags.isJsonArray() && tags.getAsJsonArray().size() > 0 ? tags : tag(blob.startsWith("JVBER") ? "2" : "1"));
        db.insert("TaskDetails", "Id", d);
    }

    private static JsonArray tag(String value) {
        JsonArray a = new JsonArray();
        a.add(obj("TagType", "document", "TagValue", value));
        return a;
    }

    /**
     * Compares the assignee's open workload between the dates plus the new workload (hours) with the
     * scheduled working time between the dates; recommends the earliest due date that fits, and the
     * next working start when the start lies in the past or on a day without working hours.
     */
    private Object minimumDates(Call c) {
        LocalDateTime start = Store.parse(str(c.body, "StartDate")), due = Store.parse(str(c.body, "DueDate")), now = Store.now();
        if (start == null || due == null) throw new Fail(400, "StartDate and DueDate are required.");
        long taskId = num(c.body, "TaskId"), assignee = num(c.body, "AssignedTo") == 0 ? c.uid : num(c.body, "AssignedTo");
        JsonObject u = db.user(assignee);
        if (u == null) throw new Fail(400, "Unknown assignee.");
        double busy = rows("Tasks", t -> num(t, "TaskId") != taskId && num(t, "AssignedTo") == assignee
                && (num(t, "Status") == 3 || num(t, "Status") == 4) && overlaps(t, start, due))
                .stream().mapToDouble(t -> dbl(t, "Workload")).sum();
        long needed = Math.round((busy + dbl(c.body, "Workload")) * 3600);
        LocalDateTime from = start.isBefore(now) ? now : start;
        boolean exceeds = needed > workSeconds(u, from, due);
        LocalDateTime firstSlot = fit(u, from, 0), fits = fit(u, from, needed);
        boolean badStart = start.toLocalDate().isBefore(now.toLocalDate()) || schedule(u, start.plusHours(12).toLocalDate()) == null;
        return obj("ExceedWorkingTime", exceeds, "StartDate", badStart && firstSlot != null ? Store.fmt(firstSlot) : "",
                "DueDate", exceeds && fits != null ? Store.fmt(fits) : "");
    }

    private static boolean overlaps(JsonObject t, LocalDateTime from, LocalDateTime to) {
        LocalDateTime s = Store.parse(str(t, "StartDate")), d = Store.parse(str(t, "DueDate"));
        return (d == null || !d.isBefore(from)) && (s == null || !s.isAfter(to));
    }

    /** Scheduled working seconds (breaks taken out in proportion) between two instants. */
    private long workSeconds(JsonObject u, LocalDateTime from, LocalDateTime to) {
        long total = 0;
        for (LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) total += slot(u, d, from, to);
        return total;
    }

    private long slot(JsonObject u, LocalDate d, LocalDateTime from, LocalDateTime to) {
        JsonObject sch = schedule(u, d);
        if (sch == null) return 0;
        LocalDateTime s = max(at(d, sch, "WorkStart"), from), e = min(at(d, sch, "WorkEnd"), to);
        long span = secs(at(d, sch, "WorkStart"), at(d, sch, "WorkEnd"));
        return e.isAfter(s) && span > 0 ? secs(s, e) * scheduledSeconds(u, d) / span : 0;
    }

    /** The earliest instant by which `needed` working seconds from `from` are scheduled (within a year). */
    private LocalDateTime fit(JsonObject u, LocalDateTime from, long needed) {
        long sum = 0;
        for (LocalDate d = from.toLocalDate(); d.isBefore(from.toLocalDate().plusYears(1)); d = d.plusDays(1)) {
            long s = slot(u, d, from, LocalDateTime.MAX);
            if (s > 0 && sum + s >= needed) {
                JsonObject sch = schedule(u, d);
                LocalDateTime begin = max(at(d, sch, "WorkStart"), from);
                long span = secs(at(d, sch, "WorkStart"), at(d, sch, "WorkEnd"));
                return begin.plusSeconds((needed - sum) * span / scheduledSeconds(u, d));
            }
            sum += s;
        }
        return null;
    }

    // ---------------------------------------------------------------- teams

    private static List<Long> memberIds(JsonObject team) {
        List<Long> ids = new ArrayList<>();
        team.getAsJsonArray("MemberIds").forEach(e -> ids.add(e.getAsLong()));
        return ids;
    }

    private JsonObject team(long id, JsonObject user) {
        JsonObject t = db.find("Teams", "Id", id);
        if (t == null || num(t, "CompanyId") != num(user, "CompanyId")) throw new Fail(404, "Team not found.");
        return t;
    }

    private JsonObject member(long teamId, long memberId, JsonObject user) {
        if (!memberIds(team(teamId, user)).contains(memberId)) throw new Fail(404, "Member not found.");
        return db.user(memberId);
    }

    private JsonObject teamJson(JsonObject t) {
        List<JsonObject> members = memberIds(t).stream().map(db::user).collect(Collectors.toList());
        return obj("Id", t.get("Id"), "Name", t.get("Name"), "Color", t.get("Color"),
                "CompanyName", str(db.need("Companies", "Id", num(t, "CompanyId"), "Company"), "Name"), "Members", members.size(),
                "Workload", pct(avgWorkload(members)), "PersonList", members.stream().map(this::personJson).collect(toArray()));
    }

    /** A member with Status (1 active, 2 pause, 3 inactive), today's WorkStart and last location, from the events. */
    private JsonObject personJson(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Id", "FirstName", "LastName", "Avatar", "Title", "Department"}) o.add(k, u.get(k));
        JsonObject open = openSession(num(u, "Id")), latest = sessionsOf(num(u, "Id")).stream().max(Comparator.comparing(ApiServer::start)).orElse(null);
        int status = 3;
        if (open != null) {
            List<JsonObject> ev = events(open).stream().filter(e -> num(e, "EventType") != 6).collect(Collectors.toList());
            status = !ev.isEmpty() && num(ev.get(ev.size() - 1), "EventType") == 3 ? 2 : 1;
        }
        JsonObject located = sessionsOf(num(u, "Id")).stream().flatMap(s -> events(s).stream())
                .filter(e -> !str(e, "Latitude").isEmpty() && !str(e, "Longitude").isEmpty())
                .max(Comparator.comparing(e -> str(e, "Time"))).orElse(new JsonObject());
        o.addProperty("Status", status);
        o.addProperty("WorkStart", latest != null && start(latest).toLocalDate().equals(Store.now().toLocalDate()) ? str(latest, "Start") : null);
        o.add("Latitude", located.get("Latitude"));
        o.add("Longitude", located.get("Longitude"));
        o.add("TimeStamp", located.get("Time"));
        o.add("Tasks", new JsonArray());
        return o;
    }

    private void notify(long userId, String content) {
        db.insert("Notifications", "NotificationId", obj("UserId", userId, "IsRead", false, "CreatedAt", Store.fmt(Store.now()), "Content", content));
    }

    // ---------------------------------------------------------------- days off and trips

    private void createDayOff(Call c) {
        JsonObject d = obj("UserId", c.uid, "Status", 3);
        copy(c.body, d, "RequestType", "Description", "StartDate", "EndDate");
        LocalDateTime start = Store.parse(str(d, "StartDate")), end = Store.parse(str(d, "EndDate"));
        if (!List.of(2L, 3L, 4L, 6L).contains(num(d, "RequestType"))) throw new Fail(400, "Unknown request type.");
        if (start == null || end == null || end.isBefore(start)) throw new Fail(400, "The end date must not be before the start date.");
        db.insert("DaysOff", "DayOffId", d);
    }

    private JsonObject dayOffYear(long uid, int year) {
        List<JsonObject> list = rows("DaysOff", d -> num(d, "UserId") == uid && Store.day(str(d, "StartDate")).getYear() == year);
        long[] days = new long[7];
        for (JsonObject d : list) {
            if (num(d, "Status") == 11) continue;
            long n = Duration.between(Store.day(str(d, "StartDate")).atStartOfDay(),
                    Store.parse(str(d, "EndDate")).minusHours(12).toLocalDate().atStartOfDay()).toDays() + 1;
            days[(int) num(d, "RequestType")] += Math.max(0, n);
        }
        list.sort(Comparator.comparing((JsonObject d) -> str(d, "StartDate")).reversed());
        return obj("Year", year, "Vacation", days[4], "DayOff", days[3], "Other", days[6], "SickLeave", days[2],
                "DayOffList", list.stream().collect(toArray()));
    }

    private JsonObject trip(long id, long uid) {
        return own(db.need("Trips", "TripId", id, "Business trip"), uid, "Business trip");
    }

    private void addTripAttachment(Call c) {
        JsonObject d = obj("BusinessTripId", num(trip(num(c.body, "BusinessTripId"), c.uid), "TripId"));
        copy(c.body, d, "Blob", "Note", "CityName", "Expense", "ExpenseCurrencyId", "ExpenseCategoryId>Category",
                "BusinessTripDetailTags>Tags", "Latitude", "Longitude");
        required(d, "Blob");
        if (db.find("Currencies", "Id", num(d, "ExpenseCurrencyId")) == null) throw new Fail(400, "Unknown currency.");
        if (num(d, "Category") < 1 || num(d, "Category") > 8) throw new Fail(400, "Unknown expense category.");
        if (!d.has("Tags") || !d.get("Tags").isJsonArray() || d.getAsJsonArray("Tags").size() == 0)
            d.add("Tags", tag(str(d, "Blob").startsWith("JVBER") ? "2" : "1"));
        db.insert("TripDetails", "Id", d);
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A JSON object from key, value pairs (values as Gson writes them; null stays null). */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        return db.t(table).stream().filter(p).collect(Collectors.toList());
    }

    private static JsonObject own(JsonObject row, long uid, String what) {
        if (num(row, "UserId") != uid) throw new Fail(404, what + " not found.");
        return row;
    }

    private static java.util.stream.Collector<JsonObject, JsonArray, JsonArray> toArray() {
        return java.util.stream.Collector.of(JsonArray::new, JsonArray::add, (a, b) -> {
            a.addAll(b);
            return a;
        });
    }

    /** Case-insensitive member lookup (the app mixes "name"/"Name"); JSON null counts as absent. */
    static JsonElement field(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().equalsIgnoreCase(key)) return e.getValue().isJsonNull() ? null : e.getValue();
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = field(o, key);
        return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        return Math.round(dbl(o, key));
    }

    static double dbl(JsonObject o, String key) {
        try {
            return field(o, key) == null ? 0 : Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String required(JsonObject o, String key) {
        if (str(o, key).isBlank()) throw new Fail(400, key + " is required.");
        return str(o, key);
    }

    /** Copies the keys present in `from` ("From>To" renames); dates are normalised, AssignedTo kept a numeric string. */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            String[] names = k.split(">");
            String target = names[names.length - 1];
            JsonElement v = field(from, names[0]);
            if (v == null) continue;
            if ((target.endsWith("Date") || target.endsWith("At")) && v.isJsonPrimitive() && Store.parse(v.getAsString()) != null)
                v = new JsonPrimitive(Store.fmt(Store.parse(v.getAsString())));
            if (target.equals("AssignedTo")) v = new JsonPrimitive(String.valueOf(num(from, names[0])));
            to.add(target, v);
        }
    }

    private static long secs(LocalDateTime a, LocalDateTime b) {
        return a == null || b == null ? 0 : Duration.between(a, b).getSeconds();
    }

    private static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDateTime min(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    static String dur(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

/*
 * Stand-in for the app's REST backend: the in-memory data of the stand-in API server, seeded from
 * seed.json (tables of PascalCase JSON rows; "@-1T07:05" style strings are days relative to today,
 * UTC). Also holds the issued tokens and the date helpers.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern RELATIVE = Pattern.compile("@([+-]\\d+)(?:T(\\d\\d:\\d\\d))?");

    record Grant(int userId, LocalDateTime validTo, String pair) {}

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Grant> access = new HashMap<>();
    private final Map<String, Grant> refresh = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (Map.Entry<String, JsonElement> table : root.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : table.getValue().getAsJsonArray()) rows.add(resolve(row, today).getAsJsonObject());
            tables.put(table.getKey(), rows);
        }
    }

    private static JsonElement resolve(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), resolve(x.getValue(), today)));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(resolve(x, today)));
            return a;
        }
        Matcher m = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? RELATIVE.matcher(e.getAsString()) : null;
        if (m == null || !m.matches()) return e;
        LocalTime time = m.group(2) == null ? LocalTime.MIDNIGHT : LocalTime.parse(m.group(2));
        return new JsonPrimitive(FMT.format(today.plusDays(Long.parseLong(m.group(1))).atTime(time)));
    }

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject find(String table, String idKey, long id) {
        for (JsonObject row : t(table)) if (ApiServer.num(row, idKey) == id) return row;
        return null;
    }

    JsonObject need(String table, String idKey, long id, String what) {
        JsonObject row = find(table, idKey, id);
        if (row == null) throw new ApiServer.Fail(404, what + " not found.");
        return row;
    }

    /** Gives the row the next free id under idKey, adds it and returns the id. */
    long insert(String table, String idKey, JsonObject row) {
        long max = 0;
        for (JsonObject r : t(table)) max = Math.max(max, ApiServer.num(r, idKey));
        row.addProperty(idKey, max + 1);
        t(table).add(row);
        return max + 1;
    }

    JsonObject user(long id) {
        return find("Users", "Id", id);
    }

    String name(long userId) {
        JsonObject u = user(userId);
        return u == null ? "" : ApiServer.str(u, "FirstName") + " " + ApiServer.str(u, "LastName");
    }

    JsonObject issueTokens(int userId) {
        String a = newToken(), r = newToken();
        LocalDateTime now = now();
        access.put(a, new Grant(userId, now.plusHours(1), r));
        refresh.put(r, new Grant(userId, now.plusDays(30), a));
        JsonObject out = new JsonObject();
        out.add("SecurityToken", token(a, now.plusHours(1)));
        out.add("RefreshToken", token(r, now.plusDays(30)));
        return out;
    }

    /** Swaps a refresh token for a new pair; null when it is unknown or expired. */
    JsonObject refresh(String refreshToken) {
        Grant g = refreshToken == null ? null : refresh.remove(refreshToken);
        if (g == null) return null;
        access.remove(g.pair());
        return g.validTo().isBefore(now()) ? null : issueTokens(g.userId());
    }

    /** The user id a valid access token belongs to, or -1. */
    int userFor(String accessToken) {
        Grant g = accessToken == null ? null : access.get(accessToken);
        return g == null || g.validTo().isBefore(now()) ? -1 : g.userId();
    }

    private static JsonObject token(String value, LocalDateTime validTo) {
        JsonObject o = new JsonObject();
        o.addProperty("Token", value);
        o.addProperty("ValidTo", FMT.format(validTo));
        return o;
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static LocalDateTime now() {
        return LocalDateTime.now(ZoneOffset.UTC).withNano(0);
    }

    static String fmt(LocalDateTime t) {
        return t == null ? null : FMT.format(t);
    }

    /** Reads epoch millis, yyyy-MM-dd['T'HH:mm[:ss[.f]]][Z|±hh:mm] or dd.MM.yyyy as UTC; null if none. */
    static LocalDateTime parse(String s) {
        if (s == null || s.isBlank()) return null;
        s = s.trim();
        try {
            if (s.matches("\\d{9,}")) return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(s)), ZoneOffset.UTC);
            if (s.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4}.*")) {
                String[] p = s.split("[.\\s]+");
                return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0])).atStartOfDay();
            }
            s = s.replace(' ', 'T');
            if (s.length() == 10) return LocalDate.parse(s).atStartOfDay();
            if (s.matches(".*(Z|[+-]\\d\\d:?\\d\\d)$") && s.length() > 19)
                return LocalDateTime.ofInstant(java.time.OffsetDateTime.parse(s.endsWith("Z") ? s : s.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toInstant(), ZoneOffset.UTC);
            return LocalDateTime.parse(s.endsWith("Z") ? s.substring(0, s.length() - 1) : s).withNano(0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The calendar day a UTC instant stands for when the client sent a local midnight (±12 h). */
    static LocalDate day(String s) {
        LocalDateTime t = parse(s);
        return t == null ? null : t.plusHours(12).toLocalDate();
    }
}

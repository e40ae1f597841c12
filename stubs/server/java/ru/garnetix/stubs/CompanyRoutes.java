package ru.garnetix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/**
 * The company page: a company with its booking titles and whether it is the user's favourite, the
 * favourite toggle ("favorites"), the company's group services ("group_services": each holds a
 * session on its week "days" at "start" with "places" places) and their sessions of the next two
 * weeks, and booking a place in one (an appointment of type "group").
 */
final class CompanyRoutes {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CompanyRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "/companies/{id}", r -> info(s, r, r.intParam("id", 0)));
        s.route("POST", "/companies/{id}/favorite", r -> {
            long user = num(r.requireUser(), "id");
            int company = r.intParam("id", 0);
            s.require("companies", company);
            List<JsonObject> mine = s.rows("favorites", f -> num(f, "userId") == user && num(f, "companyId") == company);
            if (mine.isEmpty()) s.insert("favorites", obj("userId", user, "companyId", company));
            else mine.forEach(f -> s.remove("favorites", num(f, "id")));
            return info(s, r, company);
        });
        s.route("GET", "/companies/{id}/groups", r -> s.rows("group_services", g -> num(g, "companyId") == r.intParam("id", 0)));
        s.route("GET", "/groups/{id}/sessions", r -> {
            JsonObject group = s.require("group_services", r.intParam("id", 0));
            JsonArray sessions = new JsonArray();
            for (LocalDateTime time : sessions(group)) {
                List<JsonObject> taken = taken(s, group, time);
                sessions.add(obj("timeBegin", time.format(STAMP), "places", num(group, "places"),
                        "free", num(group, "places") - taken.size(),
                        "booked", r.user != null && taken.stream().anyMatch(a -> num(a, "userId") == num(r.user, "id"))));
            }
            return obj("service", group, "sessions", sessions);
        });
        s.route("POST", "/groups/{id}/book", r -> {
            long user = num(r.requireUser(), "id");
            JsonObject group = s.require("group_services", r.intParam("id", 0));
            LocalDateTime time = sessions(group).stream().filter(t -> t.format(STAMP).equals(r.param("time"))).findFirst()
                    .orElseThrow(() -> new StubServer.Fail("404", "There is no such session"));
            List<JsonObject> taken = taken(s, group, time);
            if (taken.stream().anyMatch(a -> num(a, "userId") == user)) throw new StubServer.Fail("400", "You are already booked for this session");
            if (taken.size() >= num(group, "places")) throw new StubServer.Fail("333", "There are no free places left");
            JsonArray services = new JsonArray();
            services.add(group.deepCopy());
            long id = Math.max(s.nextId("reservations"), s.nextId("appointments"));
            return s.insert("appointments", obj("id", id, "companyId", num(group, "companyId"), "company", s.require("companies", num(group, "companyId")),
                    "services", services, "groupId", num(group, "id"), "workerId", 0, "timeBegin", time.format(STAMP),
                    "millisStart", time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), "duration", num(group, "time"),
                    "type", "group", "rule", false, "showCancel", true, "rating", 0, "userId", user, "archive", false));
        });
    }

    /** The company row with isFavorite for the signed-in user. */
    private static JsonObject info(StubServer s, StubServer.Request r, int id) {
        JsonObject company = s.require("companies", id).deepCopy();
        company.addProperty("isFavorite", r.user != null && !s.rows("favorites",
                f -> num(f, "userId") == num(r.user, "id") && num(f, "companyId") == id).isEmpty());
        return company;
    }

    /** The group's sessions of the next two weeks that are still to come. */
    private static List<LocalDateTime> sessions(JsonObject group) {
        List<LocalDateTime> out = new ArrayList<>();
        List<Long> days = new ArrayList<>();
        group.getAsJsonArray("days").forEach(d -> days.add(d.getAsLong()));
        for (int d = 0; d < 14; d++) {
            LocalDateTime time = LocalDate.now().plusDays(d).atTime(LocalTime.parse(str(group, "start")));
            if (days.contains((long) time.getDayOfWeek().getValue()) && time.isAfter(LocalDateTime.now())) out.add(time);
        }
        return out;
    }

    /** The appointments (outside the archive) that hold places in the group's session at [time]. */
    private static List<JsonObject> taken(StubServer s, JsonObject group, LocalDateTime time) {
        return s.rows("appointments", a -> num(a, "groupId") == num(group, "id") && time.format(STAMP).equals(str(a, "timeBegin"))
                && !(a.has("archive") && a.get("archive").getAsBoolean()));
    }

    private static long num(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
    }
}

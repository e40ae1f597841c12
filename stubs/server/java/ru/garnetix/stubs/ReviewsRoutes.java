package ru.garnetix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/**
 * Writing reviews: the user's past visits ("visits": waiting while rating is 0 and not skipped),
 * skipping one, saving a review ("reviews": kept on the company, the visit marked rated), a
 * complaint ("complaints"), the user's reviews, deleting one (its visit waits again), and the
 * terms of a visit's services today beside the booked ones.
 */
final class ReviewsRoutes {

    private ReviewsRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "/reviews/visits", r -> {
            long user = r.requireUser().get("id").getAsLong();
            int company = r.intParam("companyId", 0);
            List<JsonObject> waiting = s.rows("visits", v -> v.get("userId").getAsLong() == user
                    && v.get("rating").getAsInt() == 0 && !v.get("skipped").getAsBoolean()
                    && (company == 0 || v.get("companyId").getAsInt() == company));
            waiting.sort(StubServer.by("datetime").reversed());
            return obj("list", array(waiting.stream().map(v -> visit(s, v)).collect(Collectors.toList())));
        });
        s.route("POST", "/reviews/visits/{id}/skip", r -> {
            JsonObject visit = ownVisit(s, r, r.longParam("id", 0));
            visit.addProperty("skipped", true);
            return obj("id", visit.get("id"));
        });
        s.route("POST", "/companies/{companyId}/reviews", r -> {
            JsonObject user = r.requireUser();
            int stars = r.intParam("stars", 0);
            if (stars < 1 || stars > 5) throw new StubServer.Fail("400", "Rate the visit from 1 to 5 stars");
            JsonObject visit = ownVisit(s, r, r.longParam("record_id", 0));
            if (visit.get("companyId").getAsInt() != r.intParam("companyId", 0)) throw new StubServer.Fail("404", "Not found");
            if (visit.get("rating").getAsInt() != 0) throw new StubServer.Fail("400", "The visit is already rated");
            JsonArray images = new JsonArray();
            for (String file : r.list("files")) {
                if (!s.files.containsKey(file)) throw new StubServer.Fail("400", "No such photo");
                images.add(obj("id", Long.parseLong(file), "link", s.url() + "/files/" + file));
            }
            JsonObject shown = visit(s, visit);
            JsonObject review = s.insert("reviews", obj("companyId", visit.get("companyId"), "userId", user.get("id"),
                    "author", obj("id", user.get("id"), "name", str(user, "name")), "rating", stars, "text", r.param("text", ""),
                    "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "images", images,
                    "answer", JsonNull.INSTANCE, "appointment", obj("id", visit.get("id"), "datetime", visit.get("datetime"),
                            "type", visit.get("type"), "services", shown.get("services"), "employee", shown.get("employee")),
                    "tipsLink", visit.get("tipsLink")));
            visit.addProperty("rating", stars);
            return review(s, review, user);
        });
        s.route("POST", "/complaints", r -> {
            JsonObject user = r.requireUser();
            String text = r.param("text", "").trim();
            if (text.isEmpty()) throw new StubServer.Fail("400", "Describe the problem");
            return s.insert("complaints", obj("userId", user.get("id"), "companyId", r.intParam("company_id", 0),
                    "reviewId", r.longParam("review_id", 0), "type", r.param("type", "review"), "text", text,
                    "email", r.param("email", "")));
        });
        s.route("GET", "/reviews/my", r -> {
            JsonObject user = r.requireUser();
            long appointment = r.longParam("appointmentId", 0);
            List<JsonObject> mine = s.rows("reviews", v -> v.get("userId").getAsLong() == user.get("id").getAsLong()
                    && (appointment == 0 || v.getAsJsonObject("appointment").get("id").getAsLong() == appointment));
            mine.sort(StubServer.by("date").reversed());
            List<JsonObject> page = StubServer.page(mine, r, 20);
            return obj("list", array(page.stream().map(v -> review(s, v, user)).collect(Collectors.toList())), "count", mine.size());
        });
        s.route("DELETE", "/reviews/{id}", r -> {
            JsonObject user = r.requireUser();
            JsonObject review = s.require("reviews", r.longParam("id", 0));
            if (review.get("userId").getAsLong() != user.get("id").getAsLong()) throw new StubServer.Fail("403", "This is not your review");
            s.remove("reviews", review.get("id").getAsLong());
            JsonObject visit = s.find("visits", review.getAsJsonObject("appointment").get("id").getAsLong());
            if (visit != null) {
                visit.addProperty("rating", 0);
                visit.addProperty("skipped", false);
            }
            return obj("id", review.get("id"));
        });
        // The visit's services on today's terms; record_* are the terms it was booked on. The visit
        // is the user's own, or the one that a review of the company shows (to book the same).
        s.route("GET", "/appointments/{id}/prices", r -> {
            long id = r.longParam("id", 0);
            int company = r.intParam("companyId", 0);
            boolean reviewed = r.requireUser() != null && company != 0 && !s.rows("reviews", v -> v.get("companyId").getAsInt() == company
                    && v.getAsJsonObject("appointment").get("id").getAsLong() == id).isEmpty();
            JsonObject visit = reviewed ? s.require("visits", id) : ownVisit(s, r, id);
            if (company != 0 && visit.get("companyId").getAsInt() != company) throw new StubServer.Fail("404", "Not found");
            JsonArray services = new JsonArray();
            for (JsonElement e : visit.getAsJsonArray("services")) {
                JsonObject booked = e.getAsJsonObject();
                JsonObject now = s.require("services", booked.get("id").getAsLong()).deepCopy();
                now.add("record_cost", booked.get("cost"));
                now.add("record_time", booked.get("time"));
                now.add("record_floating", booked.get("floating"));
                services.add(now);
            }
            return obj("services", services, "employee", obj("id", visit.get("workerId")));
        });
    }

    /** The signed-in user's visit [id]; another's is not found. A past appointment of the user becomes its visit. */
    private static JsonObject ownVisit(StubServer s, StubServer.Request r, long id) {
        long user = r.requireUser().get("id").getAsLong();
        JsonObject a = s.find("appointments", id);
        if (s.find("visits", id) == null && a != null && a.get("userId").getAsLong() == user && EntriesRoutes.isPast(a))
            s.insert("visits", obj("id", id, "userId", user, "companyId", a.get("companyId"), "workerId", a.get("workerId"),
                    "datetime", a.get("timeBegin"), "type", a.get("type"), "services", a.get("services"), "tipsLink", null,
                    "rating", 0, "skipped", false));
        JsonObject visit = s.require("visits", id);
        if (visit.get("userId").getAsLong() != user) throw new StubServer.Fail("404", "Not found");
        return visit;
    }

    /** A visit as the app reads it: its company, specialist and services by name, its cost and length. */
    private static JsonObject visit(StubServer s, JsonObject v) {
        JsonObject company = s.require("companies", v.get("companyId").getAsLong());
        JsonObject worker = s.require("workers", v.get("workerId").getAsLong());
        JsonArray services = new JsonArray();
        double cost = 0;
        int time = 0;
        for (JsonElement e : v.getAsJsonArray("services")) {
            JsonObject booked = e.getAsJsonObject();
            services.add(obj("id", booked.get("id"), "name", str(s.require("services", booked.get("id").getAsLong()), "name")));
            cost += booked.get("cost").getAsDouble();
            time += booked.get("time").getAsInt();
        }
        return obj("id", v.get("id"), "datetime", v.get("datetime"), "type", v.get("type"),
                "company", obj("id", company.get("id"), "name", str(company, "companyName"), "icon", company.getAsJsonObject("images").get("small")),
                "cost", cost, "time", time, "services", services,
                "employee", obj("id", worker.get("id"), "name", str(worker, "username"), "icon", worker.get("image")));
    }

    /**
     * A review as the app reads it: with its company, whether it is the signed-in user's, and
     * whether the specialist of its visit still works there (status "1").
     */
    static JsonObject review(StubServer s, JsonObject row, JsonObject user) {
        JsonObject out = row.deepCopy();
        JsonObject employee = out.getAsJsonObject("appointment").getAsJsonObject("employee");
        JsonObject worker = s.find("workers", employee.get("id").getAsLong());
        employee.addProperty("status", worker != null && worker.get("companyId").equals(row.get("companyId")) ? "1" : "0");
        JsonObject company = s.require("companies", row.get("companyId").getAsLong());
        out.add("company", obj("id", company.get("id"), "name", str(company, "companyName"), "icon", company.getAsJsonObject("images").get("small")));
        out.addProperty("mine", user != null && user.get("id").getAsLong() == row.get("userId").getAsLong());
        out.addProperty("commentCount", row.get("answer").isJsonNull() ? 0 : 1);
        return out;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }
}

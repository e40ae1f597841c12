package ru.garnetix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/**
 * Booking: free days and times of the specialists (their "schedules", less the appointments and the
 * times held), holding times ("reservations", for HOLD_MS), confirming them as "appointments",
 * moving an appointment, promo codes, the conditions of an appointment ("booking_rules"), and the
 * prepayment answer. The prepayment page stands in for the payment service (billing, which can't be
 * had): it answers unpaid; nothing in the app pays, only a test may add a row to "payments" (paid, the
 * held times become appointments).
 */
final class BookingRoutes {

    static final long HOLD_MS = 15 * 60_000L;
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private BookingRoutes() {
    }

    static void register(StubServer s) {
        // What the booking screens choose from: the company, its services (a deal's only, given "share"), its specialists.
        s.route("GET", "/booking/company/{id}", r -> {
            int company = r.intParam("id", 0);
            JsonObject row = s.require("companies", company);
            List<Integer> only = dealServices(s, r.intParam("share", 0));
            JsonArray services = new JsonArray();
            for (JsonObject sv : s.rows("services", x -> num(x, "companyId") == company))
                if (only == null || only.contains((int) num(sv, "id"))) services.add(sv);
            JsonArray workers = new JsonArray();
            s.rows("workers", x -> num(x, "companyId") == company).forEach(workers::add);
            return obj("company", row, "services", services, "workers", workers);
        });
        // The days of the next two weeks with a free time for the services.
        s.route("POST", "/booking/dates", r -> {
            List<Integer> services = ints(r.list("service"));
            int minutes = 0;
            for (int i = 0; r.params.containsKey("info[" + i + "][time]"); i++) minutes += r.intParam("info[" + i + "][time]", 0);
            if (minutes == 0) minutes = duration(s, services);
            JsonArray out = new JsonArray();
            for (int d = 0; d < 14; d++) {
                LocalDate day = LocalDate.now().plusDays(d);
                for (int w : workers(s, r.intParam("company", 0), services, r.intParam("master", 0))) {
                    if (!freeStarts(s, w, day, minutes, except(r)).isEmpty()) {
                        out.add(day.toString());
                        break;
                    }
                }
            }
            return out;
        });
        // Times of a day at which every entry fits (each with its specialist, or any who does its services).
        s.route("POST", "/booking/times", r -> {
            LocalDate day = LocalDate.parse(r.param("date"));
            Set<LocalTime> common = null;
            for (int i = 0; r.params.containsKey("entries[" + i + "][master]"); i++) {
                String e = "entries[" + i + "]";
                List<Integer> services = ints(r.list(e + "[service]"));
                Set<LocalTime> free = new TreeSet<>();
                for (int w : workers(s, r.intParam("company", 0), services, r.intParam(e + "[master]", 0)))
                    free.addAll(freeStarts(s, w, day, duration(s, services), except(r)));
                if (common == null) common = free;
                else common.retainAll(free);
            }
            return slots(common == null ? new TreeSet<>() : common);
        });
        // The times of a day of each specialist who does the services.
        s.route("POST", "/booking/times/workers", r -> {
            LocalDate day = LocalDate.parse(r.param("date"));
            List<Integer> services = ints(r.list("service"));
            JsonArray out = new JsonArray();
            for (int w : workers(s, r.intParam("company", 0), services, r.intParam("master", 0)))
                out.add(obj("workerId", w, "time", slots(freeStarts(s, w, day, duration(s, services), except(r)))));
            return out;
        });
        // Holds the chosen times (giving up the user's earlier holds of the same entries).
        s.route("POST", "/booking/reserve", r -> {
            long user = uid(r);
            int company = r.intParam("company", 0);
            s.require("companies", company);
            Set<Long> mine = except(r);
            for (long id : mine) if (own(s, "reservations", id, user) != null) s.remove("reservations", id);
            JsonArray records = new JsonArray(), workers = new JsonArray(), conditions = new JsonArray();
            List<Long> made = new ArrayList<>();
            for (int i = 0; r.params.containsKey("entries[" + i + "][time]"); i++) {
                String e = "entries[" + i + "]";
                List<Integer> services = ints(r.list(e + "[service]"));
                int minutes = duration(s, services);
                LocalDateTime start = LocalDateTime.parse(r.param(e + "[time]"), MINUTE);
                Integer worker = null;
                for (int w : workers(s, company, services, r.intParam(e + "[master]", 0))) {
                    if (millis(start) > System.currentTimeMillis() && isFree(s, w, start, minutes, mine)) {
                        worker = w;
                        break;
                    }
                }
                if (worker == null) {
                    made.forEach(id -> s.remove("reservations", id));
                    throw new StubServer.Fail("333", "This time is no longer free: choose another one");
                }
                long id = Math.max(s.nextId("reservations"), s.nextId("appointments"));
                s.insert("reservations", obj("id", id, "userId", user, "companyId", company, "workerId", worker,
                        "services", serviceRows(s, services), "timeBegin", start.format(STAMP), "millisStart", millis(start),
                        "duration", minutes, "expires", System.currentTimeMillis() + HOLD_MS, "type", r.param(e + "[type]"),
                        "promocode", null));
                made.add(id);
                records.add(id);
                workers.add(worker);
            }
            if (made.isEmpty()) throw new StubServer.Fail("400", "Choose a time");
            JsonObject rule = rule(s, company);
            if (rule != null) for (long id : made) conditions.add(condition(id, rule));
            boolean prepay = rule != null && rule.get("prepayment").getAsBoolean();
            return obj("records", records, "workers", workers, "conditions", rule == null ? null : conditions,
                    "acquiringV2", prepay ? s.url() + "/prepayment" : null);
        });
        s.route("POST", "/booking/cancel", r -> {
            long user = uid(r);
            for (String id : r.list("records")) if (own(s, "reservations", Long.parseLong(id), user) != null) s.remove("reservations", Long.parseLong(id));
            return null;
        });
        // Turns the held times into appointments; a hold that is gone or expired is a lost slot (333).
        StubServer.Handler confirm = r -> {
            long user = uid(r);
            List<JsonObject> holds = new ArrayList<>();
            for (String id : r.list("records")) {
                JsonObject hold = own(s, "reservations", Long.parseLong(id), user);
                if (hold == null || num(hold, "expires") < System.currentTimeMillis())
                    throw new StubServer.Fail("333", "This time is no longer free: choose another one");
                holds.add(hold);
            }
            if (holds.isEmpty()) throw new StubServer.Fail("400", "Nothing to book");
            for (int i = 0; i < holds.size(); i++) {
                JsonObject h = holds.get(i);
                JsonObject worker = s.find("workers", num(h, "workerId"));
                s.remove("reservations", num(h, "id"));
                s.insert("appointments", obj("id", h.get("id"), "companyId", h.get("companyId"), "company", s.require("companies", num(h, "companyId")),
                        "services", h.get("services"), "workerId", h.get("workerId"), "workerName", str(worker, "username"),
                        "workerImage", str(worker, "image"), "timeBegin", h.get("timeBegin"), "millisStart", h.get("millisStart"),
                        "duration", h.get("duration"), "type", h.get("type"), "rule", rule(s, (int) num(h, "companyId")) != null,
                        "showCancel", true, "confirmationText", null, "rating", 0, "promocode", h.get("promocode"),
                        "comment", r.param("comments[" + i + "]"), "userId", user, "archive", false));
            }
            return obj("message", holds.size() == 1 ? "You are booked" : "You are booked: " + holds.size() + " appointments");
        };
        s.route("POST", "/booking/confirm", confirm);
        // Moves an appointment to the time held for it (before_id).
        s.route("POST", "/booking/move", r -> {
            long user = uid(r);
            JsonObject appointment = own(s, "appointments", r.longParam("record_id", 0), user);
            if (appointment == null) throw new StubServer.Fail("404", "No such appointment");
            JsonObject hold = own(s, "reservations", r.longParam("before_id", 0), user);
            if (hold == null || num(hold, "expires") < System.currentTimeMillis())
                throw new StubServer.Fail("333", "This time is no longer free: choose another one");
            JsonObject worker = s.find("workers", num(hold, "workerId"));
            s.remove("reservations", num(hold, "id"));
            for (String f : new String[]{"timeBegin", "millisStart", "workerId", "duration"}) appointment.add(f, hold.get(f));
            appointment.addProperty("workerName", str(worker, "username"));
            appointment.addProperty("workerImage", str(worker, "image"));
            return EntriesRoutes.entry(s, appointment);
        });
        s.route("POST", "/booking/promocode", r -> {
            long user = uid(r);
            String code = r.param("code", "").trim();
            List<JsonObject> holds = new ArrayList<>();
            for (String id : r.list("records")) {
                JsonObject hold = own(s, "reservations", Long.parseLong(id), user);
                if (hold != null) holds.add(hold);
            }
            if (holds.isEmpty()) throw new StubServer.Fail("404", "Choose a time first");
            long company = num(holds.get(0), "companyId");
            JsonObject promo = s.rows("promocodes", p -> code.equalsIgnoreCase(str(p, "code"))
                    && (num(p, "companyId") == 0 || num(p, "companyId") == company)).stream().findFirst()
                    .orElseThrow(() -> new StubServer.Fail("404", "There is no such promo code"));
            JsonObject applied = obj("code", str(promo, "code"), "text", str(promo, "text"));
            holds.forEach(h -> h.add("promocode", applied));
            return applied;
        });
        s.route("POST", "/booking/promocode/remove", r -> {
            long user = uid(r);
            long company = r.intParam("company", 0);
            for (JsonObject h : s.rows("reservations", h -> num(h, "userId") == user && num(h, "companyId") == company))
                h.add("promocode", JsonNull.INSTANCE);
            return null;
        });
        // The conditions of an appointment (or a held time) of the user.
        s.route("GET", "/booking/conditions/{id}", r -> {
            long user = uid(r), id = r.longParam("id", 0);
            JsonObject row = own(s, "appointments", id, user);
            if (row == null) row = own(s, "reservations", id, user);
            if (row == null) throw new StubServer.Fail("404", "No such appointment");
            long company = row.has("companyId") ? num(row, "companyId") : num(row.getAsJsonObject("company"), "id");
            JsonObject rule = rule(s, (int) company);
            if (rule == null) throw new StubServer.Fail("404", "The salon sets no conditions");
            return condition(id, rule);
        });
        s.route("GET", "/prepayment", r -> {
            List<String> records = r.list("records");
            boolean paid = !records.isEmpty();
            for (String id : records) paid &= !s.rows("payments", p -> id.equals(str(p, "record"))).isEmpty();
            if (paid) confirm.handle(r);
            return obj("paid", paid);
        });
    }

    private static long uid(StubServer.Request r) {
        return num(r.requireUser(), "id");
    }

    /** The row of [table] with [id] if it is the user's. */
    private static JsonObject own(StubServer s, String table, long id, long user) {
        JsonObject row = s.find(table, id);
        return row != null && num(row, "userId") == user ? row : null;
    }

    private static long num(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
    }

    private static List<Integer> ints(Iterable<?> values) {
        List<Integer> out = new ArrayList<>();
        for (Object v : values) out.add(v instanceof JsonElement ? ((JsonElement) v).getAsInt() : Integer.parseInt(v.toString()));
        return out;
    }

    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Holds and appointments the request names as its own: they don't take the time they stand for. */
    private static Set<Long> except(StubServer.Request r) {
        Set<Long> out = new HashSet<>();
        r.params.forEach((k, v) -> {
            if ((k.endsWith("[id]") || k.equals("record_id")) && !v.isEmpty()) out.add(Long.parseLong(v));
        });
        return out;
    }

    private static List<Integer> dealServices(StubServer s, int deal) {
        JsonObject row = deal == 0 ? null : s.find("deals", deal);
        return row != null && row.has("services") && row.get("services").isJsonArray() ? ints(row.getAsJsonArray("services")) : null;
    }

    private static JsonObject rule(StubServer s, int company) {
        return s.rows("booking_rules", x -> num(x, "companyId") == company).stream().findFirst().orElse(null);
    }

    private static JsonObject condition(long id, JsonObject rule) {
        return obj("id", id, "title", str(rule, "title"), "text", str(rule, "text"));
    }

    private static int duration(StubServer s, List<Integer> services) {
        int minutes = 0;
        for (int id : services) minutes += (int) num(s.find("services", id), "time");
        return minutes;
    }

    private static JsonArray serviceRows(StubServer s, List<Integer> services) {
        JsonArray out = new JsonArray();
        for (int id : services) out.add(s.require("services", id).deepCopy());
        return out;
    }

    /** The specialists of the company who do all the services (only [worker], when given). */
    private static List<Integer> workers(StubServer s, int company, List<Integer> services, int worker) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject w : s.rows("workers", x -> num(x, "companyId") == company))
            if ((worker == 0 || num(w, "id") == worker) && ints(w.getAsJsonArray("services")).containsAll(services)) out.add((int) num(w, "id"));
        return out;
    }

    /** The starts of the specialist's schedule on [day] where a visit of [minutes] fits, from now on. */
    private static List<LocalTime> freeStarts(StubServer s, int worker, LocalDate day, int minutes, Set<Long> except) {
        List<LocalTime> out = new ArrayList<>();
        JsonObject plan = s.rows("schedules", x -> num(x, "workerId") == worker).stream().findFirst().orElse(null);
        if (plan == null || !ints(plan.getAsJsonArray("days")).contains(day.getDayOfWeek().getValue())) return out;
        int from = LocalTime.parse(str(plan, "from")).toSecondOfDay() / 60, to = LocalTime.parse(str(plan, "to")).toSecondOfDay() / 60;
        for (int m = from; m + minutes <= to; m += (int) num(plan, "step")) {
            LocalDateTime start = day.atStartOfDay().plusMinutes(m);
            if (millis(start) > System.currentTimeMillis() && isFree(s, worker, start, minutes, except)) out.add(start.toLocalTime());
        }
        return out;
    }

    /** Whether no appointment (outside the archive) or live hold of the specialist overlaps the visit. */
    private static boolean isFree(StubServer s, int worker, LocalDateTime start, int minutes, Set<Long> except) {
        long a = millis(start), b = a + minutes * 60_000L;
        List<JsonObject> busy = s.rows("appointments", x -> !x.has("archive") || !x.get("archive").getAsBoolean());
        busy.addAll(s.rows("reservations", x -> num(x, "expires") > System.currentTimeMillis()));
        for (JsonObject x : busy) {
            if (num(x, "workerId") != worker || except.contains(num(x, "id"))) continue;
            long c = EntriesRoutes.start(x), d = c + num(x, "duration") * 60_000L;
            if (a < d && c < b) return false;
        }
        return true;
    }

    /** Start times grouped by hour: a slot shows its first time and offers the others of its hour. */
    private static JsonArray slots(Collection<LocalTime> starts) {
        TreeMap<Integer, JsonArray> byHour = new TreeMap<>();
        for (LocalTime t : new TreeSet<>(starts)) byHour.computeIfAbsent(t.getHour(), h -> new JsonArray()).add(t.toString());
        JsonArray out = new JsonArray();
        byHour.values().forEach(out::add);
        return out;
    }
}

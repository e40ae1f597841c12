package ru.garnetix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/**
 * The entries tab: the signed-in user's "appointments", upcoming or past (the archive: marked so, or
 * over), paged; hiding a past one, clearing the archive, cancelling an upcoming one; and the chat
 * with a company ("chats", "messages").
 */
final class EntriesRoutes {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private EntriesRoutes() {
    }

    static void register(StubServer s) {
        // Upcoming ones latest first, past ones oldest first: the orders the tabs keep.
        s.route("GET", "/appointments", r -> {
            long user = uid(r);
            boolean archive = r.intParam("archive", 0) == 1;
            List<JsonObject> rows = s.rows("appointments", a -> num(a, "userId") == user && !flag(a, "hidden") && isPast(a) == archive);
            Comparator<JsonObject> order = Comparator.comparingLong(EntriesRoutes::start);
            rows.sort(archive ? order : order.reversed());
            JsonArray list = new JsonArray();
            for (JsonObject a : StubServer.page(rows, r, 20)) list.add(entry(s, a));
            return obj("list", list);
        });
        s.route("POST", "/appointments/{id}/hide", r -> {
            JsonObject a = own(s, r);
            if (!isPast(a)) throw new StubServer.Fail("400", "Only a past appointment can be hidden");
            a.addProperty("hidden", true);
            return obj("id", a.get("id"));
        });
        s.route("POST", "/appointments/archive/clear", r -> {
            long user = uid(r);
            for (JsonObject a : s.rows("appointments", a -> num(a, "userId") == user && isPast(a))) a.addProperty("hidden", true);
            return null;
        });
        // Cancelling gives the time back: the appointment is gone.
        s.route("POST", "/appointments/{id}/cancel", r -> {
            JsonObject a = own(s, r);
            if (isPast(a)) throw new StubServer.Fail("400", "This appointment is over");
            if (a.has("showCancel") && !flag(a, "showCancel")) throw new StubServer.Fail("400", "This appointment can no longer be cancelled");
            s.remove("appointments", num(a, "id"));
            return obj("id", a.get("id"));
        });
        // The user's chat with a company: the one there is, or a new one.
        s.route("POST", "/chats", r -> {
            long user = uid(r);
            JsonObject company = s.require("companies", r.intParam("company", 0));
            JsonObject chat = s.rows("chats", c -> num(c, "userId") == user && num(c, "companyId") == num(company, "id"))
                    .stream().findFirst().orElse(null);
            if (chat == null) chat = s.insert("chats", obj("userId", user, "companyId", company.get("id")));
            return obj("id", chat.get("id"), "title", str(company, "companyName"));
        });
        s.route("GET", "/chats/{id}/messages", r -> {
            long chat = num(ownChat(s, r), "id");
            List<JsonObject> rows = s.rows("messages", m -> num(m, "chatId") == chat);
            rows.sort(StubServer.byNumber("id"));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            return list;
        });
        s.route("POST", "/chats/{id}/messages", r -> {
            long chat = num(ownChat(s, r), "id");
            String text = r.param("text", "").trim();
            if (text.isEmpty()) throw new StubServer.Fail("400", "Write a message");
            return s.insert("messages", obj("chatId", chat, "mine", true, "text", text, "date", LocalDateTime.now().format(STAMP)));
        });
    }

    /** An appointment as the app reads it (Entry): with its company, services' names, specialist, and the rating of its visit. */
    static JsonObject entry(StubServer s, JsonObject a) {
        JsonObject out = a.deepCopy();
        JsonObject company = a.has("company") ? a.getAsJsonObject("company") : s.require("companies", num(a, "companyId"));
        out.add("company", company);
        if (!out.has("currency")) out.add("currency", company.get("currency"));
        for (JsonElement e : out.getAsJsonArray("services")) {
            JsonObject sv = e.getAsJsonObject();
            JsonObject known = s.find("services", num(sv, "id"));
            if (!sv.has("name") && known != null) sv.add("name", known.get("name"));
        }
        JsonObject worker = s.find("workers", num(a, "workerId"));
        if (!out.has("workerName") && worker != null) out.add("workerName", worker.get("username"));
        if (!out.has("workerImage") && worker != null) out.add("workerImage", worker.get("image"));
        out.addProperty("millisStart", start(a));
        JsonObject visit = s.find("visits", num(a, "id"));
        if (visit != null) out.add("rating", visit.get("rating"));
        return out;
    }

    static long start(JsonObject a) {
        if (a.has("millisStart")) return num(a, "millisStart");
        return LocalDateTime.parse(str(a, "timeBegin"), STAMP).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static boolean isPast(JsonObject a) {
        long minutes = a.has("duration") ? num(a, "duration") : 0;
        return flag(a, "archive") || start(a) + minutes * 60_000L < System.currentTimeMillis();
    }

    private static JsonObject own(StubServer s, StubServer.Request r) {
        JsonObject a = s.require("appointments", r.longParam("id", 0));
        if (num(a, "userId") != uid(r) || flag(a, "hidden")) throw new StubServer.Fail("404", "No such appointment");
        return a;
    }

    private static JsonObject ownChat(StubServer s, StubServer.Request r) {
        JsonObject chat = s.require("chats", r.longParam("id", 0));
        if (num(chat, "userId") != uid(r)) throw new StubServer.Fail("404", "Not found");
        return chat;
    }

    private static long uid(StubServer.Request r) {
        return num(r.requireUser(), "id");
    }

    private static boolean flag(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static long num(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
    }
}

package ru.garnetix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/** The signed-in user's profile (edit, password, avatar, deleting the account) and the app's versions. */
final class ProfileRoutes {

    private ProfileRoutes() {
    }

    /** The user as the app reads it: the phone as "number", the e-mail and the picture as objects. */
    private static JsonObject profile(JsonObject user) {
        return obj("id", user.get("id"), "name", str(user, "name"), "number", str(user, "phone"),
                "email", obj("value", str(user, "email")), "icon", user.has("icon") ? user.get("icon") : null);
    }

    static void register(StubServer s) {
        s.route("GET", "/profile", r -> profile(r.requireUser()));
        s.route("POST", "/profile", r -> {
            JsonObject user = r.requireUser();
            String name = r.param("name", "").trim();
            String email = r.param("email", "").trim().toLowerCase();
            if (name.isEmpty()) throw new StubServer.Fail("400", "Enter your name");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new StubServer.Fail("400", "Enter a valid e-mail");
            boolean taken = s.rows("users").stream().anyMatch(u -> u != user && email.equalsIgnoreCase(str(u, "email")));
            if (taken) throw new StubServer.Fail("409", "This e-mail belongs to another account");
            user.addProperty("name", name);
            user.addProperty("email", email);
            user.addProperty("phone", r.param("number", "").replaceAll("[^0-9]", ""));
            return profile(user);
        });
        s.route("POST", "/profile/password", r -> {
            JsonObject user = r.requireUser();
            String password = r.param("new", "");
            if (!r.param("old", "").equals(str(user, "password"))) throw new StubServer.Fail("403", "The current password is wrong");
            if (password.length() < 6) throw new StubServer.Fail("400", "The password needs at least 6 characters");
            user.addProperty("password", password);
            return null;
        });
        s.route("DELETE", "/profile", r -> {
            s.remove("users", r.requireUser().get("id").getAsLong());
            return null;
        });
        s.route("POST", "/profile/avatar", r -> {
            JsonObject user = r.requireUser();
            String file = r.param("file", "");
            if (!s.files.containsKey(file)) throw new StubServer.Fail("404", "No such file");
            user.add("icon", obj("id", Integer.parseInt(file), "link", s.url() + "/files/" + file));
            return profile(user);
        });
        // The app's versions, newest first.
        s.route("GET", "/versions", r -> {
            List<JsonObject> versions = s.rows("versions").stream()
                    .sorted(StubServer.byNumber("version").reversed()).collect(Collectors.toList());
            JsonArray list = new JsonArray();
            StubServer.page(versions, r, 20).forEach(list::add);
            return obj("list", list);
        });
    }
}

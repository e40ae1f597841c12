package ru.garnetix.stubs;

import com.google.gson.JsonObject;

import java.util.UUID;

import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/** Signing in and registering, and the files the app uploads. */
final class SessionRoutes {

    private SessionRoutes() {
    }

    static void register(StubServer s) {
        // An unknown e-mail registers a new user; a known one signs in with its password.
        s.route("POST", "/auth", r -> {
            String email = r.param("email", "").trim().toLowerCase();
            String password = r.param("password", "");
            if (email.isEmpty() || password.isEmpty()) throw new StubServer.Fail("400", "Enter the e-mail and the password");
            JsonObject user = s.rows("users", u -> email.equalsIgnoreCase(str(u, "email"))).stream().findFirst().orElse(null);
            if (user == null) {
                String name = r.param("name", "").trim();
                if (name.isEmpty()) throw new StubServer.Fail("400", "Enter your name to register");
                if (password.length() < 6) throw new StubServer.Fail("400", "The password needs at least 6 characters");
                user = s.insert("users", obj("name", name, "email", email, "password", password, "phone", ""));
            } else if (!password.equals(str(user, "password"))) {
                throw new StubServer.Fail("403", "Wrong password");
            }
            user.addProperty("token", UUID.randomUUID().toString());
            return obj("token", str(user, "token"));
        });
        // A picked photo or avatar: kept in memory and served at /files/{id}.
        s.route("POST", "/files", r -> {
            r.requireUser();
            if (r.file == null) throw new StubServer.Fail("400", "No file");
            String id = String.valueOf(s.files.size() + 1);
            s.files.put(id, r.file);
            String name = r.fileName == null ? "file" : r.fileName;
            int dot = name.lastIndexOf('.');
            return obj("id", Long.parseLong(id), "type", "image", "name", dot > 0 ? name.substring(0, dot) : name,
                    "extension", dot > 0 ? name.substring(dot + 1) : "", "size", r.file.length,
                    "link", s.url() + "/files/" + id, "linkWithoutExt", s.url() + "/files/" + id);
        });
    }
}

package ru.garnetix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static ru.garnetix.stubs.StubServer.byNumber;
import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/** The dashboard's blocks, the examples of work and the catalog of companies, each for a city (0: all). */
final class DashboardRoutes {

    /** How many items a dashboard block lists. */
    private static final int BLOCK = 5;

    private DashboardRoutes() {
    }

    static void register(StubServer s) {
        // The VIP companies, the newest deals (and how many there are), the user's favourites, the
        // newest companies and the newest examples.
        s.route("GET", "/dashboard", r -> {
            Predicate<JsonObject> inCity = inCity(r.intParam("city", 0));
            List<JsonObject> companies = s.rows("companies", inCity);
            List<JsonObject> deals = s.rows("deals", d -> inCity.test(s.require("companies", d.get("companyId").getAsLong())));
            List<JsonObject> favorites = r.user == null ? List.of() : s.rows("favorites", f -> f.get("userId").equals(r.user.get("id")))
                    .stream().map(f -> s.require("companies", f.get("companyId").getAsLong())).collect(Collectors.toList());
            Comparator<JsonObject> newest = byNumber("id").reversed();
            return obj("vip", shorts(companies.stream().filter(c -> c.get("vipTariff").getAsBoolean()).collect(Collectors.toList())),
                    "deals", s.gson.toJsonTree(deals.stream().sorted(newest).limit(BLOCK).map(d -> DealsRoutes.view(s, d)).collect(Collectors.toList())),
                    "dealsCount", deals.size(),
                    "favorites", shorts(favorites),
                    "newCompanies", shorts(companies.stream().sorted(newest).limit(BLOCK).collect(Collectors.toList())),
                    "examples", s.gson.toJsonTree(examples(s, inCity).stream().limit(BLOCK).collect(Collectors.toList())));
        });
        s.route("GET", "/examples", r -> examples(s, inCity(r.intParam("city", 0))));
        // The catalog: VIP companies first, then the others, in the order they were listed.
        s.route("GET", "/companies", r -> StubServer.page(s.rows("companies", inCity(r.intParam("city", 0))).stream()
                .sorted(Comparator.comparing((JsonObject c) -> !c.get("vipTariff").getAsBoolean()).thenComparing(byNumber("id")))
                .collect(Collectors.toList()), r, 20).stream().map(c -> obj("id", c.get("id"), "name", str(c, "companyName"),
                        "address", str(c, "address"), "rangeInMeters", str(c, "rangeInMeters"), "vipTariff", c.get("vipTariff"),
                        "backgrounds", c.get("backgrounds"), "rating", c.get("rating"),
                        "image", obj("sourceImage", c.getAsJsonObject("images").get("big"), "big", c.getAsJsonObject("images").get("big")),
                        "award", c.has("awardsImage"), "awardsImage", c.get("awardsImage")))
                .collect(Collectors.toList()));
    }

    private static Predicate<JsonObject> inCity(int city) {
        return c -> city == 0 || c.get("city").getAsInt() == city;
    }

    /** The examples of the companies of a city, the newest first. */
    private static List<JsonObject> examples(StubServer s, Predicate<JsonObject> inCity) {
        return s.rows("examples", e -> inCity.test(s.require("companies", e.get("companyId").getAsLong()))).stream()
                .sorted(byNumber("id").reversed()).collect(Collectors.toList());
    }

    /** Companies as the dashboard's blocks list them. */
    private static JsonArray shorts(List<JsonObject> companies) {
        JsonArray out = new JsonArray();
        companies.stream().map(c -> obj("id", c.get("id"), "companyName", c.get("companyName"), "images", c.get("images"),
                "address", c.get("address"))).forEach(out::add);
        return out;
    }
}

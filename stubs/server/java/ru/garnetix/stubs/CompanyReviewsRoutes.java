package ru.garnetix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/**
 * A company's reviews ("reviews"): its filters and their values (the sort, the rating, with photos,
 * with answers, the specialists and the services), a page of the reviews they choose in the order
 * of the sort, and the evaluation of all of them.
 */
final class CompanyReviewsRoutes {

    private CompanyReviewsRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "/companies/{id}/reviews/filters", r -> {
            s.require("companies", r.longParam("id", 0));
            return array(
                    category(1, "reviews_list_sort", "single", "Sort", "date_desc", "Newest first"),
                    category(2, "reviews_list_sort_rating", "single", "Rating", "date_desc", "All ratings"),
                    category(3, "reviews_list_only_photo", "bool", "With photos", "only_photo", "0"),
                    category(4, "reviews_list_only_answer", "bool", "With answers", "only_answer", "0"),
                    category(5, "reviews_list_workers", "multi", "Specialist", null, null),
                    category(6, "reviews_list_services", "multi", "Service", null, null));
        });
        s.route("GET", "/companies/{id}/reviews/filters/{name}", r -> {
            long company = s.require("companies", r.longParam("id", 0)).get("id").getAsLong();
            String name = r.param("name");
            JsonArray list;
            if (name.equals("reviews_list_sort")) {
                list = values("date_desc", "Newest first", "date_asc", "Oldest first", "data_negative", "Negative first", "data_positive", "Positive first");
            } else if (name.equals("reviews_list_sort_rating")) {
                list = values("date_desc", "All ratings", "data_positive", "Positive only", "data_negative", "Negative only");
            } else if (name.equals("reviews_list_workers") || name.equals("reviews_list_services")) {
                boolean workers = name.equals("reviews_list_workers");
                list = new JsonArray();
                for (JsonObject row : s.rows(workers ? "workers" : "services", w -> w.get("companyId").getAsLong() == company)) {
                    list.add(obj("id", row.get("id").getAsString(), "value", str(row, workers ? "username" : "name")));
                }
            } else {
                throw new StubServer.Fail("404", "No such filter");
            }
            return obj("list", list);
        });
        s.route("GET", "/companies/{id}/reviews", r -> {
            long company = s.require("companies", r.longParam("id", 0)).get("id").getAsLong();
            List<JsonObject> all = s.rows("reviews", v -> v.get("companyId").getAsLong() == company);
            String rating = r.param("reviews_list_sort_rating", "date_desc");
            List<String> workers = ids(r.param("reviews_list_workers", "")), services = ids(r.param("reviews_list_services", ""));
            Predicate<JsonObject> chosen = v -> (!rating.equals("data_positive") || stars(v) >= 4)
                    && (!rating.equals("data_negative") || stars(v) <= 3)
                    && (!r.param("reviews_list_only_photo", "0").equals("1") || v.getAsJsonArray("images").size() > 0)
                    && (!r.param("reviews_list_only_answer", "0").equals("1") || !v.get("answer").isJsonNull())
                    && (workers.isEmpty() || workers.contains(employee(v).get("id").getAsString()))
                    && (services.isEmpty() || v.getAsJsonObject("appointment").getAsJsonArray("services").asList().stream()
                    .anyMatch(e -> services.contains(e.getAsJsonObject().get("id").getAsString())));
            Comparator<JsonObject> newest = StubServer.by("date").reversed();
            Comparator<JsonObject> order;
            switch (r.param("reviews_list_sort", "date_desc")) {
                case "date_asc": order = StubServer.by("date"); break;
                case "data_negative": order = Comparator.comparingInt(CompanyReviewsRoutes::stars).thenComparing(newest); break;
                case "data_positive": order = Comparator.comparingInt(CompanyReviewsRoutes::stars).reversed().thenComparing(newest); break;
                default: order = newest;
            }
            List<JsonObject> found = all.stream().filter(chosen).sorted(order).collect(Collectors.toList());
            JsonArray list = new JsonArray();
            StubServer.page(found, r, 20).forEach(v -> list.add(ReviewsRoutes.review(s, v, r.user)));
            return obj("list", list, "count", found.size(), "evaluation", evaluation(all));
        });
    }

    /** The mean rating ("4.5"), how many rated, how many wrote a text, and how many gave each number of stars. */
    private static JsonObject evaluation(List<JsonObject> reviews) {
        JsonObject out = obj("ratingValue", String.format(Locale.US, "%.1f", reviews.stream().mapToInt(CompanyReviewsRoutes::stars).average().orElse(0)),
                "evaluation", reviews.size(),
                "reviews", reviews.stream().filter(v -> str(v, "text") != null && !str(v, "text").trim().isEmpty()).count());
        for (int i = 1; i <= 5; i++) {
            int level = i;
            out.addProperty("rating" + i, reviews.stream().filter(v -> stars(v) == level).count());
        }
        return out;
    }

    private static int stars(JsonObject review) {
        return review.get("rating").getAsInt();
    }

    private static JsonObject employee(JsonObject review) {
        return review.getAsJsonObject("appointment").getAsJsonObject("employee");
    }

    private static List<String> ids(String list) {
        return list.isEmpty() ? List.of() : Arrays.asList(list.split(","));
    }

    private static JsonObject category(int id, String name, String type, String title, String defaultId, String defaultValue) {
        return obj("id", id, "name", name, "type", type, "value", title,
                "defaultValue", defaultId == null ? new JsonArray() : values(defaultId, defaultValue));
    }

    /** Pairs of id and text as {id, value}. */
    private static JsonArray values(String... idsAndValues) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < idsAndValues.length; i += 2) out.add(obj("id", idsAndValues[i], "value", idsAndValues[i + 1]));
        return out;
    }

    private static JsonArray array(JsonObject... rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row);
        return out;
    }
}

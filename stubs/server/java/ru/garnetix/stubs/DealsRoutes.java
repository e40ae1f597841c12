package ru.garnetix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static ru.garnetix.stubs.StubServer.by;
import static ru.garnetix.stubs.StubServer.byNumber;
import static ru.garnetix.stubs.StubServer.obj;
import static ru.garnetix.stubs.StubServer.str;

/** The deals: the list (filtered, sorted, paged), one deal (counting a view) and its services. */
final class DealsRoutes {

    /** The sort options, the first the default: id to its name and its order. */
    private static final Map<String, Object[]> SORTS = new LinkedHashMap<>();

    static {
        SORTS.put("new", new Object[]{"Newest first", byNumber("id").reversed()});
        SORTS.put("discount", new Object[]{"Biggest discount", byNumber("discount").reversed()});
        SORTS.put("ending", new Object[]{"Ending soon", by("endDate")});
        SORTS.put("popular", new Object[]{"Most viewed", byNumber("viewedCount").reversed()});
    }

    private DealsRoutes() {
    }

    static void register(StubServer s) {
        // Deals of a company (0: all) in a city (0: all) with any of the chosen categories.
        s.route("GET", "/deals", r -> {
            int company = r.intParam("company", 0), city = r.intParam("city", 0);
            List<JsonObject> deals = s.rows("deals", d -> (company == 0 || d.get("companyId").getAsInt() == company)
                    && (city == 0 || s.require("companies", d.get("companyId").getAsLong()).get("city").getAsInt() == city));
            Set<String> present = deals.stream().flatMap(d -> ids(d.getAsJsonArray("categories")).stream()).collect(Collectors.toSet());
            List<String> chosen = r.list("categories");
            @SuppressWarnings("unchecked")
            Comparator<JsonObject> order = (Comparator<JsonObject>) SORTS.getOrDefault(r.param("sort", "new"), SORTS.get("new"))[1];
            List<JsonObject> list = StubServer.page(deals.stream()
                    .filter(d -> chosen.isEmpty() || ids(d.getAsJsonArray("categories")).stream().anyMatch(chosen::contains))
                    .sorted(order).collect(Collectors.toList()), r, 10)
                    .stream().map(d -> view(s, d)).collect(Collectors.toList());
            JsonObject data = obj("list", s.gson.toJsonTree(list), "categories", null, "sorting", null);
            if (r.intParam("offset", 0) == 0) {
                data.add("categories", s.gson.toJsonTree(s.rows("categories", c -> present.contains(str(c, "id")))));
                JsonArray sorting = new JsonArray();
                SORTS.forEach((id, sort) -> sorting.add(obj("id", id, "name", sort[0])));
                data.add("sorting", sorting);
            }
            return data;
        });
        // One deal with its company; each opening counts a view.
        s.route("GET", "/deals/{id}", r -> {
            JsonObject deal = s.require("deals", r.longParam("id", 0));
            deal.addProperty("viewedCount", deal.get("viewedCount").getAsInt() + 1);
            JsonObject company = s.require("companies", deal.get("companyId").getAsLong()).deepCopy();
            List<JsonObject> workers = s.rows("workers", w -> w.get("companyId").equals(company.get("id")));
            // A company that is one specialist is booked with that specialist.
            company.addProperty("workerID", company.get("isMaster").getAsBoolean() && !workers.isEmpty() ? workers.get(0).get("id").getAsInt() : 0);
            JsonObject out = view(s, deal);
            out.add("company", company);
            return out;
        });
        // The services a deal covers, at the deal's price.
        s.route("GET", "/deals/{id}/services", r -> {
            JsonObject deal = s.require("deals", r.longParam("id", 0));
            int discount = deal.get("discount").getAsInt();
            List<String> ids = ids(deal.getAsJsonArray("services"));
            List<JsonObject> services = new ArrayList<>();
            for (JsonObject service : s.rows("services", v -> ids.contains(str(v, "id")))) {
                JsonObject out = service.deepCopy();
                out.addProperty("discount", discount);
                out.addProperty("price", service.get("cost").getAsFloat() * (100 - discount) / 100);
                services.add(out);
            }
            return services;
        });
    }

    private static List<String> ids(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsString());
        return out;
    }

    /** A deal as the app reads it: with its company's name, picture and address. */
    static JsonObject view(StubServer s, JsonObject deal) {
        JsonObject company = s.require("companies", deal.get("companyId").getAsLong());
        List<String> categories = ids(deal.getAsJsonArray("categories"));
        String names = s.rows("categories", c -> categories.contains(str(c, "id"))).stream()
                .map(c -> str(c, "name")).collect(Collectors.joining(", "));
        JsonObject out = deal.deepCopy();
        out.remove("services");
        out.addProperty("categories", names);
        out.addProperty("discountValue", "-" + deal.get("discount").getAsInt() + "%");
        out.addProperty("serviceCount", deal.getAsJsonArray("services").size());
        out.addProperty("companyName", str(company, "companyName"));
        out.addProperty("companyIcon", company.getAsJsonObject("images").get("small").getAsString());
        out.addProperty("address", str(company, "address"));
        out.addProperty("link", s.url() + "/deals/" + deal.get("id").getAsInt());
        return out;
    }
}

/*
 * Replacement for the shopping recommendations service (its product list paths, such as "ads", "viewedHistory"
 * or "todaysDeals"), which can't be had: it answers from the products it is given for each list, in the order
 * given, for the marketplace the request names; today's deals come as "deals", every other list as
 * "recommendations". A request without an access token is refused, except for today's deals. A deal carries
 * its status: the time left until it ends, from the time of the answer.
 * A product search ("searchProducts") answers, as "recommendations", the products of the "searchProducts" list in
 * the marketplace whose title holds a word searched for: the query's words, or for a page address the words of its
 * "p" or "q" parameter (the search it shows); a request without a query is refused.
 */
package com.amazon.slate.services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShoppingService implements LoopbackServer.Service {
    private static final List<String> LISTS = List.of("ads", "buyItAgainProducts", "purchaseBasedPicks",
            "viewedHistory", "viewedBasedPicks", "videos", "todaysDeals");
    private final List<JSONObject> mProducts = new CopyOnWriteArrayList<>();

    /** A product of the list (the service's path for it) in the marketplace, at the given price. */
    public ShoppingService product(String list, String marketplace, String title, String url, double price)
            throws Exception {
        mProducts.add(new JSONObject()
                .put("list", list)
                .put("marketplace", marketplace)
                .put("title", title)
                .put("url", url)
                .put("imageUrl", url + "#image")
                .put("price", price)
                .put("currency", "USD"));
        return this;
    }

    /** A deal of today's deals in the marketplace, at the given price, ending the given time after each answer. */
    public ShoppingService deal(String marketplace, String title, String url, double price, int msToEnd)
            throws Exception {
        product("todaysDeals", marketplace, title, url, price);
        mProducts.get(mProducts.size() - 1).put("dealStatus", new JSONObject().put("msToEnd", msToEnd));
        return this;
    }

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        String list = request.path.substring(request.path.lastIndexOf('/') + 1);
        if ("searchProducts".equals(list)) return search(new JSONObject(request.body));
        if (!LISTS.contains(list)) return null;
        boolean deals = "todaysDeals".equals(list);
        if (!deals && !request.headers.containsKey("x-amz-access-token")) {
            throw new IllegalArgumentException("no access token");
        }
        String marketplace = new JSONObject(request.body).optString("marketplace");
        JSONArray products = new JSONArray();
        for (JSONObject product : mProducts) {
            if (list.equals(product.getString("list")) && marketplace.equals(product.getString("marketplace"))) {
                products.put(product);
            }
        }
        return new JSONObject().put(deals ? "deals" : "recommendations", products).toString();
    }

    private String search(JSONObject body) throws Exception {
        String query = body.getString("query");
        if (query.startsWith("http")) {
            String terms = "";
            String rawQuery = new URI(query).getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                if (pair.startsWith("p=") || pair.startsWith("q=")) {
                    terms = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
                }
            }
            query = terms;
        }
        String marketplace = body.optString("marketplace");
        JSONArray products = new JSONArray();
        for (JSONObject product : mProducts) {
            if (!"searchProducts".equals(product.getString("list"))
                    || !marketplace.equals(product.getString("marketplace"))) {
                continue;
            }
            String title = product.getString("title").toLowerCase(Locale.ROOT);
            for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
                if (!word.isEmpty() && title.contains(word)) {
                    products.put(product);
                    break;
                }
            }
        }
        return new JSONObject().put("recommendations", products).toString();
    }
}

/*
 * Replacement for the trending search terms service (its "mediation/trends" path), which can't be had: it
 * answers a trending request with the terms it is given, in the order given, each with the search address
 * that carries the request's form code. A request without an id or a form code is refused (400).
 */
package com.amazon.slate.services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrendingSearchService implements LoopbackServer.Service {
    private final List<String> mTerms = new CopyOnWriteArrayList<>();

    public TrendingSearchService term(String query) {
        mTerms.add(query);
        return this;
    }

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        if (!request.path.endsWith("/mediation/trends")) return null;
        JSONObject query = new JSONObject(request.body);
        query.getString("id");
        String formCode = query.getJSONObject("site").getJSONObject("publisher").getJSONObject("ext")
                .getString("formcode");
        JSONArray trends = new JSONArray();
        for (String term : mTerms) {
            trends.put(new JSONObject().put("query", term).put("url", "https://www.bing.com/search?q="
                    + URLEncoder.encode(term, StandardCharsets.UTF_8) + "&form=" + formCode));
        }
        return new JSONObject().put("trends", trends).toString();
    }
}

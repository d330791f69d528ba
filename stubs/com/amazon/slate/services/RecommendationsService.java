/*
 * Replacement for the recommendations service's related articles (its "rss" path), which can't be had: it
 * answers from the articles it is given, in the order given, leaving out those of the domains the request's
 * "blacklist" names; a request that names "domains" or "pinnedDomains" gets only the articles of those domains.
 */
package com.amazon.slate.services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecommendationsService implements LoopbackServer.Service {
    private final List<JSONObject> mArticles = new CopyOnWriteArrayList<>();

    /** An article of the given domain, published at the given ISO 8601 time (or null). */
    public RecommendationsService article(String title, String url, String domain, String publishedTime)
            throws Exception {
        JSONObject article = new JSONObject().put("title", title).put("url", url).put("domain", domain);
        if (publishedTime != null) article.put("publishedTime", publishedTime);
        mArticles.add(article);
        return this;
    }

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        if (!request.path.endsWith("/rss")) return null;
        JSONObject query = new JSONObject(request.body);
        Set<String> blocked = strings(query.optJSONArray("blacklist"));
        Set<String> wanted = strings(query.optJSONArray("domains"));
        wanted.addAll(strings(query.optJSONArray("pinnedDomains")));
        JSONArray articles = new JSONArray();
        for (JSONObject article : mArticles) {
            String domain = article.getString("domain");
            if (!blocked.contains(domain) && (wanted.isEmpty() || wanted.contains(domain))) {
                articles.put(article);
            }
        }
        return new JSONObject().put("rssRecommendationsList", articles).toString();
    }

    private static Set<String> strings(JSONArray array) {
        Set<String> strings = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) strings.add(array.optString(i));
        return strings;
    }
}

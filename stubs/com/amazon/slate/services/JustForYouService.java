/*
 * Replacement for the "Just for you" recommendations service (its "getrecommendations" path), which can't be
 * had: it answers from the articles it is given, in the order given, at most the request's "maxCount" of them.
 * A request that names a "UserID" gets a personalised list, else the popular one; each reply has its own
 * recommendation id and expires after the given lifetime. Publish times are answered as the service writes them,
 * "yyyy-MM-dd HH:mm" in UTC.
 */
package com.amazon.slate.services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class JustForYouService implements LoopbackServer.Service {
    private final List<JSONObject> mArticles = new CopyOnWriteArrayList<>();
    private final AtomicInteger mReplies = new AtomicInteger();
    private final long mLifetimeMillis;

    public JustForYouService(long lifetimeMillis) {
        mLifetimeMillis = lifetimeMillis;
    }

    private static final DateTimeFormatter PUBLISHED_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);

    /** An article of the given domain and category, published at the given ISO 8601 time. */
    public JustForYouService article(String title, String url, String domain, String category,
            String publishedTime) throws Exception {
        mArticles.add(new JSONObject()
                .put("title", title)
                .put("url", url)
                .put("thumbnailurl", url + "#thumbnail")
                .put("domain", domain)
                .put("category", category)
                .put("publishedtime", PUBLISHED_TIME.format(Instant.parse(publishedTime)))
                .put("item_id", "item-" + (mArticles.size() + 1)));
        return this;
    }

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        if (!request.path.endsWith("/getrecommendations")) return null;
        JSONObject query = new JSONObject(request.body);
        int maxCount = query.optInt("maxCount", Integer.MAX_VALUE);
        JSONArray list = new JSONArray();
        for (JSONObject article : mArticles) {
            if (list.length() < maxCount) list.put(article);
        }
        return new JSONObject()
                .put("RecommendationList", list)
                .put("expireTime", System.currentTimeMillis() + mLifetimeMillis)
                .put("recommendationType", query.has("UserID") ? "Personalized" : "Popular")
                .put("nextToken", "")
                .put("recommendationId", "recommendations-" + mReplies.incrementAndGet())
                .toString();
    }
}

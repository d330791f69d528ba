/*
 * Replacement for the trending news service (its "recommendationCards" path), which can't be had: it answers
 * from the stories it is given, in the order given, each as a news card. A request that names a category
 * gets that category's stories; one that lists "requestedCategories", or scores categories in "categoryScore",
 * gets the stories of those categories; "start" and "limit" page through what is left.
 */
package com.amazon.slate.services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsService implements LoopbackServer.Service {
    private final List<JSONObject> mStories = new CopyOnWriteArrayList<>();

    /** A story of the given category (the service's own category id) from the given provider. */
    public NewsService story(String title, String url, String provider, String category) throws Exception {
        JSONObject focalRegion = new JSONObject().put("x1", 0).put("x2", 100).put("y1", 0).put("y2", 100);
        JSONObject image = new JSONObject().put("url", url + "#image").put("focalRegion", focalRegion);
        JSONObject headline = new JSONObject().put("title", title).put("image", image);
        mStories.add(new JSONObject()
                .put("headlines", new JSONArray().put(headline))
                .put("type", "article")
                .put("url", url)
                .put("providerName", provider)
                .put("providerLogoUrl", url + "#logo")
                .put("category", category)
                .put("displayedCategory", category));
        return this;
    }

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        if (!request.path.endsWith("/recommendationCards")) return null;
        JSONObject query = new JSONObject(request.body);
        String category = query.optString("category", "");
        JSONArray requested = query.optJSONArray("requestedCategories");
        JSONObject scored = query.optJSONObject("categoryScore");
        if (requested == null && scored != null) requested = scored.names();
        int start = Integer.parseInt(query.optString("start", "0"));
        int limit = Integer.parseInt(query.optString("limit", String.valueOf(Integer.MAX_VALUE)));
        JSONArray cards = new JSONArray();
        int matched = 0;
        for (JSONObject story : mStories) {
            String storyCategory = story.getString("category");
            boolean wanted = category.isEmpty() ? requested == null || contains(requested, storyCategory)
                                                : category.equals(storyCategory);
            if (wanted && matched++ >= start && cards.length() < limit) {
                cards.put(story);
            }
        }
        return new JSONObject().put("recommendationCards", cards).toString();
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) return true;
        }
        return false;
    }
}

/*
 * Replacement for the trending news service that the engine asks for the older trending grid (its "trending"
 * path), which can't be had: it answers a market's request ("mkt") with the stories it was given for that market,
 * in the order given, each with its name, address and image. A request that names no market is refused (400).
 */
package com.amazon.slate.services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrendingNewsService implements LoopbackServer.Service {
    private final List<Map.Entry<String, JSONObject>> mStories = new CopyOnWriteArrayList<>();

    public TrendingNewsService story(String market, String title, String url) throws Exception {
        JSONObject image = new JSONObject().put("url", url + "#image");
        mStories.add(Map.entry(market, new JSONObject().put("name", title).put("webSearchUrl", url).put("image", image)));
        return this;
    }

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        if (!request.path.endsWith("/trending")) return null;
        String market = request.query.get("mkt");
        if (market == null) throw new LoopbackServer.Refusal(400, "no market");
        JSONArray value = new JSONArray();
        for (Map.Entry<String, JSONObject> story : mStories) {
            if (market.equals(story.getKey())) value.put(story.getValue());
        }
        return new JSONObject().put("value", value).toString();
    }
}

/*
 * Replacement for the topic keyword search service (its "topickeywordsearch" path), which can't be had: it
 * answers from the topics it is given, in the order given. A request's "keyword" query parameter picks the
 * topics whose keyword holds it, ignoring case; a blank keyword gets every topic.
 */
package com.amazon.slate.services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class TopicService implements LoopbackServer.Service {
    private final List<JSONObject> mTopics = new CopyOnWriteArrayList<>();

    /** A topic with the service's id for it and its keyword, about which the service knows the given articles. */
    public TopicService topic(String id, String keyword, int articleCount) throws Exception {
        mTopics.add(new JSONObject()
                .put("id", id)
                .put("keyword", keyword)
                .put("type", "topic")
                .put("articleCount", String.valueOf(articleCount)));
        return this;
    }

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        if (!request.path.endsWith("/topickeywordsearch")) return null;
        String keyword = request.query.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        JSONArray topics = new JSONArray();
        for (JSONObject topic : mTopics) {
            if (topic.getString("keyword").toLowerCase(Locale.ROOT).contains(keyword)) {
                topics.put(topic);
            }
        }
        return new JSONObject().put("topickeywords", topics).toString();
    }
}

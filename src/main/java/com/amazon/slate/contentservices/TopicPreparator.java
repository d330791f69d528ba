/*
 * Adds the stored topics to a Request as a "keywords" JSON array read from the "TopicPreferences"
 * shared preferences; prepare returns false and adds nothing when no topics are stored.
 */
package com.amazon.slate.contentservices;

import android.content.Context;

import java.util.Map;

import org.chromium.base.ContextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicPreparator implements Request$Preparator {
    public final TopicHelper mHelper;

    public TopicPreparator(TopicHelper topicHelper) {
        this.mHelper = topicHelper;
    }

    @Override
    public final boolean prepare(Request request) {
        TopicHelper topicHelper = this.mHelper;
        // Opened once and cached on the shared TopicHelper.
        if (topicHelper.mSharedPreferences == null) {
            topicHelper.mSharedPreferences =
                    ContextUtils.sApplicationContext.getSharedPreferences(
                            "TopicPreferences", Context.MODE_PRIVATE);
        }
        Map<String, ?> all = topicHelper.mSharedPreferences.getAll();
        JSONArray keywords = new JSONArray();
        if (all == null || all.isEmpty()) {
            keywords = null;
        } else {
            // Each key becomes "id" and its value's text "name": {"t1": "Tennis"} yields [{"id":
            // "t1", "name": "Tennis"}], in the map's iteration order.
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                try {
                    JSONObject keyword = new JSONObject();
                    keyword.put("id", entry.getKey().toString());
                    keyword.put("name", entry.getValue().toString());
                    keywords.put(keyword);
                } catch (JSONException e) {
                }
            }
        }
        if (keywords == null) {
            return false;
        }
        request.addParam(keywords, "keywords");
        return true;
    }
}

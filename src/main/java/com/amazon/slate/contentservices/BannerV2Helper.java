/*
 * Prepares banner requests by adding device and category parameters. It parses a response's
 * "banners" array into BannerV2Helper$BannerV2Item objects wrapped in an
 * R13sRequestFactory$Parser.
 */
package com.amazon.slate.contentservices;

import java.util.ArrayList;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerV2Helper implements Request$Preparator, Response$Parser {

    public final String mCategory;

    public BannerV2Helper(String category) {
        mCategory = category;
    }

    @Override // Response$Parser
    public final R13sRequestFactory$Parser parse(JSONObject json) {
        // Stays null for a null response or one without a readable "banners" array, so the wrapper
        // receives null rather than an empty list in those cases.
        ArrayList list = null;
        if (json != null) {
            ArrayList articles = new ArrayList();
            try {
                JSONArray jsonArray = json.getJSONArray("banners");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json2 = jsonArray.getJSONObject(i);
                    // A malformed banner is skipped and counted in a histogram, so it does not
                    // drop the others; three banners with one lacking a title yield two items and
                    // one count.
                    try {
                        articles.add(new BannerV2Helper$BannerV2Item(json2));
                    } catch (JSONException e) {
                        RecordHistogram.recordCount100Histogram(
                                1, "R13sRequestHandlerHealth." + "BadItem" + ".BannerV2");
                    }
                }
                list = articles;
            } catch (JSONException e) {
            }
        }
        return new R13sRequestFactory$Parser(list);
    }

    @Override // Request$Preparator
    public final boolean prepare(Request request) {
        request.addParam("tablet", "device");
        request.addParam(mCategory, "category");
        // Preparation never vetoes the request.
        return true;
    }
}

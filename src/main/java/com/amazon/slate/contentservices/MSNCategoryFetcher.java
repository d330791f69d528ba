/*
 * Turns a category listing reply into a flat list of category entries. parseResponse walks each
 * top-level category and passes its title and subCategories array to parseSubCategories. That
 * method builds one entry per subcategory, tagged with the parent title.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper$CategoryEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MSNCategoryFetcher {
    public static MSNCategoryFetcher sInstance;

    /**
     * Returns null for a null reply or for a JSONException anywhere, dropping entries already
     * parsed, so callers get either the whole list or nothing.
     */
    public static ArrayList parseResponse(JSONObject response) {
        if (response != null) {
            ArrayList categories = new ArrayList();
            try {
                JSONArray topLevelCategories = response.getJSONArray("topLevelCategories");
                for (int i = 0; i < topLevelCategories.length(); i++) {
                    JSONObject topLevelCategory = topLevelCategories.getJSONObject(i);
                    categories.addAll(
                            parseSubCategories(
                                    topLevelCategory.getString("title"),
                                    topLevelCategory.getJSONArray("subCategories")));
                }
                return categories;
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    public static ArrayList parseSubCategories(String parentTitle, JSONArray subCategories)
            throws JSONException {
        ArrayList categories = new ArrayList();
        for (int i = 0; i < subCategories.length(); i++) {
            JSONObject subCategory = subCategories.getJSONObject(i);
            String title = subCategory.getString("title");
            // canonicalName is optional and falls back to the title. title, locale and the image's
            // width, height and url are required.
            String canonicalName = subCategory.optString("canonicalName", title);
            String locale = subCategory.getString("locale");
            JSONObject image = subCategory.getJSONObject("image");
            int width = image.getInt("width");
            int height = image.getInt("height");
            String imageUrl = image.getString("url");
            // Entries keep response order, grouped parent by parent.
            categories.add(
                    new TrendingNewsCategoriesDatabaseHelper$CategoryEntry(
                            -1L, title, true, true, locale, canonicalName, parentTitle, width, height, imageUrl));
        }
        return categories;
    }
}

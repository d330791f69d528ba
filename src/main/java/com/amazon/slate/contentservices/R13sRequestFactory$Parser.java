/*
 * Turns a recommendations response into a list of items; the same class acts as parser, holding
 * the key of the item array, and as result, holding the parsed list in the same field.
 */
package com.amazon.slate.contentservices;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds either the key of the item list to parse, or the list of parsed items.
 */
public class R13sRequestFactory$Parser implements Response$Parser, Response {

        /**
         * A String key on a parser instance and a List of items on a result; callers cast it by
         * which one they hold.
         */
        public final Object mItemListKey;

        public R13sRequestFactory$Parser(List itemList) {
            // A null list becomes an empty one, so a result's list is never null and can be looped
            // over directly.
            mItemListKey = null == itemList ? new ArrayList<R13sRequestFactory$R13sItem>() : itemList;
        }

        public R13sRequestFactory$Parser(String itemListKey) {
            mItemListKey = itemListKey;
        }

        @Override
        @SuppressWarnings("unchecked")
        public R13sRequestFactory$Parser parse(JSONObject json) {
            List<R13sRequestFactory$R13sItem> list = null;
            if (null != json) {
                List<R13sRequestFactory$R13sItem> parsed = new ArrayList<>();
                try {
                    JSONArray listRaw = json.getJSONArray((String) mItemListKey);
                    for (int i = 0; i < listRaw.length(); i++) {
                        JSONObject item = listRaw.getJSONObject(i);
                        try {
                            // An entry missing a required field is skipped and counted once in the
                            // BadItem health histogram, and later entries still parse.
                            parsed.add(new R13sRequestFactory$R13sItem(item));
                        } catch (JSONException e) {
                            RecordHistogram.recordCount100Histogram(
                                    1, "R13sRequestHandlerHealth." + "BadItem" + ".R13sRequestFactory.Parser");
                        }
                    }
                    // Reached only when every entry is an object; a missing key or a non-object
                    // entry jumps to the outer catch, which leaves list null and the result empty.
                    list = parsed;
                } catch (JSONException e) {
                    // no item list in the response
                }
            }
            return new R13sRequestFactory$Parser(list);
        }
    }

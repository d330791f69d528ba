/*
 * Parses the items array of a JSON object into AddressSuggestion values, keeps the array's order,
 * and exposes them as a read-only list.
 */
package com.amazon.device.address.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AddressSuggestions {

    public final List<AddressSuggestion> mItems;

    public AddressSuggestions(JSONObject addressSuggestionsObject) {
        JSONArray itemsArray = addressSuggestionsObject.optJSONArray("items");
        List<AddressSuggestion> items = new ArrayList<>();
        // A missing or non-array items value leaves the list empty rather than null.
        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemObject = itemsArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (itemObject != null) {
                    items.add(new AddressSuggestion(itemObject));
                }
            }
        }
        // Wrapped so callers can't change it; add or remove throws UnsupportedOperationException.
        mItems = Collections.unmodifiableList(items);
    }
}

package com.amazon.slate.contentservices;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONUtils {

    /**
     * Safely retrieves a String property from a JSONObject, returning null if the object itself is
     * null, or if it doesn't have a String property with the provided key.
     */
    public static String getStringFromJSONNoException(
            final String key, final JSONObject jsonObject) {
        try {
            // A null object returns null before getString is reached, so only a missing key goes
            // through the catch.
            if (null == jsonObject) {
                return null;
            }
            // A missing key throws JSONException, which the catch below turns into null.
            return jsonObject.getString(key);
        } catch (JSONException e) {
            // getString throws when the key has no value, so just catch & move on.
            return null;
        }
    }
}

package com.amazon.slate;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONUtils {

    /**
     * Gets a string corresponding to the provided key from the provided JSONObject if one
     * exists.
     *
     * @param key The key string.
     * @param json The JSONObject.
     * @return The value string corresponding to the key from the provided JSONObject or null if
     *     unable to find or encountered an exception.
     */
    public static String getStringFromJSONNoException(String key, JSONObject json) {
        if (json == null) {
            return null;
        }

        String retVal = null;

        // A missing key makes getString throw JSONException; it is swallowed so the caller gets
        // null, the same result as a null object.
        try {
            retVal = json.getString(key);
        } catch (JSONException e) {
        }

        return retVal;
    }
}

/*
 * Builds an immutable suggestion from one JSON object. It keeps the source string and, when a
 * nested coordinate object is present, a parsed Coordinate.
 */
package com.amazon.device.address.data;

import org.json.JSONObject;

public final class AddressSuggestion {

    public final String mAddressSource;
    public final Coordinate mCoordinate;

    public AddressSuggestion(JSONObject addressSuggestionObject) {
        addressSuggestionObject.optJSONObject("address");
        addressSuggestionObject.optString("addressId");
        mAddressSource = addressSuggestionObject.optString("addressSource");
        JSONObject coordinateObject = addressSuggestionObject.optJSONObject("coordinate");
        // Null when the coordinate key is missing or does not hold a JSON object.
        mCoordinate = coordinateObject == null ? null : new Coordinate(coordinateObject);
    }
}

/*
 * Reads accuracy, latitude and longitude from a JSON object into final doubles. optDouble yields
 * NaN for any key that is missing or not convertible to a number, so callers need Double.isNaN
 * before using a value.
 */
package com.amazon.device.address.data;

import org.json.JSONObject;

public final class Coordinate {

    public final double mAccuracyInMeters;
    public final double mLatitudeInDegrees;
    public final double mLongitudeInDegrees;

    public Coordinate(JSONObject coordinateObject) {
        coordinateObject.optDouble("accuracy");
        mAccuracyInMeters = coordinateObject.optDouble("accuracyInMeters");
        mLatitudeInDegrees = coordinateObject.optDouble("latitudeInDegrees");
        mLongitudeInDegrees = coordinateObject.optDouble("longitudeInDegrees");
    }
}

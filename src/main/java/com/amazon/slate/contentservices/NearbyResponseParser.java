/*
 * Parses a nearby response with the shared R13sRequestFactory.PARSER, then copies its item list
 * into a NearbyHelper.Response that also carries the "matchedCity" string.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.JSONUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * R13sRequestFactory compatible parser class for the nearby service responses,
 * adding the matched city.
 */
public final class NearbyResponseParser implements Response$Parser<R13sRequestFactory$Parser> {
    @Override
    public R13sRequestFactory$Parser parse(JSONObject jsonObject) {
        R13sRequestFactory$Parser parser = R13sRequestFactory.PARSER.parse(jsonObject);
        String matchedCity = JSONUtils.getStringFromJSONNoException(
                "matchedCity", jsonObject);

        // A fresh NearbyHelper.Response is built from the base parser's item list so callers
        // receive the nearby subtype, with the city attached after construction.
        NearbyHelper.Response nearbyResponse = new NearbyHelper.Response((List) parser.mItemListKey);
        nearbyResponse.mNearbyCity = matchedCity;
        return nearbyResponse;
    }
}

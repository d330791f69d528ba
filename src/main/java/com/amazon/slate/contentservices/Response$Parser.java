package com.amazon.slate.contentservices;

import org.json.JSONObject;

/**
 * Turns one JSON response into a typed result. T must implement Response.
 */
public interface Response$Parser<T extends Response> {

    /**
     * Parses the provided JSONObject into a Response object.
     */
    T parse(final JSONObject response);
}

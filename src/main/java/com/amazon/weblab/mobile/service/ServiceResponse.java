package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.Interval;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A data structure representing a weblab service response: the cache TTL taken from the Cache-Control header and the
 * assignments parsed from the JSON payload.
 */
class ServiceResponse {
    /**
     * Valid header key for cache control
     */
    private static final String CACHE_CONTROL_KEY = "Cache-Control";

    private static final String CONTENT_TYPE_KEY = "Content-Type";

    private static final String JSON_CONTENT_TYPE = "application/json";

    private static final String MAX_AGE_PREFIX = "max-age";

    private final Map<String, ServiceAssignment> mTreatments;

    private Interval mCacheControl;

    /**
     * Creates a ServiceResponse from the HTTP headers and the JSON body returned by the service.
     *
     * @param headerFields A HTTP headers.
     * @param payload A HTTP body.
     * @param weblabClientIdentifier client identifier for weblab
     * @throws IOException If an exception occurs due to invalid response from service.
     */
    public ServiceResponse(Map<String, List<String>> headerFields, String payload, String weblabClientIdentifier) throws IOException {
        if (payload == null) {
            throw new IOException("Service payload should only be null if using createEmptyResponse");
        }

        if (headerFields == null) {
            throw new IOException("Headers should not be null");
        }

        // Only the first Content-Type value is checked, and the prefix match also accepts values
        // such as "application/json; charset=utf-8".
        if (headerFields.get(CONTENT_TYPE_KEY) == null || headerFields.get(CONTENT_TYPE_KEY).isEmpty()
                || headerFields.get(CONTENT_TYPE_KEY).get(0) == null) {
            throw new IOException("Service doesn't return a content type.");
        }

        if (!headerFields.get(CONTENT_TYPE_KEY).get(0).startsWith(JSON_CONTENT_TYPE)) {
            throw new IOException(String.format("Service returns type %s, expecting %s",
                    headerFields.get(CONTENT_TYPE_KEY).get(0), JSON_CONTENT_TYPE));
        }

        // A missing or malformed Cache-Control header makes the whole response fail with
        // IOException, so a 200 reply without max-age is rejected.
        this.mCacheControl = getCacheControlValue(headerFields);
        this.mTreatments = ServiceAssignmentJSONParser.parse(payload, weblabClientIdentifier);
    }

    /* This method will never return null. */
    private Interval getCacheControlValue(Map<String, List<String>> headerFields) throws IOException {
        final TimeUnit timeUnit = TimeUnit.SECONDS;

        if (headerFields.get(CACHE_CONTROL_KEY) == null || headerFields.get(CACHE_CONTROL_KEY).isEmpty()
                || headerFields.get(CACHE_CONTROL_KEY).get(0) == null) {
            throw new IOException("Missing cache control key");
        }

        String cacheControl = headerFields.get(CACHE_CONTROL_KEY).get(0);
        // Only a single max-age=N directive is accepted. "max-age=300" gives 300 s, while
        // "no-cache, max-age=300" splits with the key "no-cache, max-age" and is rejected.
        String[] keyValue = cacheControl.split("=");
        if (keyValue.length != 2 || !MAX_AGE_PREFIX.equals(keyValue[0].trim())) {
            throw new IOException("Service returns cache control " + cacheControl
                    + ", expecting max-age=<cache_control_value>.");
        }

        String value = keyValue[1].trim();

        long cacheControlValue;
        try {
            // A non-numeric value gives 0 seconds instead of an error, and negative numbers pass
            // through as they are.
            cacheControlValue = Long.parseLong(value);
            return new Interval(cacheControlValue, timeUnit);
        } catch (NumberFormatException e) {
            // Return default zero on parsing failure.
            return new Interval(0, timeUnit);
        }
    }

    /**
     * Creates a ServiceResponse without assignments, used when the service returns no content. The cache control
     * falls back to 60 seconds when the header is missing or invalid.
     */
    public ServiceResponse(Map<String, List<String>> headerFields) {
        Interval cacheControl;
        try {
            // For a no-content reply, a missing or malformed header falls back to 60 seconds
            // instead of failing.
            cacheControl = getCacheControlValue(headerFields);
        } catch (IOException e) {
            cacheControl = new Interval(60, TimeUnit.SECONDS);
        }
        this.mCacheControl = cacheControl;
        // Always an empty map, never null, so callers can call getAssignments without a null
        // check.
        this.mTreatments = new HashMap<String, ServiceAssignment>();
    }

    /**
     * Getter for the treatment map.
     */
    public Map<String, ServiceAssignment> getAssignments() {
        return mTreatments;
    }

    /**
     * Getter for the cache control.
     */
    public Interval getTtl() {
        return mCacheControl;
    }
}

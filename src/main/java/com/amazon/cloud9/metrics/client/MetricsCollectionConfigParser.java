/*
 * Turns a configuration byte array, read as JSON, into a map from string keys to
 * EndpointDirectorInfo through one static method and the shared mapper held in OBJECT_MAPPER.
 * Failures are logged rather than thrown, so callers get a non-null map that may be empty.
 */
package com.amazon.cloud9.metrics.client;

import com.amazon.cloud9.jackson.ObjectMappers;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorInfo;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricsCollectionConfigParser {

    private static final Logger log = LoggerFactory.getLogger(MetricsCollectionConfigParser.class);
    private static final ObjectMapper OBJECT_MAPPER = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;

    private MetricsCollectionConfigParser() {
        // Should never be instantiated, and only used for its static methods
    }

    public static Map<String, EndpointDirectorInfo> parse(byte[] configBytes) {
        Map<String, EndpointDirectorInfo> result = null;
        // The anonymous TypeReference subclass keeps the generic key and value types at runtime,
        // so the mapper builds EndpointDirectorInfo values rather than plain maps.
        TypeReference<Map<String, EndpointDirectorInfo>> type = new TypeReference<Map<String, EndpointDirectorInfo>>() {};

        try {
            result = OBJECT_MAPPER.readValue(new ByteArrayInputStream(configBytes), type);
        } catch (final Exception e) {
            log.error("Error when parsing metrics endpoint director config: ", e);
        }
        // Covers both the failure path and any case where the mapper returns null; either way the
        // caller receives a new, empty, mutable HashMap.
        if (result == null) {
            result = new HashMap<>();
        }
        return result;
    }
}

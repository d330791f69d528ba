package com.amazon.cloud9.bnr;

import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts preference maps to and from JSON bytes with Jackson.
 */
public class StringKeyMapSerializer {

    private static final Logger log = LoggerFactory.getLogger(StringKeyMapSerializer.class);
    /**
     * One mapper is shared by every instance. Tests can substitute it through getObjectMapper().
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Serializes the given Map<String, ?> into a byte array.
     * @param stringKeyMap map with strings as keys.
     * @param filter white list to filter which entries of the map which should be serialized.
     * @return a byte array with the map serialized.
     */
    public byte[] serialize(Map<String, ?> stringKeyMap, Set<String> filter) {
        // Stays null if writing fails, so callers must check for null.
        byte[] result = null;
        Map<String, Object> toBeSaved = new HashMap<String, Object>();

        for (Map.Entry<String, ?> pref : stringKeyMap.entrySet()) {
            // Example: {a=1, b=true} with filter {b} serializes as {"b":true}.
            if (filter.contains(pref.getKey())) {
                toBeSaved.put(pref.getKey(), pref.getValue());
            } else {
                log.debug("Filtered out preference: " + pref.getKey() + " with value: " + pref.getValue());
            }
        }

        try {
            // Values keep their JSON types. On restore, numbers come back as Integer, Long or
            // Double rather than as strings.
            result = getObjectMapper().writeValueAsBytes(toBeSaved);
        } catch (IOException e) {
            System.out.println(e.getMessage());
            log.error("serialize - failed to serialize preferences to JSON binary; error: " + e.getMessage());
        }

        return result;
    }

    /**
     * Deserializes a byte array object graph into a Map<String, Object>.
     * @param data bytes to be deserialized.
     * @return a Map which was deserialized from the given data.
     */
    public Map<String, Object> deserialize(byte[] data) {
        Map<String, Object> result = null;

        // Null input gives null, the same as a parse failure, so callers cannot tell the two
        // apart.
        if (data == null) {
            return null;
        }

        try {
            // The anonymous TypeReference keeps the generic map type. A top-level JSON array fails
            // here and yields null.
            result = getObjectMapper().readValue(data, new TypeReference<Map<String, Object>>() { });
        } catch (IOException e) {
            log.error("deserialize - unable to read preference data from JSON binary; error: " + e.toString());
        }

        return result;
    }

    @VisibleForTesting
    protected ObjectMapper getObjectMapper() {
        return objectMapper;
    }
}

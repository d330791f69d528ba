package com.amazon.cloud9.proxy.utils;

import com.google.common.base.Joiner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * HeaderParsingUtils is used for decoding and encoding the HTTP headers
 *
 */
public class HeaderParsingUtils {

    /** Default key-value separator */
    public static final String HEADER_KEY_VALUE_SEPARATOR_DEFAULT = "=";
    /** Default separator between header fields */
    public static final String HEADER_FIELD_SEPARATOR_DEFAULT = ";";

    /**
     * Decode the value from a header value representing a series of key value pairs.
     *
     * @param headerFieldsString
     *            String that contains name-value fields separated by fieldSeparator
     * @param keyValueSeparator
     *            String that separate key and value
     * @param fieldSeparator
     *            String that separates the fields
     * @return non-null Map of header fields
     */
    public static Map<String, String> decodeValue(final String headerFieldsString,
            final String keyValueSeparator, final String fieldSeparator) {
        final Map<String, String> headerFieldsMap;

        // Null and empty input both yield an immutable empty map. Otherwise the returned map is a
        // mutable HashMap.
        if (headerFieldsString == null || headerFieldsString.isEmpty()) {
            headerFieldsMap = Collections.emptyMap();
        } else {
            headerFieldsMap = new HashMap<String, String>();

            // Both separators are regular expressions for String.split, so metacharacters such as
            // "|" or "." must be escaped by the caller.
            final String[] headers = headerFieldsString.split(fieldSeparator);

            for (int i = 0; i < headers.length; i++) {
                final String[] header = headers[i].split(keyValueSeparator);

                // Fields without exactly one separator are dropped: "a=1;b;c=2=3" gives {a=1}.
                // "a=" is dropped too, since split discards trailing empty strings. Keys and
                // values are not trimmed, and a repeated key keeps its last value.
                if (header.length == 2) {
                    headerFieldsMap.put(header[0], header[1]);
                }
            }
        }

        return headerFieldsMap;
    }

    /**
     * Decode the value from a header value representing a series of key value pairs.
     *
     * @param headerFieldsString
     *            String that contains name-value fields separated by ';'
     * @return non-null Map of header fields
     */
    public static Map<String, String> decodeValue(final String headerFieldsString) {
        return decodeValue(headerFieldsString, HEADER_KEY_VALUE_SEPARATOR_DEFAULT,
                HEADER_FIELD_SEPARATOR_DEFAULT);
    }

    /**
     * Encode the value from a map into a string of key-value fields
     *
     * @param headerFieldsMap
     *            Map of header field key value pairs that should be encoded
     * @param keyValueSeparator
     *            Separator between elements in pairs
     * @param fieldSeparator
     *            Separator between fields
     * @return non-null string with encoded values
     */
    public static String encodeValue(final Map<String, String> headerFieldsMap,
            final String keyValueSeparator, final String fieldSeparator) {

        String headersString = "";
        // A null or empty map yields "". Entries are joined in the map's iteration order with no
        // escaping, so a key or value containing a separator does not decode back to the same
        // pair. A null key or value makes Joiner throw NullPointerException.
        if (headerFieldsMap != null && !headerFieldsMap.isEmpty()) {
            headersString = Joiner.on(fieldSeparator).withKeyValueSeparator(keyValueSeparator)
                    .join(headerFieldsMap);

        }

        return headersString;
    }

    /**
     * Encode the value from a map into a string of key-value fields separated by '=' and ';'
     *
     * @param headerFieldsMap
     *            Map of header field key value pairs that should be encoded
     * @return non-null string with encoded values
     */
    public static String encodeValue(final Map<String, String> headerFieldsMap) {

        return encodeValue(headerFieldsMap, HEADER_KEY_VALUE_SEPARATOR_DEFAULT,
                HEADER_FIELD_SEPARATOR_DEFAULT);
    }
}

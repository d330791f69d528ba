/*
 * Reads a JSON object into a HashMap of string keys to string values, starting at the parser's
 * current token. JSON null gives null, and any token other than an object start is rejected. Each
 * field name becomes a key, and its value is read by the shared string reader.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * POJO deserializer for {@link String} -> {@link String} map.
 * This is the plain string -> string map for user agent overrides.
 */
@NonnullByDefault
public class UserAgentOverrideMapDeserializer
        extends JsonDeserializer<Map<String, String>> {

    public static final JsonDeserializer<Map<String, String>> INSTANCE =
            new UserAgentOverrideMapDeserializer();

    private UserAgentOverrideMapDeserializer() {}

    @Override
    @CheckForNull
    public Map<String, String> deserialize(final JsonParser parser,
            final DeserializationContext context) throws IOException {
        final JsonToken token = parser.getCurrentToken();
        final Map<String, String> value;
        if (token == JsonToken.VALUE_NULL) {
            value = null;
        } else if (token == JsonToken.START_OBJECT) {
            value = new HashMap<String, String>();

            // Loops until END_OBJECT. An empty object {} ends at once and yields an empty map, not
            // null.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser
                            .getTokenLocation());
                }
                final String mapKey = parser.getCurrentName();
                // Steps onto the value token before reading it. A null token means the input
                // stopped right after a key.
                if (parser.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", parser
                            .getTokenLocation());
                }
                final String mapValue = SimpleDeserializers.deserializeString(parser, context);
                // A repeated key keeps its last value, because put replaces the earlier entry:
                // {"a":"1","a":"2"} gives a -> 2.
                value.put(mapKey, mapValue);
            }

        } else {
            throw new JsonParseException("Expected start of map, got " + token, parser
                    .getTokenLocation());
        }
        return value;
    }

}

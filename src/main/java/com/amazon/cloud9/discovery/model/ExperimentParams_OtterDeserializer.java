/*
 * Reads a JSON object of string values into a HashMap<String, String>, with the same logic as
 * ExperimentParamsDeserializer. JSON null yields a null map, and a starting token other than
 * START_OBJECT throws JsonParseException. Each value is read by
 * SimpleDeserializers.deserializeString.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

@NonnullByDefault
public class ExperimentParams_OtterDeserializer extends JsonDeserializer<Map<String, String>> {
    public static final JsonDeserializer<Map<String, String>> INSTANCE = new ExperimentParams_OtterDeserializer();
    
    private ExperimentParams_OtterDeserializer() {
        
    }
    
    @Override
    public @CheckForNull Map<String, String> deserialize(final JsonParser jsonParser, final DeserializationContext deserializationContext) throws IOException {
        Map<String, String> object;
        // The caller has already moved onto the value, so the current token is inspected rather
        // than the next one.
        JsonToken token = jsonParser.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            object = null;
        } else if (token == JsonToken.START_OBJECT) {
            object = new HashMap<String, String>();
            // Loops until the closing brace. A null token from truncated input fails the
            // FIELD_NAME test and throws.
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                if (jsonParser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String key = jsonParser.getCurrentName();
                    // A null token here means the input ended right after a key.
                    if (jsonParser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
                    }
                    // If a key appears twice, the later value replaces the earlier one.
                    object.put(key, com.amazon.cloud9.jackson.SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
                } else {
                    throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of map, got " + token, jsonParser.getTokenLocation());
        }
        return object;
    }
}

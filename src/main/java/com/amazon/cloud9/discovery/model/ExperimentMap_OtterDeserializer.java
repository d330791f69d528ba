/*
 * Reads a JSON object into a HashMap from field names to Experiment_Otter values, with each value
 * parsed by Experiment_OtterDeserializer's shared instance. JSON null yields a null map. The
 * caller must position the parser on the opening token first. A token other than null or
 * START_OBJECT there, or a non-name token inside the object, raises JsonParseException.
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
public class ExperimentMap_OtterDeserializer extends JsonDeserializer<Map<String, Experiment_Otter>> {
    public static final JsonDeserializer<Map<String, Experiment_Otter>> INSTANCE = new ExperimentMap_OtterDeserializer();
    
    private ExperimentMap_OtterDeserializer() {
        
    }
    
    @Override
    public @CheckForNull Map<String, Experiment_Otter> deserialize(final JsonParser jsonParser, final DeserializationContext deserializationContext) throws IOException {
        Map<String, Experiment_Otter> object;
        // Uses the token already under the parser, because the caller advanced onto this value
        // before calling.
        JsonToken token = jsonParser.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            object = null;
        } else if (token == JsonToken.START_OBJECT) {
            object = new HashMap<String, Experiment_Otter>();
            // Stops at the matching END_OBJECT. Truncated input makes nextToken return null, which
            // reaches the else branch and throws "Expected field name, got null".
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                if (jsonParser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String key = jsonParser.getCurrentName();
                    // Steps from the key to its value. A null token here means the input ended
                    // after a key.
                    if (jsonParser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
                    }
                    // A duplicate key overwrites the earlier value, so only the last occurrence
                    // survives.
                    object.put(key, com.amazon.cloud9.discovery.model.Experiment_OtterDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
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

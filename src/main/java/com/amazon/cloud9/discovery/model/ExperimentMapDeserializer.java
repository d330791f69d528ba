/*
 * Reads a JSON object into a HashMap from field names to Experiment values, parsing each value
 * with ExperimentDeserializer's shared instance. A JSON null yields a null map. The parser must
 * already be on the map's first token, and the loop ends on the closing END_OBJECT. Any other
 * starting token, or a non-name token inside the object, raises JsonParseException.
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
public class ExperimentMapDeserializer extends JsonDeserializer<Map<String, Experiment>> {
    public static final JsonDeserializer<Map<String, Experiment>> INSTANCE = new ExperimentMapDeserializer();
    
    private ExperimentMapDeserializer() {
        
    }
    
    @Override
    public @CheckForNull Map<String, Experiment> deserialize(final JsonParser jsonParser, final DeserializationContext deserializationContext) throws IOException {
        Map<String, Experiment> object;
        // Reads the current token rather than calling nextToken, because the caller has already
        // moved the parser onto the value.
        JsonToken token = jsonParser.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            object = null;
        } else if (token == JsonToken.START_OBJECT) {
            object = new HashMap<String, Experiment>();
            // Each pass starts on a field name. If the input ends before the closing brace,
            // nextToken returns null, which is not FIELD_NAME, so the else branch throws.
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                if (jsonParser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String key = jsonParser.getCurrentName();
                    // Moves from the name to its value. A null token means the input stopped right
                    // after a name.
                    if (jsonParser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
                    }
                    // A repeated key replaces the earlier entry, as HashMap.put does, so
                    // {"a":x,"a":y} keeps y.
                    object.put(key, com.amazon.cloud9.discovery.model.ExperimentDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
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
